package unnamed;

final class LoaderThread extends Thread {
	private final BookCanvas book;

	LoaderThread(BookCanvas book) {
		this.book = book;
	}

	/**
	 * Reads the description of the book file into a new Label that nothing else refers to.
	 */
	public final void run() {
		new Label(-1).text = new Fb2DescriptionReader(TableLoader.readFile(book.bookPath)).getDescription();
	}
}
