/*
 * Menu action that closes the reader menu, shows the file browser, then releases the open book.
 */
package unnamed;

import main.MicroViewer;

final class ClearBookThread extends Thread {

    private final BookCanvas canvas;

    ClearBookThread(BookCanvas bookCanvas) {
        this.canvas = bookCanvas;
    }

    public final void run() {
        canvas.menuOpen = false;
        MicroViewer.browser.show();
        BookCanvas.clearBook(canvas);
    }
}
