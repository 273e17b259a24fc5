/*
 * Shows an image full screen, either panned at native size or cropped and scaled by zoom, with a
 * small overlay whose rectangle marks the visible part. Key presses go to the menu or the metadata
 * panel when either is open. The soft keys toggle these layers and stop or restart scrollTask, key
 * 5 recentres the view, and any other key is kept in lastKey until release. sourceImage, pixels
 * and the overview corner arrays must be set before paint draws more than the splash.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.MicroViewer;

public final class ViewerCanvas extends Canvas
{
    public ViewerCanvas()
    {
    	this.menu = new ListMenu(-1, -1);
		this.panel = new FormCanvas();
        this.metadataView = new ScrollableTextView();

        setFullScreenMode(true);

        this.menu.canvas = new FormCanvas();

      // The four labels read, in order, meta tags, file choice, to main menu and exit.
      MenuItem menuItem = new MenuItem("Мета теги");
        menuItem.action = new ShowMetadataThread(this);
        this.menu.addItem(menuItem);

        menuItem = new MenuItem("Выбор файла");
        menuItem.action = new ImageCacheReleaseThread(this);
        this.menu.addItem(menuItem);

        menuItem = new MenuItem("В главное меню");
        menuItem.action = new ImageCleanupThread(this);
        this.menu.addItem(menuItem);

        menuItem = new MenuItem("Выход");
        menuItem.action = new ExitThread();
        this.menu.addItem(menuItem);

        // The panel holds only the metadata view.
        this.metadataView.bordered = true;
        this.metadataView.setSelected(true);
        this.panel.addComponent(this.metadataView);

        this.canvasWidth = getWidth();
        this.canvasHeight = getHeight();
        // The pan starts at half the canvas size, not at the image centre; key 5 recentres it.
        this.panX = (this.canvasWidth / 2);
        this.panY = (this.canvasHeight / 2);
    }

    public final void paint(Graphics g)
    {
        // Until both the image and the overlay buffer exist, only the splash is drawn, centred.
        if ((this.sourceImage == null) || (this.pixels == null)) {
            g.drawImage(MicroViewer.splashImage, this.canvasWidth / 2, this.canvasHeight / 2, Graphics.HCENTER | Graphics.VCENTER);

            return;
        }
        g.setColor(0);
        g.fillRect(0, 0, this.canvasWidth, this.canvasHeight);
        if (this.zoomEnabled) {
            g.drawImage(this.zoomedImage, this.canvasWidth / 2, this.canvasHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            // Negating the pan shifts the image up and left by the pan offset.
            g.drawImage(this.sourceImage, -this.panX, -this.panY, Graphics.TOP | Graphics.LEFT);
        }
        // The overlay is placed at the corner overviewCorner names and drawn with alpha.
        g.drawRGB(this.pixels, 0, this.bufferWidth, this.overviewX[this.overviewCorner], this.overviewY[this.overviewCorner], this.bufferWidth, this.bufferHeight, true);

        if (this.menuOpen) this.menu.paint(g);
        // The panel is painted after the menu, so it lies on top when both are open.
        if (this.panelOpen) this.panel.paint(g);
    }

    protected final void keyPressed(int key)
    {
        // Either soft key stops scrollTask and closes the topmost open layer, menu before panel.
        // When neither is open, the menu opens; without the menu, scrollTask runs again.
        if ((key == KeyCodes.rightKeyCode) || (key == KeyCodes.leftKeyCode)) {
            this.scrollTask.running = false;
            this.scrollTask.thread = null;
            if (this.menuOpen)
                this.menuOpen = false;
            else if (this.panelOpen)
                this.panelOpen = false;
            else {
                this.menuOpen = true;
            }
            if (!this.menuOpen) this.scrollTask.start();
        } else if (this.menuOpen) this.menu.onKeyPressed(key); else if (this.panelOpen) this.panel.keyPressed(key); else if (key == Canvas.KEY_NUM5) {
            if (this.zoomEnabled) {
                // In fit mode this centres a window of canvas/zoom source pixels. For example, an
                // 800-wide image on a 240 canvas at zoom 2 gives 400 - 60 = 340, clamped at 0.
                // zoomedImage is then rebuilt.
                this.panX = Math.max((int)(this.imageWidth / 2 - this.canvasWidth / this.zoom / 2.0D), 0);
                this.panY = Math.max((int)(this.imageHeight / 2 - this.canvasHeight / this.zoom / 2.0D), 0);
                rebuildScaledImage();
            } else {
                // For an image smaller than the canvas this pan is negative. For example, a
                // 100-wide image on a 240 canvas gives 50 - 120 = -70, which paint negates to draw
                // it at x = 70.
                this.panX = (this.imageWidth / 2 - this.canvasWidth / 2);
                this.panY = (this.imageHeight / 2 - this.canvasHeight / 2);
            }
            // The overlay rectangle is redrawn for the new pan.
            shadeOutsideView();
        } else {
            // Other keys are only recorded; keyReleased sets lastKey back to 0.
            this.lastKey = key;
        }

        repaint();
    }

    protected final void keyReleased(int key)
    {
        this.lastKey = 0;
    }

    protected final void keyRepeated(int key) {
        // Repeats act as fresh presses, so holding a soft key keeps toggling the menu.
        keyPressed(key);
    }

    final void shadeOutsideView() {
        // The visible source size is canvas/zoom. It is cut to what remains of the image past the
        // pan only when canvas/zoom exceeds the image. For example, a 240 canvas at zoom 2 shows
        // 120 pixels of an 800 image, but all 100 pixels of a 100-wide image at pan 0.
        int visibleW = Math.min((int)(this.canvasWidth / this.zoom), this.imageWidth - this.panX);
        int visibleH = Math.min((int)(this.canvasHeight / this.zoom), this.imageHeight - this.panY);

        if (this.canvasWidth / this.zoom <= this.imageWidth) {
            visibleW = (int)(this.canvasWidth / this.zoom);
        }
        if (this.canvasHeight / this.zoom <= this.imageHeight) {
            visibleH = (int)(this.canvasHeight / this.zoom);
        }
        // Source coordinates are scaled to overlay pixels. For example, a 40-wide overlay over an
        // 800 image with pan 340 gives 17, and a width of 120 adds 6, so the rectangle spans 17 to
        // 23.
        int viewX1 = this.bufferWidth * this.panX / this.imageWidth;
        int viewX2 = viewX1 + this.bufferWidth * visibleW / this.imageWidth;
        int viewY1 = this.bufferHeight * this.panY / this.imageHeight;
        int viewY2 = viewY1 + this.bufferHeight * visibleH / this.imageHeight;

        for (int y = 0; y < this.bufferHeight; y++)
        {
            for (int x = 0; x < this.bufferWidth; x++)
            {
                // Pixels strictly inside the rectangle get the view fill. The rectangle's outline
                // and the overlay's outer border get a dark edge colour, and every other pixel
                // gets a translucent background.
                if ((viewY1 < y) && (y < viewY2) && (viewX1 < x) && (x < viewX2)) {
                    this.pixels[(y * this.bufferWidth + x)] = -2009910477;
                } else if ((((y == viewY1) || (y == viewY2)) && (viewX1 <= x) && (x <= viewX2)) || (((x == viewX1) || (x == viewX2)) && (viewY1 <= y) && (y <= viewY2)) || (y == 0) || (x == 0) || (y == this.bufferHeight - 1) || (x == this.bufferWidth - 1))
                {
                    this.pixels[(y * this.bufferWidth + x)] = -16777216;
                } else
                    this.pixels[(y * this.bufferWidth + x)] = -1426063361;
            }
        }
    }

    /**
     * Crops the visible region at pan and scales it by zoom into zoomedImage, using nearest-neighbour
     * sampling.
     */
    final void rebuildScaledImage()
    {
        final int dstW, dstH, srcW, srcH;
        final int[] srcRgb;
        final int[] dstRgb;
        // The visible size is worked out exactly as in shadeOutsideView, so the overlay matches
        // the crop.
        int visibleW = Math.min((int)(this.canvasWidth / this.zoom), this.imageWidth - this.panX);
        int visibleH = Math.min((int)(this.canvasHeight / this.zoom), this.imageHeight - this.panY);
        if (this.canvasWidth / this.zoom <= this.imageWidth) {
            visibleW = (int)(this.canvasWidth / this.zoom);
        }
        if (this.canvasHeight / this.zoom <= this.imageHeight) {
            visibleH = (int)(this.canvasHeight / this.zoom);
        }
        // Any failure, such as bad crop bounds or lack of memory, leaves zoomedImage as it was.
        try
        {


            // Transform 0 crops without rotating or mirroring.
            final Image preImage = Image.createImage(this.sourceImage, this.panX, this.panY, visibleW, visibleH, 0);
            { 
            	int srcWidth  = preImage.getWidth();
            	int srcHeight = preImage.getHeight();
            	
            	// For example, a visible width of 120 at zoom 2 gives 240.
            	dstW = (int) (visibleW * this.zoom);
            	dstH = (int) (visibleH * this.zoom);
            	
            	// At zoom 1 the crop already has the target size and is used as is, without
            	// copying pixels.
            	if (((srcWidth == dstW) && (srcHeight == dstH))) {
            		this.zoomedImage = preImage;
            		return; 
            	}
            	
                srcRgb = new int[srcWidth * srcHeight];
                preImage.getRGB(srcRgb, 0, srcWidth, 0, 0, srcWidth, srcHeight);
                srcW   = srcWidth;
                srcH   = srcHeight;
            }
            
            dstRgb = new int[dstW * dstH];
            { 
                for (int dstY = 0; dstY < dstH; dstY++)
                {
                    // Each destination pixel reads source index dst*src/dst. With a source of 120
                    // and a destination of 240, destinations 0 and 1 both read source 0, and 2 and
                    // 3 read source 1.
                    final int srcY = dstY * srcH / dstH;
                    for (int dstX = 0; dstX < dstW; dstX++)
                    {
                        dstRgb[(dstY * dstW + dstX)] = srcRgb[(srcY * srcW + dstX * srcW / dstW)];
                    }
                }
            }
            
            // Passing true keeps the alpha channel of the copied pixels.
            this.zoomedImage = Image.createRGBImage(dstRgb, dstW, dstH, true);
            
        }
        catch (Throwable e)
        {
        }
    }

    //Overview overlay marking the visible region
    int[] pixels;
    /**
     * Overlay size; pixels holds bufferWidth*bufferHeight ARGB values, row by row.
     */
    int bufferHeight;
    int bufferWidth;
    /**
     * Overlay positions for each corner, indexed by overviewCorner.
     */
    int[] overviewX;
    int[] overviewY;

    public int overviewCorner = 1;
    /**
     * True draws the scaled zoomedImage centred; false draws sourceImage at native size, shifted
     * by the pan.
     */
    public boolean zoomEnabled;

    //Image to show
    Image sourceImage = null;
    Image zoomedImage;
    int   imageWidth;
    int imageHeight;

    /**
     * Scale factor; the view covers canvas/zoom source pixels.
     */
    double zoom;
    double maxZoom = 2.0D;
    
    /**
     * Source pixel at the view's top-left corner.
     */
    int panX;
    int panY;
    
    int canvasWidth;
    int canvasHeight;
    
    int panStep = 1;
    
    /**
     * Key held for scrolling, or 0 when none is held.
     */
    int lastKey = 0;

    ImageScrollTask scrollTask = new ImageScrollTask(this);

    private FormCanvas panel;
    boolean panelOpen;

    private ListMenu menu;
    boolean menuOpen;

    ScrollableTextView metadataView;
}
