package unnamed;

import java.util.Vector;

/**
 * Holds a name, a thread and position, size and item counters; the no-argument constructor leaves
 * items and name null.
 */
public final class DocumentEntry {
	public String name;
	public Thread thread;
	public int position;
	public int total;
	public int maxSize;
	public int minSize;
	public Vector items;

	public DocumentEntry(String n) 
	{
		this.position = 0;
		this.total = 0;
		this.maxSize = 0;
		this.minSize = 0;
		this.items = new Vector();
		this.name = n;
	}

	public DocumentEntry() 
	{
	}
}
