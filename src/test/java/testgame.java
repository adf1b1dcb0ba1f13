import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.URL;
import org.junit.jupiter.api.AfterEach;

/**
 * Runs the game as its host does: the host stand-in's frame, stub and context, init(), loading
 * and the first stage, then updates, keys and clicks given one at a time on this thread.
 */
abstract class testgame {
	starbasegame game;
	applethost host;
	URL shown;

	void open(String... parameters) throws Exception {
		game = new starbasegame();
		host = new applethost(game, parameters) {
			public void showDocument(URL url, String target) {
				shown = url;
			}
		};
		host.open();
	}

	void start(String... parameters) throws Exception {
		open(parameters);
		assertTrue(game.canStart());
		game.startGame(true);
	}

	// From the attract loop through the menu into the campaign at the difficulty item tagged tag.
	void campaign(int tag, String... parameters) throws Exception {
		start(parameters);
		click(1, 1);
		assertTrue(tickUntil(() -> text(tag) != null, 500));
		paint();
		clickOn(text(tag));
		assertTrue(tickUntil(() -> game.inGame, 300));
	}

	void tick(int updates) {
		for (int i = 0; i < updates; ++i) game.updateGame();
	}

	boolean tickUntil(java.util.function.BooleanSupplier condition, int limit) {
		for (int i = 0; i < limit && !condition.getAsBoolean(); ++i) game.updateGame();
		return condition.getAsBoolean();
	}

	boolean tickUntilStage(int stage, int limit) {
		return tickUntil(() -> game.mission.missionIndex == stage, limit);
	}

	void press(int keyCode, char keyChar) {
		game.dispatchEvent(new KeyEvent(game, KeyEvent.KEY_PRESSED, 0L, 0, keyCode, keyChar));
	}

	void release(int keyCode, char keyChar) {
		game.dispatchEvent(new KeyEvent(game, KeyEvent.KEY_RELEASED, 0L, 0, keyCode, keyChar));
	}

	void type(String keys) {
		for (char c : keys.toCharArray()) press(KeyEvent.getExtendedKeyCodeForChar(c), c);
	}

	void click(int x, int y) {
		game.dispatchEvent(new MouseEvent(game, MouseEvent.MOUSE_PRESSED, 0L, 0, x, y, 1, false));
	}

	void clickOn(gameactor actor) {
		click((actor.left + actor.right) / 2, (actor.top + actor.bottom) / 2);
	}

	// The live text with this tag, or null.
	gametext text(int tag) {
		for (int i = 0; i < game.actorList.size(); ++i) {
			gametext text = (gametext)game.actorList.get(i);
			if (text.alive && text.tag == tag) return text;
		}
		return null;
	}

	// Every live text on the screen, '|' breaks shown as spaces.
	String texts() {
		StringBuilder all = new StringBuilder();
		for (gameactorlist list : new gameactorlist[] {game.actorList, game.textList}) {
			for (int i = 0; i < list.size(); ++i) {
				gametext text = (gametext)list.get(i);
				if (text.alive) all.append(new String(text.chars, 0, text.charCount)).append('\n');
			}
		}
		return all.toString();
	}

	BufferedImage paint() {
		BufferedImage image = new BufferedImage(game.width, game.height, BufferedImage.TYPE_INT_RGB);
		game.paintScene(image.getGraphics());
		return image;
	}

	// How many pixels of the colour lie in the band of rows.
	static int pixels(BufferedImage image, java.awt.Color color, int top, int bottom) {
		int found = 0;
		for (int y = Math.max(top, 0); y < Math.min(bottom, image.getHeight()); ++y)
			for (int x = 0; x < image.getWidth(); ++x)
				if (image.getRGB(x, y) == color.getRGB()) ++found;
		return found;
	}

	interface play {
		void run() throws Exception;
	}

	static boolean serverStarted;

	// What the score server stand-in, started once on port 80, prints while the play runs.
	static String posted(play play) throws Exception {
		if (!serverStarted) {
			Thread server = new Thread(() -> {
				try {
					scoreserver.main(new String[0]);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			server.setDaemon(true);
			server.start();
			serverStarted = true;
		}
		java.io.PrintStream out = System.out;
		java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
		System.setOut(new java.io.PrintStream(printed, true));
		try {
			play.run();
			waitFor(() -> printed.toString().contains("score posted"));
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	// Thread.stop can leave an AWT lock held if it catches the game thread inside AWT. With repaints
	// pending and no paint to serve them the thread neither updates nor paints, only sleeps, so stop
	// it then.
	void stopWhileAsleep() throws InterruptedException {
		java.util.concurrent.CountDownLatch release = holdPaints();
		game.pendingRepaints = 1000;
		Thread.sleep(200);
		game.stop();
		game.pendingRepaints = 0;
		release.countDown();
	}

	// Keeps the event thread, and so every paint, waiting until the returned latch is released.
	static java.util.concurrent.CountDownLatch holdPaints() throws InterruptedException {
		java.util.concurrent.CountDownLatch held = new java.util.concurrent.CountDownLatch(1);
		java.util.concurrent.CountDownLatch release = new java.util.concurrent.CountDownLatch(1);
		java.awt.EventQueue.invokeLater(() -> {
			held.countDown();
			try {
				release.await();
			} catch (InterruptedException e) {
			}
		});
		held.await();
		return release;
	}

	// Polls for up to five seconds.
	static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); ++i) Thread.sleep(50);
		return condition.getAsBoolean();
	}

	@AfterEach
	void close() {
		if (host != null) host.frame.dispose();
	}
}
