import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.awt.event.ActionEvent;
import java.util.function.Consumer;
import org.junit.jupiter.api.Test;

/** The name dialog at game over, when the ask-name parameter is "1". */
class hiscoretest extends testgame {
	boolean stayedOpen;

	// Loses a game and answers the name dialog from another thread, as the player would, once the
	// game is in its modal loop: a dialog hidden before that loop begins leaves the game waiting.
	String loseAndAnswer(Consumer<hiscoredialog> answer) throws Exception {
		Thread caller = Thread.currentThread();
		return posted(() -> {
			campaign(1, "HISCORE_CGIURL=/cgi-bin/score", "HISCORE_HOST=localhost", "PLAYERID=Tester", "ASKNAME=1");
			game.score = 77;
			Thread player = new Thread(() -> {
				try {
					if (waitFor(() -> game.hiscoreDialog.isShowing() && java.util.Arrays.stream(caller.getStackTrace())
							.anyMatch(frame -> frame.toString().contains("WaitDispatchSupport.enter")))) {
						answer.accept(game.hiscoreDialog);
					}
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			});
			player.start();
			game.playerShips.get(0).hit(100000, null);
			assertTrue(tickUntilStage(1000, 1000));
			player.join();
		});
	}

	static void push(Button button) {
		button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getLabel()));
	}

	@Test
	void theTypedNameIsSubmitted() throws Exception {
		String posted = loseAndAnswer(dialog -> {
			dialog.nameField.setText("Ann Player");
			push(dialog.okButton);
		});
		assertTrue(posted.contains("game=outpost | player=Ann Player | guest=null | score=77"), posted);
	}

	@Test
	void okWaitsForANameAndCancelSubmitsNothing() throws Exception {
		String posted = loseAndAnswer(dialog -> {
			push(dialog.okButton);
			stayedOpen = dialog.isShowing();
			push(dialog.cancelButton);
		});
		assertTrue(stayedOpen);
		assertFalse(posted.contains("score posted"), posted);
	}
}
