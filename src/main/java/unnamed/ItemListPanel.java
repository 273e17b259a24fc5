package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The scrollable list of UI elements.
 */

public final class ItemListPanel implements Component {

	/** The X and Y position. */
	private int posX = 0, posY = 0;

	/** The width. */
	private int width = 0;

	/** The height. */
	public int height = 0;

	/** The thickness of the highlight border. */
	private int highlightThickness = 1;

	/** The internal padding. */
	private int padding = 1;

	/** The border width. */
	private int borderWidth = 1;

	/** The vertical scroll offset. */
	private int scrollOffset = 0;

	/** Flag indicating whether the component is highlighted. */
	private boolean highlighted = false;

	/** Flag indicating whether the component is focused. */
	public boolean focused = false;

	/** Flag indicating whether the component is visible. */
	public boolean visible = true;

	/** The items contained in the panel. */
	private Vector items = new Vector();

	/** Parent screen. */
	public FormCanvas canvas = null;

	/**
	 * Instantiates a new list.
	 * 
	 */

	private ItemListPanel(byte x) {
		try {
			posX = 0;
			posY = 0;
			// A width or height of -1 means "fill to the canvas edge"; paint resolves it on first
			// draw.
			width = -1;
			height = -1;
		} catch (Exception ex) {
		}
	}

	/**
	 * Delegates to the private constructor so the size starts unresolved.
	 */
	public ItemListPanel() {
		this((byte) 0);
	}

	/**
	 * Paints the component.
	 * 
	 * 
	 */

	public final void paint(Graphics g) {
		// Calculate the size of the panel
		if (width < 0)
			width = canvas.getWidth() - posX + (width == -1 ? 0 : width);
		// Once resolved the size is fixed, so a later canvas resize is not picked up.
		if (height < 0)
			height = canvas.getHeight() - posY + (height == -1 ? 0 : height);

		// clearing the background
		g.setColor(Theme.backgroundColor);
		g.fillRect(posX, posY, width, height);

		// Draw focus indicator
		g.setColor(Theme.highlightColor);
		// The outer frame is drawn only while the list itself is focused.
		if (focused) {
			TextLayout.drawFramedGradient(g, posX, posY, width - borderWidth,
					height - borderWidth, Theme.selectedBorderStart,
					Theme.selectedBorderEnd);
		}
		TextLayout.drawFramedGradient(g, posX + borderWidth, posY
				+ borderWidth, width - (borderWidth << 1) - borderWidth, height
				- (borderWidth << 1) - borderWidth, focused && !highlighted ? Theme.selectedBorderStart : Theme.unselectedBorderStart,
				focused && !highlighted ? Theme.selectedBorderEnd : Theme.unselectedBorderEnd);

		g.setColor(Theme.borderColor);

		// Draw border
		if (highlighted) {
			// The selection frame sits inside the border and highlight inset, for example with
			// border 1 and highlight 1 it starts 2 pixels in.
			TextLayout.drawFramedGradient(g, posX + borderWidth
					+ highlightThickness, posY + borderWidth
					+ highlightThickness, width
					- ((borderWidth + highlightThickness) << 1) - borderWidth,
					height - ((borderWidth + highlightThickness) << 1)
							- borderWidth, Theme.selectedBorderStart,
					Theme.selectedBorderEnd);
		}

		// Paint items
		g.setColor(Theme.textColor);
		g.setFont(Theme.smallFont);

		// Set clipping to listbox viewport
		g.setClip(posX + borderWidth + highlightThickness + padding, posY
				+ borderWidth + highlightThickness + padding, width
				- ((borderWidth + highlightThickness + padding) << 1), height
				- ((borderWidth + highlightThickness + padding) << 1));

		// Items are stacked from the top; their total height can exceed the viewport, and the clip
		// hides the overflow.
		int currentY = posY;

		// Paint every item
		for (int i = 0; i < items.size(); i++) {
			Component item = (Component) items.elementAt(i);

			// Item positions are reassigned on every paint, so hit testing uses the last painted
			// layout.
			item.setX(posX + borderWidth + highlightThickness + padding);
			// Account for scrolling
			item.setY(currentY
					+ (borderWidth + highlightThickness + padding)
					- scrollOffset);
			item.setWidth(width
					- ((borderWidth + highlightThickness + padding) << 1));
			item.paint(g);
			// The next item starts below this one, using each item's own height.
			currentY += item.getHeight();
		}

		// Reset to full screen clipping
		g.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
	}

	/**
	 * Handles key press events.
	 * 
	 * @param keyCode
	 *            The pressed key
	 * 
	 * @return True if event was handled
	 */
	public final boolean onKeyPressed(int keyCode) {
		// The list always reports key events as consumed, even when no item reacts.
		handleKey(1, keyCode);
		return true;
	}

	/**
	 * Handles key release events.
	 * 
	 * @param keyCode
	 *            The released key
	 * 
	 * @return True if event was handled
	 */

