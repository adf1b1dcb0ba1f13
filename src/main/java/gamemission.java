import java.awt.Color;
import java.awt.Font;

/* gamemission -- holds the list of mission commands to execute along with the
   logic to set up stages, spawn meteors and enemy waves, adjust the difficulty
   level and show messages on the screen.
	Mission commands are objects of type missioncmd that are placed on the command list
	when a stage is built. During game execution updateMission is called periodically to
	execute the next mission commands and to spawn actors according to the current rates.
*/
class gamemission
{
missioncmd commands[]; //list of commands to execute
int capacity;          //maximum number of commands on command list
int commandCount;      //number of commands on command list
int commandIndex;      //index for next command to execute from command list

boolean objectiveActive; //if set the game is over once fewer friendly ships than objectiveLimit remain
int objectiveLimit;  //minimum number of friendly ships for an active objective

//meteor disposition
int spawnTimer;     //timer countdown for next spawn
int spawnMinDelay;  //minimum number of frames between spawns
int spawnRandomDelay; //spawn time random factor
int spawnBurstMax;  //maximum number of meteors to spawn at a time
int spawnMargin;    //pixel margin used when generating target point offscreen for meteor
int meteorCount;    //number of meteors on meteor list
int meteorWeightTotal; //total weight of all meteor types on meteor list
int meteorWeights[];   //list of weight values for each meteor type
int meteorKinds[];     //list of kind values for each meteor type
float meteorScales[];  //list of scale for each meteor type

//enemy disposition
int shipSpawnTimer;    //timer countdown for next enemy wave
int shipMinDelay;      //minimum number of frames between enemy waves
int shipRandomDelay;   //enemy wave random factor
int randomSpawnBase;   //number of ships in an enemy wave

int spawnEntryCount;        //number of entries on spawn command list
int spawnTotalWeight;       //total of weight value for all spawn command list entries
int spawnWeights[];    //list of enemy weight value for each entry
int spawnTypes[];      //list of enemy types for each entry
float spawnScales[];   //list of scale factor for each entry

//player ship spawn disposition
int reinforceTimer;          //number of frames until the player ship or a wingman is spawned

boolean waitingForClear; //if set then mission is waiting for the field to empty
boolean clearingField;   //if set then mission is clearing the field one actor at a time
boolean clearFlag;       //flag passed to the actor lists while clearing the field
int stageNumber;         //campaign stage number
int missionIndex;        //identifier of the current mission
int waitTimer;           //mission command wait timer
int difficultyLevel;     //current difficulty setting

starbasegame game;

	gamemission(starbasegame game,int capacity)
	{
		this.game=game;
		//create arrays for mission commands
		commands=new missioncmd[capacity];
		this.capacity=capacity;
		//load meteor table
		int meteorWeightCount=20;
		// Each table holds 20 entries, and the <20 guards in updateMission keep meteor and spawn
		// entries inside these arrays.
		meteorWeights=new int[meteorWeightCount];
		meteorKinds=new int[meteorWeightCount];
		meteorScales=new float[meteorWeightCount];
		//load spawn command table
		int spawnWeightCount=20;
		spawnWeights=new int[spawnWeightCount];
		spawnTypes=new int[spawnWeightCount];
		spawnScales=new float[spawnWeightCount];
		//initialize
		missionIndex=-1;
	}




	/** Method execute to reset mission to defaults.	
	@param missionIndex Identifier of the mission to load
	*/
	final void resetMission(int missionIndex)
	{
		// stageNumber and difficultyLevel are left unchanged, so the campaign keeps counting
		// across stages.
		this.missionIndex=missionIndex;
		// Every slot is cleared so no command from the previous stage stays reachable.
		for(int index=0;index<capacity;index++) commands[index]=null;
		commandCount=0;
		commandIndex=0;
		waitTimer=0;
		waitingForClear=false;
		clearingField=false;
		// -1 keeps both spawn countdowns from reaching zero until a timing command reloads them.
		spawnTimer=-1;
		meteorWeightTotal=0;
		meteorCount=0;
		objectiveActive=false;
		objectiveLimit=0;

		//destroy friendly ships
		for(int index=0;index<game.friendlyShips.size();index++)
		{
			spaceship ship=(spaceship)game.friendlyShips.get(index);
			// Friendly ships are destroyed and reset to frame 0 and state 0, and the count is then
			// forced to 0.
			ship.detonate(false,null);
			ship.setFrames(0,0);
			ship.state=0;
		}
		game.friendlyShips.count=0;
		shipSpawnTimer=-1;
		spawnTotalWeight=0;
		spawnEntryCount=0;
		// With inGame false, the game-over check in updateMission stays off until the new stage's
		// start-game command. This also stops stage 1100 from being rebuilt on every update.
		game.inGame=false;
	}

