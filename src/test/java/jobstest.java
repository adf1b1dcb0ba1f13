/*
 * Each test drives the applet through the testgame helpers and covers one job: loading, the
 * attract loop's stages 1001 to 1004, the menu and the campaign, game over and the score post, key
 * commands, applet parameters and the thread lifecycle. Tests advance the game one update at a
 * time and bound each wait by a tick count. They check stage numbers, actor list sizes, shown
 * texts and painted pixel colours rather than timings.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.lang.reflect.Field;
import java.net.URL;
import org.junit.jupiter.api.Test;

/** One test for each job the game offers. */
class jobstest extends testgame {

	@Test
	void startShowsTheLoadingPanelLoadsEverythingAndEntersTheAttractLoop() throws Exception {
		open();
		assertEquals(Color.gray.getRGB(), paint().getRGB(game.width / 8 - 2, game.height / 4 - 2));
		assertTrue(game.canStart());
		assertTrue(game.loaded);
		// The bar ends full: every image and every sound counts toward its total.
		assertTrue(game.loadingProgress <= game.loadingTotal && game.loadingProgress > game.loadingTotal * 9 / 10);
		// Reflection checks every image list field, so an image list that loading leaves empty
		// fails with its field name.
		for (Field field : starbasegame.class.getDeclaredFields()) {
			if (field.getType() == gameimagelist.class) {
				assertTrue(((gameimagelist)field.get(game)).count > 0, field.getName());
			}
		}
		// Every sound that was added must have had its clip preloaded.
		for (int i = 0; i < game.soundList.count; ++i) assertNotNull(game.soundList.clips[i]);
		game.startGame(true);
		assertTrue(tickUntilStage(1001, 50));
		assertTrue(game.demoMode);
	}

	@Test
	void attractLoopRunsCreditsDemoBattleScrollAndMeteorsInTurn() throws Exception {
		start();
		assertTrue(tickUntilStage(1001, 50));
		// Five ticks give the credits stage time to put up its texts before they are read.
		tick(5);
		assertTrue(texts().contains("Visit PlayCorner.example"));
		assertTrue(tickUntilStage(1002, 400));
		// No input is given, so a shot can only come from the demo driving the turret.
		assertTrue(tickUntil(() -> game.shots.size() > 0, 600), "the turret fires by itself");
		spaceship turret = (spaceship)game.turrets.get(0);
		assertEquals(6, game.friendlyShips.size());
		assertEquals(1, game.playerShips.size());
		assertTrue(tickUntil(() -> game.enemyShips.size() > 0, 200), "enemy waves come in");
		assertTrue(tickUntil(() -> game.playerWeapons.size() > 0 && game.enemyWeapons.size() > 0, 300), "both sides shoot");
		// The fleet holds its formation when every friendly ship is in state 0. The list must also
		// be non-empty, since an empty fleet would pass the loop.
		assertTrue(tickUntil(() -> {
			for (int i = 0; i < game.friendlyShips.size(); ++i) if (((spaceship)game.friendlyShips.get(i)).state != 0) return false;
			return game.friendlyShips.size() > 0;
		}, 300), "the fleet holds its formation");
		// The angle is sampled only after the fleet has settled, so a change over one tick shows
		// the turret turns on its own.
		float angle = turret.angle;
		tick(1);
		assertNotEquals(angle, turret.angle, "the turret turns by itself");
		assertTrue(pixels(paint(), Color.yellow, game.height / 8 - 20, game.height / 8) > 50, "the start prompt shows");
		// After the demo battle the loop runs 1003 and then 1004, which brings meteors, and then
		// it closes back at 1001.
		assertTrue(tickUntilStage(1003, 1500));
		assertTrue(tickUntil(() -> texts().contains("Katuri"), 5));
		assertTrue(tickUntilStage(1004, 1000));
		assertTrue(tickUntil(() -> game.meteors.size() > 0, 300));
		assertTrue(tickUntilStage(1001, 1500));
		assertTrue(game.demoMode);
		assertFalse(game.inGame);
	}

	@Test
	void clickOnTheVisitLinkShowsTheWebSite() throws Exception {
		start("WEB_URL=http://games.example/play");
		assertTrue(tickUntilStage(1001, 50));
		tick(2);
		paint();
		clickOn(text(5));
		// The click must open WEB_URL with the game and refer query added, and it must not also
		// request a start.
		assertEquals(new URL("http://games.example/play?game=outpost&refer=" + game.getCodeBase()), shown);
		assertFalse(game.startRequested);
	}

