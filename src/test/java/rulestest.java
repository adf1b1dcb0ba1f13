/*
 * Checks the rules one at a time, mostly by calling mission, pool, actor and weapon methods
 * directly rather than through play. start() opens the game without entering a stage, campaign(1)
 * enters one, and tick advances a given number of updates. Several tests clear the meteors and set
 * spawnMinDelay to 0 before relying on exact counts. Type codes such as 101, 113 and 220 go to
 * init as they stand, and the tests assert the values that result.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;
import org.junit.jupiter.api.Test;

/** The rules the jobs rest on: missions, the actor pools, damage and score, the turret, weapons. */
class rulestest extends testgame {

	@Test
	void missionCommandsQueueInOrderUpToCapacityAndScaleWithDifficulty() throws Exception {
		start();
		gamemission mission = new gamemission(game, 3);
		mission.setSpawnDelay(1);
		mission.addStartGame();
		mission.addReinforce();
		mission.addFinishStage();
		assertEquals(3, mission.commandCount);
		// The third queued command, from addFinishStage, carries type 430.
		assertEquals(430, mission.commands[2].type);
		mission.difficultyLevel = 4;
		// At level 4 the last two calls give the base plus four steps: 300 + 100 × 4 = 700 and 1.1
		// + 0.3 × 4 = 2.3.
		assertEquals(8, mission.scaleStage(24, -5));
		assertEquals(700, mission.scaleStage(300, 100));
		assertEquals(2.3F, mission.scaleFloat(1.1F, 0.3F), 1e-5F);
	}

	@Test
	void meteorBurstsFollowTheWeightTableAndAnEmptyTableSpawnsNothing() throws Exception {
		start();
		gamemission mission = game.mission;
		// With no meteor entries yet, a burst of five adds no meteor.
		mission.spawnBurst(5);
		assertEquals(0, game.meteors.size());
		mission.addMeteorEntry(100, 5, 1.0F);
		mission.addMeteorEntry(0, 1, 1.0F);
		mission.setSpawnTiming(1, 1, 3, 100);
		// Points the mission at the third command from the end, with no wait pending and no field
		// clearing, so that updateMission runs from there at once.
		mission.commandIndex = mission.commandCount - 3;
		mission.waitTimer = 0;
		mission.clearingField = false;
		mission.updateMission();
		assertTrue(tickUntil(() -> game.meteors.size() > 0, 5));
		// The second entry weighs 0, so each meteor comes from the first entry and all share the
		// sparkFrames set.
		for (int i = 0; i < game.meteors.size(); ++i) assertSame(game.sparkFrames, game.meteors.get(i).frames);
	}

	@Test
	void aWaveFollowsItsLeaderInTurnAndAnEmptyTableSpawnsNone() throws Exception {
		start();
		gamemission mission = game.mission;
		mission.spawnEntry(3);
		assertEquals(0, game.enemyShips.size());
		// Fills a one-entry table by hand: weight 100 out of a total of 100, so entry 0 is the
		// only one to draw.
		mission.spawnTotalWeight = 100;
		mission.spawnEntryCount = 1;
		mission.spawnWeights[0] = 100;
		mission.spawnTypes[0] = 113;
		mission.spawnScales[0] = 1.0F;
		mission.spawnEntry(3);
		assertEquals(3, game.enemyShips.size());
		spaceship leader = (spaceship)game.enemyShips.get(0);
		for (int i = 1; i < 3; ++i) {
			spaceship follower = (spaceship)game.enemyShips.get(i);
			assertEquals(113, follower.kind);
			// Each follower starts 20 later per place in line, at ages -20 and -40, and heads for
			// the leader's destination.
			assertEquals(-20 * i, follower.age);
			assertEquals(leader.destX, follower.destX);
			assertEquals(leader.destY, follower.destY);
		}
	}

