package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Soft-key menu bar with a left and a right menu.
 * <p>
 * The first item of each side is the bar label; its action runs when the
 * side is activated, and the remaining items open in a {@link PopupMenu}
 * popup. Items with sub-items ({@link PopupItem#items}) open further
 * popups stacked on top of the current one.
 * </p>
 * <p>
 * The soft keys toggle the left/right menu, the LEFT key closes the
 * current popup level. Pointer events are also supported for
 * open/close and selection.
 * </p>
 *
 * @see PopupMenu
 * @see PopupItem
 */
public final class MenuPanel implements Component {

	/**
	 * Starts at -1 and is set by layout() to the space from the top edge to the screen bottom.
	 */
	public int height;
	/**
	 * Element 0 is the bar label; the rest become the popup contents.
	 */
	public Vector leftItems;
	private Vector rightItems;
	/** Inner padding (in pixels). */
	private int padding;
	/**
	 * -1 means fill from left to the screen's right edge, resolved in layout().
	 */
	private int width;
	/** Extra inset of the label text (pixels). */
	private int gap;
	/** Left X coordinate (pixels). */
	private int left;
	/**
	 * Width of submenu popups as a percentage of screen width. For
	 * right-aligned open menus, the popup spans from the right edge
	 * leftward. For left-aligned, it starts at X=0.
	 */
	private int subMenuWidthPercent;

	/** True while the left-side dropdown stack is shown. */
	private boolean leftOpen;
	/** True while the right-side dropdown stack is shown. */
	private boolean rightOpen;

	/** Stack of open popup menus for the left-side menu tree. Top = current level. */
	private Vector leftStack;
	/** Stack of open popup menus for the right-side menu tree. Top = current level. */
	private Vector rightStack;
	/** The most recently opened popup menu. */
	private PopupMenu currentSubMenu;

	/** Flag read by {@link #isEditing()}. */
	private boolean selected;
	/** Flag read by {@link #isFocused()}. */
	private boolean focused;

	/** Value returned by {@link #isEnabled()}. */
	private boolean visible;
	/**
	 * -1 means place the bar at the bottom, one small-font line tall plus borders.
	 */
	private int top;
	/** Owning {@link FormCanvas} for event dispatch and repaint. */
	private FormCanvas display;
	/** Outer border width (pixels). */
	private int border = 1;


	/**
	 * Constructs a menu panel at the given top Y position.
	 *
	 * @param y top Y position in pixels
	 */
	public MenuPanel(int y) {
		// Only field assignments run here, so the empty catch cannot hide anything from them.
		try {
			this.padding = 1;
			this.gap = 1;
			this.border = 1;
			this.left = 0;
			this.top = y;
			this.width = -1;
			this.height = -1;
			this.subMenuWidthPercent = 60;

			this.leftItems = new Vector();
			this.rightItems = new Vector();

			this.leftOpen = false;
			this.rightOpen = false;

			this.leftStack = new Vector();
			this.rightStack = new Vector();

			this.selected = false;
			this.focused = false;
			this.visible = true;
			this.display = null;
		} catch (Exception e) {
		}
	}

	/**
	 * Constructs a menu panel at the top of the screen.
	 */
	public MenuPanel() {
		this(0);
	}

	/**
	 * Computes screen-relative dimensions when top/width/height are
	 * set to {@code -1}.
	 */
	public final void layout() {
		if (this.top == -1) {
			// Bar height is the small-font height plus twice border, padding and gap, e.g. 14 +
			// 2*(1+1+1) = 20 above the screen bottom.
			this.top = this.display.getHeight() - Theme.smallFont.getHeight() - (this.border + this.padding + this.gap << 1);
		}

		if (this.width == -1) {
			this.width = this.display.getWidth() - this.left;
		}

		if (this.height == -1) {
			this.height = this.display.getHeight() - this.top;
		}

	}

	/**
	 * Draws the menu bar and any open popup stacks.
	 */
	public final void paint(Graphics graphics) {
		// Resolves any -1 sizes before drawing; display must already be set through setScreen.
		this.layout();
		TextLayout.fillVerticalGradient(graphics, this.left, this.top, this.width, this.height, Theme.softBackgroundStart, Theme.softBackgroundEnd);
		graphics.setColor(Theme.highlightColor);

		TextLayout.drawFramedGradient(graphics,
				this.left + this.border,
				this.top + this.border,
				this.width - (this.border << 1) - this.border,
				this.height - (this.border << 1) - this.border,
				Theme.unselectedBorderStart,
				Theme.unselectedBorderEnd);

		graphics.setColor(Theme.borderColor);

		if (this.leftOpen) {
			TextLayout.fillSplitVerticalGradient(graphics,
					this.left + this.border + this.padding,
					this.top + this.border + this.padding,
					(this.width - (this.border + this.padding << 1)) / 2,
					this.height - (this.border + this.padding << 1),
					Theme.selectedGradientStart,
					Theme.selectedGradientMiddle,
					Theme.selectedGradientEnd,
					Theme.selectedGradientBottom);
		}
		else if (this.rightOpen) {
			// The highlight covers the right half of the bar when the right side is open.
			TextLayout.fillSplitVerticalGradient(graphics,
					this.left + (this.width - this.border) / 2,
					this.top + this.border + this.padding,
					(this.width - (this.border + this.padding << 1)) / 2,
					this.height - (this.border + this.padding << 1),
					Theme.selectedGradientStart,
					Theme.selectedGradientMiddle,
					Theme.selectedGradientEnd,
					Theme.selectedGradientBottom);
		}

		graphics.setColor(Theme.textColor);
		graphics.setFont(Theme.smallFont);

		PopupItem item;

		if (this.leftItems.size() > 0) {
			(item = (PopupItem)this.leftItems.elementAt(0)).x = this.left + this.border + this.padding + this.gap;
			item.y = this.top + this.border + this.padding + this.gap;
			item.width = (this.width - (this.border + this.padding + this.gap << 1)) / 2;
			// Stores the label geometry so popups opened later can place themselves relative to
			// it.
			item.height = graphics.getFont().getHeight() + (this.border + this.padding << 1);
			graphics.drawString(item.name, item.x, item.y, Graphics.TOP | Graphics.LEFT);
		}

		if (this.rightItems.size() > 0) {
			(item = (PopupItem)this.rightItems.elementAt(0)).x = this.left + this.width - (this.border + this.padding + this.gap) - graphics.getFont().stringWidth(item.name);
			item.y = this.top + this.border + this.padding + this.gap;
			item.width = (this.width - (this.border + this.padding + this.gap << 1)) / 2;
			item.height = graphics.getFont().getHeight() + (this.border + this.padding << 1);
			graphics.drawString(item.name, item.x, item.y, Graphics.TOP | Graphics.LEFT);
		}

		// Only one side is open at a time, so only that side's stack is drawn, bottom level first.
		if (!(this.leftOpen || this.rightOpen)) return;

		Vector stack = this.leftOpen ? this.leftStack : this.rightStack;

		for (int i = 0; i < stack.size(); ++i) {
			((PopupMenu)stack.elementAt(i)).paint(graphics);
		}

	}

	/**
	 * Handles key press: opens menus or routes to open popups.
	 *
	 * @param keyCode key code
	 * @return true if no popup is open afterwards
	 */
	public final boolean onKeyPressed(int keyCode) {
		if (keyCode == KeyCodes.leftKeyCode) {
			this.openLeftMenu();
		}
		else if (keyCode == KeyCodes.rightKeyCode) {
			this.openRightMenu();
		}
		else if (this.rightOpen || this.leftOpen) {
			PopupMenu menu = this.leftOpen ? (PopupMenu)this.leftStack.elementAt(this.leftStack.size() - 1) : (PopupMenu)this.rightStack.elementAt(this.rightStack.size() - 1);
			PopupItem menuItem;
			// Entered unless FIRE or RIGHT hits an item that has sub-items; those open a nested
			// popup below.
			if (!(keyCode == this.display.getKeyCode(Canvas.FIRE) || keyCode == this.display.getKeyCode(Canvas.RIGHT))
					|| (menuItem = (PopupItem)menu.items.elementAt(menu.selectedIndex)).items.isEmpty()) {
				boolean closed = false;
				// LEFT pops one level; only popping the last level closes the whole side.
				if (keyCode == this.display.getKeyCode(Canvas.LEFT)) {
					if (this.leftOpen) {
						this.leftStack.removeElementAt(this.leftStack.size() - 1);
						if (this.leftStack.isEmpty()) closed = true;
					}
					else {
						this.rightStack.removeElementAt(this.rightStack.size() - 1);
						if (this.rightStack.isEmpty()) closed = true;
					}

					if (!closed) {
						this.display.repaint();
						return false;
					}
				}

				// FIRE on a leaf, or closing the last level, closes both sides before the popup
				// gets the key.
				if (keyCode == this.display.getKeyCode(Canvas.FIRE) || closed) {
					this.leftOpen = false;
					this.rightOpen = false;
				}

				menu.onKeyPressed(keyCode);
				return false;
			}

			// A popup at x 0 opens its child on the right, otherwise on the left, so the two
			// alternate.
			if (menu.x == 0) {
				this.currentSubMenu = new PopupMenu(
						this.display.getWidth() - this.display.getWidth() * this.subMenuWidthPercent / 100,
						-1,
						-1,
						-(this.display.overlay.getHeight() + this.display.getHeight() - menuItem.y - menuItem.height - (menu.borderWidth + menu.padding << 1)));
			} else {
				this.currentSubMenu = new PopupMenu(0,
						-1,
						this.display.getWidth() * this.subMenuWidthPercent / 100,
						-(this.display.overlay.getHeight() + this.display.getHeight() - menuItem.y - menuItem.height - (menu.borderWidth + menu.padding << 1)));
			}

			for (int itemIndex = 0; itemIndex < menuItem.items.size(); ++itemIndex)
			{
				this.currentSubMenu.addItem((PopupItem)menuItem.items.elementAt(itemIndex));
			}

			this.currentSubMenu.canvas = this.display;
			if (this.leftOpen) {
				this.leftStack.addElement(this.currentSubMenu);
			} else {
				this.rightStack.addElement(this.currentSubMenu);
			}

			this.display.repaint();
			return false;
		}

		if (!this.rightOpen && !this.leftOpen) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Runs the first left item's action, then toggles a popup with the
	 * remaining left items, if any.
	 */
	private void openLeftMenu() {
		// Opening one side is ignored while the other is open.
		if (this.rightOpen) {
			return;
		}

		if (this.leftItems.size() > 0) {
			PopupItem topItem = (PopupItem)this.leftItems.elementAt(0);

			// The label action runs on every activation, even when this press closes the popup.
			if (topItem.thread != null) {
				topItem.thread.run();
			}

			// A side with only its label has no popup and never stays open.
			if (this.leftItems.size() == 1) {
				this.leftOpen = false;
				return;
			}

			this.leftOpen = !this.leftOpen;

			if (this.leftOpen) {
				this.currentSubMenu = new PopupMenu(0,
						-1,
						this.display.getWidth() * this.subMenuWidthPercent / 100,
						-this.display.overlay.getHeight());

				for (int itemIndex = 1; itemIndex < this.leftItems.size(); ++itemIndex) {
					PopupItem subItem = (PopupItem)this.leftItems.elementAt(itemIndex);
					this.currentSubMenu.addItem(subItem);
				}

				this.currentSubMenu.canvas = this.display;
				// The stack is cleared so a reopened menu always starts at the top level.
				this.leftStack.removeAllElements();
				this.leftStack.addElement(this.currentSubMenu);
			}

			this.display.repaint();
		}
	}

	/**
	 * Runs the first right item's action, then toggles a popup with the
	 * remaining right items, if any.
	 */
	private void openRightMenu() {
		if (this.leftOpen) {
			return;
		}

		if (this.rightItems.size() > 0) {
			PopupItem topItem = (PopupItem)this.rightItems.elementAt(0);

			if (topItem.thread != null) {
				topItem.thread.run();
			}

			if (this.rightItems.size() == 1) {
				this.rightOpen = false;
				return;
			}

			this.rightOpen = !this.rightOpen;

			if (this.rightOpen) {
				this.currentSubMenu = new PopupMenu(
						this.display.getWidth() - this.display.getWidth() * this.subMenuWidthPercent / 100,
						-1,
						-1,
						-this.display.overlay.getHeight());

				for (int itemIndex = 1; itemIndex < this.rightItems.size(); ++itemIndex) {
					PopupItem subItem = (PopupItem)this.rightItems.elementAt(itemIndex);
					this.currentSubMenu.addItem(subItem);
				}

				this.currentSubMenu.canvas = this.display;
				this.rightStack.removeAllElements();
				this.rightStack.addElement(this.currentSubMenu);
			}

			this.display.repaint();
		}
	}

	/**
	 * Consumes key release while a popup is open.
	 */
	public final boolean onKeyReleased(int keyCode) {
		if (!this.leftOpen && !this.rightOpen) {
			return true;
		}

		PopupMenu item;
		if (this.leftOpen) {
			item = (PopupMenu)this.leftStack.elementAt(this.leftStack.size() - 1);
		} else {
			item = (PopupMenu)this.rightStack.elementAt(this.rightStack.size() - 1);
		}

		// Key release is consumed while a menu is open; the top popup is looked up but not
		// notified.
		return false;
	}

	/**
	 * Forwards key repeat to the top of the open stack.
	 */
	public final boolean onKeyRepeated(int keyCode) {
		if (!this.leftOpen && !this.rightOpen) {
			return true;
		}

		PopupMenu item;
		if (this.leftOpen) {
			item = (PopupMenu)this.leftStack.elementAt(this.leftStack.size() - 1);
		} else {
			item = (PopupMenu)this.rightStack.elementAt(this.rightStack.size() - 1);
		}

		item.onKeyPressed(keyCode);
		return false;
	}

	public final boolean onPointerDragged(int x, int y) {
		if (!this.leftOpen && !this.rightOpen) {
			return true;
		}

		PopupMenu item;
		if (this.leftOpen) {
			item = (PopupMenu)this.leftStack.elementAt(this.leftStack.size() - 1);
		} else {
			item = (PopupMenu)this.rightStack.elementAt(this.rightStack.size() - 1);
		}

		item.onPointerDragged(x, y);
		return false;
	}

	public final boolean onPointerPressed(int x, int y) {
		if (!this.leftOpen && !this.rightOpen) {
			return true;
		}

		PopupMenu item;
		if (this.leftOpen) {
			item = (PopupMenu)this.leftStack.elementAt(this.leftStack.size() - 1);
		} else {
			item = (PopupMenu)this.rightStack.elementAt(this.rightStack.size() - 1);
		}

		item.onPointerPressed(x, y);
		return false;
	}

	public final boolean onPointerReleased(int x, int y) {
		// A release outside the bar's vertical band goes to the open popup; inside it picks a side
		// by half.
		if (y < this.top || y > this.top + this.height) {
			if (!this.leftOpen && !this.rightOpen) {
				return true;
			}

			PopupMenu parentItem;
			if (this.leftOpen) {
				parentItem = (PopupMenu)this.leftStack.elementAt(this.leftStack.size() - 1);
			} else {
				parentItem = (PopupMenu)this.rightStack.elementAt(this.rightStack.size() - 1);
			}

			PopupItem childItem = (PopupItem)parentItem.items.elementAt(parentItem.selectedIndex);
			// A leaf closes both sides before the popup handles the release, so its action runs
			// with the menu already closed.
			if (childItem.items.isEmpty()) {
				this.leftOpen = false;
				this.rightOpen = false;
				this.display.repaint();
				parentItem.onPointerReleased(x, y);
				return false;
			}

			if (parentItem.x == 0) {
				this.currentSubMenu = new PopupMenu(
						this.display.getWidth() - this.display.getWidth() * this.subMenuWidthPercent / 100,
						-1,
						-1,
						-(this.display.overlay.getHeight() + this.display.getHeight() - childItem.y - childItem.height - (parentItem.borderWidth + parentItem.padding << 1)));
			} else {
				this.currentSubMenu = new PopupMenu(0,
						-1,
						this.display.getWidth() * this.subMenuWidthPercent / 100,
						-(this.display.overlay.getHeight() + this.display.getHeight() - childItem.y - childItem.height - (parentItem.borderWidth + parentItem.padding << 1)));
			}

			for (int itemIndex = 0; itemIndex < childItem.items.size(); ++itemIndex) {
				this.currentSubMenu.addItem((PopupItem)childItem.items.elementAt(itemIndex));
			}

			this.currentSubMenu.canvas = this.display;
			if (this.leftOpen) {
				this.leftStack.addElement(this.currentSubMenu);
			} else {
				this.rightStack.addElement(this.currentSubMenu);
			}

			this.display.repaint();
			return false;
		} else {
			if (x >= this.left && x <= this.left + this.width / 2) {
				this.openLeftMenu();
			} else if (x >= this.left + this.width / 2 && x <= this.left + this.width) {
				this.openRightMenu();
			}

			return false;
		}
	}

	/**
	 * Adds an item to the right side of the menu bar.
	 *
	 * @param item the menu item entry
	 */
	public final void addRightItem(PopupItem item) {
		this.rightItems.addElement(item);
	}

	/**
	 * Sets the owning {@link FormCanvas} reference.
	 *
	 * @param canvas the parent canvas
	 */
	public final void setScreen(FormCanvas canvas) {
		this.display = canvas;
	}

	public final int getX() {
		return this.left;
	}

	public final int getY() {
		return this.top;
	}

	public final int getWidth() {
		return this.width;
	}

	public final int getHeight() {
		return this.height;
	}

	public final void setX(int x) {
		this.left = x;
	}

	public final void setY(int y) {
		this.top = y;
	}

	public final void setWidth(int width) {
		this.width = width;
	}

	public final boolean isEditing() {
		return this.selected;
	}

	public final void setSelected(boolean value) {
		this.selected = value;
	}

	public final boolean isFocused() {
		return this.focused;
	}

	public final void setFocused(boolean value) {
		this.focused = value;
	}

	public final boolean isEnabled() {
		return this.visible;
	}
}
