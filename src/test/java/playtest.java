/*
 * Drives a campaign stage with key presses and update ticks to check the player's side. The left
 * arrow turns the turret faster with each update and stops it on release. Held space fires from
 * alternating guns at a fixed interval. Destroyed enemies and meteors add to the score and its
 * text. The last part paints the scene and counts coloured pixels in the top 40 rows to read the
 * outpost's damage bar.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.event.KeyEvent;
import org.junit.jupiter.api.Test;

/** The player's own jobs in a campaign stage: the turret, and combat with its score. */
class playtest extends testgame {

	@Test
	void arrowKeysTurnTheTurretAndSpaceFiresFromAlternateGunsWhileHeld() throws Exception {
		campaign(1);
		spaceship turret = (spaceship)game.turrets.get(0);
		press(KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);
		tick(1);
		// Just below a full turn the turret shows frame 0 again.
		assertEquals(0, turret.frameIndex);
		tick(2);
		// Turning speeds up by pi/128 each update: 1 + 2 + 3 steps.
		assertEquals(2 * Math.PI - 6 * Math.PI / 128, turret.angle, 1e-4);
		// The shown frame is the angle, less a small offset, taken as a share of a full turn times
		// 32 and rounded, so it tracks the angle on every update.
		assertEquals(Math.round((turret.angle - 0.012271847F) / 6.2831855F * 32), turret.frameIndex);
		release(KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);
		float angle = turret.angle;
		tick(2);
		// Releasing the key stops the turn at once; the angle does not drift on later updates.
		assertEquals(angle, turret.angle);

		// With every meteor gone, no shot is spent striking one, so the shot counts below come
		// from firing alone.
		game.meteors.setAll(true);
		game.mission.spawnMinDelay = 0;
		press(KeyEvent.VK_SPACE, ' ');
		// The press alone fires the first shot, before any update; the second comes only on the
		// fifth update after it.
		assertEquals(1, game.shots.size());
		tick(4);
		assertEquals(1, game.shots.size());
		tick(1);
		assertEquals(2, game.shots.size());
		gameactor first = game.shots.get(0);
		gameactor second = game.shots.get(1);
		// The two guns sit 22 pixels apart across the heading.
		float across = -(second.x - first.x) * (float)Math.sin(turret.angle) + (second.y - first.y) * (float)Math.cos(turret.angle);
		assertEquals(22.0F, Math.abs(across), 1.0F);
		release(KeyEvent.VK_SPACE, ' ');
		tick(10);
		// Once space is up, no shot is added to the two already in flight.
		assertTrue(game.shots.size() <= 2);
		assertTrue(tickUntil(() -> game.shots.size() == 0, 100), "shots leave the screen");
	}

	@Test
	void destroyingEnemiesAndMeteorsScoresAndTheDamageBarShowsTheOutpost() throws Exception {
		campaign(1);
		game.mission.spawnMinDelay = 0;
		game.meteors.setAll(true);
		spaceship enemy = (spaceship)game.enemyShips.acquire();
		enemy.init(101, 2, 1.0F);
		enemy.place(game.width / 2 + 150, game.height / 2, false);
		press(KeyEvent.VK_SPACE, ' ');
		assertTrue(tickUntil(() -> !enemy.alive, 100));
		release(KeyEvent.VK_SPACE, ' ');
		assertEquals(100, game.score);
		assertEquals("Score: 100", game.scoreText);

		meteor hit = (meteor)game.meteors.acquire();
		hit.setKind(1, game.width / 2 + 150, game.height / 2, game.width, game.height / 2, 0.01F, 1);
		meteor near = (meteor)game.meteors.acquire();
		near.setKind(1, game.width / 2 + 170, game.height / 2 + 5, game.width, game.height / 2, 0.01F, 1);
		tick(6);
		press(KeyEvent.VK_SPACE, ' ');
		release(KeyEvent.VK_SPACE, ' ');
		assertTrue(tickUntil(() -> !hit.alive, 50));
		assertTrue(tickUntil(() -> !near.alive, 5), "the meteor's explosion destroys the one beside it");
		// The total is 100 from the ship plus 50 for the struck meteor.
		assertEquals(150, game.score, "only the meteor the shot destroyed scores");

		gameactor outpost = game.playerShips.get(0);
		assertTrue(pixels(paint(), Color.green, 0, 40) > 100);
		outpost.bonusPoints = 0;
		// With the bonus gone and hit points one below the warning level, the bar turns from green
		// to red.
		outpost.hitPoints = outpost.warnLevel - 1;
		assertEquals(0, pixels(paint(), Color.green, 0, 40));
		assertTrue(pixels(paint(), Color.red, 0, 40) > 10);
	}
}
