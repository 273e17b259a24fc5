package javax.microedition.content;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Stand-in for the JSR-211 content handler registry, kept in memory for the running emulator:
 * handlers register by class name with their URL suffixes, and invoke hands a request to the
 * handler whose suffix the URL ends with.
 */
public class Registry {
	private static final Hashtable servers = new Hashtable();

	private Registry() {
	}

	/**
	 * classname is ignored here, whereas the JSR-211 getRegistry rejects a null name or a class
	 * outside the application.
	 */
	public static Registry getRegistry(String classname) {
		return new Registry();
	}

	public static ContentHandlerServer getServer(String classname) throws ContentHandlerException {
		ContentHandlerServer server = (ContentHandlerServer) servers.get(classname);
		if (server == null) {
			throw new ContentHandlerException("not registered: " + classname);
		}
		return server;
	}

	public ContentHandlerServer register(String classname, String[] types, String[] suffixes,
			String[] actions, ActionNameMap[] actionnames, String id, String[] accessAllowed) {
		ContentHandlerServer server = new ContentHandlerServer(suffixes);
		servers.put(classname, server);
		return server;
	}

	/**
	 * Queues the request on the handler for the URL's suffix; false, as the sender need not exit.
	 */
	public boolean invoke(Invocation invocation) throws ContentHandlerException {
		String url = invocation.getURL().toLowerCase();
		for (Enumeration e = servers.elements(); e.hasMoreElements(); ) {
			ContentHandlerServer server = (ContentHandlerServer) e.nextElement();
			for (int i = 0; i < server.suffixes.length; i++) {
				if (url.endsWith(server.suffixes[i])) {
					server.queue(invocation);
					return false;
				}
			}
		}
		throw new ContentHandlerException("no handler for " + invocation.getURL());
	}
}
