/*
 * Keeps an ini document as a single Vector of Attribute entries in file order. parse fills the
 * Vector from decoded text, and toText writes it back in order and encodes the result. hasEntry,
 * getValue and setValue search and edit the same list, so a key belongs to whichever section its
 * entry names.
 */
package unnamed;

import java.util.Vector;

/**
 * Simple ini file parser/formatter
 */
public final class IniFile {	
	
	/**
	 * A section header is an Attribute with only name set; a key line stores section in name, key
	 * in value and the value in type.
	 */
	private Vector entries;
	/**
	 * A new section header always goes at the end of the list.
	 */
	private void ensureSection(String name) {
		if (hasEntry(name, null))
			return;
 		Attribute section = new Attribute(name);
		entries.addElement(section);
	}
	
	/**
	 * Sets the value of attribute with specified key and section param<br>
	 * If section is undefined creates new section.
	 *
	 */
	public final void setValue(String key, String value, String section) {
		// Every matching entry gets the new value.
		if(hasEntry(section, key)) {
			for(int i = 0; i < entries.size(); i++) {
				Attribute entry = (Attribute) entries.elementAt(i);
				if(entry.name.equals(section) &&
						entry.value != null && 
						entry.value.equals(key)
						) {
					entry.type = value;
					entries.setElementAt(entry, i);
				}
			}
			return;
		}
		// For a new key, the section is created if needed and the key goes just before the next
		// section header; with [A], x=1, [B], setting y in A inserts before [B].
		if (!hasEntry(section, null)) {
			ensureSection(section);
		}
		boolean sectionFound = false;
		for(int i = 0; i < entries.size(); i++) {
			Attribute entry = (Attribute) entries.elementAt(i);
			if(entry.value == null && entry.type == null) {
				if(entry.name.equals(section)) {
					sectionFound = true;
				} else if(sectionFound) {
					entries.insertElementAt(new Attribute(section, key, value), i);
					return;
				}
			}
			// When the section runs to the end of the list, the key is appended after the last
			// entry.
			if(i == entries.size() - 1 && sectionFound) {
				entries.addElement(new Attribute(section, key, value));					
				return;
			}
		}
	}
		
	/**
	 * Checks if there is a attribute with given name and section to it.<br>
	 * If section set to null checks if there exists a section with 
	 * the specified name.
	 */
	public final boolean hasEntry(String section, String key) {
		boolean hasEntry = false;
		// An empty key counts as null, so it matches the section header itself.
		if(key != null && key.length() == 0) {
			key = null;
		}
		for(int i = 0; i < entries.size(); i++) {
			Attribute attribute = (Attribute)entries.elementAt(i);
			if(attribute.name.equals(section)) {
				if(attribute.value == null && key == null) {
					return true;
				} else if(attribute.value != null && key != null && 
						attribute.value.equals(key)) {
					return true;
				}
			}
		}
		return hasEntry;
	}	
	
	/**
	 * Returns the value of the first matching key in the section, or null when there is none.
	 */
	public final String getValue(String attributeName, String sectionName) {
		String resultValue = null;
		for(int i=0; i < entries.size(); i++) {
			Attribute attribute = (Attribute)entries.elementAt(i); 
			if(attribute.name.equals(sectionName) &&
					attribute.value != null && 
					attribute.value.equals(attributeName)) {
				resultValue = attribute.type;
				break;
			}
		}
		return resultValue;
	}
	
	public final String toText() {
		String text = new String();
		String crlf = "\n";
		for(int i = 0; i < entries.size(); i++) {
			Attribute attribute = (Attribute) entries.elementAt(i);
			// Headers are written as [name] and keys as key=value, each followed by a newline.
			if(attribute.value == null) {
				text += "["+attribute.name+"]"+crlf;
			} else {
				text += attribute.value+"="+attribute.type+crlf;
			}
		}
		
		return TextEncoder.encode(text);
	}
	
	public final void parse(String src) {
		src = TextEncoder.decode(src);
		
		entries = new Vector();
		
		char ch;
		String line = new String();
		Attribute attribute;
		String currentSection = new String();
		
		for(int i = 0; i < src.length(); i++) {
			ch = src.charAt(i);
			// Carriage returns are dropped, and a line is stored only when its newline is reached,
			// so text after the last newline is not added.
			if(ch == '\r') {
				// do nothing
			} else if(ch == '\n') {
				if(line.length() != 0) {
					if(line.charAt(0) == '[' && line.charAt(line.length()-1) == ']') {
						attribute = new Attribute(line.substring(1,line.length()-1));
						currentSection = attribute.name;
					} else {
						String delimeter = "=";
						// find last appearance of delimeter
						int equalSignPos = line.lastIndexOf(delimeter.charAt(0));
						attribute = new Attribute(currentSection, line.substring(0,equalSignPos), line.substring(equalSignPos+1,line.length()));
					}
					entries.addElement(attribute);
					line = new String();
				}				
			} else {
				line += ch;
			}
		}
	}
	
	public IniFile() {
		entries = new Vector();
	}
}