	/** Method execute to setup a predefined mission based on a table of built-in missions.

	@param missionIndex Identifier of the mission to load
	 @see gamemission#resetMission
	*/
	final void buildStage(int missionIndex)
	{
		// The list starts empty, and every command below is appended in execution order.
		resetMission(missionIndex);
		int x1=game.width/2;
		int y1=game.height/2;
		int x2=game.width/2;
		int y2=game.height/4;
		int titleX=game.width/2;
		int titleY=game.height/4;
		int creditX=game.width/2;
		// The credit line sits one large-font height plus 20 pixels above the bottom.
		int creditY=game.height-(game.largeMetrics.getHeight()+20);

		//load mission - define mission commands in order of execution
		switch(missionIndex)
		{
			// Mission 100 resets the stage counter, so the first campaign stage shows as Stage 1.
			case 100: //campaign start
				clearField(false,false);
				stageNumber=0;
				setSpawnDelay(5);
				addNextMission(101);
			break;
			case 101: //campaign mission 1							
				// stageNumber rises when the stage is built, before its title text is queued.
				stageNumber++;			

				setSpawnDelay(5);

				//set stage name and display on screen				
				addTaggedColorText(-1,"Stage "+String.valueOf(stageNumber),game.redFlashColors,game.grayFlashColors,game.largeFont,x2,y2,0,80,0,true,false,0);
				addSound(game.soundList,game.levelStartSound,false);

				addFormationAction(1,3.0f);

				// The player ship is summoned only after the formation command, 10 frames later.
				setSpawnDelay(10);

				//summon player ship
				addReinforce();

				// Meteor entries and timing are loaded during the intro, so bursts can begin
				// before addStartGame.
				setSpawnDelay(90);
				//weight,kind,scale
				addMeteorEntry(100,1,scaleFloatClamped(1.8f,0.7f));
				addMeteorEntry(100,2,scaleFloatClamped(2.1f,0.7f));
				addMeteorEntry(100,3,scaleFloatClamped(2.2f,0.7f));
				//delay,random delay,burst size,margin
				setSpawnTiming(scaleStage(32,-4),10,2,100);

				//STOP stage intro; start game			
				addStartGame();

				setSpawnDelay(300);
				addMeteorEntry(300,2,scaleFloatClamped(2.4f,0.7f));
				addMeteorEntry(scaleStage(300,100),3,scaleFloatClamped(2.5f,0.8f));
				setSpawnTiming(scaleStage(29,-5),10,3,100);
			
				setSpawnDelay(150);
				setSpawnTiming(scaleStage(24,-4),5,3,100);
			
				setSpawnDelay(200);
				addMeteorEntry(scaleStage(800,200),5,scaleFloatClamped(2.0f,0.8f));
			
				setSpawnDelay(scaleStage(500,50));

				//text message
				addText("Almost Clear!",Color.lightGray,Color.blue,game.smallFont,titleX,titleY,0,60,0,true,true,1);

				// After "Almost Clear!" the meteor spacing widens step by step before the stage
				// end.
				setSpawnTiming(30,10,2,100);
				setSpawnDelay(75);

				setSpawnTiming(40,10,2,100);
				setSpawnDelay(75);

				// Stage end stops spawning and waits until the field is empty before the
				// completion text.
				addStageEnd(false);
				setSpawnDelay(20);
			
				//completion message - flashing text centered on screen
				addColorText("All Clear!",game.lightGrayFlashColors,game.blueFlashColors,game.largeFont,titleX,titleY,0,90,0,true,false,0);
				addSound(game.soundList,game.levelEndSound,false);

				setSpawnDelay(100);	
				// Each campaign stage ends by building the next one; 115 leads to 116, which loops
				// back to 101.
				addNextMission(102);
			break;
			case 102: //campaign mission 2								
				stageNumber++;				

				addGroupAction(0.5f,1,2);

				//set stage name and display on screen
				//tag, text, fore colors, shadow colors, font, x,y, width, time, height, centered, effect, flags
				addTaggedColorText(-1,"Stage "+String.valueOf(stageNumber),game.redFlashColors,game.grayFlashColors,game.largeFont,x2,y2,0,80,0,true,false,0);

				// At difficulty 2 and up an extra friendly ship joins.
				if(difficultyLevel>=2) addShipSpawn(1,206,0);

				addFormationAction(1,3.0f);
				addSound(game.soundList,game.levelStartSound,false);

				setSpawnDelay(90);
				addSpawnEntry(100,104,scaleFloat(1.0f,0.3f));
				setShipSpawnTiming(scaleStage(50,-4),5,1);

				//STOP stage intro; start game			
				addStartGame();

				setSpawnDelay(150);
				addSpawnEntry(100,101,scaleFloat(1.1f,0.3f));
				setShipSpawnTiming(scaleStage(90,-5),10,2);

				setSpawnDelay(300);
				setShipSpawnTiming(scaleStage(80,-5),5,2);							

				//clear stage after some time
				setSpawnDelay(scaleStage(700,50));			

				//text message "Almost Clear!"
				addText("Almost Clear!",Color.lightGray,Color.blue,game.smallFont,titleX,titleY,0,60,0,true,true,1);

				setShipSpawnTiming(50,10,1);
				setSpawnDelay(150);

				addStageEnd(false);	
				setSpawnDelay(20);
			
				//completion message - flashing text centered on screen
				addColorText("All Clear!",game.lightGrayFlashColors,game.blueFlashColors,game.largeFont,titleX,titleY,0,90,0,true,false,0);
				addSound(game.soundList,game.levelEndSound,false);

				setSpawnDelay(100);						
				addNextMission(103);

			break;

			case 103: //campaign mission 3 					
				stageNumber++;				

				addGroupAction(0.5f,1,1);

				//set stage name and display on screen
				addTaggedColorText(-1,"Stage "+String.valueOf(stageNumber),game.redFlashColors,game.grayFlashColors,game.largeFont,x2,y2,0,80,0,true,false,0);

				addShipSpawn(1,206,0);
				addShipSpawn(1,206,0);

				addFormationAction(1,3.0f);
				addSound(game.soundList,game.levelStartSound,false);

				setSpawnDelay(90);
				addSpawnEntry(120,103,scaleFloat(1.1f,0.3f));				
				addSpawnEntry(100,106,scaleFloat(1.2f,0.3f));
				setShipSpawnTiming(scaleStage(50,-4),10,1);

				//STOP stage intro; start game
				addStartGame();

				setSpawnDelay(150);
				addSpawnEntry(100,112,scaleFloat(1.1f,0.3f));
				setShipSpawnTiming(scaleStage(90,-5),10,2);

				setSpawnDelay(300);
				setShipSpawnTiming(scaleStage(100,-5),5,3);							

				//clear stage after some time
				setSpawnDelay(scaleStage(700,50));			

				//text message "Almost Clear!"
				addText("Almost Clear!",Color.lightGray,Color.blue,game.smallFont,titleX,titleY,0,60,0,true,true,1);

				setShipSpawnTiming(50,10,1);
				setSpawnDelay(150);	
				addStageEnd(false);	
				setSpawnDelay(20);
			
				//completion message - flashing text centered on screen
				addColorText("All Clear!",game.lightGrayFlashColors,game.blueFlashColors,game.largeFont,titleX,titleY,0,90,0,true,false,0);
				addSound(game.soundList,game.levelEndSound,false);

				setSpawnDelay(100);						
				addNextMission(104);

			break;

			case 104: //campaign mission 4
				stageNumber++;				

				addGroupAction(0.5f,1,1);

				//set stage name and display on screen
				addTaggedColorText(-1,"Stage "+String.valueOf(stageNumber),game.redFlashColors,game.grayFlashColors,game.largeFont,x2,y2,0,80,0,true,false,0);

				addShipSpawn(1,200,0);
				addShipSpawn(1,200,0);

				addFormationAction(1,3.0f);
				addSound(game.soundList,game.levelStartSound,false);

				setSpawnDelay(90);
				addSpawnEntry(100,104,scaleFloat(1.3f,0.3f));
				addSpawnEntry(150,113,scaleFloat(1.3f,0.3f));
				setShipSpawnTiming(scaleStage(50,-4),10,1);

				//STOP stage intro; start game			
				addStartGame();

				setSpawnDelay(150);
				addSpawnEntry(100,101,scaleFloat(1.3f,0.3f));
				setShipSpawnTiming(scaleStage(80,-5),5,2);

				setSpawnDelay(150);
				setShipSpawnTiming(scaleStage(100,-5),5,3);							

				//clear stage after some time
				setSpawnDelay(scaleStage(700,50));			

				//text message "Almost Clear!"
				addText("Almost Clear!",Color.lightGray,Color.blue,game.smallFont,titleX,titleY,0,60,0,true,true,1);

				setShipSpawnTiming(50,10,1);
				setSpawnDelay(150);
				addStageEnd(false);	
				setSpawnDelay(20);

				//completion message - flashing text centered on screen
				addColorText("All Clear!",game.lightGrayFlashColors,game.blueFlashColors,game.largeFont,titleX,titleY,0,90,0,true,false,0);
				addSound(game.soundList,game.levelEndSound,false);

				setSpawnDelay(100);		
				addNextMission(105);

			break;
			case 105: //campaign mission 5
				stageNumber++;				

				addGroupAction(0.5f,1,1);

				//set stage name and display on screen
				addTaggedColorText(-1,"Stage "+String.valueOf(stageNumber),game.redFlashColors,game.grayFlashColors,game.largeFont,x2,y2,0,80,0,true,false,0);

				addShipSpawn(1,204,0);
				addShipSpawn(1,204,0);

				addFormationAction(1,3.0f);
				addSound(game.soundList,game.levelStartSound,false);

				setSpawnDelay(90);
				addSpawnEntry(100,104,scaleFloat(1.2f,0.4f));
				addSpawnEntry(150,112,scaleFloat(1.3f,0.4f));
				setShipSpawnTiming(scaleStage(50,-4),10,1);

				//STOP stage intro; start game			
				addStartGame();

				setSpawnDelay(150);
				addMeteorEntry(100,8,1.3f);
				setSpawnTiming(scaleStage(70,-4),25,1,100);

				setSpawnDelay(150);
				addSpawnEntry(100,101,scaleFloat(1.3f,0.4f));
				setShipSpawnTiming(scaleStage(80,-5),5,2);

				setSpawnDelay(150);
				setShipSpawnTiming(scaleStage(100,-5),5,3);							

				//clear stage after some time
				setSpawnDelay(scaleStage(700,50));			

				//text message "Almost Clear!"
				addText("Almost Clear!",Color.lightGray,Color.blue,game.smallFont,titleX,titleY,0,60,0,true,true,1);

				setShipSpawnTiming(50,10,1);
				setSpawnDelay(150);
				addStageEnd(false);	
				setSpawnDelay(20);
			
				//completion message - flashing text centered on screen
				addColorText("All Clear!",game.lightGrayFlashColors,game.blueFlashColors,game.largeFont,titleX,titleY,0,90,0,true,false,0);
				addSound(game.soundList,game.levelEndSound,false);

				setSpawnDelay(100);						
				addNextMission(106);

			break;

			case 106: //campaign mission 6					
				stageNumber++;				

				addGroupAction(0.5f,1,1);

				//set stage name and display on screen
				addTaggedColorText(-1,"Stage "+String.valueOf(stageNumber),game.redFlashColors,game.grayFlashColors,game.largeFont,x2,y2,0,80,0,true,false,0);

				addShipSpawn(1,206,0);
				addShipSpawn(1,204,0);

				addFormationAction(1,3.0f);
				addSound(game.soundList,game.levelStartSound,false);

				setSpawnDelay(90);
				addSpawnEntry(100,110,scaleFloat(1.1f,0.25f));
				setShipSpawnTiming(scaleStage(60,-4),5,1);

				//STOP stage intro; start game			
				addStartGame();

				setSpawnDelay(150);
				setShipSpawnTiming(scaleStage(90,-5),5,2);							

				setSpawnDelay(300);			
				setShipSpawnTiming(scaleStage(50,-4),5,1);

				//clear stage after some time
				setSpawnDelay(scaleStage(600,50));			
				//text message "Almost Clear!"
				addText("Almost Clear!",Color.lightGray,Color.blue,game.smallFont,titleX,titleY,0,60,0,true,true,1);

				setShipSpawnTiming(50,10,1);
				setSpawnDelay(150);
				addStageEnd(false);	
				setSpawnDelay(20);

				//completion message - flashing text centered on screen
				addColorText("All Clear!",game.lightGrayFlashColors,game.blueFlashColors,game.largeFont,titleX,titleY,0,90,0,true,false,0);
				addSound(game.soundList,game.levelEndSound,false);

				setSpawnDelay(100);						
				addNextMission(107);

			break;

			case 107: //campaign mission 7					
				stageNumber++;	
	
				addGroupAction(0.5f,1,1);
				addSound(game.soundList,game.levelStartSound,false);

				setSpawnDelay(5);

				//set stage name and display on screen
				addTaggedColorText(-1,"Stage "+String.valueOf(stageNumber),game.redFlashColors,game.grayFlashColors,game.largeFont,x2,y2,0,80,0,true,false,0);

				addShipSpawn(1,204,0);
				
				addSound(game.soundList,game.levelStartSound,false);
			
				addFormationAction(1,3.0f);

				setSpawnDelay(10);

				//summon player ship
				addReinforce();

				setSpawnDelay(90);
				//weight,kind,scale
				addMeteorEntry(400,1,scaleFloatClamped(1.5f,0.8f));
				addMeteorEntry(400,2,scaleFloatClamped(1.5f,0.8f));
				//delay,random delay,burst size,margin
				setSpawnTiming(scaleStage(30,-4),10,2,100);

				//STOP stage intro; start game			
				addStartGame();

				setSpawnDelay(150);
				addMeteorEntry(scaleStage(300,100),5,scaleFloatClamped(1.8f,0.8f));
			
				setSpawnDelay(150);
				addMeteorEntry(scaleStage(100,30),9,scaleFloatClamped(1.2f,0.15f));
				addMeteorEntry(scaleStage(100,30),9,scaleFloatClamped(1.45f,0.15f));
			
				setSpawnTiming(scaleStage(30,-5),10,3,100);

				//clear stage after some time
				setSpawnDelay(scaleStage(850,50));			

				//text message "Almost Clear!"
				addText("Almost Clear!",Color.lightGray,Color.blue,game.smallFont,titleX,titleY,0,60,0,true,true,1);
			
				setSpawnTiming(30,10,2,100);
				setSpawnDelay(75);
				setSpawnTiming(40,10,2,100);			
				setSpawnDelay(75);

				addStageEnd(false);	
				setSpawnDelay(20);
			
				//completion message - flashing text centered on screen
				addColorText("All Clear!",game.lightGrayFlashColors,game.blueFlashColors,game.largeFont,titleX,titleY,0,90,0,true,false,0);
				addSound(game.soundList,game.levelEndSound,false);

				setSpawnDelay(100);						
				addNextMission(108);

			break;
		
			case 108: //campaign mission 8									
				stageNumber++;				

				addGroupAction(0.5f,1,1);

				//set stage name and display on screen
				addTaggedColorText(-1,"Stage "+String.valueOf(stageNumber),game.redFlashColors,game.grayFlashColors,game.largeFont,x2,y2,0,80,0,true,false,0);

				addShipSpawn(1,212,0);
				addShipSpawn(1,212,0);

				addFormationAction(1,3.0f);
				addSound(game.soundList,game.levelStartSound,false);

				setSpawnDelay(90);
				addSpawnEntry(100,102,scaleFloat(1.1f,0.12f));
				setShipSpawnTiming(scaleStage(50,-4),5,1);

				//STOP stage intro; start game
				addStartGame();

				setSpawnDelay(150);
				setShipSpawnTiming(scaleStage(40,-5),5,1);

				setSpawnDelay(300);
				addSpawnEntry(100,102,scaleFloat(1.2f,0.12f));
				addSpawnEntry(100,102,scaleFloat(1.25f,0.14f));
				setShipSpawnTiming(scaleStage(35,-4),5,1);

				//clear stage after some time
				setSpawnDelay(scaleStage(700,50));			

				//text message "Almost Clear!"
				addText("Almost Clear!",Color.lightGray,Color.blue,game.smallFont,titleX,titleY,0,60,0,true,true,1);
				setShipSpawnTiming(50,10,1);
				setSpawnDelay(150);
				addStageEnd(false);	
				setSpawnDelay(20);

				//completion message - flashing text centered on screen
				addColorText("All Clear!",game.lightGrayFlashColors,game.blueFlashColors,game.largeFont,titleX,titleY,0,90,0,true,false,0);
				addSound(game.soundList,game.levelEndSound,false);

				setSpawnDelay(100);						
				addNextMission(109);
			break;

			case 109: //campaign mission 9					
				stageNumber++;				

				addGroupAction(0.5f,1,1);

				//set stage name and display on screen
				addTaggedColorText(-1,"Stage "+String.valueOf(stageNumber),game.redFlashColors,game.grayFlashColors,game.largeFont,x2,y2,0,80,0,true,false,0);

				addShipSpawn(1,212,0);
				addShipSpawn(1,212,0);
				addShipSpawn(1,204,0);

				addFormationAction(1,3.0f);
				addSound(game.soundList,game.levelStartSound,false);

				setSpawnDelay(90);
				addMeteorEntry(300,5,scaleFloatClamped(1.9f,0.4f));
				addMeteorEntry(100,1,scaleFloatClamped(1.8f,0.4f));
				addMeteorEntry(100,2,scaleFloatClamped(2.2f,0.4f));
				addMeteorEntry(100,3,scaleFloatClamped(2.3f,0.4f));
				setSpawnTiming(scaleStage(35,-6),10,2,100);

				//STOP stage intro; start game
				addStartGame();

				setSpawnDelay(200);
				setSpawnTiming(scaleStage(12,-1),5,1,100);
				addSpawnEntry(100,101,scaleFloat(1.2f,0.28f));
				addSpawnEntry(100,112,scaleFloat(1.3f,0.28f));
				addSpawnEntry(100,104,scaleFloat(1.2f,0.28f));
				setShipSpawnTiming(scaleStage(50,-4),10,1);

				setSpawnDelay(150);
				setShipSpawnTiming(scaleStage(95,-5),10,2);

				setSpawnDelay(200);
				setShipSpawnTiming(scaleStage(80,-5),5,2);

				//clear stage after some time
				setSpawnDelay(scaleStage(700,50));			

				//text message "Almost Clear!"
				addText("Almost Clear!",Color.lightGray,Color.blue,game.smallFont,titleX,titleY,0,60,0,true,true,1);
				setShipSpawnTiming(50,10,1);
				setSpawnDelay(150);

				addStageEnd(false);	
				setSpawnDelay(20);

				//completion message - flashing text centered on screen
				addColorText("All Clear!",game.lightGrayFlashColors,game.blueFlashColors,game.largeFont,titleX,titleY,0,90,0,true,false,0);
				addSound(game.soundList,game.levelEndSound,false);

				setSpawnDelay(100);						
				addNextMission(110);

			break;

			case 110: //campaign mission 10							
				stageNumber++;				

				addGroupAction(0.5f,1,1);

				//set stage name and display on screen
				addTaggedColorText(-1,"Stage "+String.valueOf(stageNumber),game.redFlashColors,game.grayFlashColors,game.largeFont,x2,y2,0,80,0,true,false,0);

				addShipList(new int[]{213,213,-1});

				addFormationAction(1,3.0f);
				addSound(game.soundList,game.levelStartSound,false);

				setSpawnDelay(90);
				addSpawnEntry(100,121,scaleFloat(1.3f,0.25f));
				addSpawnEntry(100,104,scaleFloat(1.4f,0.3f));
				addSpawnEntry(100,106,scaleFloat(1.4f,0.3f));
				setShipSpawnTiming(scaleStage(50,-4),10,1);

				//STOP stage intro; start game			
				addStartGame();

				setSpawnDelay(180);
				setShipSpawnTiming(scaleStage(85,-5),5,2);

				setSpawnDelay(150);
				setShipSpawnTiming(scaleStage(100,-5),5,3);							

				//clear stage after some time
				setSpawnDelay(scaleStage(1000,50));			

				//text message "Almost Clear!"
				addText("Almost Clear!",Color.lightGray,Color.blue,game.smallFont,titleX,titleY,0,60,0,true,true,1);

				setShipSpawnTiming(50,10,1);
				setSpawnDelay(150);
				addStageEnd(false);	
				setSpawnDelay(20);
			
				//completion message - flashing text centered on screen
				addColorText("All Clear!",game.lightGrayFlashColors,game.blueFlashColors,game.largeFont,titleX,titleY,0,90,0,true,false,0);
				addSound(game.soundList,game.levelEndSound,false);

				setSpawnDelay(100);						
				addNextMission(111);

			break;

			case 111: //campaign mission 11					
				stageNumber++;				

				addGroupAction(0.5f,1,1);

				//set stage name and display on screen
				addTaggedColorText(-1,"Stage "+String.valueOf(stageNumber),game.redFlashColors,game.grayFlashColors,game.largeFont,x2,y2,0,80,0,true,false,0);

				addShipList(new int[]{220,213,-1});

				addFormationAction(1,3.0f);
				addSound(game.soundList,game.levelStartSound,false);

				setSpawnDelay(90);
				addSpawnEntry(100,110,scaleFloat(1.3f,0.3f));
				setShipSpawnTiming(scaleStage(50,-4),10,1);

				//STOP stage intro; start game			
				addStartGame();

				setSpawnDelay(180);
				addSpawnEntry(100,106,scaleFloat(1.4f,0.35f));
				setShipSpawnTiming(scaleStage(40,-5),5,1);

				setSpawnDelay(150);
				setShipSpawnTiming(scaleStage(70,-5),5,2);							

				setSpawnDelay(150);
				setShipSpawnTiming(scaleStage(90,-5),5,3);							

				//clear stage after some time
				setSpawnDelay(scaleStage(900,50));			

				//text message "Almost Clear!"
				addText("Almost Clear!",Color.lightGray,Color.blue,game.smallFont,titleX,titleY,0,60,0,true,true,1);

				setShipSpawnTiming(50,10,1);
				setSpawnDelay(150);
				addStageEnd(false);	
				setSpawnDelay(20);
			
				//completion message - flashing text centered on screen
				addColorText("All Clear!",game.lightGrayFlashColors,game.blueFlashColors,game.largeFont,titleX,titleY,0,90,0,true,false,0);
				addSound(game.soundList,game.levelEndSound,false);

				setSpawnDelay(100);						
				addNextMission(112);

			break;

			case 112: //campaign mission 12							
				stageNumber++;				

				addGroupAction(0.5f,1,1);

				//set stage name and display on screen
				addTaggedColorText(-1,"Stage "+String.valueOf(stageNumber),game.redFlashColors,game.grayFlashColors,game.largeFont,x2,y2,0,80,0,true,false,0);

				addShipList(new int[]{213,213,-1});

				addFormationAction(1,3.0f);
				addSound(game.soundList,game.levelStartSound,false);

				setSpawnDelay(90);
				addMeteorEntry(100,9,scaleFloatClamped(1.2f,0.3f));
				setSpawnTiming(45,10,1,100);

				//STOP stage intro; start game			 
				addStartGame();

				setSpawnDelay(180);
				addMeteorEntry(300,9,scaleFloatClamped(1.3f,0.3f));
				
				setSpawnDelay(150);
				addMeteorEntry(300,9,scaleFloatClamped(1.45f,0.3f));
			
				setSpawnTiming(40,10,1,100);
	
				setSpawnDelay(150);
	
				setSpawnTiming(30,10,1,100);
			
				//clear stage after some time
				setSpawnDelay(scaleStage(900,50));
	
				//text message "Almost Clear!"
				addText("Almost Clear!",Color.lightGray,Color.blue,game.smallFont,titleX,titleY,0,60,0,true,true,1);
				setSpawnTiming(60,10,1,100);
	
				setSpawnDelay(150);

				addStageEnd(false);	
				setSpawnDelay(20);

				//completion message - flashing text centered on screen
				addColorText("All Clear!",game.lightGrayFlashColors,game.blueFlashColors,game.largeFont,titleX,titleY,0,90,0,true,false,0);
				addSound(game.soundList,game.levelEndSound,false);

				setSpawnDelay(100);						
				addNextMission(113);

			break;



			case 113: //campaign mission 13					
				stageNumber++;				

				addGroupAction(0.5f,1,1);

				//set stage name and display on screen
				addTaggedColorText(-1,"Stage "+String.valueOf(stageNumber),game.redFlashColors,game.grayFlashColors,game.largeFont,x2,y2,0,80,0,true,false,0);

				addShipList(new int[]{213,213,-1});

				addFormationAction(1,3.0f);
				addSound(game.soundList,game.levelStartSound,false);

				setSpawnDelay(90);
				addSpawnEntry(100,121,scaleFloat(1.3f,0.4f));
				setShipSpawnTiming(scaleStage(50,-4),10,1);

				//STOP stage intro; start game			
				addStartGame();

				setSpawnDelay(180);
				setShipSpawnTiming(scaleStage(85,-5),5,2);

				setSpawnDelay(150);
				setShipSpawnTiming(scaleStage(100,-5),5,3);							

				//clear stage after some time
				setSpawnDelay(scaleStage(900,50));			

				//text message "Almost Clear!"
				addText("Almost Clear!",Color.lightGray,Color.blue,game.smallFont,titleX,titleY,0,60,0,true,true,1);

				setShipSpawnTiming(50,10,1);
				setSpawnDelay(150);

				addStageEnd(false);	
				setSpawnDelay(20);

				//completion message - flashing text centered on screen
				addColorText("All Clear!",game.lightGrayFlashColors,game.blueFlashColors,game.largeFont,titleX,titleY,0,90,0,true,false,0);
				addSound(game.soundList,game.levelEndSound,false);

				setSpawnDelay(100);						
				addNextMission(114);

			break;

			case 114: //campaign mission 14							
				stageNumber++;				

				addGroupAction(0.5f,1,1);

				//set stage name and display on screen
				addTaggedColorText(-1,"Stage "+String.valueOf(stageNumber),game.redFlashColors,game.grayFlashColors,game.largeFont,x2,y2,0,80,0,true,false,0);

				addShipList(new int[]{213,220,-1});

				addFormationAction(1,3.0f);
				addSound(game.soundList,game.levelStartSound,false);

				setSpawnDelay(90);
				addSpawnEntry(100,102,scaleFloat(1.0f,0.15f));
				setShipSpawnTiming(scaleStage(50,-4),5,1);

				//STOP stage intro; start game			 
				addStartGame();

				setSpawnDelay(150);
				setShipSpawnTiming(scaleStage(60,-4),5,2);

				addSpawnEntry(100,102,scaleFloat(1.2f,0.22f));
				addSpawnEntry(100,106,scaleFloat(1.2f,0.4f));

				setSpawnDelay(300);
				addSpawnEntry(100,112,scaleFloat(1.2f,0.4f));
				setShipSpawnTiming(scaleStage(30,-3),5,1);				

				//clear stage after some time
				setSpawnDelay(scaleStage(900,50));			

				//text message "Almost Clear!"
				addText("Almost Clear!",Color.lightGray,Color.blue,game.smallFont,titleX,titleY,0,60,0,true,true,1);

				setShipSpawnTiming(50,10,1);
				setSpawnDelay(150);

				addStageEnd(false);	
				setSpawnDelay(20);

				//completion message - flashing text centered on screen
				addColorText("All Clear!",game.lightGrayFlashColors,game.blueFlashColors,game.largeFont,titleX,titleY,0,90,0,true,false,0);
				addSound(game.soundList,game.levelEndSound,false);

				setSpawnDelay(100);						
				addNextMission(115);

			break;

			case 115: //campaign mission 15					
				stageNumber++;				

				addGroupAction(100.0f,1,1);

				//set stage name and display on screen
				addTaggedColorText(-1,"Stage "+String.valueOf(stageNumber),game.redFlashColors,game.grayFlashColors,game.largeFont,x2,y2,0,80,0,true,false,0);

				addShipList(new int[]{220,220,213,-1});

				addFormationAction(1,3.0f);
				addSound(game.soundList,game.levelStartSound,false);

				setSpawnDelay(90);
				addSpawnEntry(100,106,scaleFloat(1.5f,0.4f));
				addSpawnEntry(100,112,scaleFloat(1.5f,0.4f));
				setShipSpawnTiming(scaleStage(50,-4),10,1);

				//STOP stage intro; start game			
				addStartGame();

				setSpawnDelay(180);
				addSpawnEntry(100,113,scaleFloat(1.6f,0.5f));
				setShipSpawnTiming(scaleStage(40,-5),5,1);

				setSpawnDelay(150);
				addSpawnEntry(100,121,scaleFloat(1.5f,0.5f));
				addMeteorEntry(100,9,scaleFloatClamped(1.3f,0.25f));
				setSpawnTiming(45,20,1,100);

				setShipSpawnTiming(scaleStage(35,-4),5,1);

				//clear stage after some time
				setSpawnDelay(scaleStage(1000,100));			

				//text message "Almost Clear!"
				addText("Almost Clear!",Color.lightGray,Color.blue,game.smallFont,titleX,titleY,0,60,0,true,true,1);

				setShipSpawnTiming(50,10,1);
				setSpawnDelay(150);
				addStageEnd(false);	
				setSpawnDelay(20);

				//completion message - flashing text centered on screen
				addColorText("All Clear!",game.lightGrayFlashColors,game.blueFlashColors,game.largeFont,titleX,titleY,0,90,0,true,false,0);
				addSound(game.soundList,game.levelEndSound,false);

				setSpawnDelay(100);						
				addNextMission(116);
			break;

			case 116: //campaign repeat
				// The friendly list is cleared at once before the campaign restarts.
				game.friendlyShips.setAll(true);

				//increase difficulty based on level; max at 4
				difficultyLevel=Math.min(4,difficultyLevel+1);

				addGroupAction(0.5f,1,1);
				// stageNumber is not reset, so the repeated campaign continues from Stage 16 at a
				// difficulty raised by one, up to 4.
				addNextMission(101);
			break;

			case 300: //campaign selection screen			
				clearField(false,false);

				//level selection screen
				int menuY1=(int)(80*game.scale);
				addText("Click Item To Choose Game Difficulty",Color.yellow,Color.red,game.smallFont,x1,menuY1,0,1000,0,true,false,0);
				// Menu lines stack downward, each step adding the font height plus a gap scaled by
				// game.scale.
				menuY1+=game.smallMetrics.getHeight()+(int)(35*game.scale);

				// Tags 1 to 4 mark the four difficulty items, and tag 5 marks the link line.
				addTaggedColorText(1,"Minor Skirmish",game.lightGrayFlashColors,game.blueFlashColors,game.largeFont,x1,menuY1,0,1000,0,true,false,0);
				menuY1+=game.largeMetrics.getHeight()+(int)(20*game.scale);

				addTaggedColorText(2,"Under Attack",game.lightGrayFlashColors,game.blueFlashColors,game.largeFont,x1,menuY1,0,1000,0,true,false,0);
				menuY1+=game.largeMetrics.getHeight()+(int)(20*game.scale);

				addTaggedColorText(3,"Major Battle",game.lightGrayFlashColors,game.blueFlashColors,game.largeFont,x1,menuY1,0,1000,0,true,false,0);
				menuY1+=game.largeMetrics.getHeight()+(int)(20*game.scale);

				addTaggedColorText(4,"Blitzkrieg",game.lightGrayFlashColors,game.blueFlashColors,game.largeFont,x1,menuY1,0,1000,0,true,false,0);
				menuY1+=game.largeMetrics.getHeight()+(int)(30*game.scale);

				addTaggedText(5,"Visit "+game.webTitle,Color.yellow,Color.red,game.smallFont,x2,menuY1,0,1000,0,true,false,0);

				// The menu stays for 1000 frames, then the mission finishes.
				setSpawnDelay(1000);
				addFinishStage();
				break;

			case 1000: //intro screen		
				clearField(false,false);
				setSpawnDelay(10);
				addNextMission(1001);
				break;

			case 1001: //intro credit screen
				addTaggedText(5,"Visit "+game.webTitle,Color.yellow,Color.red,game.bigFont,creditX,creditY,0,10000,0,true,false,0);
				addColorText("Deep Space",game.lightGrayFlashColors,game.blueFlashColors,game.smallFont,x1,y1,0,150,0,true,false,0);

				setSpawnDelay(50);													
				addColorText("It's Cold And Dark",game.lightGrayFlashColors,game.blueFlashColors,game.smallFont,x1,y1+game.smallMetrics.getHeight()+20,0,100,0,true,false,0);

				setSpawnDelay(100);
				addColorText("Apocalypse Outpost",game.redFlashColors,game.grayFlashColors,game.largeFont,x1,y1,0,150,0,true,false,0);

				setSpawnDelay(30);
				addText("(c) 1999-2000 Example Studio  www.studio.example|Created by Sam Sample",Color.yellow,Color.red,game.bigFont,x1-70,y1+30,0,120,0,false,false,0);

				setSpawnDelay(130);
				addNextMission(1002);
				break;

			case 1002: //title screen demo battle
				game.friendlyShips.setAll(true);
				addReinforce();
				addGroupAction(0.0f,1,2);
				setSpawnDelay(100);
				addShipList(new int[]{220,220,200,200,204,204,-1});
			
				addFormationAction(1,3.0f);

				setSpawnDelay(90);
				addSpawnEntry(100,106,1.3f);
				addSpawnEntry(100,113,1.5f);
				setShipSpawnTiming(50,10,1);
			
				//STOP stage intro; start game			
				addStartGame();

				setSpawnDelay(150);
				addMeteorEntry(100,8,1.4f);
				setSpawnTiming(45,20,1,100);

				setSpawnDelay(150);
				addSpawnEntry(100,121,1.4f);
				setShipSpawnTiming(70,5,2);

				setSpawnDelay(150);
				setShipSpawnTiming(90,5,3);							

				setSpawnDelay(400);
				// A looping stage end stops the demo without waiting for the field to empty. The
				// step-wise clear after it removes what remains.
				addStageEnd(true);

				//clear screen
				clearField(true,false);

				//Start Next Credit Scroll
				setSpawnDelay(100);										
				addNextMission(1003);
				break;				

			case 1003: //opening credit scroll
				addText("The Katuri Have Smashed Through The Frontier|And Destroyed All Outlying Outposts||Apocalypse Outpost Is The Sole|Remaining Outpost Standing In Thier Way||With Your Proven Skills On The Antaris...|Fleet Command Has Ordered You To|Man The Outpost's Gun Turrent",Color.lightGray,Color.blue,game.smallFont,x1,y1,0,550,0,true,true,1);
				setSpawnDelay(560);

				addText("Apocalypse Outpost|Copyright 1999-2000 Example Studio|||Game Design And Programming||Sam Sample  Example Studio  www.studio.example|||Artwork||Thanks Alex Sample",Color.lightGray,Color.red,game.smallFont,x1,y1,0,350,0,true,true,1);
				setSpawnDelay(360);
				addNextMission(1004);
				break;

			case 1004: //title screen again
				game.friendlyShips.setAll(true);
				addReinforce();
				addGroupAction(0.0f,1,2);
			
				setSpawnDelay(90);
				addMeteorEntry(100,1,2.0f);
				addMeteorEntry(100,2,2.0f);
				addMeteorEntry(100,3,2.0f);
				setSpawnTiming(35,10,2,100);

				//STOP stage intro; start game			
				addStartGame();

				setSpawnDelay(300);
				addMeteorEntry(300,2,2.3f);
				addMeteorEntry(300,3,2.6f);

				setSpawnTiming(30,10,3,100);
				setSpawnDelay(150);
				setSpawnTiming(25,5,3,100);

				setSpawnDelay(200);
				addMeteorEntry(800,5,2.8f);
				setSpawnDelay(300);

				addStageEnd(true);

				//clear screen
				clearField(true,false);

				//Start Next Credit Scroll
				setSpawnDelay(100);		
				// The intro cycles 1001, 1002, 1003, 1004 and back to 1001.
				addNextMission(1001);

				break;

			case 1100: //game over screen										
				setSpawnDelay(100);
			
				// clearField stops command processing, so the game-over texts follow only after
				// the field is cleared one actor at a time.
				clearField(true,false);

				//game over message
				addText("Your Outpost Has Been Destroyed!",Color.lightGray,Color.blue,game.smallFont,titleX,titleY,0,190,0,true,true,1);
				setSpawnDelay(200);
				addText("Game Over",Color.red,Color.gray,game.largeFont,titleX,titleY,0,300,0,true,true,2);

				//submit score
				setSpawnDelay(5);
				addScoreSubmit();

				addFinishStage();
				break;

			case 1200: //debug
				clearField(true,true);
				addShipList(new int[]{212,212,-1});
			
				addFormationAction(1,3.0f);
				setSpawnDelay(100);
				addMeteorEntry(100,5,2.0f);
				setSpawnTiming(20,10,10,300);
			
				addSpawnEntry(100,121,2.0f);
				setShipSpawnTiming(20,10,10);
				addStartGame();
				setSpawnDelay(2000);
				addStageEnd(true);
				// The debug stage rebuilds itself after each run.
				addNextMission(1200);
			break;
		}
	}
	/**
	Mission update during execution: runs the spawn timers and executes the pending mission commands.
	*/		
	final void updateMission()
	{				
		//spawn player ship or wingman when the timer runs out; retry later on success
		if(reinforceTimer>0)
		{
			reinforceTimer--;
			// When the countdown ends and a player ship or wingman was placed, the timer restarts
			// at 7. Further spawns are then tried every 7 frames until spawnPlayerShip returns
			// false. After that the timer stays at 0 until a reinforce command or group action
			// sets it to 1.
			if(reinforceTimer==0 && spawnPlayerShip()) reinforceTimer=7;
		}

		//update meteor spawn time
		if(spawnMinDelay>0)
		{
			// The countdown fires only on exactly zero. A timer left at -1 by resetMission keeps
			// falling and never fires until a meteor timing command reloads it.
			spawnTimer--;
			if(spawnTimer==0)
			{
				// Burst size is 1 to spawnBurstMax; with spawnBurstMax 3 a burst has 1, 2 or 3
				// meteors.
				spawnBurst((int)(Math.random()*spawnBurstMax)+1);
				// The next delay is spawnMinDelay plus 0 to spawnRandomDelay-1 frames. With 32 and
				// 10, the next burst follows 32 to 41 frames later.
				spawnTimer=(int)(Math.random()*spawnRandomDelay)+spawnMinDelay;
			}
		}

		//update enemy wave spawn time
		if(shipMinDelay>0)
		{
			// The same -1 rule holds for waves: no wave fires until a wave timing command sets the
			// timer.
			shipSpawnTimer--;
			if(shipSpawnTimer==0)
			{
				// Wave size is randomSpawnBase or one less, about evenly. Subtracting a value in
				// [0,1) rounds back up when that value is at most 0.5. With 3 a wave has 3 or 2
				// ships; with 1, Math.max keeps it at 1.
				spawnEntry(Math.max(1,(int)Math.round(randomSpawnBase-Math.random())));
				// The delay rule matches the meteors: minimum 50 and random 10 give 50 to 59
				// frames.
				shipSpawnTimer=(int)(Math.random()*shipRandomDelay)+shipMinDelay;
			}
		}

		//game over when the player ship is lost or too few friendly ships remain
		if(!game.demoMode && game.inGame && (objectiveActive && game.friendlyShips.count<objectiveLimit || game.playerShips.size()==0)) buildStage(1100);

		//wait for the field to empty
		if(waitingForClear)
		{
			// Only these three lists must be empty before inGame stops. Player weapons and
			// explosions may still finish, and the command list stays parked until they are gone
			// too.
			if(game.enemyShips.size()==0 && game.enemyWeapons.size()==0 && game.meteors.size()==0)
			{
				game.inGame=false;
				if(game.playerWeapons.size()==0 && game.explosions.size()==0) waitingForClear=false;
			}
			// Returning here keeps waitTimer and the command list frozen while the field empties.
			return;
		}

		// A wait of k frames holds the list for k updates. If setSpawnDelay(90) runs on one
		// update, the next command runs 91 updates later.
		if(waitTimer>0)
		{
			waitTimer--;
			return;
		}

		//clear the field one list at a time
		if(clearingField)
		{
			// Each step removes one actor, taking the lists in this order. A later list is touched
			// only once every earlier list reports nothing left to remove.
			boolean removed=game.enemyShips.destroyNext(clearFlag);
			if(!removed) removed=game.enemyWeapons.destroyNext(clearFlag);
			if(!removed) removed=game.playerWeapons.destroyNext(clearFlag);
			if(!removed) removed=game.meteors.destroyNext(clearFlag);
			if(!removed) removed=game.friendlyShips.destroyNext(clearFlag);
			if(!removed) removed=game.wingmen.destroyNext(clearFlag);
			if(!removed) removed=game.turrets.destroyNext(clearFlag);
			if(!removed) removed=game.playerShips.destroyNext(clearFlag);
			if(!removed)
			{
				// Clearing ends once no list removes anything, and the command list resumes on the
				// next update.
				clearingField=false;
				return;
			}
			// The pause makes each removal take 5 updates: 4 counted down, then the next removal.
			// Ten actors take about 50 updates.
			waitTimer=4;
			return;
		}

		//execute commands until one stops processing for this frame
		boolean processing=true;
		// Commands run back to back within one update until one sets processing to false. Stage
		// end, finish, wait, clear field and next mission do this. All others fall through to the
		// next command in the same update.
		while(processing)
		{
			if(commandIndex>=commandCount)
			{
				processing=false;
				continue;
			}
			missioncmd command=commands[commandIndex];
			commandIndex++;
			switch(command.type)
			{
				case 100: //start game
					game.inGame=true;
				break;
				case 101: //stage end
					// A looping stage end stops the game at once without waiting. Otherwise the
					// mission waits for the field to empty.
					if(command.loop) game.inGame=false;
					else waitingForClear=true;
					// Zero delays switch off both spawners until a timing command sets them again.
					spawnMinDelay=0;
					shipMinDelay=0;
					processing=false;
				break;
				case 102: //finish
					game.endMission(true);
					processing=false;
				break;
				case 103: //play sound
					command.sound.play(command.kind,true,command.loop);
				break;
				case 104: //submit score
					if(game.hiscoresEnabled && !game.scoreSubmitted)
					{
						// Only the exact value "1" asks for a name, and a cancelled dialog submits
						// nothing. The break leaves the switch, so the stored player name is not
						// also submitted.
						if(game.askNameParam.compareTo("1")==0)
						{
							game.hiscoreDialog.show();
							if(!game.hiscoreDialog.isCancelled())
							{
								String name=game.hiscoreDialog.getName();
								game.submitScore(name,String.valueOf(game.score));
							}
							break;
						}
						game.submitScore(game.playerId,String.valueOf(game.score));
					}
				break;
				case 105: //show high scores
					if(game.hiscoresEnabled)
					{
						if(command.kind==1)
						{
							game.recentHiscores.draw(game,"Recent High Scores",command.color,command.secondaryColor,command.font,command.time,command.x,command.speedX,command.speedY,command.y);
							break;
						}
						game.hiscores.draw(game,"All Time High Scores",command.color,command.secondaryColor,command.font,command.time,command.x,command.speedX,command.speedY,command.y);
					}
				break;
				case 200: //wait
					waitTimer=command.kind;
					processing=false;
				break;
				case 202: //clear field
					// Clearing also stops reinforcements and both spawners, so nothing new enters
					// while the field empties.
					reinforceTimer=0;
					spawnMinDelay=0;
					shipMinDelay=0;
					// The hidden flag picks an immediate clear through setAll on five lists.
					// wingmen, playerShips and turrets are reached only by the step-wise
					// clear.
					if(command.hidden)
					{
						game.enemyShips.setAll(command.loop);
						game.enemyWeapons.setAll(command.loop);
						game.playerWeapons.setAll(command.loop);
						game.meteors.setAll(command.loop);
						game.friendlyShips.setAll(command.loop);
					}
					else
					{
						clearingField=true;
						clearFlag=command.loop;
					}
					processing=false;
				break;
				case 203: //group action
					applyGroupAction(command.kind,command.speedX,command.time);
				break;
				case 400: //meteor entry
					// The limit of 20 matches the table sizes set in the constructor, and further
					// entries are dropped without notice. kind is the weight, time the meteor kind
					// and speedX the scale.
					if(meteorCount<20)
					{
						meteorWeightTotal+=command.kind;
						meteorWeights[meteorCount]=command.kind;
						meteorKinds[meteorCount]=command.time;
						meteorScales[meteorCount]=command.speedX;
						meteorCount++;
					}
				break;
				case 402: //meteor spawn timing
					// Loading the timer with the minimum delay holds back the first burst by that
					// many frames.
					spawnTimer=command.kind;
					spawnMinDelay=command.kind;
					spawnRandomDelay=command.time;
					spawnBurstMax=command.x;
					spawnMargin=command.y;
				break;
				case 403: //clear meteor entries
					meteorWeightTotal=0;
					meteorCount=0;
				break;
				case 410: //enemy spawn entry
					// The limit of 20 matches the constructor tables. kind is the weight, time the
					// ship type and speedX the speed scale.
					if(spawnEntryCount<20)
					{
						spawnTotalWeight+=command.kind;
						spawnWeights[spawnEntryCount]=command.kind;
						spawnTypes[spawnEntryCount]=command.time;
						spawnScales[spawnEntryCount]=command.speedX;
						spawnEntryCount++;
					}
				break;
				case 412: //enemy wave timing
					// A timer of 1 makes the first wave spawn on the next update rather than after
					// the full delay.
					shipSpawnTimer=1;
					shipMinDelay=command.kind;
					shipRandomDelay=command.time;
					randomSpawnBase=command.x;
				break;
				case 413: //clear enemy spawn entries
					spawnTotalWeight=0;
					spawnEntryCount=0;
				break;
				case 420: //spawn ship
					spawnShip(command.kind,command.time,command.speedX);
				break;
				case 421: //protect objective
				{
					objectiveActive=true;
					objectiveLimit=command.time;
					int size=game.friendlyShips.size();
					for(int index=0;index<size;index++)
					{
						gameactor actor=game.friendlyShips.get(index);
						// Friendly ships whose kind matches command.kind are destroyed when the
						// objective starts; time holds the ship limit.
						if(actor.kind==command.kind) actor.detonate(true,null);
					}
				}
				break;
				case 422: //formation
					// Kind 2 selects game.enemyShips; any other group uses game.friendlyShips.
					if(command.kind==2)
					{
						applyFormation(command.kind,game.enemyShips,command.speedX);
						break;
					}
					applyFormation(command.kind,game.friendlyShips,command.speedX);
				break;
				case 423: //attack
					if(command.kind==2)
					{
						attackGroup(command.kind,game.enemyShips,command.time,command.x,command.y,command.speedX);
						break;
					}
					attackGroup(command.kind,game.friendlyShips,command.time,command.x,command.y,command.speedX);
				break;
				case 424: //change frames
					if(command.kind==2)
					{
						setKindFrames(command.kind,game.enemyShips,command.time,command.x,command.y);
						break;
					}
					setKindFrames(command.kind,game.friendlyShips,command.time,command.x,command.y);
				break;
				case 430: //reinforce
					reinforceTimer=1;
				break;
				case 501: //next mission
					// buildStage empties and refills the command array and resets commandIndex to
					// 0. Stopping here makes the new list begin on the next update.
					buildStage(command.kind);
					processing=false;
				break;
				case 600: //text
				{
					// A null from the pool means no free text slot, and the message is skipped.
					gametext text=(gametext)game.actorList.acquire();
					if(text!=null)
					{
						// setText reads the position, width, duration, height and centering from the
						// fields the text builders pack them into: kind, time, x, y, width and
						// loop.
						text.setText(command.text,command.color,command.font,command.kind,command.time,command.x,command.y,command.width,command.loop);
						if(command.hidden) text.startScroll(command.duration);
						// height carries the tag; -1 means untagged.
						if(command.height!=-1) text.setTag(command.height);
						// Color-list texts take their flashing colors and skip the single shadow
						// color.
						if(command.flagged)
						{
							text.setColorLists(command.colorList,command.secondaryColorList);
							break;
						}
						if(command.secondaryColor!=null) text.setOutlineColor(command.secondaryColor);
					}
				}
				break;
				case 602: //moving text
				{
					gametext text=(gametext)game.actorList.acquire();
					if(text!=null)
					{
						text.setText(command.text,command.color,command.font,command.kind,command.time,command.x,command.y,command.width,command.loop);
						if(command.hidden) text.startScroll(command.duration);
						// Speeds are stored in unscaled pixels and multiplied by game.scale here.
						text.setPosition(command.kind,command.time,command.speedX*game.scale,command.speedY*game.scale);
						if(command.flagged)
						{
							text.setColorLists(command.colorList,command.secondaryColorList);
							break;
						}
						if(command.secondaryColor!=null) text.setOutlineColor(command.secondaryColor);
					}
				}
				break;
			}
		}
	}

