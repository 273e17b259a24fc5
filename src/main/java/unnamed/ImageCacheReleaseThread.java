/*
 * Menu action for the picture viewer: closes its menu, shows the file browser, drops the viewer's
 * image and pixel references and requests garbage collection.
 */
package unnamed;

import main.MicroViewer;

final class ImageCacheReleaseThread extends Thread {

    private final ViewerCanvas viewer;

    ImageCacheReleaseThread(ViewerCanvas pictureCanvas) {
        this.viewer = pictureCanvas;
    }

    public final void run() {
        viewer.menuOpen = false;
        MicroViewer.browser.show();
        viewer.sourceImage = null;
        viewer.zoomedImage = null;
        viewer.pixels = null;
        System.gc();
    }
}
