/*
 * Tests the image viewer. It checks panning, zooming and recentring on a large PNG, and the EXIF,
 * JFIF and JFXX details in the meta tags panel. It also checks that a file that cannot be decoded
 * lets no exception escape its loading thread. image draws a diagonal red line and encodes it with
 * ImageIO. photo splices a hand-built big-endian TIFF block into that JPEG as an APP1 Exif
 * segment. openImage waits until both the pixels and the metadata lines exist, since loading runs
 * in the background.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;

import main.Phone;

public class ImageTest {
	private ViewerCanvas viewer;

	@Before
	public void start() throws Exception {
		Phone.start();
	}

	private static byte[] image(String format, int width, int height) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++) {
			image.setRGB(x, x * height / width, 0xff0000);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, format, out);
		return out.toByteArray();
	}

	/** A JPEG with an EXIF block (date, ISO, exposure time and an unknown 0/0 f-number) first (app0 0), after its JFIF segment (1), or after JFIF and a JFXX RGB thumbnail (2). */
	private static byte[] photo(int app0) throws Exception {
		byte[] jpeg = image("jpg", 64, 48);
		ByteArrayOutputStream tiff = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(tiff);
		// This is the TIFF header: "MM" for big-endian, 42, and the first IFD at offset 8. All
		// offsets below count from the start of this header.
		out.writeBytes("MM");
		out.writeShort(42);
		out.writeInt(8);
		out.writeShort(2); // IFD0 at 8: date, pointer to the Exif IFD
		// DateTime (306) is ASCII (type 2) with 20 bytes including the closing zero, too long for
		// the value field, so it is stored at offset 38.
		out.writeShort(306); out.writeShort(2); out.writeInt(20); out.writeInt(38);
		// Tag 34665 is a LONG pointing to the Exif IFD at 58, since the 20-byte date starting at
		// 38 ends there.
		out.writeShort(34665); out.writeShort(4); out.writeInt(1); out.writeInt(58);
		// A zero next-IFD offset ends IFD0, which spans 8 + 2 + 2 × 12 + 4 = 38 bytes, where the
		// date string begins.
		out.writeInt(0);
		out.writeBytes("2024:05:17 10:20:30\0"); // at 38
		out.writeShort(3); // Exif IFD at 58: ISO, exposure time, f-number
		// ISO (34855) is one SHORT, so 200 sits in the value field itself, padded to four bytes.
		out.writeShort(34855); out.writeShort(3); out.writeInt(1); out.writeShort(200); out.writeShort(0);
		// Exposure time (33434) and f-number (33437) are RATIONALs (type 5), stored at 100 and 108
		// because this IFD spans 58 + 2 + 3 × 12 + 4 = 100.
		out.writeShort(33434); out.writeShort(5); out.writeInt(1); out.writeInt(100);
		out.writeShort(33437); out.writeShort(5); out.writeInt(1); out.writeInt(108);
		out.writeInt(0);
		// Numerator 1 and denominator 125 give the "1/125 сек" the meta test looks for. The
		// f-number at 108 is 0/0.
		out.writeInt(1); out.writeInt(125); // at 100
		out.writeInt(0); out.writeInt(0); // at 108
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		DataOutputStream segment = new DataOutputStream(file);
		// skip covers SOI, the marker of the segment after it, and that segment's big-endian
		// length from bytes 4-5, which the test takes to be the JFIF APP0.
		int skip = 2 + 2 + ((jpeg[4] & 0xff) << 8 | jpeg[5] & 0xff);
		// For app0 0 only SOI is copied. Copying then resumes at skip in every case, so that file
		// has no JFIF segment at all.
		segment.write(jpeg, 0, app0 > 0 ? skip : 2);
		if (app0 == 2) {
			// This is a JFXX APP0 of length 13: extension code 0x13 (a thumbnail at three bytes
			// per pixel), a size of 1 by 1, and its three colour bytes.
			segment.write(new byte[] {(byte) 0xff, (byte) 0xe0, 0, 13, 'J', 'F', 'X', 'X', 0, 0x13, 1, 1, 1, 2, 3});
		}
		segment.write(new byte[] {(byte) 0xff, (byte) 0xe1});
		// The APP1 length counts its own two bytes and the six-byte Exif header besides the TIFF
		// block.
		segment.writeShort(tiff.size() + 8);
		segment.writeBytes("Exif\0\0");
		tiff.writeTo(segment);
		segment.write(jpeg, skip, jpeg.length - skip);
		return file.toByteArray();
	}

	private void openImage(String path) throws Exception {
		Phone.open(path);
		viewer = (ViewerCanvas) Phone.current();
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return viewer.pixels != null && viewer.metadataView.lines.size() > 0;
			}
		});
	}

	/**
	 * The key is held down until the condition is met, which lets repeating actions such as
	 * panning and zooming run.
	 */
	private void hold(int key, Phone.Condition until) throws Exception {
		Phone.display().keyPressed(key);
		Phone.waitFor(until);
		Phone.display().keyReleased(key);
	}

	@Test
	public void imagePansZoomsAndRecentres() throws Exception {
		Phone.file("images/big.png", image("png", 900, 700));
		openImage("images/big.png");
		assertEquals(900, viewer.imageWidth);
		assertEquals(1, viewer.overviewCorner);
		assertTrue(viewer.zoomEnabled);
		Phone.press(-6);
		Phone.press(-6);
		final int startX = viewer.panX;
		// While held, -4 raises panX, key 8 (code 56) raises panY, key 3 (code 51) zooms in and
		// key 1 (code 49) zooms out.
		hold(-4, new Phone.Condition() {
			public boolean holds() {
				return viewer.panX > startX;
			}
		});
		hold(56, new Phone.Condition() {
			public boolean holds() {
				return viewer.panY > 0;
			}
		});
		hold(51, new Phone.Condition() {
			public boolean holds() {
				return viewer.zoom >= 2;
			}
		});
		hold(49, new Phone.Condition() {
			public boolean holds() {
				return viewer.zoom < 2;
			}
		});
		viewer.panX = 0;
		Phone.press(53);
		// Key 5 (code 53) centres on the middle of the 900-wide image, less half the visible width
		// in image pixels, clamped at 0. For example, a 240-wide canvas at zoom 1 gives 450 - 120
		// = 330.
		assertEquals(Math.max((int) (450 - viewer.canvasWidth / viewer.zoom / 2), 0), viewer.panX);
		Phone.press(-6);
		Phone.choose("В главное меню");
		// Leaving for the main menu drops the source image.
		assertEquals(null, viewer.sourceImage);
	}

	@Test
	public void metaTagsShowExifCameraDataAndFileFacts() throws Exception {
		for (int app0 = 0; app0 < 3; app0++) {
			byte[] photo = photo(app0);
			Phone.file("images/photo" + app0 + ".jpg", photo);
			openImage("images/photo" + app0 + ".jpg");
			Phone.press(-7);
			Phone.choose("Мета теги");
			assertTrue(viewer.panelOpen);
			// By the time the panel is open, the file must already be closed.
			assertFalse(Phone.isOpen("images/photo" + app0 + ".jpg"));
			StringBuffer text = new StringBuffer();
			for (int i = 0; i < viewer.metadataView.lines.size(); i++) {
				text.append(((FileNode) viewer.metadataView.lines.elementAt(i)).name).append('\n');
			}
			assertTrue(text.toString(), text.indexOf("\n" + photo.length + " байт") != -1);
			assertTrue(text.toString(), text.toString().indexOf("ISO 200, 1/125 сек") != -1);
			// The JFIF section, with no thumbnail, is listed only when that segment exists. The
			// JFXX section with its 1x1 RGB thumbnail appears only for app0 2.
			assertEquals(app0 > 0, text.toString().indexOf("--JFIF \nМиниатюра: отсутствует") != -1);
			assertEquals(app0 == 2, text.toString().indexOf("--JFXX \nМиниатюра: 1x1 RGB ") != -1);
			Phone.press(-7);
			Phone.waitForWorkers("unnamed.ImageScrollTask", 1);
			Phone.press(-6);
			Phone.choose("Выбор файла");
		}
	}

	@Test
	public void anImageThatCannotBeReadEndsItsLoaderQuietly() throws Exception {
		// Anything that reaches the default handler from the loader thread is caught here, and the
		// previous handler is restored in the finally block.
		final Throwable[] escaped = new Throwable[1];
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable error) {
				escaped[0] = error;
			}
		});
		try {
			Phone.file("images/bad.png", "not an image".getBytes());
			Phone.open("images/bad.png");
			// A failed load sets no field to wait on, so the test sleeps instead.
			Thread.sleep(1000);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		assertEquals(null, escaped[0]);
		Phone.home();
	}
}