	/** Method to add a mission command to the current list of mission commands.
	@param command Reference to missioncmd to add to command list.
	*/
	protected final void addCommand(missioncmd command)
	{
		//get next cell in command queue list
		if(commandCount<capacity)
		{
			// Commands past capacity are dropped silently, so capacity must cover the longest
			// stage list built here.
			commands[commandCount]=command;
			commandCount++;
		}
	}

	/** Method to add a meteor entry command to the mission command list.
	@param weight Spawn weight for meteor.
	@param kind Meteor type
	@param scale Speed value of meteor.
	*/
	final void addMeteorEntry(int weight,int kind,float scale)
	{
		missioncmd command=new missioncmd(400);
		// Fields are packed the way case 400 reads them: kind is the weight, time the meteor kind,
		// speedX the scale.
		command.kind=weight;
		command.time=kind;
		command.speedX=scale;
		addCommand(command);
	}

	/** Method to set parameters used in the meteor spawning process.
	@param spawnIntervalMin Minimum number of frames between spawns
	@param spawnIntervalRand Random number of frames added to the spawn interval
	@param maxPerWave Maximum number of meteors to generate per spawn
	@param spawnBufferSize Pixel margin used for meteor target points
	*/
	final void setSpawnTiming(int spawnIntervalMin,int spawnIntervalRand,int maxPerWave,int spawnBufferSize)
	{
		missioncmd command=new missioncmd(402);
		// Fields are packed for case 402: kind is the minimum delay, time the random delay, x the
		// burst maximum, y the margin.
		command.kind=spawnIntervalMin;
		command.time=spawnIntervalRand;
		command.x=maxPerWave;
		command.y=spawnBufferSize;
		addCommand(command);
	}

