package unnamed;

import java.util.Stack;
import java.util.Vector;

/**
 * Keeps a flat list of element nodes in document order, with each node's nesting depth stored in
 * its depth field; parse replaces the list.
 */
public final class XmlDocument {

	// children == all element nodes in document order
	private Vector children = null;
	// openElements == stack of open elements
	private Stack openElements = null;
	// ignoredChars == chars ignored inside of tags
	private char[] ignoredChars;

	public XmlDocument() {
		char[] whitespace = new char[] {
			'\r', '\n', ' ', '\t'
		};
		char[] spaces = new char[] {
			' ', ' ', ' ', ' '
		};
		ignoredChars = new char[] {
			'\r', '\n', '\t'
		};
		children = new Vector();
		ElementSpec declaration = new ElementSpec("xml", new StringPair[] {
			new StringPair("version", "1.0"),
			new StringPair("encoding", "UTF-8")
		});
		children.addElement(declaration);
	}

	/**
	 * Splits a slash-separated path into its segments. A trailing slash is added first so the last
	 * segment is also cut off, e.g. "/a/b" becomes "a/b/" and then {"a", "b"}.
	 */
	public static String[] splitPath(String path) {
		if (!path.endsWith("/")) {
			path = path + "/";
		}
		// Only one leading slash is removed, so "//a" yields an empty first segment.
		if (path.startsWith("/")) {
			path = path.substring(1);
		}
		int slash;
		Vector vector = new Vector();
		while ((slash = path.indexOf('/')) != -1) {
			vector.addElement(path.substring(0, slash));
			path = path.substring(slash + 1, path.length());
		}
		String[] dest = new String[vector.size()];
		vector.copyInto(dest);
		return dest;
	}

	/**
	 * Finds and returns an element node
	 * @param   path   <code>String</code> holding the XML path
	 * @return          the element node or <code>null</code> if not found
	 */
	public final ElementSpec findElement(String path)  {
		return findElementByPath(XmlDocument.splitPath(path));
	}

	/**
	 * Finds and returns an element node
	 * @return          the element node or <code>null</code> if not found
	 */
	public final ElementSpec findElementByPath(String[] path) {
		ElementSpec element;
		int level = 0;
		// Matches path segments in order against nodes in document order; a node at its segment's
		// depth advances to the next segment, and the last segment's node is returned.
		for (int i = 0; i < children.size(); i++) {
			element = (ElementSpec) children.elementAt(i);
			// Stops once every segment has been consumed; an empty path therefore returns null.
			if (path.length <= level) {
				break;
			}
			if (element.name.equals(path[level]) && element.depth == level) {
				level++;
				if (element.depth == (path.length - 1)) {
					return element;
				}
			}
		}
		return null;
	}

	/**
	 * Finds and returns an array of element nodes
	 * @return          the array of element nodes or <code>null</code> if not found
	 */
	public final ElementSpec[] findElementsByPath(String[] path) {
		ElementSpec element, compare;
		int level = 0;
		Vector vector = new Vector();
		for (int i = 0; i < children.size(); i++) {
			element = (ElementSpec) children.elementAt(i);
			// An empty path throws here, because path[0] is read before any length check. A node
			// counts only at the depth of its segment.
			if (element.name.equals(path[level]) && element.depth == level) {
				level++;
				// Once the target node is found, the nodes after it are collected until the depth
				// drops below the matched level.
				if (element.depth == (path.length - 1)) {
					i++;
					while (i < children.size()) {
						compare = (ElementSpec) children.elementAt(i);
						if (compare.depth < level) {
							break;
						}
						// Only nodes at exactly the matched level are collected, so deeper
						// descendants are skipped.
						if (compare.depth <= level) {
							vector.addElement(compare);
						}
						i++;
					}
					ElementSpec[] dest = new ElementSpec[vector.size()];
					vector.copyInto(dest);
					return dest;
				}
			}
		}
		return null;
	}

