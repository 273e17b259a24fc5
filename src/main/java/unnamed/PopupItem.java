package unnamed;

import java.util.Vector;

/**
 * An entry of a MenuPanel side or popup: its name, the thread it runs, the bounds it was last
 * drawn at and its sub-items; the no-argument constructor leaves items and name null.
 */
public final class PopupItem {
	public String name;
	public Thread thread;
	public int x;
	public int y;
	public int width;
	public int height;
	/**
	 * Only the one-argument constructor creates items. PopupMenu.paint calls items.isEmpty, so an
	 * item built with no arguments needs items set before it is painted.
	 */
	public Vector items;

	public PopupItem(String n) 
	{
		this.x = 0;
		this.y = 0;
		this.width = 0;
		this.height = 0;
		this.items = new Vector();
		this.name = n;
	}

	public PopupItem() 
	{
	}
}
