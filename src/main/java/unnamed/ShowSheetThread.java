package unnamed;

/**
 * Closes the table's menu and shows the sheet its item stands for.
 */
public final class ShowSheetThread extends Thread {
	private final int sheetIndex;
	private final SpreadsheetCanvas table;

	/**
	 * n reaches selectSheet as is; no range check here.
	 */
	public ShowSheetThread(SpreadsheetCanvas table, int n) {
		this.table = table;
		sheetIndex = n;
	}

	public final void run() {
		table.menuOpen = false;
		table.selectSheet(sheetIndex);
	}
}
