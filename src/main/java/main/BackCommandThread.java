/*
 * Thread whose run returns the display to the main menu screen.
 */
package main;

final class BackCommandThread extends Thread {
	public final void run() {
		MainMenu.showMainScreen();
	}
}
