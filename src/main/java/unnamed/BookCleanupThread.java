/*
 * Closes the book's menu, shows the main screen, then calls BookCanvas.clearBook on it.
 */
package unnamed;

import main.MainMenu;

final class BookCleanupThread extends Thread {
	private final BookCanvas sb;

	BookCleanupThread(BookCanvas sb) {
		this.sb = sb;
	}

	public final void run() {
		sb.menuOpen = false;
		MainMenu.showMainScreen();
		BookCanvas.clearBook(sb);
	}
}