	public final boolean onKeyReleased(int keyCode) {
		handleKey(2, keyCode);

		return true;
	}

	/**
	 * Handles key hold events.
	 * 
	 * @param keyCode
	 *            The repeated key
	 * 
	 * @return True if event was handled
	 */

	public final boolean onKeyRepeated(int keyCode) {
		handleKey(3, keyCode);
		return true;
	}

	/**
	 * Dispatches pointer events to the item under the pointer.
	 * 
	 * @param action
	 *            The action (1 dragged, 2 pressed, 3 released)
	 * @param x
	 *            The X position
	 * @param y
	 *            The Y position
	 * 
	 * @return The item's result, or true if no item was hit
	 */

	private boolean dispatchKey(int action, int x, int y) {
		Component item;

		// Items are searched from last to first, so when bounds overlap the later item wins.
		for (int n = items.size() - 1; n >= 0; n--) {
			item = (Component) items.elementAt(n);

			// Check if coordinates are within component bounds
			if (item.getX() <= x && item.getX() + item.getWidth() >= x) {
				// Bounds checks include both edges, so a point on a shared edge hits the later
				// item.
				if (item.getY() <= y && item.getY() + item.getHeight() >= y) {
					switch (action) {
					case 1:
						return (item.onPointerDragged(x, y));
					case 2:
						// Deselect other components
						for (int i = 0; i < items.size(); i++) {
							Component o = (Component) items.elementAt(i);

							// Pressing one item clears focus and editing on all others, so only
							// one stays active.
							if (n != i) {
								if (o.isFocused()) {
									o.setFocused(false);
								}
								if (o.isEditing()) {
									o.setSelected(false);
								}
							}
						}

						if (item.isEnabled())
							item.setFocused(true);

						// Scroll to keep focused item in view
						if (item.getY() < posY) {
							// The offset is adjusted by the item's distance above the top plus the
							// inset, scrolling it fully into view.
							scrollOffset += item.getY()
									- posY
									- (borderWidth + highlightThickness + padding);
						} else if (item.getY() + item.getHeight() > posY
								+ height) {
							scrollOffset += item.getY() + item.getHeight()
									- (posY + height)
									+ (borderWidth + highlightThickness + padding);
						}
						canvas.repaint();

						item.setSelected(true);

						return (item.onPointerPressed(x, y));
					case 3:
						return (item.onPointerReleased(x, y));
					}
				}
			}
		}
		// A miss reports the event as handled.
		return true;
	}

	/**
	 * Key controller for list navigation.
	 * 
	 * @param mode
	 *            Key event mode
	 * @param keyCode
	 *            Pressed key
	 */

	private void handleKey(int mode, int keyCode) {
		Component item = null;

		// If there's only one item, select it first
		if (items.size() == 1) {
			// A lone item is focused automatically, so keys reach it without any navigation.
			item = (Component) items.elementAt(0);
			if (item.isEnabled())
				item.setFocused(true);
		}

		for (int i = 0; i < items.size(); i++) {
			item = (Component) items.elementAt(i);
			if (item.isEnabled()) {
				if (item.isFocused()) {
					if (item.isEditing()) {
						// While an item is editing, every key except FIRE goes to it; FIRE ends
						// editing and leaves it focused.
						if (canvas.getKeyCode(Canvas.FIRE) != keyCode) {
							switch (mode) {
							case 1:
								item.onKeyPressed(keyCode);
								break;
							case 2:
								item.onKeyReleased(keyCode);
								break;
							case 3:
								item.onKeyRepeated(keyCode);
								break;
							}

							canvas.repaint();
							return;
						} else if (mode == 1) {
							item.setSelected(false);
							item.setFocused(true);
						}
					} else if (mode == 1) {
						// Navigation between items
						if (canvas.getKeyCode(Canvas.FIRE) == keyCode) {
							item.setSelected(true);

							canvas.repaint();
							return;
						} else if (canvas.getKeyCode(Canvas.UP) == keyCode) {
							// Moving up from the first item gives focus back to the parent and
							// deselects the list.
							if (i - 1 < 0) {
								focused = true;
								setSelected(false);

								canvas.repaint();
								return;
							}

							// Disabled items are skipped; if none earlier is enabled, focus stays
							// where it is.
							for (int p = i - 1; p >= 0; p--) {
								if (((Component) items.elementAt(p)).isEnabled()) {
									((Component) items.elementAt(p))
											.setFocused(true);
									((Component) items.elementAt(p))
											.setSelected(false);

									// Set current item as unselected
									item.setFocused(false);
									item.setSelected(false);

									// Scroll up if needed
									if (((Component) items.elementAt(p)).getY() < posY) {
										scrollOffset += ((Component) items
												.elementAt(p)).getY()
												- posY
												- (borderWidth
														+ highlightThickness + padding);
									}
									canvas.repaint();
									return;
								}
							}
						} else if (canvas.getKeyCode(Canvas.DOWN) == keyCode) {
							// Moving down past the last item also leaves the list.
							if (i + 1 >= items.size()) {
								focused = true;
								setSelected(false);

								canvas.repaint();
								return;
							}

							for (int p = i + 1; p < items.size(); p++) {
								if (((Component) items.elementAt(p)).isEnabled()) {
									((Component) items.elementAt(p))
											.setFocused(true);
									((Component) items.elementAt(p))
											.setSelected(false);

									// Set current item as unselected
									item.setFocused(false);
									item.setSelected(false);

									// Scroll down if needed
									if (((Component) items.elementAt(p)).getY()
											+ ((Component) items.elementAt(p))
													.getHeight() > posY + height) {
										// Scrolls just enough for the new item's bottom edge plus
										// the inset to fit inside the viewport.
										scrollOffset += ((Component) items
												.elementAt(p)).getY()
												+ ((Component) items
														.elementAt(p))
														.getHeight()
												- (posY + height)
												+ (borderWidth
														+ highlightThickness + padding);
									}
									canvas.repaint();
									return;
								}
							}
						}
					}
				} else if (item.isEditing()) {
					// Delegate to editing item
					switch (mode) {
					// An item that is editing but not focused still receives the key, and the loop
					// continues to later items.
					case 1:
						item.onKeyPressed(keyCode);
						break;
					case 2:
						item.onKeyReleased(keyCode);
						break;
					case 3:
						item.onKeyRepeated(keyCode);
						break;
					}
				}
			}
		}
		// Reached when no branch returned early, for example keys that are neither FIRE, UP nor
		// DOWN.
		canvas.repaint();
	}

