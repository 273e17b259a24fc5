/*
 * Thread that shows the main menu screen when run.
 */
package main;

final class StartupThread extends Thread {
	public final void run() {
		MainMenu.showMainScreen();
	}
}
