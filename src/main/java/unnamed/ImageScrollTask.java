/*
 * Pan and zoom worker for the picture viewer that ticks every 40 ms on the viewer's last key.
 * Direction keys pan by panStep, which grows each tick so a held key speeds up; any other key
 * resets the step and may zoom. After a change it clamps zoom and pan, rebuilds the scaled image
 * if zoom is enabled, shades outside the view and repaints.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

final class ImageScrollTask implements Runnable {

    boolean running;
    Thread thread;
    private final ViewerCanvas viewer;

    ImageScrollTask(ViewerCanvas viewerCanvas) {
        this.viewer = viewerCanvas;
    }

    /**
     * Starts a new worker thread in place of the one before.
     */
    final void start() {
        running = true;
        thread = new Thread(this);
        thread.start();
    }

    public final void run() {
        // The pan step, in image pixels, starts at 0 so the first pan after starting does not
        // move.
        viewer.panStep = 0;
        // A worker started later takes over: this one ends at its next tick.
        while (running && thread == Thread.currentThread()) {
            // i marks a zoom change and j a pan; without either, nothing is redrawn.
            int i = 0, j = 0;
            switch (viewer.lastKey) {
                case -1:
                case Canvas.KEY_NUM2:
                    viewer.panY -= viewer.panStep;
                    j = 1;
                    break;
                case -2:
                case Canvas.KEY_NUM8:
                    viewer.panY += viewer.panStep;
                    j = 1;
                    break;
                case -3:
                case Canvas.KEY_NUM4:
                    viewer.panX -= viewer.panStep;
                    j = 1;
                    break;
                case -4:
                case Canvas.KEY_NUM6:
                    viewer.panX += viewer.panStep;
                    j = 1;
                    break;
                default:
                    // The step resets whenever no pan key is held: zoom 2 gives (int)(5/2) = 2
                    // pixels.
                    viewer.panStep = (int) (5 / viewer.zoom);
                    // Zooming by 1/3 or the paired negative codes only happens while zoomEnabled is
                    // set.
                    if (viewer.zoomEnabled) {
                        switch (viewer.lastKey) {
                            case Canvas.KEY_NUM1:
                            case -36:
                                viewer.zoom /= viewer.maxZoom;
                                i = 1;
                                break;
                            case Canvas.KEY_NUM3:
                            case -37:
                                viewer.zoom *= viewer.maxZoom;
                                i = 1;
                                break;
                        }
                    }
                    break;
            }
            if (i != 0 || j != 0) {
                // A canvas 240 wide over an image 960 wide fits at 0.25, so zoom 0.2 is raised to
                // 0.25.
                if (i != 0) {
                    // keep the zoom between the fitting scale and 16
                    viewer.zoom = viewer.zoom > 16 ? 16
                            : viewer.zoom < 1 && viewer.zoom < (float) viewer.canvasWidth / viewer.imageWidth
                            ? (float) viewer.canvasWidth / viewer.imageWidth
                            : viewer.zoom < 1 && viewer.zoom < (float) viewer.canvasHeight / viewer.imageHeight
                            ? (float) viewer.canvasHeight / viewer.imageHeight
                            : viewer.zoom;
                    // A zoom change re-centers the view: a 400-pixel image, a 240-pixel canvas and
                    // zoom 1 give panX 80.
                    viewer.panX = (int) (viewer.imageWidth / 2 - viewer.canvasWidth / viewer.zoom / 2);
                    viewer.panY = (int) (viewer.imageHeight / 2 - viewer.canvasHeight / viewer.zoom / 2);
                }
                // Pan is kept between 0 and the image size less the visible part. An image
                // narrower than the view pins it at 0.
                viewer.panX = Math.max(Math.min(viewer.panX, viewer.imageWidth - (int) (viewer.canvasWidth / viewer.zoom)), 0);
                viewer.panY = Math.max(Math.min(viewer.panY, viewer.imageHeight - (int) (viewer.canvasHeight / viewer.zoom)), 0);
                if (viewer.zoomEnabled) {
                    viewer.rebuildScaledImage();
                }
                viewer.shadeOutsideView();
                viewer.repaint();
                // The compound assignment truncates to int: at zoom 1 the steps run 0, 5, 10, 15
                // pixels.
                viewer.panStep += 5 / viewer.zoom;
            }
            try {
                Thread.sleep(40);
            } catch (Exception _ex) {
            }
        }
    }
}
