/*
 * Builds a plain-text summary of a FictionBook description: title, author name parts, genre and,
 * when present, original title and ISBN. If either description tag is missing, the empty result is
 * cached in description. Otherwise the summary is rebuilt on every call.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

public final class Fb2DescriptionReader {	
	
	
	String source;
	private String description;
	
	
	public Fb2DescriptionReader(String text) {
		source = text;
	}
	
	public final String getDescription() {
		if(description != null)
			return description;
		
		// Select only description part
		StringBuffer v = new StringBuffer();
		int start = source.indexOf("<description>", 0);
		// Searching from start keeps the closing tag after the opening tag. When start is -1
		// the search starts at 0, so the check below catches that case.
		int end = source.indexOf("</description>", start);
		if(start == -1 || end == -1) {
			description = "";
			return "";
		}

		// The end offset includes the closing tag, so the parser receives a complete element.
		String descriptionXml = source.substring(start, end+"</description>".length());
		InputStreamReader r = null;
		try {
			// The XML parser reads from a Reader, so the substring is turned into CP1251 bytes and
			// read back with the same charset.
			r = new InputStreamReader(new ByteArrayInputStream(descriptionXml.getBytes("CP1251")), "CP1251");
		} catch (UnsupportedEncodingException e2) {}
		XmlNode root;
		// A failure anywhere in parsing or lookup is swallowed, and the lines appended so far are
		// returned.
		try {
			root = new XmlParser().parse(r);
			
			v.append("Название: " + root.getChild("title-info").getChild("book-title").text+"\n");
			
			// Add authors to v
			Vector auth = root.getChild("title-info").getChild("author").getChildren();
			v.append("Автор: ");
			for (int i = 0; i < auth.size(); i++) {
				XmlNode xns = (XmlNode) auth.elementAt(i);
				// Only the name parts are kept, each followed by a space, and they appear in
				// document order.
				if(xns.name.equals("first-name") || xns.name.equals("middle-name") || xns.name.equals("last-name")) {
					v.append(xns.text + " ");
				}
			}
			v.append('\n');
			v.append("Жанр: "+root.getChild("title-info").getChild("genre").text+"\n");
			// The publish-info lines are optional: an exception here keeps the title, author and
			// genre lines.
			try {
				v.append("Оригинальное название: "+root.getChild("publish-info").getChild("book-name").text+"\n");
				v.append("ISBN: "+root.getChild("publish-info").getChild("isbn").text);
			} catch (Exception e) {}
		} catch (Exception e1) {}
		
		return v.toString();
	}
}
