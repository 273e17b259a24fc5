/*
 * Mutable holder for an element name, its attribute pairs and a depth; the no-argument constructor
 * leaves an empty attribute array.
 */
package unnamed;

public final class ElementSpec {

	public String name;
	public StringPair[] attributes;
	public int depth;

    public ElementSpec() {
		name = null;
		attributes = null;
		depth = 0;

        attributes = new StringPair[0];
    }

	public ElementSpec(String nname, StringPair[] nattributes) {
		name = nname;
		attributes = nattributes;
		depth = 0;
	}
	
}
