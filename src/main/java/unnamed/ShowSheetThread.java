package unnamed;

/**
 * Runs the chosen entry off the caller's thread once its menu is closed.
 */
public final class ShowSheetThread extends Thread {
	private final int entryIndex;
	private final SpreadsheetCanvas browser;

	public ShowSheetThread(SpreadsheetCanvas sB, int n) {
		browser = sB;
		entryIndex = n;
	}

	public final void run() {
		browser.menuOpen = false;
		browser.selectEntry(entryIndex);
	}
}
