package unnamed;

// class CleanupThread == Used to handle displaying the main screen while nullifying objects for garbage collection
final class CleanupThread extends Thread {

	private final SpreadsheetCanvas owner;

	CleanupThread(SpreadsheetCanvas owner) {
		this.owner = owner;
	}

	/**
	 * Shows the main screen before dropping references, so the old screen can be collected.
	 */
	public final void run() {
		owner.menuOpen = false;
		main.MainMenu.showMainScreen();
		owner.workbook = null;
		owner.sheet.lines = null;
		System.gc();
	}

}
