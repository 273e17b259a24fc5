package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A line of text in a ScrollableTextView, with the bounds it was last drawn at and the range of
 * wrapped pieces its source line spans; sortNames orders the file browser's names.
 */
public final class FileNode {

	// name == name of FileNode
	public String name;
	public int firstPiece;
	public int endPiece;
	public int x = 0;
	public int y = 0;
	public int width = 0;
	public int height = 0;

	public FileNode(String name) {
		this.name = name;
	}

	/**
	 * Static method used to sort an <code>Enumeration</code> of filenames using an insertion sort.
	 * @param 	namesEnumeration	<code>Enumeration</code> of names of files or directories
	 * @return	sorted <code>Enumeration</code>
	 */
	public static Enumeration sortNames(Enumeration namesEnumeration) {
		Vector dest = new Vector();
		Object item;
		int bottom;
		int top;
		int middle;
		String item1;
		String item2;
		if (namesEnumeration.hasMoreElements()) {
			dest.addElement(namesEnumeration.nextElement());
		}
		while (namesEnumeration.hasMoreElements()) {
			item = namesEnumeration.nextElement();
			bottom = 0;
			top = dest.size();
			while (bottom < top) {
				middle = (bottom + top) / 2;
				item1 = (String) dest.elementAt(middle);
				item2 = (String) item;
				// directories (names ending with "/") come before files
				if (item1.endsWith("/") != item2.endsWith("/")) {
					if (item1.endsWith("/")) {
						bottom = middle + 1;
					} else {
						top = middle;
					}
				} else {
					if (item1.compareTo(item2) <= 0) {
						bottom = middle + 1;
					} else {
						top = middle;
					}
				}
			}
			dest.insertElementAt(item, top);
		}
		return dest.elements();
	}

	private FileNode() {
	}

}
