/*
 * Thread that gets the settings screen from the menu controller and shows it.
 */
package main;

final class ShowSettingsThread extends Thread {
	private final MainMenu controller;
	ShowSettingsThread(MainMenu c) { controller = c; }
	public final void run() {
		MainMenu.getSettingsScreen(controller).show();
	}
}
