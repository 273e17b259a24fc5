/*
 * Accumulates text in a StringBuffer and holds the root and current XmlNode of a tree being built.
 * intern returns one shared String for each distinct content, so repeated names reuse the first
 * copy stored.
 */
package unnamed;

import java.util.Hashtable;

public final class TextAccumulator {
	XmlNode rootElement;
	XmlNode currentElement;
	private final Hashtable internedStrings = new Hashtable();
	final StringBuffer text = new StringBuffer();
	private boolean ignoreLeadingSpace = true;

	public final void appendText(String txt) {
		if(ignoreLeadingSpace || text.length() == 0) {
			text.append(txt) ;
		}		
	}

	final String intern(String src) {
		String ret;
		if(internedStrings.containsKey(src)) {
			ret = (String)internedStrings.get(src);
		} else {
			ret = new String(src.toCharArray());
			internedStrings.put(ret, ret);
		}
	
		return ret;
	}

	public TextAccumulator() { }
}
