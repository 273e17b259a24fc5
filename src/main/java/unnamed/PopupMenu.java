/*
 * Draws a scrollable one-column list of PopupItem entries inside a bordered frame, with a
 * highlighted selection, a submenu arrow for items that have sub-items and a scrollbar on the
 * right. paint resolves negative sizes against the canvas and works out how many rows fit. It
 * scrolls firstVisible so the selected row is shown, then writes each drawn row's bounds back into
 * its PopupItem. The pointer handlers hit-test against those stored bounds, so they only find rows
 * after a paint. Keys move selectedIndex with wraparound, and fire runs the selected item's
 * thread; setScreen must come before paint or key handling.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Scrollable one-column menu of PopupItem items with a scrollbar; it needs a canvas set before
 * paint or key handling.
 */
public final class PopupMenu implements Component {

	public int x;
	/**
	 * A width or height below zero means "reach the canvas edge" in paint: -1 reaches it exactly,
	 * and other negatives stop that many pixels short. A y of -1 makes paint bottom-align a short
	 * list.
	 */
	private int y, width, height;
	public int padding;
	private int itemGap;
	public int borderWidth;
	private int scrollbarWidth;
    private boolean wrapAround;
    public Vector items;
    public int selectedIndex;
    /**
     * firstVisible is the index of the top drawn row; visibleCount is the number of rows drawn by
     * the last paint, zero before any paint, and it also bounds the pointer hit-tests.
     */
    private int firstVisible, visibleCount;
    /**
     * focused draws the inner selected frame and is what isEditing and setSelected use; framed
     * draws the outer frame and is what isFocused and setFocused use; enabled is only ever set
     * true.
     */
    private boolean focused, framed, enabled;

	public FormCanvas canvas;
		
	public PopupMenu(int nx, int ny, int nwidth, int nheight) {
			x = y = width = height = 0;
			padding = 1;
			itemGap = 1;
			borderWidth = 1;
			scrollbarWidth = 5;
			wrapAround = true;
			items = new Vector();
			selectedIndex = 0;
			firstVisible = 0;
			visibleCount = 0;
			focused = false;
			framed = false;
			enabled = true;

			canvas = null;

		try {
			x = nx;
			y = ny;
			width = nwidth;
			height = nheight;
		} catch (Exception error) {
        }
    }
    
    /**
     * Passing -1 for width and height makes the first paint stretch the menu to the canvas's right
     * and bottom edges.
     */
    public PopupMenu() {
        this(0, 0, -1, -1);
    }
    
