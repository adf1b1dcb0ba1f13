/*
 * Runs a top-down space shooter applet: it loads sounds and sprite sheets, cuts them into rotated
 * frame lists and fills pools of reusable actors, then drives every frame by updating and
 * colliding those pools and painting them. canStart has to finish before the game is playable,
 * since it builds soundList, every frame list and every actor pool; paintScene draws only the
 * loading screen until it sets loaded. Keyboard and mouse handlers do not act on the game
 * directly: they set shared fields (turnMode, turnSpeed, firing, cheatCode, startRequested) that
 * updateGame reads on the next frame. Slot 0 of turrets is the ship the player steers and fires
 * from, and fireShot draws its bullets from the shots pool.
 */
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.net.URL;

/**
 * The frame lists, sound ids and actor pools below are filled by canStart and createActors, so
 * none of them may be used before loading has finished.
 */
public class starbasegame extends gameapp {

  Image kaboomImage;
  Image comboImage1;
  Image comboImage2;

  starfield stars;

  /**
   * Set by mouseDown in demo mode and consumed by the next updateGame, so the game starts at a
   * frame boundary rather than inside the mouse handler.
   */
  boolean startRequested;
  /**
   * 0 means no cheat pending; keyDown sets 1 to 4 from the last keys typed, and processCheat
   * applies it once and sets it back to 0.
   */
  int cheatCode;
  /**
   * Full width in pixels of the damage bar, fixed at 220 * scale in init.
   */
  int healthBarWidth;
  Color linkColor;

  gameimagelist bigShipFrames;
  gameimagelist mediumShipFrames;
  gameimagelist smallShipFrames;
  gameimagelist wingFrames;
  gameimagelist thrustFrames;
  gameimagelist engineFrames;
  gameimagelist trailFrames;
  gameimagelist dotFrames;
  gameimagelist rockFrames;
  gameimagelist cometFrames;
  gameimagelist fighterFrames;
  gameimagelist bomberFrames;
  gameimagelist cruiserFrames;
  gameimagelist carrierFrames;
  gameimagelist stationFrames;
  gameimagelist interceptorFrames;
  gameimagelist scoutFrames;

  gameimagelist mineFrames;
  gameimagelist droneFrames;
  gameimagelist podFrames;
  gameimagelist probeFrames;
  gameimagelist turretFrames;
  gameimagelist gunFrames;

  gameimagelist asteroidFrames;
  gameimagelist debrisFrames;
  gameimagelist smokeFrames;
  gameimagelist sparkFrames;
  gameimagelist coinFrames;

  gameimagelist iconFrames;
  gameimagelist barFrames;
  gameimagelist gaugeFrames;
  gameimagelist planetFrames;
  gameimagelist explosionFrames;
  /**
   * Sixteen shot animations, one per direction over half a turn; fireShot picks one by the ship's
   * heading.
   */
  gameimagelist shotFrames[];
  gameimagelist titleFrames;
  gameimagelist logoFrames;
  gameimagelist menuFrames;
  gameimagelist buttonFrames;
  gameimagelist cursorFrames;

  gamesoundlist soundList;
  /**
   * Sound ids returned by soundList.add in canStart; each id is the slot the clip was registered
   * in.
   */
  int fireSound1;
  int fireSound2;
  int fireSound3;
  int explosionSmallSound1;
  int explosionSmallSound2;
  int explosionSmallSound3;
  int explosionMediumSound;
  int explosionLargeSound1;
  int explosionLargeSound2;
  int explosionLargeSound3;
  int levelStartSound;
  int levelEndSound;
  int powerupSound;

  gameactorlist playerShips;
  gameactorlist wingmen;
  int spawnCounter;

  paintsurface offscreen;
  gamemission mission;
  /**
   * Only slot 0 is used: it is the ship turned by the turn keys and the origin of every player
   * shot.
   */
  gameactorlist turrets;
  /**
   * Which of the two guns fires next, 0 or 1; fireShot flips it after each shot.
   */
  int gunSide;
  /**
   * Frames counted since the last held-fire shot; updateGame fires again when it reaches 5.
   */
  int fireCooldown;
  boolean firing;
  /**
   * 1 means not turning, 2 turns toward smaller angles, 3 toward larger ones.
   */
  int turnMode;
  /**
   * Current turn rate in radians per frame, from -pi/16 to +pi/16.
   */
  float turnSpeed;
  /**
   * Shot speed in pixels per update, fixed at 12 * scale in init.
   */
  float shotSpeed;

  gameactorlist meteors;
  gameactorlist explosions;
  gameactorlist bigExplosions;
  gameactorlist friendlyShips;
  gameactorlist enemyShips;
  gameactorlist enemyWeapons;
  gameactorlist playerWeapons;
  gameactorlist shots;

  /**
   * False until paintScene has blacked out the window once after loading.
   */
  boolean backgroundDrawn;

  gamecolorlist yellowRedColors;
  gamecolorlist pinkGrayColors;
  gamecolorlist redFlashColors;
  gamecolorlist blueFlashColors;
  gamecolorlist grayFlashColors;
  gamecolorlist lightGrayFlashColors;
  gamecolorlist greenColors;
  gamecolorlist redShades;
  gamecolorlist grayColors;
  gamecolorlist blueColors;
  gamecolorlist whiteColors;

