package main;

final class ShowMenuThread extends Thread {
	private final MainMenu controller;
	ShowMenuThread(MainMenu c) { controller = c; }
	public final void run() {
		// Opens the settings screen held by the main menu.
		MainMenu.getSettingsScreen(controller).show();
	}
}