	/** Method to add enemy spawn entry used in spawnEntry().
	 @param weight Spawn weight
	 @param kind Ship type
	 @param scale Speed of the ships
	*/
	final void addSpawnEntry(int weight,int kind,float scale)
	{
		missioncmd command=new missioncmd(410);
		command.kind=weight;
		command.time=kind;
		command.speedX=scale;
		addCommand(command);
	}

	/** Method to set enemy wave spawn parameters
	@param min Minimum number of frames between waves
	@param randomDelay Random number of frames added to the wave interval
	@param maxPerWave Number of ships per wave
	*/
	final void setShipSpawnTiming(int min,int randomDelay,int maxPerWave)
	{
		missioncmd command=new missioncmd(412);
		// Fields are packed for case 412, and x becomes randomSpawnBase, the wave size.
		command.kind=min;
		command.time=randomDelay;
		command.x=maxPerWave;
		addCommand(command);
	}

	/** Method to add a single ship spawn command.
	@param group Ship group
	@param kind Ship type
	@param force Speed value
	*/
	final void addShipSpawn(int group,int kind,float force)
	{
		missioncmd command=new missioncmd(420);
		command.kind=group;
		command.time=kind;
		command.speedX=force;
		addCommand(command);
	}

	/** Method to summon the player ship or a wingman.
	*/
	final void addReinforce()
	{
		//add command
		addCommand(new missioncmd(430));
	}

