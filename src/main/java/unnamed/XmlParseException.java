/*
 * Checked exception whose message puts the given position before the error text.
 */
package unnamed;

public final class XmlParseException extends Exception {
    public XmlParseException(String msg, String pos) {
        super("error at character " + pos + ":" + msg);
    }
}
