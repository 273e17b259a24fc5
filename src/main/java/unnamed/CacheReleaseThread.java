/*
 * Run on its own thread, it closes the owner's menu, calls MicroViewer.browser.show(), then drops
 * the workbook and sheet lines before requesting garbage collection.
 */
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
		owner.menuOpen = false;
		MicroViewer.browser.show();
		owner.workbook = null;
		owner.sheet.lines = null;
		System.gc();
	}
}
