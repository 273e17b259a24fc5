/*
 * Loads images by resource path with Image.createImage and keeps each one in static lists, so a
 * later request for the same path returns the stored image without reloading.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ImageCache {

    private static Vector images = new Vector();
	private static Vector urls   = new Vector();

  public static Image load(String path) {
		if (path == null) {
			return null;
		}
		int i; Image img = null;
		if ((i = urls.indexOf(path)) != -1) {
				img = (Image) images.elementAt(i);
		} else {
			// urls and images grow together, so a path's index in urls is its image's index; a
			// failed load stores nothing and returns null, so the next call tries again.
			try {
				img = Image.createImage(path);
				images.addElement(img);
				urls.addElement(path);
			} catch (IOException e) {
			}
		}
		return img;
	}
}