	@Test
	void menuItemSetsTheDifficultyAndStartsTheCampaign() throws Exception {
		campaign(3);
		// Menu item 3 gives difficulty 2. The campaign test below starts from item 1 and reaches
		// level 1 only after a raise.
		assertEquals(2, game.mission.difficultyLevel);
		assertEquals(101, game.mission.missionIndex);
		assertFalse(game.demoMode);
	}

	@Test
	void menuLeftAloneReturnsToTheAttractLoop() throws Exception {
		start();
		// The click opens the menu at stage 300. Left alone, the menu times out back to the
		// attract loop.
		click(1, 1);
		assertTrue(tickUntilStage(300, 5));
		assertTrue(tickUntil(() -> text(1) != null, 100));
		assertTrue(tickUntilStage(1001, 1100));
		assertTrue(game.demoMode);
	}

	@Test
	void campaignStagePlaysThroughAndTheStagesLoopAtAHigherDifficulty() throws Exception {
		campaign(1);
		assertEquals(2, game.wingmen.size(), "two wingmen at the lowest difficulty");
		assertTrue(tickUntil(() -> game.meteors.size() > 0, 200));
		assertTrue(tickUntil(() -> texts().contains("Almost Clear!"), 1500));
		assertTrue(tickUntil(() -> !game.inGame, 1000), "the stage ends once the field is clear");
		assertEquals(0, game.meteors.size());
		assertTrue(tickUntil(() -> texts().contains("All Clear!"), 100));
		assertTrue(tickUntilStage(102, 200));
		assertTrue(tickUntil(() -> game.enemyShips.size() > 0, 300), "enemy waves fly in");
		// Stage 115 leads to 116, which raises the difficulty and builds 101 in the same update.
		for (int i = 0; i < 20 && game.mission.stageNumber < 16; ++i) {
			// Each "kat" skips one stage. The 20 tries bound the loop, so a stuck skip fails the
			// checks below instead of hanging the test.
			type("kat");
			tick(1);
		}
		assertEquals(101, game.mission.missionIndex);
		assertEquals(1, game.mission.difficultyLevel);
		assertTrue(tickUntil(() -> texts().contains("Stage 16"), 20));
	}

	@Test
	void losingTheOutpostEndsTheGameAndReturnsToTheAttractLoop() throws Exception {
		campaign(1);
		// For the outpost, 100000 damage far exceeds its 500 bonus and 2000 hit points, so one hit
		// destroys it. Passing null as the source means the loss scores nothing.
		game.playerShips.get(0).hit(100000, null);
		assertTrue(tickUntilStage(1100, 2));
		assertTrue(tickUntil(() -> texts().contains("Your Outpost Has Been Destroyed!"), 600));
		// Once the outpost is lost, enemy ships, meteors, wingmen and turrets must all be cleared.
		for (gameactorlist list : new gameactorlist[] {game.enemyShips, game.meteors, game.wingmen, game.turrets}) {
			assertEquals(0, list.size());
		}
		assertTrue(tickUntil(() -> texts().contains("Game Over"), 300));
		assertTrue(tickUntilStage(1000, 400));
		assertTrue(game.demoMode);
	}

	@Test
	void gameOverSubmitsTheScoreToTheScoreServer() throws Exception {
		// The returned text is what the score host received while the block ran. The test checks
		// both the request path and the form fields.
		String posted = posted(() -> {
			campaign(1, "HISCORE_CGIURL=/cgi-bin/score", "HISCORE_HOST=localhost", "PLAYERID=Tester");
			game.score = 1234;
			game.playerShips.get(0).hit(100000, null);
			assertTrue(tickUntilStage(1000, 1000));
		});
		assertTrue(posted.contains("POST /cgi-bin/score"), posted);
		assertTrue(posted.contains("game=outpost | player=Tester | guest=null | score=1234"), posted);
	}

	@Test
	void pKeyPausesTheGameThread() throws Exception {
		open();
		game.start();
		assertTrue(waitFor(() -> game.loaded && game.lastUpdateTime > 0));
		// The 100 ms give the game thread time to reach its pause. After that, lastUpdateTime must
		// not move for 300 ms.
		type("p");
		Thread.sleep(100);
		long frozen = game.lastUpdateTime;
		Thread.sleep(300);
		assertEquals(frozen, game.lastUpdateTime);
		assertTrue(pixels(paint(), Color.yellow, game.height / 2 - 40, game.height / 2) > 20, "Game Paused shows");
		type("p");
		assertTrue(waitFor(() -> game.lastUpdateTime != frozen));
		// While paints wait, the count of requests passes 2 and updates hold back. Say it stands at 4,
		// one count lost between the threads: AWT joins the waiting requests into one paint, and that
		// paint must let the updates go on.
		java.util.concurrent.CountDownLatch release = holdPaints();
		Thread.sleep(200);
		game.pendingRepaints = 4;
		long held = game.lastUpdateTime;
		release.countDown();
		assertTrue(waitFor(() -> game.lastUpdateTime != held), "updates go on after a paint");
		stopWhileAsleep();
	}

