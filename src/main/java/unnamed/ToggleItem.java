package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * ToggleItem is a component for a <code>FormCanvas</code> for toggling with access
 * to the toggle's parent <code>RadioGroup</code>.
 */
public final class ToggleItem implements Component {

	// posX, posY, width, height == coordinates
	private int posX = 0;
	private int posY = 0;
	private int width = 0;
	private int height = 0;
	// padding, margin == extra spacing inside of the border
	private int padding = 1;
	private int margin = 1;
	// borderWidth == width of the border
	private int borderWidth = 1;
	// text == label text
	public String text = new String();
	// group == RadioGroup the item belongs to
	public RadioGroup group = null;
	public int index = 0;
	// if true, ToggleItem is selected inside of group
	public boolean selected = false;
	public boolean focused = false;
	private boolean enabled = true;
	// screen == display serving as parent screen
	private FormCanvas screen = null;

	/**
	 * A width or height of -1 marks the size as not yet set; paint resolves both.
	 */
	public ToggleItem() {
		try {
			posX = 0;
			posY = 0;
			width = -1;
			height = -1;
		} catch (Exception exception) {
		}
	}

	/**
	 * Paint method for ToggleItem
	 * @param   g  <code>Graphics</code> object to paint generated graphics
	 */
	public final void paint(Graphics g) {
		// A negative width is measured back from the right screen edge; -1 counts as 0 and so
		// fills to the edge. With a screen width of 240 and posX 10 this gives 230.
		if (width < 0) {
			if (width == -1) {
				width = 0;
			}
			width = screen.getWidth() - posX + width;
		}
		// A negative height is replaced with font height plus twice the border, padding and
		// margin before the first fill.
		if (height < 0) {
			height = Theme.smallFont.getHeight() + ((borderWidth + padding + margin) << 1);
		}
		// fill background
		g.setColor(Theme.backgroundColor);
		g.fillRect(posX, posY, width, height);
		// paint border
		g.setColor(Theme.highlightColor);
		if (focused) {
			TextLayout.drawFramedGradient(g, posX, posY, width - borderWidth, height - borderWidth,
				Theme.selectedBorderStart, Theme.selectedBorderEnd);
		}
		TextLayout.drawFramedGradient(g, posX + borderWidth, posY + borderWidth, (width - (borderWidth << 1)) - borderWidth,
			(height - (borderWidth << 1)) - borderWidth,
			(focused) ? Theme.selectedBorderStart : Theme.unselectedBorderStart,
			(focused) ? Theme.selectedBorderEnd : Theme.unselectedBorderEnd);
		g.setColor(Theme.borderColor);
		// paint text
		g.setColor(Theme.textColor);
		g.setFont(Theme.smallFont);
		String printText = text;
		Image image = ImageCache.load((selected) ? "/img/combo/combed.png" : "/img/combo/uncombed.png");
		// Text that is too wide is cut to the longest prefix that, followed by "...", fits beside
		// the image and the inner spacing.
		if (g.getFont().stringWidth(text) >= width - image.getWidth() - ((borderWidth + padding + margin) << 1)) {
			int last = 0;
			for (int i = 0; i < text.length(); i++) {
				if (g.getFont().stringWidth(text.substring(0, i) + "...") < width - image.getWidth() - ((borderWidth + padding + margin) << 1)) {
					last = i;
				} else {
					break;
				}
			}
			printText = text.substring(0, last) + "...";
		}
		g.drawImage(image, posX + borderWidth + padding + margin, posY + (height / 2) - (image.getHeight() / 2), Graphics.LEFT | Graphics.TOP);
		g.drawString(printText, posX + image.getWidth() + borderWidth + padding + margin, posY + (borderWidth + padding + margin), Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * Every handler returns true, so events are always passed on to the canvas.
	 */
	public final boolean onKeyPressed(int code) {
		return true;
	}

	public final boolean onKeyReleased(int code) {
		return true;
	}

	public final boolean onKeyRepeated(int code) {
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
		this.screen = screen;
	}

	public final int getX() {
		return posX;
	}

	public final int getY() {
		return posY;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public final void setX(int x) {
		posX = x;
	}

	public final void setY(int y) {
		posY = y;
	}

	public final void setWidth(int x) {
		width = x;
	}

	public final boolean isEditing() {
		return false;
	}

	/**
	 * Selects this item inside of its group and deselects the group's other items
	 * @param   setting   if false, nothing is changed
	 */
	public final void setSelected(boolean setting) {
		// Passing false leaves every item unchanged; passing true makes this the only selected
		// item in its group, and it needs group to be set.
		if (setting) {
			ToggleItem item;
			for (int i = 0; i < group.buttons.size(); i++) {
				item = (ToggleItem) group.buttons.elementAt(i);
				if (item.equals(this)) {
					item.selected = true;
				} else {
					item.selected = false;
				}
			}
		}
	}

	public final boolean isFocused() {
		return focused;
	}

	public final void setFocused(boolean setting) {
		focused = setting;
	}

	public final boolean isEnabled() {
		return enabled;
	}

}