	/**
	 * Handles drag events.
	 * 
	 * @param x
	 *            the X position
	 * @param y
	 *            the Y position
	 * 
	 * @return True if event was handled
	 */

	public final boolean onPointerDragged(int x, int y) {
		dispatchKey(1, x, y);
		return true;
	}

	/**
	 * Handles pointer press events.
	 * 
	 * @param x
	 *            the X position
	 * @param y
	 *            the Y position
	 * 
	 * @return True if event was handled
	 */

	public final boolean onPointerPressed(int x, int y) {
		dispatchKey(2, x, y);
		return true;
	}

	/**
	 * Handles pointer release events.
	 * 
	 * @param x
	 *            the X position
	 * @param y
	 *            the Y position
	 * 
	 * @return True if event was handled
	 */

	public final boolean onPointerReleased(int x, int y) {
		dispatchKey(3, x, y);
		return true;
	}

	/**
	 * Sets the parent screen.
	 * 
	 * @param canvas
	 *            Parent screen
	 */

	public final void setScreen(FormCanvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * Gets the X position.
	 * 
	 * @return The X position
	 */

	public final int getX() {
		return posX;
	}

	/**
	 * Gets the Y position.
	 * 
	 * @return The Y position
	 */

	public final int getY() {
		return posY;
	}

	/**
	 * Gets the width.
	 * 
	 * @return The width
	 */

	public final int getWidth() {
		return width;
	}

	/**
	 * Gets the height.
	 * 
	 * @return The height
	 */

	public final int getHeight() {
		return height;
	}

	/**
	 * Adds an item to the list.
	 * 
	 * @param item
	 *            The item to add
	 */

	public final void addItem(Component item) {
		items.addElement(item);
	}

	/**
	 * Sets the X position.
	 * 
	 * @param x
	 *            The X position
	 */

	public final void setX(int x) {
		this.posX = x;
	}

	/**
	 * Sets the Y position.
	 * 
	 * @param y
	 *            The Y position
	 */

	public final void setY(int y) {
		this.posY = y;
	}

	/**
	 * Sets the width.
	 * 
	 * @param w
	 *            The width
	 */

	public final void setWidth(int w) {
		this.width = w;
	}

	/**
	 * Checks if is editing.
	 * 
	 * @return True if is editing, false otherwise
	 */

	public final boolean isEditing() {
		// Editing state is stored in the highlighted field.
		return highlighted;
	}

	/**
	 * Sets the list selected.
	 * 
	 * @param selected
	 *            True if selected or false otherwise
	 */

	public final void setSelected(boolean selected) {
		// Selecting the list clears its outer focus flag, but only if it holds at least one
		// enabled item.
		this.highlighted = selected;
		for (int i = 0; i < items.size(); i++) {
			// If a selectable item exists, we're in it.
			if (((Component) items.elementAt(i)).isEnabled() && selected)
				focused = false;
		}
	}

	/**
	 * Checks if is focused.
	 * 
	 * @return True if focused, false otherwise
	 */

	public final boolean isFocused() {
		return focused;
	}

	/**
	 * Sets the focus.
	 * 
	 * @param focused
	 *            True to set focus or false otherwise
	 */

	public final void setFocused(boolean focused) {
		this.focused = focused;
	}

	/**
	 * Checks if is enabled.
	 * 
	 * @return True if is enabled, false otherwise
	 */

	public final boolean isEnabled() {
		return visible;
	}
}
