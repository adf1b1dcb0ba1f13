/*
 * A modal name prompt that acts as the action listener of both of its buttons. Hiding the dialog
 * in actionPerformed ends the modal show. The code that opened it then reads isCancelled and
 * getName to learn whether a name was given, and which.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Modal dialog that asks for the player's name before the score is submitted. OK does nothing
 * while the name is empty.
 */
class hiscoredialog extends Dialog implements ActionListener {
	TextField nameField;
	Button okButton;
	Button cancelButton;
	boolean cancelled;

	hiscoredialog(gameapp app, Frame owner) {
		// Passing true makes the dialog modal, so showing it blocks its caller until
		// actionPerformed hides it.
		super(owner, "Submit Your Score", true);
		this.nameField = new TextField(20);
		this.okButton = new Button("OK");
		this.cancelButton = new Button("Cancel");
		this.okButton.addActionListener(this);
		this.cancelButton.addActionListener(this);
		Panel buttons = new Panel();
		buttons.add(this.okButton);
		buttons.add(this.cancelButton);
		this.add(new Label("Enter your name for the high score list:"), BorderLayout.NORTH);
		this.add(this.nameField, BorderLayout.CENTER);
		this.add(buttons, BorderLayout.SOUTH);
		this.pack();
		this.setLocationRelativeTo(app);
	}

	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == this.okButton && this.nameField.getText().length() == 0) {
			return;
		}

		// The flag is set again each time the dialog hides, so a reused dialog doesn't keep an
		// earlier Cancel.
		this.cancelled = event.getSource() == this.cancelButton;
		this.setVisible(false);
	}

	final boolean isCancelled() {
		return this.cancelled;
	}

	// The name typed into the dialog.
	public String getName() {
		return this.nameField.getText();
	}
}
