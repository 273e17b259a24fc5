/*
 * Handles the OK command of a text box that edits a text field. It switches the display back to
 * the previous screen and copies the box contents into the owner. It then deselects the owner and
 * repaints its parent when there is one. Other commands are ignored.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

/**
 * Handler for the OK command on the textbox displayed for a text field.
 */
final class TextBoxCommandListener implements CommandListener {
	
	private final Displayable previousDisplayable;
	private final TextBox textBox;
	private final TextField owner;
	TextBoxCommandListener(TextField owner, Displayable previous, TextBox box) {
		this.owner = owner;
		previousDisplayable = previous;
		textBox = box;
	}
	
	public final void commandAction(Command command, Displayable displayable) {
		if(command.getCommandType() == Command.OK) {
			Display.getDisplay(KeyCodes.midlet).setCurrent(previousDisplayable);
			owner.text = textBox.getString();
			owner.setSelected(false);
			if(owner.parent != null) {
				owner.parent.repaint();
			}
		}
	}
}
