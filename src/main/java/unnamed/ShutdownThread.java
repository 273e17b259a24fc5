package unnamed;

import main.MicroViewer;

final class ShutdownThread extends Thread {

	/**
	 * The cleanup drops the host's workbook and sheet data before the collection pass and the app
	 * exit.
	 */
	private final SpreadsheetCanvas host;

	ShutdownThread(SpreadsheetCanvas host) {
		this.host = host;
	}

	public final void run() {
		host.workbook = null;
		host.sheet.lines = null;
		System.gc();
        MicroViewer.instance.notifyDestroyed();
	}

}
