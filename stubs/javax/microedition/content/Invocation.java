package javax.microedition.content;

/**
 * Stand-in for the JSR-211 content handler API: one request to open a URL.
 */
public class Invocation {
	private final String url;

	public Invocation(String url) {
		this.url = url;
	}

	public String getURL() {
		return url;
	}
}