	/** Method used to move a group of ships into formation
	@param group Group id; 2 uses the enemy list, else the friendly list
	@param force Speed used to move into place
	*/
	final void addFormationAction(int group,float force)
	{
		missioncmd command=new missioncmd(422);
		command.kind=group;
		command.speedX=force;
		addCommand(command);
	}

	/* Method to add a ship spawn command for each ship type of the list.
	@param shipList Array of ship types, terminated by -1
	*/
	final void addShipList(int shipList[])
	{
		// The array must end with -1, or the loop reads past the end and throws
		// ArrayIndexOutOfBoundsException. Every ship joins group 1 with speed 0.
		for(int x=0;shipList[x]!=-1;x++) addShipSpawn(1,shipList[x],0);
	}
	
	/** Method to add a text message with plain colors
	  @param text Text to display
	  @param textFont Font used for the text
	  @param x X axis pixel coordinate position of text.
	  @param y Y axis pixel coordinate position of text.
	  @param duration Number of frames the text is shown
	  @param centered If true then text is centered on x
	*/		
	final void addText(String text,Color primaryColor,Color secondaryColor,Font textFont,int x,int y,int width,int duration,int height,boolean centered,boolean effect,int flags)
	{
		addTaggedText(-1,text,primaryColor,secondaryColor,textFont,x,y,width,duration,height,centered,effect,flags);
	}
	
