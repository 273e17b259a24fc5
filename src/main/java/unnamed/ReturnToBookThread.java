package unnamed;

import javax.microedition.lcdui.Display;

/**
 * Goes back from the book info screen to the book, at the place it was left, where the keys
 * scroll again.
 */
final class ReturnToBookThread extends Thread {
	/**
	 * Keeps the book whose screen and scroll task run() restores.
	 */
	private final BookCanvas book;

	ReturnToBookThread(BookCanvas book) {
		this.book = book;
	}

	public final void run() {
		Display.getDisplay(KeyCodes.midlet).setCurrent(book);
		// The book is made current first, then its scroll task restarts.
		book.scrollTask.start();
	}
}