    public final void paint(Graphics g) {
		// A y of -1 marks the menu as bottom-aligned: it is first laid out from 0, and a list
		// shorter than the space is moved down below.
		boolean align = false;
		if (y == -1) {
			align = true;
			y = 0;
		}
		if (width < 0) {
			// Example: canvas 240 wide, x 10, width -1 gives 230; width -6 gives 225. The result
			// replaces the field, so this happens only on the first paint.
			width = canvas.getWidth() - x + (width == -1 ? 0 : width);
		}
		if (height < 0) {
			height = canvas.getHeight() - y + (height == -1 ? 0 : height);
		}
		g.setFont(Theme.smallFont);
		// Rows that fit are the height minus border, padding and gap on both sides and one more
		// border width, divided by the font height: height 100, the default insets and a 14-pixel
		// font give (100 - 6 - 1) / 14 = 6.
		visibleCount = (height - ((borderWidth + padding + itemGap) << 1) - borderWidth) / g.getFont().getHeight();

		if (visibleCount > items.size()) {
			visibleCount = items.size();
			if (align) {
				// Shrinks the height to fit the items and moves y down by the difference so the
				// bottom edge stays put: 3 items at 14 pixels give 6 + 42 + 1 = 49, so a 100-high
				// menu moves down 51.
				int visibleHeight = (borderWidth + padding + itemGap) * 2 + visibleCount * g.getFont().getHeight() + borderWidth;
				y += height - visibleHeight;
				height = visibleHeight;
			}
		}
		g.setColor(Theme.backgroundColor);
		g.fillRect(x, y, width, height);
		g.setColor(Theme.highlightColor);
			
		if (framed) {
			TextLayout.drawFramedGradient(g, x, y, width - borderWidth, height - borderWidth, Theme.selectedBorderStart, Theme.selectedBorderEnd);
		}
		// The inner border takes the selected colours only when framed but not focused; a third
		// frame inside the padding is drawn only when focused.
		TextLayout.drawFramedGradient(g, x + borderWidth, y + borderWidth, width - (borderWidth << 1) - borderWidth, height - (borderWidth << 1) - borderWidth, 
		framed && !focused ? Theme.selectedBorderStart : Theme.unselectedBorderStart, framed && !focused ? Theme.selectedBorderEnd : Theme.unselectedBorderEnd);
		g.setColor(Theme.borderColor);
		if (focused) {
			TextLayout.drawFramedGradient(g, x + borderWidth + padding, y + borderWidth + padding, width - ((borderWidth + padding) << 1) - borderWidth, height - ((borderWidth + padding) << 1) - borderWidth, 
			Theme.selectedBorderStart, Theme.selectedBorderEnd);
		}
		g.setColor(Theme.textColor);	
		g.setFont(Theme.smallFont);
		// Clips to the inside of the padding so rows do not draw over the frames.
		g.setClip(x + borderWidth + padding, y + borderWidth + padding, width - ((borderWidth + padding) << 1) - borderWidth, height - ((borderWidth + padding) << 1) - borderWidth);
			
			// keep the selected item inside the visible window
			if (selectedIndex - firstVisible <= 0) {
				firstVisible = selectedIndex;
			} else
			if (visibleCount <= selectedIndex - firstVisible) {
				// Example: selectedIndex 9, 6 visible rows and firstVisible 2 give firstVisible 4,
				// which puts the selection on the bottom row.
				firstVisible = selectedIndex - (visibleCount - 1);
			}
			int s;
			for (int i = 0; i < visibleCount; i++) {
				PopupItem popup;
				popup = (PopupItem) items.elementAt(i + firstVisible);
				// The bounds are stored in the item for the pointer handlers; the width leaves
				// room for the scrollbar and one gap.
				popup.x = x + borderWidth + padding + itemGap;
				popup.y = y + borderWidth + padding + itemGap + i * g.getFont().getHeight();
				popup.width = width - ((borderWidth + padding + itemGap) << 1)
									  - scrollbarWidth - itemGap;
				popup.height = g.getFont().getHeight();
				if (i + firstVisible == selectedIndex) {
					// The selected row gets a gradient background one gap narrower than the row.
					TextLayout.fillSplitVerticalGradient(g, popup.x, popup.y, popup.width - itemGap, popup.height,  
					Theme.selectedGradientStart, Theme.selectedGradientMiddle, Theme.selectedGradientEnd, Theme.selectedGradientBottom);
					g.setColor(Theme.textColor);
				}
				// draw arrow
				if ( ! popup.items.isEmpty() ) {
					Image arrow;
					arrow = ImageCache.load("/img/popup/submenu.png");
					// The arrow is right-aligned in the row and centred vertically.
					g.drawImage(arrow, popup.x + popup.width
							- arrow.getWidth(), popup.y + popup.height / 2 - arrow.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
				}
                Image icon;
                icon = ImageCache.load(null);
                // s is the icon's width when one loads, so the name starts after it; with no icon
                // the name starts at the row's left.
                s = icon == null ? 0 : icon.getWidth();
                if (icon != null) {
                    g.drawImage(icon, (popup.x), popup.y, Graphics.TOP | Graphics.LEFT);
                }
				g.drawString(popup.name, (popup.x) + s, popup.y, Graphics.TOP | Graphics.LEFT);
			}
			
			// g0 is the inset from the menu's edge to the rows; the scrollbar track spans the
			// inner height at the right.
			int g0 = borderWidth + padding + itemGap;
			g.setColor(Theme.shadowColor);
			g.fillRect(x + width - scrollbarWidth - g0, y + g0, scrollbarWidth, height - (g0 << 1));
			// Thumb position and length scale with firstVisible and visibleCount over the item
			// count, so an empty list has no thumb.
			if (!items.isEmpty()) {
				// Example: track 88 high, 20 items, firstVisible 4 and 6 visible give a thumb that
				// starts 88*4/20 = 17 pixels down and is 88*6/20 - 1 = 25 long.
				TextLayout.fillHorizontalGradient(g, x + width - scrollbarWidth - g0, y + g0 + (height - (g0 << 1)) * firstVisible / items.size(), scrollbarWidth, (height - (g0 << 1)) * visibleCount / items.size() - itemGap, 			
				Theme.selectedGradientStart, Theme.selectedGradientBottom);
			}
		
		// Restores the whole-canvas clip so later drawing by other components is not cut to this
		// menu.
		g.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
	}
 
	/**
	 * Returns true for every key, including those it ignores.
	 */
	public final boolean onKeyPressed(int key) {
		if (key == canvas.getKeyCode(Canvas.UP)) {
			selectIndex(selectedIndex - 1);
			// selectIndex stores -1 as given, so this check sees it and wraps to the last item.
			if (wrapAround && selectedIndex < 0) {
				selectIndex(items.size() - 1);
			}
			canvas.repaint();
		}
		if (key == canvas.getKeyCode(Canvas.DOWN)) {
			selectIndex(selectedIndex + 1);
			if (wrapAround && selectedIndex >= items.size()) {
				selectIndex(0);
			}
			canvas.repaint();
		}
		canvas.getKeyCode(Canvas.LEFT);
		canvas.getKeyCode(Canvas.RIGHT);
		if (key == canvas.getKeyCode(Canvas.FIRE)) {
			runSelectedAction();
			canvas.repaint();
		}
				
		return true; // event handled
    }
       
	public final boolean onKeyReleased(int key) {
		return true;
	}

	/**
	 * A held key repeats the press handling, so holding UP or DOWN keeps moving the selection.
	 */
	public final boolean onKeyRepeated(int key) {
		onKeyPressed(key);
		return true;
	}
                   
    /**
     * Finds the drawn row under the point and moves firstVisible by that row's distance from the
     * selection, clamped to the list's ends, without changing the selection; the next paint still
     * applies its own keep-in-view rule. Returns false on a hit.
     */
    public final boolean onPointerDragged(int nx, int ny) {
        for (int i = 0; i < visibleCount; i++) {
			PopupItem item = (PopupItem) items.elementAt(i + firstVisible);
            if (item.x < nx && item.y < ny &&
                item.width + item.x > nx &&
                item.height + item.y > ny) {
					// Example: a row two above the selection gives j = -2, so firstVisible grows
					// by 2.
					int j = i + firstVisible - selectedIndex;
					if (j < 0) {
						firstVisible -= j;
						if (firstVisible + visibleCount >= items.size()) {
							firstVisible = items.size() - visibleCount;
						}
					} else if (j > 0) {
						firstVisible += -j;
						if (firstVisible < 0) {
							firstVisible = 0;
						}
					}
					canvas.repaint();
                return false;
            }
        }
        return true;
    }
                
    /**
     * Selects the drawn row under the point, using the bounds the last paint stored; returns false
     * on a hit and true otherwise.
     */
    public final boolean onPointerPressed(int nx, int ny) {
        for (int i = 0; i < visibleCount; i++) {
			PopupItem item = (PopupItem) items.elementAt(i + firstVisible);
            if (item.x < nx && item.y < ny &&
                item.width + item.x > nx &&
                item.height + item.y > ny) {
							selectIndex(i + firstVisible);
							canvas.repaint();
                return false;
            }
        }
        return true;
    }
                
    /**
     * A release on the selected row runs its thread; on any other row it only moves firstVisible,
     * as a drag does.
     */
    public final boolean onPointerReleased(int nx, int ny) {
		// perform action
        for (int i = 0; i < visibleCount; i++) {
			PopupItem item = (PopupItem) items.elementAt(i + firstVisible);
            if (item.x < nx && item.y < ny &&
                item.width + item.x > nx &&
                item.height + item.y > ny) {
				int j = i + firstVisible - selectedIndex;
				if (j < 0) {
					firstVisible -= j;
					if (firstVisible + visibleCount >= items.size()) {
						firstVisible = items.size() - visibleCount;
					}
				} else if (j > 0) {
					firstVisible += -j;
					if (firstVisible < 0) {
						firstVisible = 0;
					}
				} else {
					runSelectedAction();
                }
				canvas.repaint();
                return false;
            }
        }
        return true;
    }
	                              

	/**
	 * Stores the index as given, even outside the list; onKeyPressed relies on this to detect
	 * running off either end.
	 */
	private void selectIndex(int index) {
		int oldIndex = selectedIndex;
		selectedIndex = index;
		try {
			items.elementAt(index);
		} catch (ArrayIndexOutOfBoundsException e) {
		}
		try {
			items.elementAt(oldIndex);
        } catch (ArrayIndexOutOfBoundsException e) {
        }
    }

    /**
     * Calls run directly, so the action runs on the caller's thread; an item with no thread does
     * nothing.
     */
    private void runSelectedAction() {
        try {
            ((PopupItem) items.elementAt(selectedIndex)).thread.run();
        } catch (NullPointerException e) {
        }
    }
    
  public final void addItem(PopupItem item) {
        items.addElement(item);
    }

	/**
	 * Must come before paint or key handling, which read the canvas size and key codes.
	 */
	public final void setScreen(FormCanvas screen) {
        canvas = screen;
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
        return focused;
    }
	
	public final void setSelected(boolean edit) {
        focused = edit;
    }
	
	/**
	 * Reports framed, the outer-frame flag, not focused.
	 */
	public final boolean isFocused() {
        return framed;
    }
	
	public final void setFocused(boolean edit) {
        framed = edit;
    }
	
	public final boolean isEnabled() {
        return enabled;
    }

}
