/*
 * Draws a check box on a FormCanvas as a checked or unchecked image with a one-line caption,
 * inside a gradient frame that changes when focused. Width and height start at -1 and are fixed on
 * the first paint: width from the parent screen, height from the small font. setScreen must
 * therefore be called before painting. Selecting toggles the checked state, and the key and
 * pointer handlers consume every event without acting.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CheckBox implements Component {
	private int x = 0, y = 0, width = 0, height = 0, margin = 1,
				padding = 1, borderWidth = 1;
	public String text = new String();
	public boolean checked = false;
	private boolean focused = false, enabled = true;
	private FormCanvas parent = null;

	public CheckBox() {
		try {
			x = 0;
			y = 0;
			width = -1;
			height = -1;
		} catch (Exception e) { }
	}

	public final void paint(Graphics g) {
		if (width < 0) {
			// -1 spans to the screen's right edge, and any other negative value leaves that many
			// pixels free; e.g. parent 240, x 0 and width -10 give 230.
			width = parent.getWidth() - x + (width == -1 ? 0 : width);
		}
		// A negative height becomes one line of text and both insets before the first fill.
		if (height < 0) {
			height = Theme.smallFont.getHeight() + (((borderWidth + margin + padding << 1)));
		}
		g.setColor(Theme.backgroundColor);
		g.fillRect(x, y, width, height);
		g.setColor(Theme.highlightColor);
		if (focused) {
			TextLayout.drawFramedGradient(g, x, y, width - borderWidth,
					height - borderWidth, Theme.selectedBorderStart,
					Theme.selectedBorderEnd);
		}
		TextLayout.drawFramedGradient(g, x + borderWidth, y + borderWidth, width - (((borderWidth << 1))) - borderWidth,
				height - (((borderWidth << 1))) - borderWidth,
				focused ? Theme.selectedBorderStart : Theme.unselectedBorderStart,
				focused ? Theme.selectedBorderEnd : Theme.unselectedBorderEnd);
		g.setColor(Theme.borderColor);
		g.setColor(Theme.textColor);
		g.setFont(Theme.smallFont);
		Image image = checked == true ? ImageCache.load("/img/check/checked.png")
				: ImageCache.load("/img/check/unchecked.png");
		String s;
		// A caption too wide beside the image is cut to the longest prefix whose form with "..."
		// still fits; end keeps the last index at which the prefix fit.
		if (g.getFont().stringWidth(text) >= width - image.getWidth() - (((borderWidth + margin + padding << 1)))) {
			int end = 0;
			for (int i = 0; (i < text.length()) && ((g.getFont().stringWidth(new StringBuffer().append(text.substring(0, i)).append("...").toString())) < (width - image.getWidth() - (((borderWidth + margin + padding << 1))))); i++) {
				end = i;
			}
			s = new StringBuffer().append(text.substring(0, end)).append("...").toString();
		} else {
			s = text;
		}
		// The image is centred vertically, and the text sits at the top inset just right of the
		// image.
		g.drawImage(image, x + (borderWidth + margin + padding),
				y + (height / 2 - image.getHeight() / 2),
				Graphics.TOP | Graphics.LEFT);
		g.drawString(s, x + image.getWidth() + borderWidth + margin + padding,
				y + ((borderWidth + margin + padding)),
				Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Every handler returns true and leaves the state unchanged.
	 */
	public final boolean onKeyPressed(int i) {
		return true;
	}

	public final boolean onKeyReleased(int i) {
		return true;
	}

	public final boolean onKeyRepeated(int i) {
		return true;
	}

	public final boolean onPointerDragged(int i, int j) {
		return true;
	}

	public final boolean onPointerPressed(int i, int j) {
		return true;
	}

	public final boolean onPointerReleased(int i, int j) {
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

	public final void setX(int i) {
		x = i;
	}

	public final void setY(int i) {
		y = i;
	}

	public final void setWidth(int i) {
		width = i;
	}

	public final boolean isEditing() {
		return false;
	}

	public final void setSelected(boolean z) {
		if (z) {
			// Only true flips checked; false leaves it as it is.
			checked = !checked;
		}
	}

	public final boolean isFocused() {
		return focused;
	}

	public final void setFocused(boolean z) {
		focused = z;
	}

	public final boolean isEnabled() {
		return enabled;
	}
}
