package unnamed;

import main.MainMenu;

/**
 * Returns to the main screen and releases the viewer's image buffers.
 */
final class ImageCleanupThread extends Thread {
	private final ViewerCanvas sv;

	ImageCleanupThread(ViewerCanvas sV) {
		sv = sV;
	}

	public final void run() {
		sv.menuOpen = false;
		MainMenu.showMainScreen();
		ViewerCanvas viewer = sv;
		// Dropping all three image references before System.gc lets their memory be reclaimed.
		sv.sourceImage = null;
		viewer.zoomedImage = null;
		sv.pixels = null;
		System.gc();
	}
}