	/** Method to add a tagged text message with plain colors
	  @param tag Tag of the text item, -1 for none
	  @param text Text to display
	  @param textFont Font used for the text
	  @param x X axis pixel coordinate position of text.
	  @param y Y axis pixel coordinate position of text.
	*/		
	final void addTaggedText(int tag,String text,Color primaryColor,Color secondaryColor,Font textFont,int x,int y,int width,int duration,int height,boolean centered,boolean effect,int flags)
	{
		missioncmd command=new missioncmd(600);
		command.text=text;
		command.color=primaryColor;
		command.secondaryColor=secondaryColor;
		command.font=textFont;
		// These fields are reused and read back by case 600: kind is x, time y, x width, y
		// duration, width height, height tag, duration effect flags, loop centered, hidden effect
		// on.
		command.kind=x;
		command.time=y;
		command.x=width;
		command.y=duration;
		command.width=height;
		command.height=tag;
		command.duration=flags;
		command.loop=centered;
		command.hidden=effect;
		// flagged false selects the single color and shadow color path.
		command.flagged=false;
		addCommand(command);
	}
	
	/** Method to add a text message using color lists
	@param text Text to display
	@param primaryColors List of primary colors used for text flashing effect
	@param secondaryColors List of secondary colors used for text flashing effect
	@param textFont Font used for the text
	@param x X axis pixel coordinate position of text.
	@param y Y axis pixel coordinate position of text.
	@param duration Number of frames the text is shown
	*/		
	final void addColorText(String text,gamecolorlist primaryColors,gamecolorlist secondaryColors,Font textFont,int x,int y,int width,int duration,int height,boolean centered,boolean effect,int flags)
	{
		addTaggedColorText(-1,text,primaryColors,secondaryColors,textFont,x,y,width,duration,height,centered,effect,flags);
	}
	/** Method to add a tagged text message using color lists
	@param tag Tag of the text item, -1 for none
	@param text Text to display
	@param primaryColors List of primary colors used for text flashing effect
	@param secondaryColors List of secondary colors used for text flashing effect
	@param textFont Font used for the text
	@param x X axis pixel coordinate position of text.
	@param y Y axis pixel coordinate position of text.
	@param duration Number of frames the text is shown
	*/		
	final void addTaggedColorText(int tag,String text,gamecolorlist primaryColors,gamecolorlist secondaryColors,Font textFont,int x,int y,int width,int duration,int height,boolean centered,boolean effect,int flags)
	{
		missioncmd command=new missioncmd(600);
		command.text=text;
		command.color=null;
		command.secondaryColor=null;
		command.colorList=primaryColors;
		command.secondaryColorList=secondaryColors;
		command.font=textFont;
		command.kind=x;
		command.time=y;
		command.x=width;
		command.y=duration;
		command.width=height;
		command.height=tag;
		command.duration=flags;
		command.loop=centered;
		command.hidden=effect;
		// flagged true makes case 600 use the color lists, and the single colors are nulled.
		command.flagged=true;
		addCommand(command);
	}
	
	/** Method to start the game*/
	final void addStartGame()
	{
		addCommand(new missioncmd(100));
	}

	/** Method to end stage; spawning stops*/
	final void addStageEnd(boolean continuousFlag)
	{
		//add command
		missioncmd command=new missioncmd(101);
		// True stops the game without waiting for the field to clear; false waits for it.
		command.loop=continuousFlag;
		addCommand(command);
	}

	/** Method to finish the mission*/
	final void addFinishStage()
	{
		//add command
		addCommand(new missioncmd(102));
	}

	/** Method to add sound to command list.
	@param sounds Reference to object containing loaded sounds. 	  
	@param kind Sound to play
	@param continuousFlag If true then loop audio 
	*/
	final void addSound(gamesoundlist sounds,int kind,boolean continuousFlag)
	{
		//add command
		missioncmd command=new missioncmd(103);
		command.sound=sounds;
		command.kind=kind;
		command.loop=continuousFlag;
		addCommand(command);
	}
	/**
	 Method to add a score submit command.
	*/
	final void addScoreSubmit()
	{
		addCommand(new missioncmd(104));
	}

	/** Method to add a wait command pausing the command list for the given number of frames*/
	final void setSpawnDelay(int k)
	{
		missioncmd command=new missioncmd(200);
		command.kind=k;
		addCommand(command);
	}

	/* Method to add a field clear command to the mission command list.
	@param quiet Flag passed to the actor lists when clearing.
	@param atOnce If true then clear at once, else one actor at a time.
	*/
	final void clearField(boolean quiet,boolean atOnce)
	{
		missioncmd command=new missioncmd(202);
		command.loop=quiet;
		command.hidden=atOnce;
		addCommand(command);
	}

	/** Method to add a group action command
	@param force Value passed to the actor lists
	@param group Group id; 1 for the friendly lists, else the enemy list
	@param burstSize Number of spawn units to restore for group 1
	*/
	final void addGroupAction(float force,int group,int burstSize)
	{
		missioncmd command=new missioncmd(203);
		command.kind=group;
		command.time=burstSize;
		command.speedX=force;
		addCommand(command);
	}
	
	/** Method to add a command that builds the next mission.
	@param missionIndex Identifier of the next mission
	*/
	final void addNextMission(int missionIndex)
	{
		//add command
		missioncmd command=new missioncmd(501);
		command.kind=missionIndex;
		addCommand(command);
	}
	
