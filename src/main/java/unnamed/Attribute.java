/*
 * Holds a name, value and type as package-visible strings; any field the chosen constructor does
 * not set stays null.
 */
package unnamed;

public final class Attribute
{
	String name = null;
	String value = null;
	String type = null;
 
	public Attribute()
	{
	}

	public Attribute(String name)
	{
		this.name = name;
	}

	public Attribute(String name, String value, String type)
	{
		this.name = name;
		this.value = value;
		this.type = type;
	}
}