	@Test
	void thePoolFillsToCapacityThenHandsOutAndTakesBackActorsInOrder() throws Exception {
		start();
		gameactorlist list = new gameactorlist(game, 3);
		assertEquals(3, list.count);
		for (int i = 0; i < list.count; ++i) list.add(new meteor(game));
		// Filling the pool hands nothing out, since size() counts only live actors that have been
		// acquired.
		assertEquals(0, list.size());
		meteor[] taken = new meteor[3];
		for (int i = 0; i < 3; ++i) {
			taken[i] = (meteor)list.acquire();
			taken[i].setKind(1, 100, 100, 200, 100, 0.1F, 1);
		}
		assertNull(list.acquire(), "no free actor");
		taken[1].detonate(true, null);
		// update() drops the destroyed middle actor and keeps the other two in their order.
		list.update();
		assertEquals(2, list.size());
		assertSame(taken[0], list.get(0));
		assertSame(taken[2], list.get(1));
		assertSame(taken[1], list.acquire(), "a destroyed actor is used again");
		// destroyNext destroys the first live actor, taken[0] here, and reports false once none is
		// left.
		assertTrue(list.destroyNext(true));
		assertFalse(taken[0].alive);
		assertTrue(taken[2].alive);
		list.setAll(true);
		assertEquals(0, list.size());
		assertFalse(list.destroyNext(true));
	}

	@Test
	void damageFallsOnBonusThenHitPointsAndOnlyThePlayersSideScores() throws Exception {
		campaign(1);
		spaceship enemy = (spaceship)game.enemyShips.acquire();
		enemy.init(101, 2, 1.0F);
		// Damage uses up bonus points first: hit(10) leaves 7, then hit(30) spends those 7 and
		// takes the other 23 from 70 hit points, leaving 47.
		assertEquals(17, enemy.bonusPoints);
		enemy.hit(10, null);
		assertEquals(7, enemy.bonusPoints);
		assertEquals(70, enemy.hitPoints);
		enemy.hit(30, null);
		assertEquals(0, enemy.bonusPoints);
		assertEquals(47, enemy.hitPoints);
		enemy.invulnerable = true;
		enemy.hit(100, null);
		assertEquals(47, enemy.hitPoints);
		enemy.invulnerable = false;
		spaceship wingman = (spaceship)game.wingmen.get(0);
		int blasts = game.bigExplosions.size();
		// The killing hit comes from a wingman, on the player's side, so it scores 100.
		enemy.hit(47, wingman);
		assertFalse(enemy.alive);
		assertEquals(blasts + 1, game.bigExplosions.size(), "a destroyed ship explodes");
		assertEquals(100, game.score);
		meteor rock = (meteor)game.meteors.acquire();
		rock.setKind(1, 10, 10, 20, 10, 0.1F, 1);
		rock.hit(2, wingman);
		assertFalse(rock.alive);
		assertEquals(100, game.score, "a meteor rammed by a ship gives nothing");
		spaceship other = (spaceship)game.enemyShips.acquire();
		other.init(101, 2, 1.0F);
		other.hit(1000, other);
		assertEquals(100, game.score, "the enemy's side gives nothing");
	}

	@Test
	void collidingActorsHitEachOtherAndAHeavyExplosionSurvives() throws Exception {
		campaign(1);
		meteor rock = (meteor)game.meteors.acquire();
		rock.setKind(8, 200, 200, 300, 200, 0.1F, 1);
		game.meteors.update();
		spaceship enemy = (spaceship)game.enemyShips.acquire();
		enemy.init(113, 2, 1.0F);
		enemy.place(205, 200, false);
		game.enemyShips.update();
		enemy.checkCollision(rock);
		assertFalse(rock.alive);
		// The collision destroys the kind 8 meteor and costs the ship 200 of its combined 350
		// points, leaving 150.
		assertEquals(280 + 70 - 200, enemy.hitPoints + enemy.bonusPoints);
		explosion pieces = (explosion)game.explosions.get(game.explosions.size() - 1);
		assertEquals(3, pieces.pieces);
		assertSame(game.pinkGrayColors, pieces.colors);
		// An explosion ignores damage; only running through its own frames ends it.
		pieces.hit(1000, null);
		assertTrue(pieces.alive);
		paint();
		assertTrue(tickUntil(() -> !pieces.alive, 9), "it runs its frames and ends");
	}

	@Test
	void theTurretTurnsNoFasterThanItsCapAndFiringStopsOutOfPlay() throws Exception {
		campaign(1);
		spaceship turret = (spaceship)game.turrets.get(0);
		press(KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED);
		tick(20);
		float angle = turret.angle;
		tick(1);
		// After 20 held updates the step per update has stopped growing, so one more update turns
		// by the capped amount.
		assertEquals(0.19634955F, turret.angle - angle, 1e-4F);
		release(KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED);
		game.meteors.setAll(true);
		game.mission.spawnMinDelay = 0;
		// Fifteen shots take every free shot in the pool, so the sixteenth call adds nothing.
		for (int i = 0; i < 15; ++i) game.fireShot();
		game.fireShot();
		assertEquals(15, game.shots.size(), "no free shot, no shot");
		press(KeyEvent.VK_SPACE, ' ');
		assertTrue(game.firing);
		// Leaving play clears firing within the next updates, even with space still held.
		game.inGame = false;
		tick(5);
		assertFalse(game.firing);
	}