	/** Method to skip to the next mission on the command list.
	*/
	final void skipToStage()
	{
		// Only commands not yet run are searched. If no next-mission command remains, nothing
		// changes.
		for(int index=commandIndex;index<commandCount;index++)
		{
			missioncmd command=commands[index];

			// The first next-mission command found decides the stage. The field is wiped at once
			// and that stage is built, skipping any waits before it.
			if(command.type==501)
			{
				//clear game field
				game.explosions.setAll(true);
				game.bigExplosions.setAll(true);
				game.meteors.setAll(true);
				game.enemyShips.setAll(true);
				game.enemyWeapons.setAll(true);
				game.playerWeapons.setAll(true);
				game.actorList.setAll(true);

				//set new mission stage
				buildStage(command.kind);
				break;
			}
		}
	}
	
	/** Method used to spawn a number of meteors
	@param count Number of meteors to spawn
	*/	
	final void spawnBurst(int count)
	{
		//spawn loop
		for(int index=0;index<count;index++)
		{
			//random spin direction
			int direction=(int)(Math.random()*2);
			// Spin direction is -1 or 1 with equal chance.
			if(direction==0) direction=-1;

			//point weight to meteor species
			int value=(int)(Math.random()*meteorWeightTotal);			

			//locate meteor species matching weight
			boolean fixed=false;
			// This is a weighted pick. With weights 100,100,100, a value of 0 to 100 picks the
			// first entry, 101 to 200 the second and 201 to 299 the third. With no entries,
			// nothing spawns.
			for(int index2=0;index2<meteorCount && !fixed;index2++)
			{
				if(value>meteorWeights[index2])
					value=value-meteorWeights[index2];
				else
				{
					//value generated matched type so set type then break
					meteor meteor2;
					int x1;
					int y1;
					int x2;
					int y2;
					
					//set origin point based on entry boundary side
					int side=(int)(Math.random()*4);
					// Meteors start 50 pixels outside a random edge and head for the opposite
					// edge, 50 pixels beyond it.
					switch(side)
					{
						case 0: //left side
							x1=-50;
							y1=(int)(Math.random()*game.height);
							x2=game.width+50;
							// The crossing coordinate runs from spawnMargin/2 up to the screen
							// size plus 1.5 margins. With height 400 and margin 100, y2 is 50 to
							// 549.
							y2=(int)(Math.random()*(game.height+spawnMargin))+spawnMargin/2;
							break;
						case 1: //right side
							x1=game.width+50;
							y1=(int)(Math.random()*game.height);
							x2=-50;
							y2=(int)(Math.random()*(game.height+spawnMargin))+spawnMargin/2;
							break;
						case 2: //bottom side
							x1=(int)(Math.random()*game.width);
							y1=game.height+50;
							x2=(int)(Math.random()*(game.width+spawnMargin))+spawnMargin/2;
							y2=-50;
							break;
						default: //top side
							x1=(int)(Math.random()*game.width);
							y1=-50;
							x2=(int)(Math.random()*(game.width+spawnMargin))+spawnMargin/2;
							y2=game.height+50;
							break;
					}

					// This ends the search whether or not the pool has a free meteor.
					fixed=true;

					//point to next record on list
					meteor2=(meteor)game.meteors.acquire();
					if(meteor2!=null)
					{
						// Speed is the entry scale plus up to 1, times game.scale. Scale 2.0 gives
						// 2.0 to just under 3.0 before scaling.
						meteor2.setKind(meteorKinds[index2],x1,y1,x2,y2,(meteorScales[index2]+(float)Math.random())*game.scale,direction);
					}
				}
			}
		}	
	}

	/** Method used to spawn an enemy wave chosen by weight
	@param waveSize Number of ships in the wave
	*/
	final void spawnEntry(int waveSize)
	{
		spaceship ship;

		// This is the same weighted pick as spawnBurst but tested with rate<=weight. An empty
		// table spawns nothing.
		int rate=(int)(Math.random()*spawnTotalWeight);
		for(int index=0;index<spawnEntryCount;index++)
		{
			if(rate<=spawnWeights[index])
			{		
				//calculate point outside of boundaries
				int x1,y1;
				int side=(int)(Math.random()*4);
				switch(side)
				{
					case 0: //left side
						x1=-50;
						y1=(int)(Math.random()*game.height);
						break;
					case 1: //right side
						x1=game.width+50;
						y1=(int)(Math.random()*game.height);
						break;
					case 2: //bottom side
						x1=(int)(Math.random()*game.width);
						y1=game.height+50;
						break;
					default: //top side
						x1=(int)(Math.random()*game.width);
						y1=-50;
						break;
				}

				//point to next spaceship list
				ship=(spaceship)game.enemyShips.acquire();
				// Without a leader the whole wave is dropped.
				if(ship==null) return;

				//spawn leader ship 
				ship.init(spawnTypes[index],2,scaleFloatClamped(1.0f,0.2f)*game.scale);
				// The leader's destination is read back from destX and destY after this call, and
				// the followers share it.
				ship.setMove((float)x1,(float)y1,null,(float)x1+1,(float)y1+1,spawnScales[index]*game.scale,1,spawnScales[index]*0.5f*game.scale,0.15f);
				ship.activate();
				
				//save position of leader for other ships in wave to target
				float targetX=ship.destX;
				float targetY=ship.destY;

				//spawn any other ships in the group with increasing delays
				for(int index2=1;index2<waveSize;index2++)
				{
					ship=(spaceship)game.enemyShips.acquire();
					if(ship!=null)
					{
						ship.init(spawnTypes[index],2,scaleFloatClamped(1.0f,0.2f)*game.scale);
						ship.setMove((float)x1,(float)y1,null,targetX,targetY,spawnScales[index]*game.scale,1,spawnScales[index]*0.5f*game.scale,0.15f);
						// Followers start 20 frames apart, so in a wave of 3 they get start delays
						// -20 and -40. A follower with no free slot is skipped and the rest of the
						// wave still spawns.
						ship.age=-(index2*20);
					}
				}
				return;
			}
			else rate=rate-spawnWeights[index];
		}
	}

	/**
	 Method to spawn a single ship.
	@param group Ship group; 2=enemy, 1=friendly
	@param kind Ship type
	@param force Speed value
	*/
	final void spawnShip(int group,int kind,float force)
	{
		// Groups other than 1 and 2 spawn nothing.
		if(group==2)
		{	
			float origX,origY;
			//entry point on the left, top or right side
			int side=(int)(Math.random()*3);
			switch(side)
			{
				//left side
				case 0:
					origX=-50;
					// Side entries start between 50 pixels above the screen and 50 pixels above
					// 40% of its height.
					origY=(float)(Math.random()*(game.height*0.4)-50);
					break;
				//top 
				case 1:
					origX=(float)(Math.random()*(game.width+100.0f))-50;
					origY=-50;
					break;
				//right side
				default: 
					origX=(float)(game.width+50.0);
					origY=(float)(Math.random()*(game.height*0.4)-50);
					break;
			}

			//inside boundaries
			float targetX=(float)(Math.random()*(game.width*0.7)+game.width*0.15);
			// Targets lie in the middle 70% of the width and between 20% and 60% of the height. At
			// 640x480 that is x 96 to 544 and y 96 to 288.
			float targetY=(float)(Math.random()*(game.height*0.4)+game.height*0.2);

			//point to next spaceship list
			spaceship ship=(spaceship)game.enemyShips.acquire();
			if(ship!=null)
			{
				ship.init(kind,group,scaleFloatClamped(1.0f,0.2f)*game.scale);
				ship.setMove(origX,origY,null,targetX,targetY,force*game.scale);
				return;
			}
		}
		else if(group==1)
		{			
			spaceship ship=(spaceship)game.friendlyShips.acquire();
			if(ship!=null)
			{
				ship.init(kind,group,scaleFloatClamped(1.0f,0.1f)*game.scale);
				ship.setPosition(0.0f,-200.0f,0.0f,0.0f);
			}
		}				
	}

