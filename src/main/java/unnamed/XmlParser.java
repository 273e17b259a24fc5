package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Small hand-written XML reader that builds an XmlNode tree; one instance keeps its stack between
 * calls, so reuse it only for one document.
 */
public final class XmlParser {
    private final Hashtable entities = new Hashtable();
    private final StringBuffer textBuffer = new StringBuffer();

    private Reader reader;
    private int charPos = 0;

    private TextAccumulator builder;

    /**  0 = tag name, 1 = attribute name, 2 = attribute value,
         3 = end of element, 4 = expecting the opening quote of an attribute value,
         5 = element text, 6 = initial, 7 = processing instruction
    **/
    private byte state = 6;

    private String currentText = "";  // name of the element currently open
    private StringBuffer dataBuffer = new StringBuffer();
    private String attrName = "";
    private StringBuffer valueBuffer = new StringBuffer();

    private final Vector stack = new Vector();
    /**
     * A four-character window: curChar plus three lookahead chars, enough to spot "<!--" and
     * "<![C" before consuming them.
     */
    private char curChar, peek1, peek2, peek3;

    /**
     * Receives one delimiter-bounded token and acts on it by the current state; the states are
     * listed on the state field.
     */
    private void handleText(String text) throws XmlParseException {
        switch (state) {
        case 1:
            attrName = trimLeading(text);
            if (attrName.length() == 0) {
                return;
            }
            state = 4;
            break;

        case 0: {
            /** store the element's text **/
            builder.appendText(dataBuffer.toString());

            /** initialize a tag **/
            currentText = trimLeading(text);
            if (currentText.length() == 0) {
                return;
            }
            stack.addElement(currentText);
            // The parent's text collected so far is saved before its child opens, so the parent's
            // text can resume once the child closes.
            builder.currentElement.text = builder.text.toString();
            XmlNode node = new XmlNode(builder.intern(currentText));
            XmlNode parent = builder.currentElement;
            if (parent.children == null) {
                parent.children = new Vector();
            }
            parent.children.addElement(node);
            node.parent = parent;
            builder.currentElement = node;
            builder.text.setLength(0);
            dataBuffer.setLength(0);
            state = 1;
        } break;

        case 3: {
            // Whitespace before the '>' of a closing tag closes nothing more.
            if (text.length() > 0 && trimLeading(text).length() == 0) {
                return;
            }
            // A closing tag with no open element left is an error of the document.
            if (builder.currentElement.parent == null) {
                throw new XmlParseException("Unexpected closing tag", "character " + charPos);
            }
            /** store the element's text **/
            String tempTextBuffer = dataBuffer.toString();
            dataBuffer.setLength(0);
            builder.appendText(tempTextBuffer);

            /** finish a tag **/
            String elementText = builder.text.toString();
            builder.text.setLength(0);
            builder.currentElement.text = builder.intern(elementText);
            // After closing, the parent's saved text is reloaded into the accumulator so its text
            // continues across the child.
            builder.currentElement = builder.currentElement.parent;
            builder.text.append(builder.currentElement.text);
            stack.removeElementAt(stack.size()-1);
            // The stack starts with "" as a sentinel, so after closing a top-level element this
            // still finds the empty name.
            currentText = (String) stack.elementAt(stack.size()-1);
        } break;

        case 5:
            dataBuffer.append(text);
        break;

        case 2: valueBuffer.append(text);
            state = 2;
            break;
        }
    }

