package javax.microedition.content;

/**
 * Stand-in for the JSR-211 content handler API, which no registry serves: the names a handler
 * shows for its actions in one locale, which the emulator never shows.
 */
public class ActionNameMap {
	/**
	 * All arguments are ignored in this stub, whereas JSR-211 rejects null or unequal-length
	 * arrays.
	 */
	public ActionNameMap(String[] actions, String[] actionNames, String locale) {
	}
}
