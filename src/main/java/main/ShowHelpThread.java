package main;

import unnamed.FormCanvas;

final class ShowHelpThread extends Thread {
	private final MainMenu controller;
	ShowHelpThread(MainMenu c) { controller = c; }
	public final void run() {
		// Switching the display to the main menu's FormCanvas is this thread's only job.
		FormCanvas app = MainMenu.getApp(controller).screen;
		MicroViewer.display.setCurrent(app);
	}
}
