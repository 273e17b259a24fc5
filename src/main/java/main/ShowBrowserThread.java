/*
 * Thread that shows the file browser, which rescans its current folder.
 */
package main;

final class ShowBrowserThread extends Thread {
	public final void run() {
		MicroViewer.browser.show();
	}
}
