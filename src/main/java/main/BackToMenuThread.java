/*
 * Thread that switches the display back to the main menu screen.
 */
package main;

final class BackToMenuThread extends Thread {
	public final void run() {
		MainMenu.showMainScreen();
	}
}
