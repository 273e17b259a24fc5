/*
 * Menu action that opens the picture viewer's panel and closes its menu.
 */
package unnamed;

final class ShowMetadataThread extends Thread {

    private final ViewerCanvas viewer;

    ShowMetadataThread(ViewerCanvas pictureCanvas) {
        this.viewer = pictureCanvas;
    }

    public final void run() {
        viewer.panelOpen = true;
        viewer.menuOpen = false;
    }
}
