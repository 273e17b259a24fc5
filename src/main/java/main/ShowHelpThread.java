package main;

/**
 * Holds the menu whose help screen becomes current when run.
 */
final class ShowHelpThread extends Thread {
	private final MainMenu controller;
	ShowHelpThread(MainMenu c) { controller = c; }
	public final void run() {
		// Switching the display to the help screen's FormCanvas is this thread's only job.
		MicroViewer.display.setCurrent(MainMenu.getHelpScreen(controller).screen);
	}
}
