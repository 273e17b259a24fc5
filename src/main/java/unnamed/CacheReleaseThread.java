package unnamed;

import main.MicroViewer;

final class CacheReleaseThread extends Thread
{
	private final SpreadsheetCanvas owner;

	CacheReleaseThread(SpreadsheetCanvas owner)
	{
		this.owner = owner;
	}


    public final void run()
	{
		SpreadsheetCanvas canvas;
		(canvas = this.owner).menuOpen = false;
		MicroViewer.browser.show();
		canvas.workbook = null;
		canvas.sheet.lines = null;
		System.gc();
	}
}
