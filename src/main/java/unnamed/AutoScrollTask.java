/*
 * Repeatedly scrolls the host canvas down by 100 and then pauses for its autoScrollInterval, for
 * as long as running is true. stop clears the flag, so the loop ends after its current pause.
 */
package unnamed;

/**
 * Background thread used to implement auto scrolling mode.
 */
final class AutoScrollTask implements Runnable {
	
	boolean running;
	Thread worker;
	private final BookCanvas host;
	private AutoScrollTask(BookCanvas canvas, byte marker) {
		host = canvas;
	}
	
	public final void stop() {
		running = false;
		worker = null;
	}
	
	public final void run() {
		while (running) {
			BookCanvas.scrollDown(host, 100);
			main.T9Keypad.pause(host.autoScrollInterval);
		}
	}
	
	AutoScrollTask(BookCanvas canvas) {
		this(canvas, (byte)0);
	}
}