	@Test
	void sKeyTogglesSoundWithItsMessage() throws Exception {
		campaign(1);
		assertTrue(game.soundList.enabled);
		type("s");
		assertFalse(game.soundList.enabled);
		assertTrue(texts().contains("Sound Off"));
		type("s");
		assertTrue(game.soundList.enabled);
		assertTrue(texts().contains("Sound On"));
		game.endMission(true);
		assertFalse(game.soundList.enabled, "no sound in the attract loop");
	}

	@Test
	void cheatsKillRepairProtectAndSkip() throws Exception {
		campaign(1);
		assertTrue(tickUntil(() -> game.meteors.size() > 2, 300));
		// "fry" must empty the meteor list within one tick, leave explosions behind and show the
		// cheat text.
		type("fry");
		tick(1);
		assertEquals(0, game.meteors.size());
		assertTrue(game.explosions.size() > 0, "meteors blow up");
		assertEquals("Cheater: Kill All", game.scoreText);
		gameactor outpost = game.playerShips.get(0);
		// With a full bonus of 500, the 1000 damage takes the bonus to 0 and the hit points from
		// 2000 to 1500, which leaves "fix" something to restore.
		outpost.hit(1000, null);
		type("fix");
		tick(1);
		assertEquals(outpost.maxHitPoints, outpost.hitPoints);
		type("bake");
		tick(1);
		// After "bake" the outpost is invulnerable, so hit returns early and even 100000 damage
		// leaves it alive.
		outpost.hit(100000, null);
		assertTrue(outpost.alive);
		type("kat");
		tick(1);
		// "kat" skips from mission 101 to 102.
		assertEquals(102, game.mission.missionIndex);
	}

	@Test
	void hashBuildsTheDebugStageAndDollarTogglesTheTimingLine() throws Exception {
		start();
		type("#");
		// "#" builds the debug mission 1200, which has two friendly ships.
		assertEquals(1200, game.mission.missionIndex);
		assertTrue(tickUntil(() -> game.friendlyShips.size() == 2, 20));
		type("$");
		assertTrue(game.showDebug);
		type("$");
		assertFalse(game.showDebug);
	}

	@Test
	void parametersSetPaintModeClipPathScaleTitleAndScores() throws Exception {
		start("ACTOR_PAINT_MODE=PAINT_ACTOR", "JDK_VERSION=1.0", "SIZE_SCALE=2", "WEB_TITLE=Games.example", "HISCORE_CGIURL=/s");
		// In PAINT_ACTOR mode there is no offscreen surface, and each frame keeps its own bitmap.
		assertNull(game.offscreen);
		assertNotNull(game.turretFrames.images[0].bitmap);
		assertEquals(gameapp.JDK_VERSION_1, game.jdkMode);
		assertEquals(24.0F, game.shotSpeed);
		assertTrue(game.hiscoresEnabled);
		assertTrue(tickUntil(() -> texts().contains("Visit Games.example"), 50));
		paint();
		close();
		// A restart with no parameters gives clipped images, the 1.1 mode, and no scores without
		// HISCORE_CGIURL.
		start();
		assertTrue(game.turretFrames.images[0].clipped);
		assertEquals(gameapp.JDK_VERSION_1_1, game.jdkMode);
		assertFalse(game.hiscoresEnabled);
	}

	@Test
	void stopEndsTheThreadStartMakesANewOneDestroyReleases() throws Exception {
		open();
		game.start();
		Thread first = game.thread;
		assertTrue(waitFor(() -> game.lastUpdateTime > 0));
		stopWhileAsleep();
		assertNull(game.thread);
		// The join is bounded by 2000 ms, so a thread that never ends fails the next check instead
		// of hanging.
		first.join(2000);
		assertFalse(first.isAlive());
		long stopped = game.lastUpdateTime;
		game.start();
		assertNotEquals(first, game.thread);
		assertTrue(waitFor(() -> game.lastUpdateTime > stopped), "the new thread runs the game");
		stopWhileAsleep();
		// The host frame is hidden first. After destroy, the back buffer must be released.
		host.frame.setVisible(false);
		game.destroy();
		assertNull(game.backBuffer);
	}
}
