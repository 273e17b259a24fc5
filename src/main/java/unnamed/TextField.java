/*
 * Shows text on a FormCanvas and hands the actual editing to a full-screen TextBox. Painting
 * resolves width from the parent and, for a negative height, measures the height from the wrapped
 * text much as Label does. Selecting with true marks the field as editing and shows a TextBox
 * seeded with title, text, maxLength and constraints. That TextBox's OK command goes to a
 * TextBoxCommandListener. Focus and editing choose which gradient frames are drawn, and key and
 * pointer events are all consumed unchanged.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

public final class TextField implements Component {
	/**
	 * maxLength, 2048, is the size limit handed to the TextBox when editing starts.
	 */
	private int x = 0, y = 0, width = 0, height = 0, padding = 1,
				margin = 1, borderWidth = 1, maxLength = 2048;
	private boolean wrap = true, autoHeight = false;
	public String title = new String();
	/**
	 * Passed as the TextBox input constraints; 0 leaves input unrestricted.
	 */
	public int constraints = 0;
	public String text = new String();
	private boolean editing = false, bordered = false, enabled = true;
	public FormCanvas parent = null;

	public TextField() {
		try {
			x = 0;
			y = 0;
			width = -1;
			height = -1;
		} catch (Exception e) { }
	}

	public final void paint(Graphics g) {
		// Sizes are resolved on the first paint only; once a negative height sets autoHeight, this
		// block is skipped.
		if (!autoHeight) {
			if (width < 0) {
				width = parent.getWidth() - x + (width == -1 ? 0 : width);
			}
			if (height < 0) {
				autoHeight = true;
			}
		}
		g.setColor(Theme.backgroundColor);
		g.fillRect(x, y, width, height);
		g.setColor(Theme.textColor);
		g.setFont(Theme.smallFont);
		if (wrap) {
			String s = new String();
			int t = 0, h = (borderWidth + padding + margin);
			// In the wrap loop, t marks the length just past the last space. A line is drawn when
			// s reaches the width less one inset or when the text ends, and it is broken at that
			// space when there is one.
			for (int i = 0; i < text.length(); i++) {
				s = new StringBuffer().append(s).append(text.charAt(i)).toString();
				if (text.charAt(i) == ' ') {
					t = s.length();
				}
				if ((g.getFont().stringWidth(s) >= (width - (borderWidth + padding + margin))) 
						|| (i == text.length() - 1)) {
					String s2;
					if ((t > 0) && (i < text.length() - 1)) {
						s2 = s.substring(0, t);
						s = s.substring(t);
						t = 0;
					} else {
						s2 = s.substring(0, i < text.length() - 1 ? s.length() - 1 : s.length());
						// With no space to break at, the last character moves from s2 and starts the
						// next line.
						s = s.substring(s.length() - 1);
						t = 0;
					}
					g.drawString(s2, x + (borderWidth + padding + margin), y + h,
							Graphics.TOP | Graphics.LEFT);
					h += g.getFont().getHeight();
				}
			}
			if (autoHeight) {
				// With no line drawn (empty text), the height is one font line plus one inset.
				// Otherwise it is the lines plus two insets below the top one; e.g. two 12 px
				// lines give 3 + 24 + 6 = 33.
				if (h == (borderWidth + padding + margin)) {
					height = (g.getFont().getHeight() + (borderWidth + padding + margin));
				} else {
					height = h + ((((borderWidth + padding + margin) << 1)));
				}
			}
		} else {
			String s;
			// Unwrapped text wider than the field is cut to the longest prefix whose form with
			// "..." fits inside both insets.
			if (g.getFont().stringWidth(text) >= width) {
				int end = 0;
				for (int i = 0; (i < text.length()) && (((g.getFont().stringWidth(new StringBuffer().append(text.substring(0, i)).append("...").toString())) < (width - (((borderWidth + padding + margin) << 1))))); i++) {
					end = i;
				}
				s = new StringBuffer().append(text.substring(0, end)).append("...").toString();
			} else {
				s = text;
			}
			g.drawString(s, (x + borderWidth + padding + margin), (y + (borderWidth + padding + margin)),
					Graphics.TOP | Graphics.LEFT);
			if (autoHeight) {
				height = g.getFont().getHeight() + ((((borderWidth + padding + margin) << 1)));
			}
		}
		g.setColor(Theme.highlightColor);
		if (bordered) {
			TextLayout.drawFramedGradient(g, x, y, width - borderWidth,
					height - borderWidth, Theme.selectedBorderStart,
					Theme.selectedBorderEnd);
		}
		// The inner frame shows the selected colours only while focused and not editing. During
		// editing, a third frame is drawn one padding further in instead.
		TextLayout.drawFramedGradient(g, (x + borderWidth), (y + borderWidth),
				((width - (((borderWidth << 1)))) - borderWidth),
				((height - (((borderWidth << 1)))) - borderWidth),
				(bordered && !editing) ? Theme.selectedBorderStart : Theme.unselectedBorderStart,
				(bordered && !editing) ? Theme.selectedBorderEnd : Theme.unselectedBorderEnd);
		g.setColor(Theme.borderColor);
		if (editing) {
			TextLayout.drawFramedGradient(g, (x + (borderWidth + padding)), (y + (borderWidth + padding)),
					(width - (((borderWidth + padding << 1))) - borderWidth),
					(height - (((borderWidth + padding << 1))) - borderWidth),
					Theme.selectedBorderStart, Theme.selectedBorderEnd);
		}
	}

	public final boolean onKeyPressed(int keyCode) {
		return true;
	}

	public final boolean onKeyReleased(int keyCode) {
		return true;
	}

	public final boolean onKeyRepeated(int keyCode) {
		return true;
	}

	public final boolean onPointerDragged(int x, int y) {
		return true;
	}

	public final boolean onPointerPressed(int x, int y) {
		return true;
	}

	public final boolean onPointerReleased(int x, int y) {
		return true;
	}

	public final void setScreen(FormCanvas screen) {
		parent = screen;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public final void setX(int x) {
		this.x = x;
	}

	public final void setY(int y) {
		this.y = y;
	}

	public final void setWidth(int width) {
		this.width = width;
	}

	public final boolean isEditing() {
		return editing;
	}

	public final void setSelected(boolean z) {
		// editing is set first, so isEditing reports true for the whole TextBox session. The
		// screen showing beforehand is captured before the switch and passed to the listener with
		// this field and the box.
		this.editing = z;
		if (z) {
			TextBox textBox = new TextBox(title, text, maxLength, constraints);
			Displayable current = Display.getDisplay(KeyCodes.midlet).getCurrent();
			Command cmd = new Command("OK", Command.OK, 0x005);
			textBox.setCommandListener(new TextBoxCommandListener(this, current, textBox));
			textBox.addCommand(cmd);
			Display.getDisplay(KeyCodes.midlet).setCurrent(textBox);
		}
	}

	public final boolean isFocused() {
		return bordered;
	}

	public final void setFocused(boolean z) {
		bordered = z;
	}

	public final boolean isEnabled() {
		return enabled;
	}
}
