/*
 * Represents one element of a parsed XML tree, with its name, attribute table, child nodes, text
 * and parent link. The attribute table and child list may be null, and the lookups treat null as
 * empty.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class XmlNode {
    String name;
    Hashtable attributes;
    Vector children;
    String text;
    XmlNode parent;

    public final String getAttribute(String key) {
        return this.attributes == null ? null : (String) this.attributes.get(key);
    }

    /**
     * Creates and keeps the child list on first use, so callers can add children through the
     * returned Vector.
     */
    public final Vector getChildren() {
        if (this.children == null) {
            this.children = new Vector();
        }

        return this.children;
    }

    /**
     * Returns a new Vector of exact name matches on each call, empty rather than null.
     */
    public final Vector getChildrenNamed(String name) {
        if (this.children == null) {
            return new Vector();
        } else {
            Vector result = new Vector();

            for (int i = 0; i < this.children.size(); ++i) {
                XmlNode child;
                if ((child = (XmlNode) this.children.elementAt(i)).name.equals(name)) {
                    result.addElement(child);
                }
            }

            return result;
        }
    }

    public final XmlNode getChild(String name) {
        if (this.children == null) {
            return null;
        } else {
            Vector matches;

            // Returns the first match in list order, or null.
            return (matches = getChildrenNamed(name)).size() == 0 ? null : (XmlNode) matches.elementAt(0);
        }
    }

    /**
     * Name and text start empty rather than null.
     */
    public XmlNode() {
        this.name = "";
        this.text = "";
    }

    public XmlNode(String name) {
        this.name = "";
        this.text = "";
        this.name = name;
    }
}