	@Test
	void everyWeaponKindIsCarriedAndFliesAsItsCodeSays() throws Exception {
		campaign(1);
		game.mission.spawnMinDelay = 0;
		game.meteors.setAll(true);
		Set<Integer> kinds = new HashSet<>();
		// Column 3 of each STATS row gives a weapon kind, and kinds 1 to 6 must all appear.
		for (int[] stats : spaceship.STATS) kinds.add(stats[3]);
		assertTrue(kinds.containsAll(Set.of(1, 2, 3, 4, 5, 6)));

		spaceship shooter = (spaceship)game.enemyShips.acquire();
		shooter.init(102, 2, 1.0F);
		shooter.place(100, 100, false);
		spaceship victim = (spaceship)game.friendlyShips.acquire();
		victim.init(220, 1, 1.0F);
		victim.place(100, 300, false);
		game.friendlyShips.update();
		weaponfire homing = (weaponfire)game.enemyWeapons.acquire();
		homing.init(game.trailFrames, shooter, victim, 2, 2, 10, 4.0F);
		// Moves the victim right after launch, so the homing shot must gain rightward speed to
		// follow it.
		victim.setPosition(300, 300, 0, 0);
		tick(30);
		assertTrue(homing.speedX > 0.5F, "the homing shot turns toward its moved victim");

		weaponfire spread = (weaponfire)game.enemyWeapons.acquire();
		spread.init(game.thrustFrames, shooter, victim, 4, 2, 10, 5.0F);
		int blasts = game.bigExplosions.size();
		assertTrue(tickUntil(() -> !spread.alive || !victim.alive, 200));
		assertTrue(game.bigExplosions.size() > blasts, "the spread shot bursts");

		victim.init(220, 1, 1.0F);
		victim.place(100, 300, false);
		victim.invulnerable = false;
		weaponfire beam = (weaponfire)game.enemyWeapons.acquire();
		// A kind 5 beam with damage 40; after 21 updates it has ended and taken exactly 40 from
		// the victim's combined points.
		beam.init(null, shooter, victim, 5, 2, 40, 20.0F);
		int hitPoints = victim.hitPoints + victim.bonusPoints;
		tick(21);
		assertFalse(beam.alive);
		assertEquals(hitPoints - 40, victim.hitPoints + victim.bonusPoints, "the beam hurts its victim when it ends");
		weaponfire cut = (weaponfire)game.enemyWeapons.acquire();
		cut.init(null, shooter, victim, 5, 2, 40, 20.0F);
		// Destroying the shooter ends its beam on the next update, with no damage done.
		shooter.detonate(true, null);
		tick(1);
		assertFalse(cut.alive);
		assertEquals(hitPoints - 40, victim.hitPoints + victim.bonusPoints, "a beam whose shooter died does nothing");

		spaceship bolter = (spaceship)game.enemyShips.acquire();
		bolter.init(110, 2, 1.0F);
		bolter.place(300, 100, false);
		weaponfire bolt = (weaponfire)game.enemyWeapons.acquire();
		// The kind 6 bolt, fired from (300, 100), must reach the victim within 45 updates and have
		// a non-zero first segment.
		bolt.init(null, bolter, victim, 6, 2, 3, 8.0F);
		hitPoints = victim.hitPoints + victim.bonusPoints;
		tick(45);
		assertTrue(victim.hitPoints + victim.bonusPoints < hitPoints, "the bolt's head hits what it reaches");
		assertNotEquals(0, bolt.segmentLengths[0]);
	}

	@Test
	void bothPaintModesDrawTheOutpost() throws Exception {
		// Each mode needs its own game, so each pass starts a campaign and closes it before the
		// next, since @AfterEach disposes only the last frame.
		for (String mode : new String[] {"ACTOR_PAINT_MODE=PAINT_ACTOR", "ACTOR_PAINT_MODE=PAINT_SURFACE"}) {
			campaign(1, mode);
			gameactor outpost = game.playerShips.get(0);
			assertEquals(0x808080, paint().getRGB((int)outpost.x, (int)outpost.y + 20) & 0xffffff, mode);
			close();
		}
	}
}
