package javax.microedition.content;

import java.io.IOException;

/**
 * Stand-in for the JSR-211 content handler API: thrown when no handler answers a request.
 */
public class ContentHandlerException extends IOException {
	public ContentHandlerException(String reason) {
		super(reason);
	}
}
