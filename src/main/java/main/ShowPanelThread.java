package main;

import unnamed.FormCanvas;

final class ShowPanelThread extends Thread {
	private final MainMenu controller;
	ShowPanelThread(MainMenu c) { controller = c; }
	public final void run() {
		// Switching the display to the main menu's FormCanvas is this thread's only job.
		FormCanvas app = MainMenu.getApp(controller).screen;
		MicroViewer.display.setCurrent(app);
	}
}
