package unnamed;

/**
 * Background thread used to implement auto scrolling mode.
 */
// ================================
// CLASS: RefreshThread2
// FLAGS: final
// PACKAGE: unnamed
// ================================
final class RefreshThread2 implements Runnable {
	// CONSTRUCTORS: 2
	
	// ================================
	// FIELDS: 3
	// ================================
	boolean running;
	Thread worker;
	private final BookCanvas host;
	// ================================
	// METHODS: 2
	// ================================
	private RefreshThread2(BookCanvas canvas, byte marker) {
		host = canvas;
	}
	
	/**
	 * Clearing the flag ends the loop after its current delay. stop does not interrupt the thread.
	 */
	public final void stop() {
		running = false;
		worker = null;
	}
	
	/**
	 * Each step scrolls by 100 and then sleeps for the canvas's current interval, so changes to
	 * the interval take effect on the next step.
	 */
	public final void run() {
		while (running) {
			BookCanvas.scrollDown(host, 100);
			main.T9Keypad.pause(host.autoScrollInterval);
		}
	}
	
	RefreshThread2(BookCanvas canvas) {
		this(canvas, (byte)0);
	}
}
