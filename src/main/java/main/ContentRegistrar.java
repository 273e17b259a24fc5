/*
 * Registers the MIDlet as an "open" handler for a fixed list of file extensions, and passes each
 * incoming request's URL to the viewer's open method. The constructor reuses an existing server
 * registration or creates a new one. It then installs itself as the request listener.
 */
package main;

import javax.microedition.content.ActionNameMap;
import javax.microedition.content.ContentHandlerException;
import javax.microedition.content.ContentHandlerServer;
import javax.microedition.content.Invocation;
import javax.microedition.content.Registry;
import javax.microedition.content.RequestListener;

public final class ContentRegistrar implements RequestListener {
	private String[] verbs = {"open"};
	private String[] titles = {"В MicroViewer"};
	private String[] types = {"*"};
	private String[] extensions = {".txt", ".htm", ".html", ".xml", ".fb2", ".csv", ".xlsx"};
	private ActionNameMap actionMap = new ActionNameMap(verbs, titles, "ru");
	private ActionNameMap[] actionMaps = new ActionNameMap[] { actionMap };
	
	public ContentRegistrar() {
		String classname = MicroViewer.instance.getClass().getName();
		Registry registry = Registry.getRegistry(classname);
		ContentHandlerServer server = null;
		// Getting the server fails while the class is not yet registered, and that failure is what
		// leads to the registration below.
		try {
			server = Registry.getServer(classname);
		} catch (ContentHandlerException e) {
			try {
				server = registry.register(
					classname, types, extensions, verbs,
					actionMaps, null, titles);
			} catch (Exception xe) { }
		}
		// If registration fails, server stays null and the MIDlet runs without taking requests.
		if (server != null) {
			server.setListener(ContentRegistrar.this);
		}
	}
	
	public final void invocationRequestNotify(ContentHandlerServer server) {
		try {
			Invocation req = server.getRequest(false);
			MicroViewer.instance.open(req.getURL());
		} catch (Exception e) { }
	}
}
