/*
 * Draws a framed, scrolling list of MenuItem rows on a FormCanvas and moves a selection through it
 * by keys or touches. paint resolves negative sizes against the canvas, fits rows to the font,
 * scrolls topIndex so selectedIndex is shown, then draws frames, rows and a scroll bar. The row
 * bounds written during paint are what the pointer handlers hit-test, and setScreen must come
 * before paint or key handling, since both call the canvas.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ListMenu implements Component
{
	/**
	 * Width -1 reaches the canvas's right edge at the first paint; a negative height resolves the
	 * same way against the bottom.
	 */
	public ListMenu(int y, int height ) {
	try {
	this.x = 0;
	this.y = y;
	this.width = -1;
	this.height = height;
	} catch (Exception e) {
	}
	}
	
	public ListMenu() {
	this( 0, -1 );
	}
	
	public final void paint(Graphics g) 
	{
		// y == -1 anchors the menu to the bottom edge
		boolean posRelBottom = (y == -1);
		// After this paint y holds a real coordinate, so later paints no longer treat the menu as
		// bottom-anchored.
		if (posRelBottom)
			y = 0;
		// Negative sizes are measured from the position to the canvas edge: -1 reaches it, other
		// negatives stop that far short, e.g. canvas 240, x 0, width -10 gives 230; the result is
		// kept.
		if (width < 0) 
		{
			width = canvas.getWidth() - x + (width == -1 ? 0 : width);
		}
		if (height < 0) 
		{
			height = canvas.getHeight() - y + (height == -1 ? 0 : height);
		}
		g.setFont( font );
		// Rows that fit after border, inset and padding on both sides plus one more border; e.g.
		// height 100, all three at 1, font height 15: (100 - 7) / 15 = 6.
		visibleCount = (height - ((borderWidth + highlightInset + padding) << 1) - borderWidth) / g.getFont().getHeight();
		if (visibleCount > items.size())
		{
			visibleCount = items.size();
			// A bottom-anchored menu with spare room shrinks to its rows and moves down, keeping
			// its bottom edge; e.g. 3 rows of 15 give 52, so y grows by 48.
			if (posRelBottom)
			{
				int fixY = ( visibleCount * g.getFont().getHeight() + ((borderWidth + highlightInset + padding) << 1) + borderWidth );
				y += (height - fixY);
				height = fixY;
			}
		}
		g.setColor( Theme.backgroundColor );
		g.fillRect(x, y, width, height);
		int borderColorStart, borderColorEnd;
		g.setColor( Theme.highlightColor );
		// Focus adds an outer frame; the inner frame takes the selected colours only when focused
		// but not highlighted, and highlighting adds a third frame further in.
		if (active) 
		{
			borderColorStart = Theme.selectedBorderStart;
			borderColorEnd = Theme.selectedBorderEnd;
			TextLayout.drawFramedGradient( g, x, y, width - borderWidth, height - borderWidth, borderColorStart, borderColorEnd );
		}
		borderColorStart = (active && !highlighted) ? Theme.selectedBorderStart : Theme.unselectedBorderStart;
		borderColorEnd = (active && !highlighted) ? Theme.selectedBorderEnd : Theme.unselectedBorderEnd;
		TextLayout.drawFramedGradient( g, x + borderWidth, y + borderWidth,
				width - ((borderWidth << 1) + (borderWidth)), height - ((borderWidth << 1) + borderWidth), borderColorStart, borderColorEnd );
		g.setColor( Theme.borderColor );
		if (highlighted) 
		{
			TextLayout.drawFramedGradient( g, x + borderWidth + highlightInset, y + borderWidth + highlightInset,
					width - ((borderWidth + highlightInset << 1) + (borderWidth)), height - ((borderWidth + highlightInset << 1) + (borderWidth)), Theme.selectedBorderStart, Theme.selectedBorderEnd );
		}
		g.setColor( Theme.textColor );
		g.setFont( font );
		// Keeps labels and the selection bar inside the frame; the clip is reset to the whole
		// canvas at the end.
		g.setClip( x + (borderWidth + highlightInset), y + (borderWidth + highlightInset), 
				width - ((borderWidth + highlightInset << 1) + (borderWidth)), height - ((borderWidth + highlightInset << 1) + (borderWidth)) );
		// Scroll just enough to show the selection: at or above the top row it becomes the top;
		// past the last row it becomes the last, e.g. 5 visible rows, selection 7, top 0 gives top
		// 3, showing rows 3 to 7.
		if (selectedIndex - topIndex <= 0) {
			topIndex = selectedIndex;
		} else if (visibleCount <= selectedIndex - topIndex) {
			topIndex = selectedIndex - (visibleCount - 1);
		}
		for (int index = 0; index < visibleCount; ++index)
		{
			MenuItem item = (MenuItem) items.elementAt( index + topIndex );
			{
				// The pointer handlers hit-test these bounds; the width leaves room for the scroll
				// bar.
				item.x = (x + borderWidth + highlightInset + padding);
				item.y = (y + borderWidth + highlightInset + padding + (g.getFont().getHeight() * index));
				item.width = (width - ((borderWidth + highlightInset + padding) << 1) - scrollBarWidth - padding);
				item.height = (g.getFont().getHeight());
				if (index + topIndex == selectedIndex)
				{
					TextLayout.fillSplitVerticalGradient( g, item.x, item.y, item.width - padding, item.height, Theme.selectedGradientStart, Theme.selectedGradientMiddle, Theme.selectedGradientEnd, Theme.selectedGradientBottom );
					g.setColor( Theme.textColor );
				}
				int startItem = 0;
				Image icon = ImageCache.load( null );
				if (icon != null) 
				{
					g.drawImage( icon, item.x, item.y, Graphics.TOP | Graphics.LEFT );
					startItem = icon.getWidth();
				}
				g.drawString( item.label, item.x + startItem, item.y, Graphics.TOP | Graphics.LEFT );
			}
		}
		int i = borderWidth + highlightInset + padding;
		g.setColor( Theme.shadowColor );
		g.fillRect( x + width - scrollBarWidth - i, y + i, scrollBarWidth, height - (i << 1) );
		// Thumb position and size are proportional to topIndex and visibleCount over items.size(),
		// so an empty list has no thumb.
		if (items.size() > 0) 
		{
			// E.g. track 86, topIndex 3, 5 of 10 items visible: the thumb starts 86*3/10 = 25
			// pixels down and is 86*5/10 - 1 = 42 long.
			TextLayout.fillHorizontalGradient( g, x + width - scrollBarWidth - i, y + i + ((height - (i << 1)) * topIndex / items.size()), scrollBarWidth, ((height - (i << 1)) * visibleCount / items.size()) - padding, Theme.selectedGradientStart, Theme.selectedGradientBottom );
		}
		g.setClip( 0, 0, canvas.getWidth(), canvas.getHeight() );
	}
	
	/**
	 * Up/2 and Down/8 step the selection by one, wrapping past either end when wrapAround is set;
	 * Fire/5 runs the selected item's action. Returns true for every key.
	 */
	public final boolean onKeyPressed(int keyCode)
	{
		if ((keyCode == canvas.getKeyCode( Canvas.UP ) || (keyCode == Canvas.KEY_NUM2))) 
		{
			setSelectedIndex( selectedIndex - 1 );
			if (wrapAround && selectedIndex < 0) 
			{
				setSelectedIndex( items.size() - 1 );
			}
			canvas.repaint();
		}
		if ((keyCode == canvas.getKeyCode( Canvas.DOWN ) || (keyCode == Canvas.KEY_NUM8))) 
		{
			setSelectedIndex( selectedIndex + 1 );
			if (wrapAround && selectedIndex >= items.size()) 
			{
				setSelectedIndex( 0 );
			}
			canvas.repaint();
		}
		canvas.getKeyCode( Canvas.LEFT );
		canvas.getKeyCode( Canvas.RIGHT );
		if (keyCode == canvas.getKeyCode( Canvas.FIRE ) || keyCode == Canvas.KEY_NUM5) 
		{
			runSelected();
			canvas.repaint();
		}
		return true;
	}
	
	public final boolean onKeyReleased(int keyCode)
	{
		return true;
	}
	
	public final boolean onKeyRepeated(int keyCode)
	{
		// Repeats act as fresh presses, so holding a direction keeps moving the selection.
		if (onKeyPressed( keyCode ) == true) return true;
		return true;
	}
	
	/**
	 * Strict comparisons make a point on a row's edge miss. On a hit, a row above the selection
	 * raises topIndex by their distance, capped at items.size() - visibleCount; a row below lowers
	 * it by the distance, floored at 0. Returns false on a hit, true otherwise.
	 */
	public final boolean onPointerDragged(int posX, int posY) 
	{
		for (int index = 0; index < visibleCount; ++index)
		{
			MenuItem item = (MenuItem) items.elementAt( index + topIndex );
			if (item.x < posX && item.y < posY && item.width + item.x > posX && item.height + item.y > posY)
			{
				int step;
				if ((step = (index + topIndex) - selectedIndex) < 0)
				{
					topIndex -= step;
					if (topIndex + visibleCount >= items.size()) 
					{
						topIndex = items.size() - visibleCount;
					}
				} else if (step > 0)
				{
					topIndex -= step;
					if (topIndex < 0) 
					{
						topIndex = 0;
					}
				}
				canvas.repaint();
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Selects and runs the touched row at once; false on a hit, true when no painted row contains
	 * the point.
	 */
	public final boolean onPointerPressed(int posX, int posY) 
	{
		for (int index = 0; index < visibleCount; ++index)
		{
			MenuItem item = (MenuItem) items.elementAt( index + topIndex );
			if (item.x < posX && item.y < posY && item.width + item.x > posX && item.height + item.y > posY)
			{
				setSelectedIndex( index + topIndex );
				runSelected();
				canvas.repaint();
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Scrolls like a drag; touching the selected row gives step 0, which leaves topIndex
	 * unchanged.
	 */
	public final boolean onPointerReleased(int posX, int posY) 
	{
		for (int index = 0; index < visibleCount; ++index) 
		{
			MenuItem item = (MenuItem) items.elementAt( index + topIndex );
			if (item.x < posX && item.y < posY && item.width + item.x > posX && item.height + item.y > posY)
			{
				int step;
				if ((step = (index + topIndex) - selectedIndex) < 0)
				{
					topIndex -= step;
					if (topIndex + visibleCount >= items.size()) 
					{
						topIndex = items.size() - visibleCount;
					}
				} else 
				{
					topIndex -= step;
					if (topIndex < 0) 
					{
						topIndex = 0;
					}
				}
				canvas.repaint();
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Stores the index with no range limit; onKeyPressed reads selectedIndex back afterwards to
	 * decide whether to wrap.
	 */
	private void setSelectedIndex(int index) 
	{
		int oldIndex = selectedIndex;
		selectedIndex = index;
		try 
		{
			items.elementAt( index );
		} 
		catch (ArrayIndexOutOfBoundsException err) 
		{
		}
		try 
		{
			items.elementAt( oldIndex );
		} 
		catch (ArrayIndexOutOfBoundsException err) 
		{
		}
	}
	
	/**
	 * Vector.elementAt throws ArrayIndexOutOfBoundsException when selectedIndex is outside the
	 * list, as in an empty menu.
	 */
	public final MenuItem getSelectedItem() 
	{
		return (MenuItem) items.elementAt( selectedIndex );
	}
	
	/**
	 * A NullPointerException, whether from a null action or from inside the action, is swallowed.
	 */
	private void runSelected()
	{
		try 
		{
			((MenuItem) items.elementAt( selectedIndex )).action.run();
		} 
		catch (NullPointerException err) { }
	}
	
	public final void addItem(MenuItem item) 
	{
		items.addElement( item );
	}
	
	public final void setScreen(FormCanvas canvas) 
	{
		this.canvas = canvas;
	}
	
	public final int getX()
	{
		return x;
	}
	
	public final int getY()
	{
		return y;
	}
	
	public final int getWidth()
	{
		return width;
	}
	
	public final int getHeight()
	{
		return height;
	}
	
	public final void setX(int x)
	{
		this.x = x;
	}
	
	public final void setY(int y)
	{
		this.y = y;
	}
	
	public final void setWidth(int width)
	{
		this.width = width;
	}
	
	public final boolean isEditing() 
	{
		return highlighted;
	}
	
	public final void setSelected(boolean highlighted) 
	{
		this.highlighted = highlighted;
	}
	
	public final boolean isFocused() 
	{
		return active;
	}
	
	public final void setFocused(boolean active) 
	{
		this.active = active;
	}
	
	/**
	 * visible is assigned only at its declaration, so this returns true.
	 */
	public final boolean isEnabled() 
	{
		return visible;
	}
	
	public FormCanvas canvas = null;
	private int x = 0;
	private int y = 0;
	private int width = 0;
	private int height = 0;
	private int highlightInset = 1;
	private int padding = 1;
	private int borderWidth = 1;
	private int scrollBarWidth = 5;
	private boolean wrapAround = true;
	public Font font = Theme.smallFont;
	public Vector items = new Vector();
	public int selectedIndex = 0;
	public int topIndex = 0;
	/**
	 * Rows drawn by the last paint; 0 before any paint, so the pointer handlers then match
	 * nothing.
	 */
	private int visibleCount = 0;
	private boolean highlighted = false;
	public boolean active = false;
	private boolean visible = true;
}
