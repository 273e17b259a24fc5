/*
 * Closes the viewer's menu, shows the main screen, then drops the viewer's source, zoomed and
 * pixel data and requests garbage collection.
 */
package unnamed;

import main.MainMenu;

final class ImageCleanupThread extends Thread {
	private final ViewerCanvas viewer;

	ImageCleanupThread(ViewerCanvas viewer) {
		this.viewer = viewer;
	}

	public final void run() {
		viewer.menuOpen = false;
		MainMenu.showMainScreen();
		viewer.sourceImage = null;
		viewer.zoomedImage = null;
		viewer.pixels = null;
		System.gc();
	}
}