  /**
   * Builds the colour ramps before anything else needs them: createActors, called later from
   * canStart, passes grayColors, blueColors and whiteColors to the starfield.
   */
  public final void init() {
    // The frame rate is set before super.init, which may depend on it.
    super.setFrameRate(25);
    super.init();
    gameTitle = "Apocalypse Outpost";
    gameName = "outpost";
    backgroundDrawn = false;
    startRequested = false;
    setBackground(Color.black);
    // Both sizes follow the display scale, so with scale 1.5 shots move 18 pixels per update and
    // the damage bar is 330 pixels wide.
    shotSpeed = 12 * scale;
    healthBarWidth = (int)(220 * scale);
    linkColor = Color.yellow;
    // The mission gets this applet so it can build stages and call endMission.
    mission = new gamemission(this, 100);
    offscreen = null;

    // Eight steps from bright yellow down to dark red, added one by one in that order.
    yellowRedColors = new gamecolorlist(this, 8);
    yellowRedColors.add(Color.yellow.brighter().brighter());
    yellowRedColors.add(Color.yellow.brighter());
    yellowRedColors.add(Color.yellow);
    yellowRedColors.add(Color.yellow.darker());
    yellowRedColors.add(Color.red.brighter());
    yellowRedColors.add(Color.red);
    yellowRedColors.add(Color.red.darker());
    yellowRedColors.add(Color.red.darker().darker());

    pinkGrayColors = new gamecolorlist(this, 9);
    pinkGrayColors.add(Color.pink.brighter());
    pinkGrayColors.add(Color.pink);
    pinkGrayColors.add(Color.gray.brighter().brighter());
    pinkGrayColors.add(Color.gray.brighter());
    pinkGrayColors.add(Color.gray);
    pinkGrayColors.add(Color.gray.darker());
    pinkGrayColors.add(Color.gray.darker().darker());
    pinkGrayColors.add(Color.blue.darker());
    pinkGrayColors.add(Color.blue.darker().darker());

    // The flash ramps are made by fill with both flags true, the plain ramps with both false; the
    // lists are sized to the step count passed to fill.
    redFlashColors = new gamecolorlist(this, 6);
    redFlashColors.fill(Color.red.brighter(), 6, true, true);

    grayFlashColors = new gamecolorlist(this, 5);
    grayFlashColors.fill(Color.gray, 5, true, true);

    lightGrayFlashColors = new gamecolorlist(this, 6);
    lightGrayFlashColors.fill(Color.lightGray, 6, true, true);

    blueFlashColors = new gamecolorlist(this, 6);
    blueFlashColors.fill(Color.blue.brighter(), 6, true, true);

    grayColors = new gamecolorlist(this, 5);
    grayColors.fill(Color.gray, 5, false, false);

    blueColors = new gamecolorlist(this, 5);
    blueColors.fill(Color.blue, 5, false, false);

    whiteColors = new gamecolorlist(this, 7);
    whiteColors.fill(Color.white, 7, false, false);

    // The first two entries are the same colour, so the bright shade takes two of the five steps.
    greenColors = new gamecolorlist(this, 5);
    greenColors.add(Color.green.brighter());
    greenColors.add(Color.green.brighter());
    greenColors.add(Color.green);
    greenColors.add(Color.green.darker());
    greenColors.add(Color.green.darker().darker());

    redShades = new gamecolorlist(this, 5);
    redShades.add(Color.red.brighter());
    redShades.add(Color.red.brighter());
    redShades.add(Color.red);
    redShades.add(Color.red.darker());
    redShades.add(Color.red.darker().darker());

    // Reports progress 0 of 1 while nothing has loaded yet.
    setLoadingProgress("", 0, 1);
}

/**
 * Runs once per frame: input is turned into actions first, then every pool moves, then collisions
 * are tested on the new positions.
 */
public final void updateGame() {
  // A pending cheat is applied before anything moves, so its effect shows in the same frame.
  processCheat();
  // A start request is dropped if demo mode has already ended by the time it is handled.
  if (startRequested) {
    startRequested = false;
    if (demoMode)
      startGame(false);
    }
  // Only a human game reads the steering and fire state; in demo mode with a game running, each
  // frame has about one chance in ten (Math.random() * 10 above 9) of firing a shot.
  if (!demoMode) {
    // turn the player ship while a turn key is held
    if (turnMode != 1) {
      // The ship that is steered and that fires is always slot 0 of turrets.
      spaceship ship = (spaceship)turrets.get(0);
      // Slot 0 may hold null, and then nothing turns.
      if (ship != null) {
        switch (turnMode) {
          // Each frame adds pi/128 to the turn rate until it is capped at pi/16, so a held key
          // reaches full speed after 8 frames; the angle is wrapped to stay within 0 to 2 pi.
          case 2 : 
            turnSpeed -= 0.024543693F;
            if (turnSpeed < -0.19634955F) turnSpeed = -0.19634955F;
            ship.angle += turnSpeed;
            if (ship.angle < 0) ship.angle += 6.2831855F;
            break;
          case 3 : 
            turnSpeed += 0.024543693F;
            if (turnSpeed > 0.19634955F) turnSpeed = 0.19634955F;
            ship.angle += turnSpeed;
            if (ship.angle >= 6.2831855F) ship.angle -= 6.2831855F;
            break;
        }
        // Maps the angle to one of the ship's rotation frames, shifted back by pi/256. With 32
        // frames and an angle of pi/2: (1.5708 - 0.0123) / 6.2832 * 32 = 7.94, which rounds to
        // frame 8. Just below a full turn it rounds to 32, and % folds that onto frame 0.
        ship.frameIndex = Math.max(Math.round((ship.angle - 0.012271847F) / 6.2831855F * ship.frames.count), 0) % ship.frames.count;
      }
    }
    // Holding fire shoots every 5th frame; if the game has ended, the held state is dropped
    // instead of firing.
    if (firing) { 
      fireCooldown++;
      if (fireCooldown >= 5) {
        if (!inGame) 
          firing = false; 
        else 
          fireShot(); 
       fireCooldown = 0;
       }
    }
  }
  else if (inGame && Math.random() * 10 > 9)
    fireShot();
  // The base class updates before the starfield, mission and pools.
  super.updateGame();
  stars.update();
  // The mission updates before the pools, so actors it places this frame move in the same frame.
  mission.updateMission();
  // Every pool is updated before any collision test, so each test compares positions from this
  // frame.
  playerShips.update();
  wingmen.update();
  turrets.update();
  explosions.update();
  bigExplosions.update();
  meteors.update();
  friendlyShips.update();
  enemyShips.update();
  enemyWeapons.update();
  playerWeapons.update();
  shots.update();
  // Player weapons and shots are tested against enemy ships and meteors.
  playerWeapons.checkAgainst(enemyShips);
  playerWeapons.checkAgainst(meteors);
  shots.checkAgainst(enemyShips);
  shots.checkAgainst(meteors);
  // Enemy ships are tested against the three friendly groups.
  enemyShips.checkAgainst(friendlyShips);
  enemyShips.checkAgainst(wingmen);
  enemyShips.checkAgainst(playerShips);
  // Meteors are tested against explosions as well as against ships.
  meteors.checkAgainst(explosions);
  meteors.checkAgainst(friendlyShips);
  meteors.checkAgainst(playerShips);
  meteors.checkAgainst(wingmen);
  // Enemy weapons are tested against player shots before the ships.
  enemyWeapons.checkAgainst(shots);
  enemyWeapons.checkAgainst(friendlyShips);
  enemyWeapons.checkAgainst(wingmen);
  enemyWeapons.checkAgainst(playerShips);
}

/**
 * Paints one frame: starfield, then the score and damage bar, then every pool, then the demo
 * prompt, with the base class painting last on top.
 */
public final void paintScene(Graphics g) {
  int x, y;
  gameactor ship;
  // Until canStart finishes, only the base class paints, because the frame lists and pools are not
  // built yet.
  if (!loaded) {
    super.paintScene(g);
    return;
  }
    
  // Runs once after loading: the window is filled with black, after the shared surface is drawn if
  // one exists.
  if (!backgroundDrawn) {
    if (offscreen != null) {
      g.drawImage(offscreen.image, 0, 0, this);
      g.setColor(Color.black);
      g.fillRect(0, 0, width, height);
    }
    backgroundDrawn = true;
  }

  // The starfield is painted first so everything else covers it.
  stars.draw(g);

  if (!demoMode) {
    // Score and damage text are drawn twice, blue one pixel left and down, then light gray on top,
    // which gives a shadow.
    x = (int)(20 * scale); 
    y = 25;
    g.setFont(bigFont);
    g.setColor(Color.blue);
    g.drawString(scoreText, x - 1, y + 1);
    g.setColor(Color.lightGray);
    g.drawString(scoreText, x, y);
    x = (int)(180 * scale);
    g.setColor(Color.blue);
    g.drawString("Damage", x - 1, y + 1);
    g.setColor(Color.lightGray);
    g.drawString("Damage", x, y);
    x += bigMetrics.stringWidth("Damage") + 7;
    y += 4;
    // The bar fill follows player ship 0 and is left out when it is missing or dead; the gray
    // outline is drawn either way.
    ship = playerShips.get(0);
    if (ship != null && ship.alive) {
      g.setColor(linkColor);
      // Fill width in pixels is (hitPoints + bonusPoints) * healthBarWidth / (maxHitPoints +
      // warnLevel) with integer division; for 60 + 0 points, max 100, warn 20 and bar 220 it is 60
      // * 220 / 120 = 110.
      int width = ((ship.hitPoints + ship.bonusPoints) * healthBarWidth) / (ship.maxHitPoints + ship.warnLevel);
      // Red once the ship's points fall below warnLevel, green otherwise.
      if (ship.hitPoints + ship.bonusPoints < ship.warnLevel) 
  g.setColor(Color.red); 
      else 
  g.setColor(Color.green);
      // The fill is inset 3 pixels top and bottom inside the outline drawn below.
      g.fillRect(x, y - bigMetrics.getHeight() + 3, width, bigMetrics.getHeight() - 6);
      }
    g.setColor(Color.gray);
    g.drawRect(x, y - bigMetrics.getHeight(), healthBarWidth, bigMetrics.getHeight());
    }

  // The order sets the stacking: meteors lowest, then ships, explosions, weapon fire, with the
  // steered ship on top.
  meteors.paint(g);
  friendlyShips.paint(g);
  enemyShips.paint(g);
  playerShips.paint(g);
  wingmen.paint(g);
  explosions.paint(g);
  bigExplosions.paint(g);
  enemyWeapons.paint(g);
  playerWeapons.paint(g);
  shots.paint(g);
  turrets.paint(g);

  // When demoMode is set, the start prompt is drawn centred across the width, one eighth of the way
  // down, with a red shadow.
  if (demoMode) {
      g.setFont(bigFont);
      g.setColor(Color.red);
      g.drawString("Click Anywhere In Game To Start", width / 2 - bigMetrics.stringWidth("Click Anywhere In Game To Start") / 2 - 1, height / 8 + 1);
      g.setColor(Color.yellow);
      g.drawString("Click Anywhere In Game To Start", width / 2 - bigMetrics.stringWidth("Click Anywhere In Game To Start") / 2, height / 8);
      }

  // The base class paints over the scene.
  super.paintScene(g);
}

/**
 * Applies a cheat typed in keyDown. Any cheat sets gameOver. cheatCode is cleared at the end in
 * every case, so a code typed in demo mode is dropped, not kept for later.
 */
public final void processCheat() {
  gameactor ship;
  // 0 means nothing is pending; the code is cleared below in every case.
  if (cheatCode != 0) {
    if (!demoMode) {
      // Any cheat used in a real game marks it as over.
      gameOver = true;
      ship = null;
      boolean invulnerable = true;
      // The score text is replaced by the cheat's name.
      switch(cheatCode) {
        case 1 :
        scoreText = "Cheater: Kill All";
        enemyShips.setAll(false);
        meteors.setAll(false);
        enemyWeapons.setAll(false);
        break;
        case 2 :
        scoreText = "Cheater: Repair";
        friendlyShips.updateAll(1);
        playerShips.updateAll(1);
        wingmen.updateAll(1);
        break;
        // The flag is shared by the three loops, so once one list's first ship turns
        // invulnerability off, the lists after it are switched off too.
        case 3 :
        // the first ship decides whether invulnerability is switched on or off
        scoreText = "Cheater: Invulnerable";
        for (int i = 0; i < friendlyShips.size(); i++) {
          ship = friendlyShips.get(i);
          if (i == 0 && ship.invulnerable) invulnerable = false;
          ship.invulnerable = invulnerable;
          }
        for (int i = 0; i < playerShips.size(); i++) {
          ship = playerShips.get(i);
          if (i == 0 && ship.invulnerable) invulnerable = false;
          ship.invulnerable = invulnerable;
          }
        for (int i = 0; i < wingmen.size(); i++) {
          ship = wingmen.get(i);
          if (i == 0 && ship.invulnerable) invulnerable = false;
          ship.invulnerable = invulnerable;
          }
        break;
        case 4 :
        scoreText = "Cheater: Skip Mission";
        mission.skipToStage();
        break;
        } 
      }
    }
  // Clearing here also discards a code typed in demo mode.
  cheatCode = 0;
}

/**
 * Each turn key starts turning from zero speed only when the direction changes, so auto-repeat
 * doesn't reset the acceleration.
 */
public final boolean keyDown(Event evt, int key) {
  // The base class runs first, so its key handling and the keyHistory read below are updated
  // before this method acts.
  super.keyDown(evt, key);
  // '#' starts a game in the attract loop and then replaces the opening stage with stage 1200; it
  // is ignored while paused or loading.
  if (key == '#' && !paused && loaded) {
    startGame(true);
    mission.buildStage(1200);
    }
  // Turn keys set turnMode for updateGame; releasing any of them in keyUp stops turning.
  switch(key) {
    case '6' : case ']' : case '}' : case Event.RIGHT : 
    if (turnMode != 3) {
      turnMode = 3;
      turnSpeed = 0;
      }
    break;
    case '4' : case '[' : case '{' : case Event.LEFT : 
    if (turnMode != 2) {
      turnMode = 2;
      turnSpeed = 0;
      }
    break;
    // Space fires at once and starts the held-fire count, so the next automatic shot comes 5
    // frames later; auto-repeat is ignored while firing is already set.
    case ' ' :
    if (inGame && !firing) { 
      fireShot();
      fireCooldown = 0;
      firing = true; 
      }
    break;
    }
  // cheat codes are matched against the last keys typed
  if ((keyHistory[2] == 'F' || keyHistory[2] == 'f') && (keyHistory[1] == 'R' || keyHistory[1] == 'r') && (keyHistory[0] == 'Y' || keyHistory[0] == 'y')) 
    cheatCode = 1;
  else
  if ((keyHistory[2] == 'F' || keyHistory[2] == 'f') && (keyHistory[1] == 'I' || keyHistory[1] == 'i') && (keyHistory[0] == 'X' || keyHistory[0] == 'x')) 
    cheatCode = 2;
  else
  if ((keyHistory[3] == 'B' || keyHistory[3] == 'b') && (keyHistory[2] == 'A' || keyHistory[2] == 'a') && (keyHistory[1] == 'K' || keyHistory[1] == 'k') && (keyHistory[0] == 'E' || keyHistory[0] == 'e')) 
    cheatCode = 3;
  else
  if ((keyHistory[2] == 'K' || keyHistory[2] == 'k') && (keyHistory[1] == 'A' || keyHistory[1] == 'a') && (keyHistory[0] == 'T' || keyHistory[0] == 't')) 
    cheatCode = 4;
  // The cheat codes are checked after every key, with keyHistory[0] as the newest key; a match
  // only sets cheatCode, which updateGame applies on its next frame.
  return true;
}

/**
 * Releasing any turn key stops turning, even while the other direction is still held; releasing
 * space stops held fire.
 */
public final boolean keyUp(Event evt, int key) {
  super.keyUp(evt, key);
  switch (key) {
    case '6' : case ']' : case '}' : case Event.RIGHT : 
    case '4' : case '[' : case '{' : case Event.LEFT : 
    turnMode = 1;
    break;
    case ' ' : 
    firing = false;
    break;
    }
  return true;
}
/**
 * Clicks are ignored while paused or loading.
 */
public final boolean mouseDown(Event evt, int x, int y) { 
  if (paused || !loaded) return true;
  // In demo mode a click on the text tagged 5 opens the web page in a new window; any other click
  // only requests a start, which updateGame carries out.
  if (demoMode) {
    boolean grabbed = false;
    gametext text = (gametext)actorList.actorAt(x, y);
    if (text != null) {
      switch (text.tag) {
        case 5 :
        grabbed = true;
        try {
          // A failure to open the page is printed and otherwise ignored.
          getAppletContext().showDocument(new URL(webUrl + "?game=outpost&refer=" + getCodeBase()), "_blank");
          } catch (Exception e) {
          System.out.println("showDocument failed " + e);
          }
        break;
        }
      }
    if (!grabbed) startRequested = true;
    }
  else {
    // Stage 300 is the menu built by startGame for a real game; the text tags 1 to 4 pick
    // difficulty 0 to 3 and then build stage 100, and tag 5 opens the web page.
    if (mission.missionIndex == 300) {
      gametext sprite = (gametext)actorList.actorAt(x, y);
      if (sprite != null)
        switch (sprite.tag) {
          case 1 :
          actorList.setAll(true);
          mission.difficultyLevel = 0;
          mission.buildStage(100);
          break;
          case 2 :
          actorList.setAll(true);
          mission.difficultyLevel = 1;
          mission.buildStage(100);
          break;
          case 3 :
          actorList.setAll(true);
          mission.difficultyLevel = 2;
          mission.buildStage(100);
          break;
          case 4 :
          actorList.setAll(true);
          mission.difficultyLevel = 3;
          mission.buildStage(100);
          break;
          case 5 :
          try {
            getAppletContext().showDocument(new URL(webUrl + "?game=outpost&refer=" + getCodeBase()), "_blank");
            } catch (Exception e) {
            System.out.println("showDocument failed " + e);
            }
          break;
          }
      }
    }
  return true; 
  }

/**
 * Launches one bullet from the steered ship's current gun along its heading; nothing happens when
 * the ship is missing or the shot pool has no free shot.
 */
final void fireShot() {
  spaceship ship = (spaceship)turrets.get(0);
  if (ship != null) {
    // A null from acquire means every pooled shot is in use; then there is no sound and gunSide
    // stays the same.
    weaponfire shot = (weaponfire)shots.acquire();
    if (shot != null) {
      float xCenter;
      float yCenter;
      float muzzleDistance;
      float xOffset;
      float yOffset;
      // These hold the cosine and sine of the heading for now; the muzzle position replaces them
      // further down.
      xCenter = (float)Math.cos(ship.angle);
      yCenter = (float)Math.sin(ship.angle);
      // The muzzle sits muzzleDistance ahead of the centre along the heading and 11 * scale to one
      // side. The side vector is (-sin, cos), and gunSide 0 or 1 gives -11 or +11.
      muzzleDistance = ship.frame.halfWidth - 14 * scale;
      xOffset = muzzleDistance * xCenter - (gunSide * 22 - 11) * scale * yCenter;
      yOffset = muzzleDistance * yCenter + (gunSide * 22 - 11) * scale * xCenter;
      xCenter = ship.x + xOffset;
      yCenter = ship.y + yOffset;
      // Velocity is shotSpeed along the heading; at angle 0 with scale 1 it is (12, 0), and the
      // muzzle with halfWidth 30 on gun 0 sits at (+16, -11) from the centre.
      xOffset = shotSpeed * (float)Math.cos(ship.angle);
      yOffset = shotSpeed * (float)Math.sin(ship.angle);
      // Shot sprites cover half a turn, so opposite headings share one: pi/2 gives (1.5708 -
      // 0.0982) / 3.1416 * 16 = 7.5, rounded to 8, and 3 pi/2 gives 23.5, rounded to 24, which %
      // 16 also makes 8.
      int frame = Math.max((int)Math.round((ship.angle - 0.09817477042468103) / Math.PI * 16.0) % 16, 0);
      // The start point is passed as whole pixels here, and setPosition then sets the exact
      // floating position and velocity.
      shot.initWeapon(shotFrames[frame], null, 1, 1, 70, (int)xCenter, (int)yCenter, 0, 0, 5);
      shot.setPosition(xCenter, yCenter, xOffset, yOffset);
      // Plays the fire sound that canStart registered first.
      soundList.play(fireSound2, true, false);
      // alternate between the two guns
      gunSide++;
      if (gunSide >= 2) gunSide = 0;
      }
    }
  }
  
/**
 * Loads everything the game needs while reporting progress, and returns false at the first image
 * that fails to load; on success it ends by setting loaded.
 */
final boolean canStart() {
  // The value passed to add is kept as the id in the field beside it, which is what the play calls
  // use later.
  soundList = new gamesoundlist(this, 13);
  fireSound2 = soundList.add("sounds/fire2.au", false);
  fireSound1 = soundList.add("sounds/fire1.au", true);
  fireSound3 = soundList.add("sounds/fire3.au", true);
  explosionSmallSound1 = soundList.add("sounds/explosion_sm1.au", true);
  explosionSmallSound2 = soundList.add("sounds/explosion_sm2.au", true);
  explosionSmallSound3 = soundList.add("sounds/explosion_sm3.au", true);
  explosionMediumSound = soundList.add("sounds/explosion_med1.au", true);
  explosionLargeSound1 = soundList.add("sounds/explosion_lrg1.au", true);
  explosionLargeSound2 = soundList.add("sounds/explosion_lrg2.au", true);
  explosionLargeSound3 = soundList.add("sounds/explosion_lrg3.au", true);
  levelStartSound = soundList.add("sounds/levelstart.au", false);
  levelEndSound = soundList.add("sounds/levelend.au", false);
  powerupSound = soundList.add("sounds/powerup2.au", false);

  // The three sprite sheets are registered with one tracker and waited on in order below.
  MediaTracker tracker = new MediaTracker(this);
  comboImage1 = loadImage("images/spacecombo1.gif", tracker);
  comboImage2 = loadImage("images/spacecombo2.gif", tracker);
  kaboomImage = loadImage("images/kaboomcombo.gif", tracker);
  int id = 0;
  int progress = 0;
  // Each image and each counted resource adds 3 to the total, and the extra 31 covers the 30
  // single-step updates made after the image loop.
  int total = (loadCounter + imageCount) * 3 + 31;
  try { 
    // Each tracked image ID is waited on in turn, and the bar advances 3 per image. On an
    // exception or a load error, the reported number is the 1-based index of the image that failed.
    for (id = 0; id < imageCount; id++) {
      progress += 3;
      setLoadingProgress("Loading And Preparing Resources", progress, total);
      tracker.waitForID(id); 
      if (tracker.isErrorID(id)) throw new Exception();
      }
    } catch (Exception e) {
    // loaded stays false, so paintScene keeps showing the loading screen with this text.
    loadingText = "Error loading image " + (id + 1) + ", please try Internet Explorer";
    repaint();
    return false; 
    }

  // progress++ reports the value before adding one, so each of these calls moves the bar by one
  // step.
  setLoadingProgress("Loading And Preparing Resources", progress++, total);
  // The sheets are replaced by copies once loading has finished, and every frame below is cut from
  // the copies.
  comboImage1 = copyImage(comboImage1);
  comboImage2 = copyImage(comboImage2);
  kaboomImage = copyImage(kaboomImage);

  // Each sound is preloaded in turn, 3 progress steps each.
  for (int i = 0; i < soundList.count; i++) {
    progress += 3;
    setLoadingProgress("Loading And Preparing Resources", progress, total);
    soundList.preload(i);
    }

  // Builds the actor pools and the starfield.
  createActors();

  // In paint modes PAINT_SURFACE and PAINT_BOTH, frames are drawn onto one shared 1000x1000
  // surface. It has to exist before any gameimage is created, and it is refreshed once at the end.
  if (paintMode == PAINT_SURFACE || paintMode == PAINT_BOTH)
    offscreen = new paintsurface(1000, 1000, 0, 0, null, this);
  
  gameimage scaled;
  gameimage scaled45;
  gameimage scaled90;
  gameimage scaled135;
  gameimage scaled180;
  gameimage scaled225;
  gameimage scaled270;
  gameimage scaled315;
  gameimage scaled360;

  setLoadingProgress("Loading And Preparing Resources", progress++, total);
  // Each frame is cut from a rectangle of the sheet with createRotated at the display scale; the
  // list sizes match the number of frames added.
  bigShipFrames = new gameimagelist(this, 5);
  bigShipFrames.add(gameimage.createRotated(scale, 0, 0, 34, 28, 276, 174, kaboomImage, offscreen, Color.black, this));
  bigShipFrames.add(gameimage.createRotated(scale, 0, 0, 38, 34, 324, 171, kaboomImage, offscreen, Color.black, this));
  bigShipFrames.add(gameimage.createRotated(scale, 0, 0, 44, 42, 372, 166, kaboomImage, offscreen, Color.black, this));
  bigShipFrames.add(gameimage.createRotated(scale, 0, 0, 50, 46, 426, 162, kaboomImage, offscreen, Color.black, this));
  bigShipFrames.add(gameimage.createRotated(scale, 0, 0, 50, 46, 488, 162, kaboomImage, offscreen, Color.black, this));

  mediumShipFrames = new gameimagelist(this, 6);
  mediumShipFrames.add(gameimage.createRotated(scale, 0, 0, 40, 36, 12, 82, kaboomImage, offscreen, Color.black, this));
  mediumShipFrames.add(gameimage.createRotated(scale, 0, 0, 42, 40, 72, 78, kaboomImage, offscreen, Color.black, this));
  mediumShipFrames.add(gameimage.createRotated(scale, 0, 0, 44, 40, 140, 78, kaboomImage, offscreen, Color.black, this));
  mediumShipFrames.add(gameimage.createRotated(scale, 0, 0, 46, 42, 206, 78, kaboomImage, offscreen, Color.black, this));
  mediumShipFrames.add(gameimage.createRotated(scale, 0, 0, 48, 42, 270, 78, kaboomImage, offscreen, Color.black, this));
  mediumShipFrames.add(gameimage.createRotated(scale, 0, 0, 48, 42, 338, 78, kaboomImage, offscreen, Color.black, this));
  
  smallShipFrames = new gameimagelist(this, 4);
  smallShipFrames.add(gameimage.createRotated(scale, 0, 0, 14, 12, 406, 92, kaboomImage, offscreen, Color.black, this));
  smallShipFrames.add(gameimage.createRotated(scale, 0, 0, 27, 22, 447, 88, kaboomImage, offscreen, Color.black, this));
  smallShipFrames.add(gameimage.createRotated(scale, 0, 0, 32, 26, 494, 86, kaboomImage, offscreen, Color.black, this));
  smallShipFrames.add(gameimage.createRotated(scale, 0, 0, 54, 36, 548, 82, kaboomImage, offscreen, Color.black, this));
  
  // Two images alternate, each added twice.
  wingFrames = new gameimagelist(this, 4);
  wingFrames.add(gameimage.createRotated(scale, 0, 0, 92, 40, 377, 214, kaboomImage, offscreen, Color.black, this));
  wingFrames.add(gameimage.createRotated(scale, 0, 0, 88, 38, 278, 214, kaboomImage, offscreen, Color.black, this));
  wingFrames.add(gameimage.createRotated(scale, 0, 0, 92, 40, 377, 214, kaboomImage, offscreen, Color.black, this));
  wingFrames.add(gameimage.createRotated(scale, 0, 0, 88, 38, 278, 214, kaboomImage, offscreen, Color.black, this));
  
  // These frames are taken at their stored size, without the display scale.
  thrustFrames = new gameimagelist(this, 4);
  thrustFrames.add(new gameimage(8, 7, 255, 14, 0, 0, offscreen, Color.black, kaboomImage, this));
  thrustFrames.add(new gameimage(12, 9, 270, 13, 0, 0, offscreen, Color.black, kaboomImage, this));
  thrustFrames.add(new gameimage(11, 9, 287, 13, 0, 0, offscreen, Color.black, kaboomImage, this));
  thrustFrames.add(new gameimage(11, 9, 303, 13, 0, 0, offscreen, Color.black, kaboomImage, this));
  
  engineFrames = new gameimagelist(this, 4);
  engineFrames.add(new gameimage(8, 7, 406, 14, 0, 0, offscreen, Color.black, kaboomImage, this));
  engineFrames.add(new gameimage(11, 9, 425, 13, 0, 0, offscreen, Color.black, kaboomImage, this));
  engineFrames.add(new gameimage(15, 11, 448, 12, 0, 0, offscreen, Color.black, kaboomImage, this));
  engineFrames.add(new gameimage(15, 12, 472, 11, 0, 0, offscreen, Color.black, kaboomImage, this));

  trailFrames = new gameimagelist(this, 4);
  trailFrames.add(new gameimage(7, 6, 196, 15, 0, 0, offscreen, Color.black, kaboomImage, this));
  trailFrames.add(new gameimage(7, 9, 207, 14, 0, 0, offscreen, Color.black, kaboomImage, this));
  trailFrames.add(new gameimage(9, 10, 219, 13, 0, 0, offscreen, Color.black, kaboomImage, this));
  trailFrames.add(new gameimage(9, 11, 231, 12, 0, 0, offscreen, Color.black, kaboomImage, this));

  setLoadingProgress("Loading And Preparing Resources", progress++, total);
  titleFrames = new gameimagelist(this, 1);
  titleFrames.add(gameimage.createRotated(scale, 0, 0, 77, 65, 85, 11, comboImage2, offscreen, Color.black, this));

  logoFrames = new gameimagelist(this, 1);
  logoFrames.add(gameimage.createRotated(scale, 0, 0, 38, 21, 86, 81, comboImage2, offscreen, Color.black, this));

  menuFrames = new gameimagelist(this, 1);
  menuFrames.add(gameimage.createRotated(scale, 0, 0, 37, 21, 86, 107, comboImage2, offscreen, Color.black, this));

  buttonFrames = new gameimagelist(this, 1);
  buttonFrames.add(gameimage.createRotated(scale, 0, 0, 21, 36, 128, 84, comboImage2, offscreen, Color.black, this));

  cursorFrames = new gameimagelist(this, 1);
  cursorFrames.add(gameimage.createRotated(scale, 0, 0, 21, 38, 155, 85, comboImage2, offscreen, Color.black, this));

  setLoadingProgress("Loading And Preparing Resources", progress++, total);
  // The frames below are cut from the sheet loaded as kaboomcombo.gif.
  dotFrames = new gameimagelist(this, 3);
  dotFrames.add(gameimage.createRotated(scale, 0, 0, 14, 14, 99, 10, kaboomImage, offscreen, Color.black, this));
  dotFrames.add(gameimage.createRotated(scale, 0, 0, 10, 10, 135, 12, kaboomImage, offscreen, Color.black, this));
  dotFrames.add(gameimage.createRotated(scale, 0, 0, 10, 10, 165, 11, kaboomImage, offscreen, Color.black, this));
  
  // shot frames for 16 directions over half a turn
  shotFrames = new gameimagelist[16];
  // Shot directions step by pi/16 from 0 to 15 pi/16.
  for (int i = 0; i < 16; i++) {
    float angle = (float)(Math.PI / 16 * i);
    gameimage direct = gameimage.createRotated(scale, angle, 0, 12, 10, 322, 13, kaboomImage, offscreen, Color.black, this);
    gameimage light = gameimage.createRotated(scale, angle, 0, 14, 11, 338, 13, kaboomImage, offscreen, Color.black, this);
    gameimage medium = gameimage.createRotated(scale, angle, 0, 16, 13, 357, 12, kaboomImage, offscreen, Color.black, this);
    gameimage heavy = gameimage.createRotated(scale, angle, 0, 20, 14, 377, 12, kaboomImage, offscreen, Color.black, this);
    // Six frames play direct, light, medium, heavy, medium, light, so a looping animation swells
    // and shrinks without a jump.
    shotFrames[i] = new gameimagelist(this, 6);
    shotFrames[i].add(direct);
    shotFrames[i].add(light);
    shotFrames[i].add(medium);
    shotFrames[i].add(heavy);
    shotFrames[i].add(medium);
    shotFrames[i].add(light);
    }

  setLoadingProgress("Loading And Preparing Resources", progress++, total);
  // 31 frames: 5 single frames, the same frame in 8 rotations at 45-degree steps repeated 3 times
  // (24), then 2 more.
  explosionFrames = new gameimagelist(this, 31);
  explosionFrames.add(new gameimage(18, 14, 10, 46, 0, 0, offscreen, Color.black, kaboomImage, this));
  explosionFrames.add(new gameimage(26, 20, 44, 42, 0, 0, offscreen, Color.black, kaboomImage, this));
  explosionFrames.add(new gameimage(32, 26, 86, 38, 0, 0, offscreen, Color.black, kaboomImage, this));
  explosionFrames.add(new gameimage(40, 36, 10, 212, 0, 0, offscreen, Color.black, kaboomImage, this));
  explosionFrames.add(new gameimage(40, 36, 62, 212, 0, 0, offscreen, Color.black, kaboomImage, this));
  scaled = new gameimage(40, 36, 116, 212, 0, 0, offscreen, Color.black, kaboomImage, this);
  // The rotated copies are made at scale 1 from the already cut frame.
  scaled45 = scaled.rotate(1, 0.7853982F, 0, kaboomImage, offscreen, Color.black, this);
  scaled90 = scaled.rotate(1, 1.5707964F, 0, kaboomImage, offscreen, Color.black, this);
  scaled135 = scaled.rotate(1, 2.3561945F, 0, kaboomImage, offscreen, Color.black, this);
  scaled180 = scaled.rotate(1, 3.1415927F, 0, kaboomImage, offscreen, Color.black, this);
  scaled225 = scaled.rotate(1, 3.9269907F, 0, kaboomImage, offscreen, Color.black, this);
  scaled270 = scaled.rotate(1, 4.712389F, 0, kaboomImage, offscreen, Color.black, this);
  scaled315 = scaled.rotate(1, 5.497787F, 0, kaboomImage, offscreen, Color.black, this);
  scaled360 = scaled.rotate(1, 6.2831855F, 0, kaboomImage, offscreen, Color.black, this);
  // Each pass adds the rotations from 0 to 315 degrees.
  for (int i = 0; i < 3; i++) {
    explosionFrames.add(scaled);
    explosionFrames.add(scaled45);
    explosionFrames.add(scaled90);
    explosionFrames.add(scaled135);
    explosionFrames.add(scaled180);
    explosionFrames.add(scaled225);
    explosionFrames.add(scaled270);
    explosionFrames.add(scaled315);
    }
  explosionFrames.add(new gameimage(40, 36, 170, 212, 0, 0, offscreen, Color.black, kaboomImage, this));
  explosionFrames.add(new gameimage(40, 36, 226, 212, 0, 0, offscreen, Color.black, kaboomImage, this));

  setLoadingProgress("Loading And Preparing Resources", progress++, total);
  // addRing fills each list with rotations of one rectangle of a sheet, 32 for each of these
  // calls.
  asteroidFrames = new gameimagelist(this, 32);
  asteroidFrames.addRing(scale, 0, 17, 19, 300, 32, comboImage2, 32, 0, 32, offscreen, Color.black);

  setLoadingProgress("Loading And Preparing Resources", progress++, total);
  debrisFrames = new gameimagelist(this, 32);
  debrisFrames.addRing(scale, 0, 16, 17, 248, 3, comboImage2, 32, 0, 32, offscreen, Color.black);

  setLoadingProgress("Loading And Preparing Resources", progress++, total);
  smokeFrames = new gameimagelist(this, 32);
  smokeFrames.addRing(scale, 0, 15, 14, 191, 65, comboImage2, 32, 0, 32, offscreen, Color.black);

  setLoadingProgress("Loading And Preparing Resources", progress++, total);
  sparkFrames = new gameimagelist(this, 32);
  sparkFrames.addRing(scale, 0, 18, 22, 218, 63, comboImage2, 32, 0, 32, offscreen, Color.black);

  setLoadingProgress("Loading And Preparing Resources", progress++, total);
  coinFrames = new gameimagelist(this, 1);
  coinFrames.add(gameimage.createRotated(scale, 0, 0, 23, 19, 193, 91, comboImage2, offscreen, Color.black, this));

  setLoadingProgress("Loading And Preparing Resources", progress++, total);
  iconFrames = new gameimagelist(this, 32);
  iconFrames.addRing(scale, 0, 15, 9, 38, 11, kaboomImage, 32, 0, 32, offscreen, Color.black);

  setLoadingProgress("Loading And Preparing Resources", progress++, total);
  barFrames = new gameimagelist(this, 32);
  barFrames.addRing(scale, 0, 12, 13, 63, 9, kaboomImage, 32, 0, 32, offscreen, Color.black);

  setLoadingProgress("Loading And Preparing Resources", progress++, total);
  gaugeFrames = new gameimagelist(this, 32);
  gaugeFrames.addRing(scale, 0, 13, 13, 578, 43, kaboomImage, 32, 0, 32, offscreen, Color.black);

  setLoadingProgress("Loading And Preparing Resources", progress++, total);
  // This list is created with room for 128 entries but is filled by the same 32-step ring call as
  // the others.
  planetFrames = new gameimagelist(this, 128);
  planetFrames.addRing(scale, 0, 31, 38, 134, 136, comboImage2, 32, 0, 32, offscreen, Color.black);

  setLoadingProgress("Loading And Preparing Resources", progress++, total);
  rockFrames = new gameimagelist(this, 32);
  rockFrames.addRing(scale, 0, 20, 19, 10, 85, comboImage2, 32, 0, 32, offscreen, Color.black);

  setLoadingProgress("Loading And Preparing Resources", progress++, total);
  cometFrames = new gameimagelist(this, 32);
  cometFrames.addRing(scale, 0, 31, 30, 94, 141, comboImage2, 32, 0, 32, offscreen, Color.black);

  setLoadingProgress("Loading And Preparing Resources", progress++, total);
  fighterFrames = new gameimagelist(this, 32);
  fighterFrames.addRing(scale, 0, 17, 23, 158, 50, comboImage1, 32, 0, 32, offscreen, Color.black);

  setLoadingProgress("Loading And Preparing Resources", progress++, total);
  bomberFrames = new gameimagelist(this, 32);
  bomberFrames.addRing(scale, 0, 20, 24, 122, 14, comboImage1, 32, 0, 32, offscreen, Color.black);

  setLoadingProgress("Loading And Preparing Resources", progress++, total);
  cruiserFrames = new gameimagelist(this, 32);
  cruiserFrames.addRing(scale, 0, 22, 33, 125, 86, comboImage1, 32, 0, 32, offscreen, Color.black);

  setLoadingProgress("Loading And Preparing Resources", progress++, total);
  carrierFrames = new gameimagelist(this, 32);
  carrierFrames.addRing(scale, 0, 27, 51, 259, 15, comboImage1, 32, 0, 32, offscreen, Color.black);

  setLoadingProgress("Loading And Preparing Resources", progress++, total);
  stationFrames = new gameimagelist(this, 32);
  stationFrames.addRing(scale, 0, 41, 29, 43, 140, comboImage2, 32, 0, 32, offscreen, Color.black);

  setLoadingProgress("Loading And Preparing Resources", progress++, total);
  interceptorFrames = new gameimagelist(this, 32);
  interceptorFrames.addRing(scale, 0, 27, 37, 5, 3, comboImage1, 32, 0, 32, offscreen, Color.black);

  setLoadingProgress("Loading And Preparing Resources", progress++, total);
  scoutFrames = new gameimagelist(this, 32);
  scoutFrames.addRing(scale, 0, 20, 49, 40, 4, comboImage1, 32, 0, 32, offscreen, Color.black);

  setLoadingProgress("Loading And Preparing Resources", progress++, total);
  mineFrames = new gameimagelist(this, 32);
  mineFrames.addRing(scale, 0, 22, 28, 11, 11, comboImage2, 32, 0, 32, offscreen, Color.black);

  setLoadingProgress("Loading And Preparing Resources", progress++, total);
  droneFrames = new gameimagelist(this, 32);
  droneFrames.addRing(scale, 0, 18, 27, 96, 141, comboImage1, 32, 0, 32, offscreen, Color.black);

  setLoadingProgress("Loading And Preparing Resources", progress++, total);
  podFrames = new gameimagelist(this, 32);
  podFrames.addRing(scale, 0, 16, 21, 10, 111, comboImage1, 32, 0, 32, offscreen, Color.black);

  setLoadingProgress("Loading And Preparing Resources", progress++, total);
  probeFrames = new gameimagelist(this, 32);
  probeFrames.addRing(scale, 0, 22, 43, 13, 113, comboImage2, 32, 0, 32, offscreen, Color.black);

  setLoadingProgress("Loading And Preparing Resources", progress++, total);
  turretFrames = new gameimagelist(this, 32);
  turretFrames.addRing(scale, 0, 24, 27, 43, 66, comboImage1, 32, 0, 32, offscreen, Color.black);

  setLoadingProgress("Loading And Preparing Resources", progress++, total);
  gunFrames = new gameimagelist(this, 32);
  gunFrames.addRing(scale, 0, 27, 31, 153, 85, comboImage1, 32, 0, 32, offscreen, Color.black);

  setLoadingProgress("Loading And Preparing Resources", progress++, total);

  // The shared surface is refreshed once, after every frame has been drawn onto it.
  if (paintMode == PAINT_SURFACE || paintMode == PAINT_BOTH) 
    offscreen.refresh(this);
  
  // Set last, so paintScene and mouseDown only act once every list and pool exists.
  loaded = true;
  return true;
  }

/**
 * Resets the input state and builds the opening stage, 1000 for the attract loop. Otherwise the
 * actors are cleared first and stage 300 is built.
 */
public final synchronized void startGame(boolean attractLoop) {
  // Synchronized, so a start does not interleave with another start on the same object.
  super.startGame(attractLoop);

  // For a real game the base actor list gets setAll(true) before the stage is built.
  if (!attractLoop)
    actorList.setAll(true);

  // Input state left from an earlier game is reset, so a key still held or a pending cheat does
  // not carry into the new one.
  cheatCode = 0;
  turnSpeed = 0;
  turnMode = 1;
  firing = false;
  gunSide = 0;
  // Sound is switched on or off before the stage is built, so any sound the stage plays already
  // follows demo mode.
  onFrame();
  // Stage 1000 is the attract loop and stage 300 is the difficulty menu that mouseDown reads.
  if (attractLoop)
    mission.buildStage(1000);
  else
    mission.buildStage(300);
  }

/**
 * Ends the mission from its finish command. True returns to the attract loop, false to the
 * difficulty menu.
 */
final void endMission(boolean toAttractLoop) {
  // Each call restarts through startGame, which also resets the input state.
  startGame(toAttractLoop);
  }

/**
 * Fills each pool with its actors once, at load time; the pool sizes are the most of each kind
 * that can take part at the same time.
 */
final void createActors() {
  // One player ship, four wingmen and one steered ship; the spaceship pools that follow are the
  // friendly ships (30) and enemy ships (20).
  playerShips = new gameactorlist(this, 1);
  for (int i = 0; i < playerShips.count; i++) {
    playerShips.add(new spaceship(this));
    }

  wingmen = new gameactorlist(this, 4);
  for (int i = 0; i < wingmen.count; i++) {
    wingmen.add(new spaceship(this));
    }

  turrets = new gameactorlist(this, 1);
  for (int i = 0; i < turrets.count; i++) {
    turrets.add(new spaceship(this));
    }
  
  // Explosions and big explosions are two pools of 50 of the same class.
  meteors = new gameactorlist(this, 50);
  for (int i = 0; i < meteors.count; i++) {
    meteors.add(new meteor(this));
    }

  explosions = new gameactorlist(this, 50);
  for (int i = 0; i < explosions.count; i++) {
    explosions.add(new explosion(this));
    }

  bigExplosions = new gameactorlist(this, 50);
  for (int i = 0; i < bigExplosions.count; i++) {
    bigExplosions.add(new explosion(this));
    }

  friendlyShips = new gameactorlist(this, 30);
  for (int i = 0; i < friendlyShips.count; i++) {
    friendlyShips.add(new spaceship(this));
    }
  
  enemyShips = new gameactorlist(this, 20);
  for (int i = 0; i < enemyShips.count; i++) {
    enemyShips.add(new spaceship(this));
    }
  
  enemyWeapons = new gameactorlist(this, 10);
  for (int i = 0; i < enemyWeapons.count; i++) {
    enemyWeapons.add(new weaponfire(this));
    }

  playerWeapons = new gameactorlist(this, 10);
  for (int i = 0; i < playerWeapons.count; i++) {
    playerWeapons.add(new weaponfire(this));
    }

  // 15 shots bound how many player bullets are in flight before fireShot finds none free.
  shots = new gameactorlist(this, 15);
  for (int i = 0; i < shots.count; i++) {
    shots.add(new weaponfire(this));
    }

  // The starfield gets the gray, blue and white ramps built in init.
  gamecolorlist colors[] = {grayColors, blueColors, whiteColors};
  stars = new starfield(this, 110, 3, colors);
}

/**
 * After the base class is released, the shared surface's image is flushed and the reference
 * dropped.
 */
final void releaseResources() {
  super.releaseResources();
  if (offscreen != null) {
    if (offscreen.image != null)
      offscreen.image.flush();
    offscreen = null;
    }
  }

/**
 * Sound plays only while demoMode is false and sound is switched on.
 */
final void onFrame() {
  // Called from startGame before the stage is built, and it uses soundList, so canStart must have
  // run first.
  soundList.setEnabled(!demoMode && soundOn);
  }

  }