	/**
	 Method to assign formation slots to the ships of a list and move them into place.
	@param group Group id
	@param list List of ships
	@param force Speed used to move into place
	*/
	final void applyFormation(int group,gameactorlist list,float force)			
	{
		int index;
		int candidateCount=0;

		int size=list.size();
	
		//collect ships that are not destroyed
		spaceship shipList[]=new spaceship[size];			
		for(index=0;index<size;index++)
		{
			spaceship thisShip=(spaceship)list.get(index);
			// Destroyed ships still on the list get no cell.
			if(thisShip.alive) shipList[candidateCount++]=thisShip;
		}
		if(candidateCount==0) return;
	
		//sort ship list by sort key, targeted ships first
		for(index=0;index<candidateCount;index++)
		{		
			for(int index2=index+1;index2<candidateCount;index2++)
			{		
				// This sorts into descending key order. Targeted ships get 100000 added, so they
				// sort ahead of any untargeted ship whose key is below that.
				int test1=shipList[index].sortKeyBase+shipList[index].sortKeyOffset;
				if(shipList[index].targeted) test1+=100000;
				int test2=shipList[index2].sortKeyBase+shipList[index2].sortKeyOffset;
				if(shipList[index2].targeted) test2+=100000;
	
				if(test2>test1)
				{
					spaceship swap=shipList[index];
					shipList[index]=shipList[index2];
					shipList[index2]=swap;
				}
			}
		}
	
		//fill the 49 formation cells: first 4 are the wingmen, the rest the sorted ships
		spaceship swarm[]=new spaceship[49];
		
		// Cells 0 to 3 are reserved for the wingmen found on game.wingmen, even when one is
		// absent. Sorted ships fill from cell 4 until they run out.
		int wingmanIds[]={502,503,504,505};
		index=0;
		for(int x=0;x<49 && index<candidateCount;x++)
		{			
			if(x<4)
			{
				spaceship wingman=(spaceship)game.wingmen.find(8,-1,wingmanIds[x]);
				if(wingman!=null) swarm[x]=wingman;
			}
			else
				swarm[x]=shipList[index++];
		}

		//cell assignment of the 7x7 grid, -1=no spaceship
		int slot[][]=new int[7][];
		// Cell numbers rise roughly with distance from the centre, so ships early in the sort land
		// nearer the middle. The centre cell holds -1 and is never filled.
		slot[0]=new int[]{46,42,35,27,31,39,43};
		slot[1]=new int[]{38,23,19,11,15,20,35};
		slot[2]=new int[]{30,14,7,0,4,16,32};
		slot[3]=new int[]{26,10,3,-1,1,8,24};
		slot[4]=new int[]{34,18,6,2,5,12,28};
		slot[5]=new int[]{41,22,13,9,17,21,40};
		slot[6]=new int[]{45,37,29,25,33,36,44};

		int width[]=new int[7];
		int height[]=new int[7];
		// Columns and rows 2 to 4 start from minimum sizes taken from these frame sets. All others
		// start at 0, and every row and column grows to its largest ship.
		width[2]=game.menuFrames.maxWidth;
		width[3]=game.titleFrames.maxWidth/2;
		width[4]=game.logoFrames.maxWidth;
		height[2]=game.buttonFrames.maxHeight;
		height[3]=game.titleFrames.maxHeight/2;
		height[4]=game.cursorFrames.maxHeight;
	
		//row heights
		for(int y=0;y<7;y++)
			for(int x=0;x<7;x++)
			{
				int target=slot[y][x];
				if(target<49 && target!=-1)
				{
					if(swarm[target]!=null) height[y]=Math.max(height[y],swarm[target].frame.height);
				}
			}
		//column widths
		for(int x=0;x<7;x++)
			for(int y=0;y<7;y++)
			{
				int target=slot[y][x];
				if(target<49 && target!=-1)
				{
					if(swarm[target]!=null) width[x]=Math.max(width[x],swarm[target].frame.width);
				}
			}
	
		//calculate grid positions outward from the screen center
		int gridX[]=new int[7];
		int gridY[]=new int[7];
	
		//x
		for(int x=3,curPosition=game.width/2;x>=0;x--)
		{
			// Column 3 sits at the screen centre. Each column further out is offset by the width
			// of the one nearer the centre plus 10 pixels. With width[3] 40, gridX[2] is centre-50
			// and gridX[4] centre+50.
			gridX[x]=curPosition;
			curPosition-=width[x]+10;
		}
		for(int x=3,curPosition=game.width/2;x<7;x++)
		{
			gridX[x]=curPosition;
			curPosition+=width[x]+10;
		}
						
		//y
		for(int y=3,curPosition=game.height/2;y>=0;y--)
		{
			gridY[y]=curPosition;
			curPosition-=height[y]+10;
		}
		for(int y=3,curPosition=game.height/2;y<7;y++)
		{
			gridY[y]=curPosition;
			curPosition+=height[y]+10;
		}
							
		//apply spaceship positions; wingmen keep their place
		for(int y=0;y<7;y++)
			for(int x=0;x<7;x++)
			{
				int target=slot[y][x];
				if(target<49 && target!=-1)
				{		
					spaceship thisShip=swarm[target];
					// Wingmen keep their place.
					if(thisShip!=null && thisShip.kind!=502 && thisShip.kind!=503 && thisShip.kind!=504 && thisShip.kind!=505)
					{
						int targetX=gridX[x];
						int targetY=gridY[y];
				
						// A ship not yet marked warpedIn flies in from an entry point shown by an
						// explosion. Once marked, later formation calls move it straight from its
						// current position.
						if(!thisShip.warpedIn)
						{
							//entry point near the cell, shown with an explosion
							int ex=targetX-game.width/2;
							// The entry x is the cell offset halved around a fifth of the width,
							// plus up to 10 pixels either way. Width 640 and targetX 420 give
							// about 178.
							ex=game.width/5+ex/2;
							ex=ex+(int)(Math.random()*20-10);

							int ey=targetY-game.height/2;
							// The vertical offset is stretched by 1.5 around the centre. Height
							// 480 and targetY 300 give about 330.
							ey=game.height/2+(ey*3)/2;
							ey=ey+(int)(Math.random()*20-10);
			
							int delay=(int)(Math.random()*40);
							explosion item=(explosion)game.bigExplosions.acquire();
							if(item!=null)
							{
								item.init(game.explosionFrames,1,ex,ey,0.0f,0.0f,1,2,0,false);
								item.age=-delay;
							}		
							thisShip.setPosition((float)ex,(float)ey,0,0);
							thisShip.setMove((float)ex,(float)ey,null,targetX,targetY,force*game.scale);
							thisShip.setVelocity(0,1);
							// The ship starts 20 frames after its explosion, which itself waits 0
							// to 39 frames.
							thisShip.age=-delay-20;
							thisShip.warpedIn=true;
						}
						else
						{
							//move from current position to the new cell
							thisShip.setPosition(thisShip.x,thisShip.y,0,0);
							thisShip.setMove(thisShip.x,thisShip.y,null,targetX,targetY,force*game.scale);
						}
					}
				}
			}
	}

	/**
	Method to send the ships of one kind to attack the ships of another kind.
	@param groupId Ship group identifier
	@param list List of ships
	@param attackerSpecies Attacker kind
	@param defenderSpecies Defender kind
	@param mode Flight mode passed to the attacking ships
	@param speed Speed passed to the attacking ships
	*/
	final void attackGroup(int groupId,gameactorlist list,int attackerSpecies,int defenderSpecies,int mode,float speed)
	{
		int index,thisIndex;
		int attackerCount=0;
		int defenderCount=0;

		int size=list.size();
		if(size==0) return;

		//collect attackers
		spaceship attackers[]=new spaceship[size];			
		for(index=0;index<size;index++)
		{
			spaceship thisShip=(spaceship)list.get(index);
			if(thisShip.kind==attackerSpecies) attackers[attackerCount++]=thisShip;
		}
		if(attackerCount==0) return;
	
		//collect defenders
		spaceship defenders[]=new spaceship[size];			
		for(index=0;index<size;index++)
		{
			spaceship thisShip=(spaceship)list.get(index);
			if(thisShip.kind==defenderSpecies) defenders[defenderCount++]=thisShip;
		}
		if(defenderCount==0) return;
	
		//assign defenders to attackers round robin
		for(index=0,thisIndex=0;index<attackerCount;index++,thisIndex++)
		{
			// Defenders are handed out round robin, so 5 attackers and 2 defenders pair with
			// defenders 0,1,0,1,0.
			if(thisIndex>=defenderCount) thisIndex=0;
			attackers[index].attack(defenders[thisIndex],mode,speed);
		}
	}
	/**
	Method to apply a new frame set to all ships of a kind
	@param groupId Ship group identifier
	@param list List of ships
	@param kind Kind of the ships to change
	@param frameIndex Frame to show
	@param spin Frames turned per update while holding position
	*/
	final void setKindFrames(int groupId,gameactorlist list,int kind,int frameIndex,int spin)
	{
		int size=list.size();

		for(int index=0;index<size;index++)
		{
			spaceship thisShip=(spaceship)list.get(index);
			if(thisShip.kind==kind) thisShip.setFrames(frameIndex,spin);
		} 
	}
	
	//spawn player 
	final boolean spawnPlayerShip()
	{
		int xMiddle=(game.width/2);
		int yMiddle=(game.height/2);

		spaceship ship=(spaceship)game.playerShips.acquire();
		if(ship!=null)
		{
			//create player ship
			ship.init(500,1,0.0f);
			ship.place(xMiddle,yMiddle,true);

			//add gun turret
			spaceship turret=(spaceship)game.turrets.acquire();
			if(turret!=null)
			{
				turret.init(501,1,0.0f);
				turret.place(xMiddle,yMiddle,false);
				if(game.demoMode) turret.setVelocity(0,1);
			}		

			//set spawn counter
			if(difficultyLevel>=2)
				game.spawnCounter=4;
			else
				game.spawnCounter=2;

			// A fresh player ship resets the wingman allowance to 4 at difficulty 2 and up, 2
			// below. Returning true makes updateMission try again in 7 frames.
			return true;
		}
		// This returns true only if a wingman was placed. The retry loop in updateMission ends
		// once every wingman slot is filled or the allowance is spent.
		return trySpawnAlly();
	}

	//spawn wingman
	final boolean trySpawnAlly()
	{
		//don't spawn if spawn counter=0
		if(game.spawnCounter<=0) return false;

		spaceship ally;
		int xMiddle=(game.width/2);
		int yMiddle=(game.height/2);
	
		//wingman positions around the player ship
		int ids[]={502,503,504,505};
		// Wingman offsets from the centre in unscaled pixels are 54 right, 54 left, 46 up and 46
		// down.
		int xSpawn[]={54,-54,0,0};
		int ySpawn[]={0,0,-46,46};
		
		//where one is missing try spawning
		for(int index=0;index<4;index++)
		{
			//guard if unit already exists
			if(game.wingmen.find(8,-1,ids[index])==null)
			{
				//create only 1
				ally=(spaceship)game.wingmen.acquire();
				// At most one wingman is placed per call, each costing one unit of
				// game.spawnCounter. Slots whose id is already on game.wingmen are skipped.
				if(ally!=null)
				{
					ally.init(ids[index],1,scaleFloatClamped(1.0f,0.1f)*game.scale);
					ally.place(xMiddle+(int)(xSpawn[index]*game.scale),yMiddle+(int)(ySpawn[index]*game.scale),true);
					game.spawnCounter--;
					game.soundList.play(game.powerupSound,true,false);
					return true;
				}
			}
		}
		return false;
	}

	//apply a value to the friendly or enemy lists
	final void applyGroupAction(int group,float factor,int units)
	{
		if(group==1)
		{
			game.friendlyShips.updateAll(factor);
			game.wingmen.updateAll(factor);
			game.playerShips.updateAll(factor);

			//restore spawn units
			for(int index=0;index<units;index++)
			{
				// Each unit adds one to the allowance, and a timer of 1 starts spawning on the
				// next update. With units 0, nothing is restored and no spawn is started.
				game.spawnCounter++;
				reinforceTimer=1;
			}
		}
		else
		{
			game.enemyShips.updateAll(factor);
		}
	}

	//scale difficulty based on level reached; negative modifiers stop at a third of base
	final int scaleStage(int base,int modifier)
	{
		// Negative modifiers shrink the value with difficulty but never below base/3 in integer
		// division. Base 24 with modifier -5 at level 4 gives 4, clamped to 8; base 32 with -4 at
		// level 4 gives 16. Positive modifiers grow without limit: 300 plus 100 at level 4 is 700.
		if(modifier<0)
			return Math.max(base+modifier*difficultyLevel,base/3);
		else
			return base+modifier*difficultyLevel;
	}

	//scale difficulty based on level reached; negative modifiers stop at a third of base
	final float scaleFloatClamped(float base,float modifier)
	{
		// This is the same rule in float. Every call here passes a positive modifier, so only the
		// unclamped branch runs: 1.8 plus 0.7 at level 2 is 3.2.
		if(modifier<0)
			return Math.max(base+modifier*difficultyLevel,base/3.0f);
		else
			return base+modifier*difficultyLevel;
	}

	//scale difficulty based on level reached
	final float scaleFloat(float base,float modifier)
	{
		// There is no clamp: 1.1 plus 0.3 at level 4 is 2.3.
		return base+modifier*difficultyLevel;
	}
}
