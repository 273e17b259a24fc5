package javax.microedition.content;

import java.util.Vector;

/**
 * Stand-in for the JSR-211 content handler API: the handler's side, where requests sent to it
 * wait until the handler takes them.
 */
public class ContentHandlerServer {
	final String[] suffixes;
	private final Vector requests = new Vector();
	private RequestListener listener;

	ContentHandlerServer(String[] suffixes) {
		this.suffixes = suffixes;
	}

	public void setListener(RequestListener listener) {
		this.listener = listener;
		if (listener != null && !requests.isEmpty()) {
			listener.invocationRequestNotify(this);
		}
	}

	/**
	 * The oldest waiting request; with wait false, null when none waits.
	 */
	public synchronized Invocation getRequest(boolean wait) {
		while (wait && requests.isEmpty()) {
			try {
				wait();
			} catch (InterruptedException e) {
				return null;
			}
		}
		if (requests.isEmpty()) {
			return null;
		}
		Invocation request = (Invocation) requests.elementAt(0);
		requests.removeElementAt(0);
		return request;
	}

	void queue(Invocation request) {
		RequestListener current;
		synchronized (this) {
			requests.addElement(request);
			notifyAll();
			current = listener;
		}
		if (current != null) {
			current.invocationRequestNotify(this);
		}
	}
}
