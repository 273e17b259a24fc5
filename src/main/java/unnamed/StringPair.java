/*
 * Mutable holder for two strings, both null unless given.
 */
package unnamed;

public final class StringPair {
	public String first = null, second = null;

	public StringPair() { }

	public StringPair(String firstStr, String secondStr) {
		first = firstStr;
		second = secondStr;
	}
}
