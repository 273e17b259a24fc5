/*
 * Draws read-only text on a FormCanvas, word-wrapped by default, in a chosen font. Width is
 * resolved from the parent on the first paint. A negative height switches on autoHeight, and after
 * that each paint measures the height from the text; the background fill at the start of that
 * paint still uses the previous value. Focus only toggles a double gradient frame. The label
 * reports itself disabled and consumes all key and pointer events.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Label implements Component {
	private int x = 0, y = 0, width = 0, height = 0, margin = 1,
				padding = 1, borderWidth = 1;
	private boolean wrap = true, autoHeight;
	public String text = new String();
	private boolean bordered = false;
	private FormCanvas parent = null;
	public Font font = Theme.smallFont;

	/**
	 * yy sets the vertical position, and the sizes of -1 are resolved in paint.
	 */
	public Label(int yy) {
		try {
			x = 0;
			y = yy;
			width = -1;
			height = -1;
		} catch (Exception e) { }
	}
	public Label() {
		this(0);
	}


	public final void paint(Graphics g) {
		// Once autoHeight is on, this block is skipped, so any size set later must be a real pixel
		// value.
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
		g.setFont(font);
		if (wrap) {
			String s = new String();
			int t = 0, h = (borderWidth + margin + padding);
			// Characters are added to s one at a time, and t remembers the length just past the
			// last space. When s reaches the width less one inset, or at the last character, a
			// line is drawn. That line is the text up to the space, with the rest kept for the
			// next line; with no space, it is every character but the one that overflowed.
			for (int i = 0; i < text.length(); i++) {
				s = new StringBuffer().append(s).append(text.charAt(i)).toString();
				if (text.charAt(i) == ' ') {
					t = s.length();
				}
				if ((g.getFont().stringWidth(s) >= (width - (borderWidth + margin + padding))) || (i == text.length() - 1)) {
					String s2;
					if ((t > 0) && (i < text.length() - 1)) {
						s2 = s.substring(0, t);
						s = s.substring(t);
						t = 0;
					} else {
						// On the last character the whole of s is drawn; otherwise the overflowing
						// character is held back to start the next line.
						s2 = s.substring(0, i < text.length() - 1 ? s.length() - 1 : s.length());
						s = s.substring(s.length() - 1);
						t = 0;
					}
					g.drawString(s2, x + (borderWidth + margin + padding), y + h,
							Graphics.TOP | Graphics.LEFT);
					h += g.getFont().getHeight();
				}
			}
			// The height is the drawn lines between the top inset (h) and one bottom inset; e.g. 3
			// lines of a 12 px font give 3 + 36 + 3 = 42.
			if (autoHeight) {
				height = h + (((borderWidth + margin + padding)));
			}
		} else {
			String s;
			// Unwrapped text wider than the whole width is cut to a prefix plus "..." that fits
			// inside both insets.
			if (g.getFont().stringWidth(text) >= width) {
				int end = 0;
				for (int i = 0; (i < text.length()) && ((g.getFont().stringWidth(new StringBuffer().append(text.substring(0, i)).append("...").toString())) < (width - (((borderWidth + margin + padding << 1))))); i++) {
					end = i;
				}
				s = new StringBuffer().append(text.substring(0, end)).append("...").toString();
			} else {
				s = text;
			}

			g.drawString(s, x + (borderWidth + margin + padding),
					y + ((borderWidth + margin + padding)),
					Graphics.TOP | Graphics.LEFT);
			if (autoHeight) {
				height = g.getFont().getHeight() + (((borderWidth + margin + padding << 1)));
			}
		}
		g.setColor(Theme.highlightColor);
		// Both frames are drawn only when focused: an outer one and one inset by the border width.
		if (bordered) {
			TextLayout.drawFramedGradient(g, x, y, width - borderWidth,
					height - borderWidth, Theme.selectedBorderStart,
					Theme.selectedBorderEnd);
		}
		if (bordered) {
			TextLayout.drawFramedGradient(g, x + borderWidth, y + borderWidth,
					width - (((borderWidth << 1))) - borderWidth,
					height - (((borderWidth << 1))) - borderWidth,
					bordered ? Theme.selectedBorderStart : Theme.unselectedBorderStart,
					bordered ? Theme.selectedBorderEnd : Theme.unselectedBorderEnd);
		}
		g.setColor(Theme.borderColor);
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
		return false;
	}

	public final void setSelected(boolean z) {
	}

	public final boolean isFocused() {
		return bordered;
	}

	public final void setFocused(boolean z) {
		bordered = z;
	}

	/**
	 * Always false, so the label never reports itself as enabled.
	 */
	public final boolean isEnabled() {
		return false;
	}
}
