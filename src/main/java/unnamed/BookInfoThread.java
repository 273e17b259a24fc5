package unnamed;

import javax.microedition.lcdui.Display;

final class BookInfoThread extends Thread {
	private final BookCanvas book;

	BookInfoThread(BookCanvas book) {
		this.book = book;
	}

	/**
	 * Reads the description of the book file into a Label and shows it on a screen of its own,
	 * built like the help screen, whose "Назад" returns to the book.
	 */
	public final void run() {
		// The book's menu is marked closed before the info screen replaces it.
		book.menuOpen = false;
		FormCanvas screen = new FormCanvas();
		ItemListPanel panel = new ItemListPanel(); panel.visible = false;
		MenuPanel menu = new MenuPanel(-1);
		PopupItem back = new PopupItem("Назад");
		back.thread = new ReturnToBookThread(book);
		menu.addRightItem(back);
		screen.setOverlay(menu);
		// Layout must run first so that menu.height holds a value when the panel height is set
		// from it.
		menu.layout();
		panel.height = -menu.height;
		Label info = new Label(-1);
		info.text = new Fb2DescriptionReader(TableLoader.readFile(book.bookPath)).getDescription();
		panel.addItem(info);
		screen.addComponent(panel);
		Display.getDisplay(KeyCodes.midlet).setCurrent(screen);
	}
}
