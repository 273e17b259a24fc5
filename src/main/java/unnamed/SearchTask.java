package unnamed;

/**
 * Background search task that iterates through all text lines of a
 * {@link BookCanvas} and records each match position.
 * <p>
 * When the first match at or after the current scroll position is
 * found, the view scrolls so that it starts one line above that match.
 * </p>
 */
final class SearchTask implements Runnable {

	private final BookCanvas view;

	/** Loop condition; cleared to stop the search. */
	boolean running;

	/** The thread running this search. */
	Thread worker;

	SearchTask(BookCanvas view) {
		this.view = view;
	}

	public final void run() {
		// Scroll position is in hundredths of a line, e.g. 1250 means searching starts at line 12.
		int startIndex = this.view.scrollPos / 100;
		// A fresh hit array replaces the previous results; lines without a match stay null.
		this.view.searchHits = new Point[this.view.lines.length];
		int firstMatch = -1;

		// Clearing running stops the loop between lines, leaving the remaining hits null.
		for (int i = 0; i < this.view.lines.length && this.running; ++i) {
			String line = main.T9Keypad.transliterate(this.view.lines[i]);
			int startPos;
			if ((startPos = line.indexOf(this.view.outputText.toString(), 0)) != -1) {
				if (firstMatch == -1 && i >= startIndex) {
					firstMatch = i;
					// Scrolls to one line above the first hit, e.g. a hit on line 15 gives 1400.
					this.view.scrollPos = 100 * (firstMatch - 1);
				}

				this.view.repaint();
				this.view.searchHits[i] = new Point(startPos, this.view.outputText.length());
			}
		}

	}
}