    private static String trimLeading(String str) {
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if ((c != ' ') && (c != '\t') && (c != '\r') && (c != '\n')) {
                return str.substring(i);
            }
        }
        return "";
    }

    private void advance() throws IOException {
        curChar = peek1;
        // At end of input read() returns -1, which the cast turns into (char) -1, the EOF marker
        // tested elsewhere.
        int i = reader.read(); charPos++;
        peek1 = peek2;
        peek2 = peek3;
        peek3 = (char) (i);
    }

    private String readEntity() throws IOException, XmlParseException {
        // assumes curChar is &, skips until and including ; and returns the string between & and ;
        while (true) {
            advance();
            switch (curChar) {
            case ';': {
                String entity = textBuffer.toString();
                textBuffer.setLength(0);
                return entity;
            }
            case (char) -1: throw new XmlParseException("Unexpected EOF", "character " + charPos);
            default: textBuffer.append(curChar);
            }
        }
    }

    private String readCData() throws IOException, XmlParseException {
        // consumes the opening <![CDATA[ and everything up to and including
        // the ] ] >, returns the text inbetween.
        String text = "<![CDATA[";
        // Checks the opener character by character and fails on the first mismatch or on EOF.
        for (int i = 0; i < text.length(); i++) {
            if (curChar == (char) -1) {
                throw new EOFException();
            }
            char c = text.charAt(i);
            if (c != curChar) {
                throw new XmlParseException("expected " + c + "! in CDATA", "");
            }
            advance();
        }

        StringBuffer buf = new StringBuffer();
        // Stops with curChar on the first ']' of "]]>"; the three advances below then step past
        // the terminator.
        while ((curChar != ']') || (peek1 != ']') || (peek2 != '>')) {
            if (curChar == (char) -1) {
                throw new EOFException();
            }
            buf.append(curChar);
            advance();
        }
        advance(); // consume ]
        advance(); // consume ]
        advance(); // consume >
        text = buf.toString();

        return text;
    }

    private void skipComment() throws IOException {
        // skips everything up to and including the closing -->
        while ((curChar != '-') || (peek1 != '-') || (peek2 != '>')) {
            if (curChar == (char) -1) {
                throw new EOFException();
            }
            advance();
        }
        advance(); // consume the -
        advance(); // consume the -
        advance(); // consume the >
    }

    public final XmlNode parse(Reader reader) throws IOException, XmlParseException {
        builder = new TextAccumulator();
        this.reader = reader;
        StringBuffer textBuffer = new StringBuffer();
        // Sentinel so that closing the outermost element still leaves an entry for currentText.
        stack.addElement("");
        builder.rootElement = builder.currentElement = new XmlNode();

        // Four reads fill curChar and the three lookahead slots before the loop looks at any of
        // them.
        advance();
        advance();
        advance();
        advance();
        while (true) {

            switch (curChar) {
            case (char) -1: {
                // At EOF the document element is the first child of the synthetic root; a document
                // with no element makes this throw.
                XmlNode node = (XmlNode) ((builder.rootElement.getChildren()).elementAt(0));
                return node;
            }

            /** Handle start or end of an element **/
            case '<':
                if (peek1 == '!') {
                    if ((peek2 == '-') && (peek3 == '-')) {
                        skipComment();
                        continue;
                    } else if ((peek2 == '[') && (peek3 == 'C')) {
                        String cdata = readCData();
                        // The section joins the text before it, which still waits in dataBuffer.
                        dataBuffer.append(cdata);
                        continue;
                    }
                    // Any other "<!", such as a document type declaration, is skipped like a
                    // processing instruction.
                    state = 7;
                    break;
                }
                if (peek1 == '/') {
                    state = 3;
                    advance();
                } else {
                    state = 0;
                }
            break;

            // "/>" ends an empty element: it closes the tag as state 3 would, then goes back to
            // element text.
            case '/': if (peek1 == '>') {
                    state = 3;
                    handleText("");
                    state = 5;
                    advance();
                } else {
                    textBuffer.append(curChar);
                }
            break;

            // '?' directly after '<' marks a processing instruction; inside text or an attribute
            // value it is kept as a literal.
            case '?': switch (state) {
                case 0:
                    state = 7;
                    break;
                case 5 :
                    dataBuffer.append('?');
                    break;
                case 2 :
                    valueBuffer.append('?');
                    break;
                }
            break;

            /** Handle end of an element start tag **/
            case '>':
                // Inside an attribute value '>' is a plain character.
                if (state == 2) {
                    valueBuffer.append('>');
                } else {
                    state = 5;
                }
            break;

            case '&':
                String entity = readEntity();
                // Only amp, lt and gt are known; any other name is put back as written.
                String value = (String) entities.get(entity);
                if (value == null) {
                    // unknown entity: pass it through literally
                    textBuffer.append("&").append(entity).append(";");
                } else {
                    textBuffer.append(value);
                }
                // Flushed at once, as a tag or a closing quote may follow.
                handleText(textBuffer.toString());
                textBuffer.setLength(0);
            break;

            case '"' :
                switch (state) {
                case 4 :
                    state = 2;
                    break;
                case 2 :
                    String tempTextBuffer = valueBuffer.toString();
                    valueBuffer.setLength(0);
                    String name = builder.intern(attrName);
                    String attrValue = builder.intern(tempTextBuffer);
                    XmlNode element = builder.currentElement;
                    if (element.attributes == null) {
                        element.attributes = new Hashtable();
                    }
                    element.attributes.put(name, attrValue);
                    attrName = "";
                    state = 1;
                    break;
                case 5 :
                    dataBuffer.append('"');
                    break;
                }
            break;

            default:
                textBuffer.append(curChar);

                /* flush the collected token when the next character is a delimiter */
                if (    (peek1 == ' ' ) || (peek1 == '\t' ) || (peek1 == '\r' ) || (peek1 == '\n' ) ||
                        (peek1 == '"' ) || (peek1 == '/' ) || (peek1 == '<' ) || (peek1 == '>' ) ||
                        (peek1 == '=' ) || (peek1 == '?' )) {
                    String newText = textBuffer.toString();
                    textBuffer.setLength(0);
                    handleText(newText);
                }
                break;
            }
            advance();
        }
    }

    public XmlParser() {
        entities.put("amp", "&");
        entities.put("lt", "<");
        entities.put("gt", ">");
    }
}
