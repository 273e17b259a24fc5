/*
 * Thread that ends the MIDlet by telling the platform it has been destroyed.
 */
package main;

final class ExitAppThread extends Thread {
	public final void run() {
		MicroViewer.instance.notifyDestroyed();
	}
}
