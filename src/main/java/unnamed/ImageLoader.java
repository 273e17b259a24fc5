package unnamed;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;

// Loads an image file in the background, then sets up the viewer's pan and thumbnail state.
public final class ImageLoader extends Thread 
{
	private final String path;
	private final ViewerCanvas viewer;

	public ImageLoader(ViewerCanvas vc, String p) 
	{
		this.viewer = vc;
		this.path = p;
	}

	public final void run() 
	{
		FileConnection c = null;
		InputStream in = null;
		try 
		{
			in = (c = (FileConnection) Connector.open(path, Connector.READ)).openInputStream();
			viewer.sourceImage = Image.createImage(in);
		} 
		catch (Exception e) {}
		finally
		{
			TableLoader.close(in, c);
		}
		// If opening or decoding fails, the viewer stays as it is, without an image.
		if (viewer.sourceImage == null)
		{
			return;
		}
		viewer.imageWidth = viewer.sourceImage.getWidth();
		viewer.imageHeight = viewer.sourceImage.getHeight();
		viewer.zoom = 1.0;
		if (viewer.zoomEnabled) 
		{
			// With zoom at 1.0 this centres the view, e.g. a 400-wide image on a 240-wide canvas
			// gives panX 80; clamped at 0 for small images.
			viewer.panX = Math.max(
				(int) (viewer.imageWidth / 2 - viewer.canvasWidth / viewer.zoom / 2.0), 0);
			viewer.panY = Math.max(
				(int) (viewer.imageHeight / 2 - viewer.canvasHeight / viewer.zoom / 2.0), 0);
		} 
		else 
		{
			// Without fit-to-view the pan may go negative when the image is smaller than the
			// canvas.
			viewer.panX = viewer.imageWidth / 2 - viewer.canvasWidth / 2;
			viewer.panY = viewer.imageHeight / 2 - viewer.canvasHeight / 2;
		}
		// thumbnail is 28 pixels on its longer side, keeping the aspect ratio
		if (viewer.imageHeight > viewer.imageWidth) 
		{
			viewer.bufferHeight = 28;
			viewer.bufferWidth = viewer.imageWidth * 28 / viewer.imageHeight;
		} 
		else 
		{
			viewer.bufferWidth = 28;
			viewer.bufferHeight = viewer.imageHeight * 28 / viewer.imageWidth;
		}
		// Four thumbnail corners: top-left, top-right, bottom-left, bottom-right, each 2 pixels
		// from the edges.
		viewer.overviewX = new int[]{
			2, viewer.canvasWidth - 2 - viewer.bufferWidth, 2, 
			viewer.canvasWidth - 2 - viewer.bufferWidth
		};
		viewer.overviewY = new int[]{
			2, 2, viewer.canvasHeight - 2 - viewer.bufferHeight, 
			viewer.canvasHeight - 2 - viewer.bufferHeight
		};
		// One int per thumbnail pixel; must be allocated before rebuildScaledImage fills it.
		viewer.pixels = new int[viewer.bufferWidth * viewer.bufferHeight];
		viewer.rebuildScaledImage();
		viewer.shadeOutsideView();
		viewer.repaint();
		viewer.scrollTask.start();
	}
}