	/**
	 * Replaces all nodes with those from the fragment; character data between tags is gathered
	 * into tagText but then discarded when the next tag opens.
	 */
	public final void parse(String xmlFragment) {
		children = new Vector();
		openElements = new Stack();
		char ch;
		boolean badChar;
		boolean inTag = false;
		boolean searching;
		// inValue == true while inside of a quoted attribute value
		boolean inValue;
		String tagText = new String();
		String temp = new String();
		StringPair attribute = null;
		ElementSpec thisElement = new ElementSpec();
		for (int i = 0; i < xmlFragment.length(); i++) {
			ch = xmlFragment.charAt(i);
			// if this is a tag opening...
			if (ch == '<') {
				// The check needs more than four characters left, so a comment starting in the
				// last four characters is not skipped.
				if (i + 4 < xmlFragment.length()) {
					// skip comments
					if (xmlFragment.substring(i, i + 4).hashCode() == "<!--".hashCode()) {
						i = xmlFragment.indexOf("-->", i + 4);
						// An unterminated comment ends parsing and keeps only the nodes found so
						// far.
						if (i == -1) {
							return;
						}
						i += 3;
					}
				}
				if (tagText != null) {
					tagText = new String();
				}
				inTag = true;
			// if this is a tag closing...
			} else if (ch == '>') {
				if (tagText != null) {
					// A name too short for the pair walk below, such as "a", is the whole tag text.
					thisElement = new ElementSpec();
					thisElement.name = tagText;
					attribute = null;
					temp = new String();
					searching = true;
					inValue = false;
					// Walks tagText two characters at a time, so its final character is never read
					// as the first of a pair.
					for (int j = 0; j < tagText.length() - 2; j++) {
						String piece2 = tagText.substring(j, j + 2);
						if (piece2.startsWith(" ")) {
							// the first space ends the tag name
							if (searching) {
								thisElement = new ElementSpec();
								// this is a processing statement; strip off the "?"
								if (temp.startsWith("?")) {
									temp = temp.substring(1);
								// this is a declaration; the whole text after its first character becomes the name
								} else if (temp.startsWith("!")) {
									thisElement.name = tagText.substring(1);
									break;
								}
								thisElement.name = temp;
								temp = new String();
								searching = false;
								continue;
							}
							// spaces outside of attribute values are skipped
							if (!inValue) {
								continue;
							}
						}
						// tag without attributes: the whole tag text is the name
						if (attribute == null && j == tagText.length() - 3) {
							thisElement = new ElementSpec();
							// this is a closing tag
							if (temp.startsWith("/")) {
								thisElement.name = tagText.substring(1);
							} else {
								thisElement.name = tagText;
							}
							temp = new String();
						} else {
							// if this is a key-value element
							if (piece2.startsWith("=\"")) {
								attribute = new StringPair();
								attribute.first = temp;
								temp = new String();
								j++; // skip the quote character by adding 2, rather than 1
								inValue = true;
								continue;
							}
							// if this is the end of a key-value pair
							if (piece2.startsWith("\" ") || j == tagText.length() - 3) {
								inValue = false;
								if (j == tagText.length() - 3 && piece2.charAt(0) != '"') {
									temp += piece2.charAt(0);
									if (piece2.charAt(1) != '"') {
										temp += piece2.charAt(1);
									}
								}
								attribute.second = temp;
								StringPair[] dest = new StringPair[thisElement.attributes.length + 1];
								System.arraycopy(thisElement.attributes, 0, dest, 0, thisElement.attributes.length);
								dest[thisElement.attributes.length] = attribute;
								thisElement.attributes = dest;
								temp = new String();
								continue;
							}
						}
						temp += piece2.charAt(0);
					}
					if (!tagText.startsWith("/") && !tagText.endsWith("/")) {
						if (!openElements.isEmpty()) {
							openElements.peek();
						}
						// Depth is the number of elements open when this one starts, so the root
						// gets 0.
						thisElement.depth = openElements.size();
						children.addElement(thisElement);
						openElements.push(thisElement);
					} else if (tagText.startsWith("/")) {
						// A closing tag pops without checking its name, and an unmatched closing
						// tag throws because the stack is empty.
						openElements.pop();
						thisElement = new ElementSpec();
						if (!openElements.isEmpty()) {
							openElements.peek();
						}
					// if this element is self-closing, it is added without being pushed on the stack
					} else if (tagText.endsWith("/")) {
						if (!openElements.isEmpty()) {
							openElements.peek();
						}
						thisElement.depth = openElements.size();
						if (thisElement.name.endsWith("/")) {
							thisElement.name = thisElement.name.substring(0, thisElement.name.length() - 1);
						}
						children.addElement(thisElement);
						thisElement = new ElementSpec();
					}
					tagText = new String();
				}
				inTag = false;
			} else {
				// Carriage returns, newlines and tabs are dropped inside tags only.
				if (inTag) {
					badChar = false;
					for (int j = 0; j < ignoredChars.length; j++) {
						if (ch == ignoredChars[j]) {
							badChar = true;
							break;
						}
					}
					if (!badChar) {
						tagText += ch;
					}
				} else {
					tagText += ch;
				}
			}
		}
	}

}
