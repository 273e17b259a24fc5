package javax.microedition.content;

/**
 * Stand-in for the JSR-211 content handler API: told when a request waits on a handler's server.
 */
public interface RequestListener {
	void invocationRequestNotify(ContentHandlerServer server);
}
