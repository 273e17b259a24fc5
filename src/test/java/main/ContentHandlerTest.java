/*
 * Sends files to the MIDlet through the content handler registry, as another application would. It
 * sends a text file while the splash shows, then a csv table, then a request queued before a
 * relaunch. It checks that each file's viewer becomes and stays the current screen, that the csv
 * is split into cells, and that a repaint with no key press changes no pixels.
 */
package main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.image.BufferedImage;

import javax.microedition.content.Invocation;
import javax.microedition.content.Registry;

import org.junit.Test;

import unnamed.SpreadsheetCanvas;

public class ContentHandlerTest {
	@Test
	public void filesSentByAnotherApplicationOpenEvenDuringTheSplash() throws Exception {
		final String book = Phone.file("sent/note.txt", "Привет".getBytes("UTF-8"));
		StringBuffer rows = new StringBuffer("a;b\n");
		for (int i = 0; i < 3000; i++) {
			rows.append("1;2\n");
		}
		// A header row a;b, then 3000 rows of 1;2, stored as CP1251.
		final String table = Phone.file("sent/data.csv", rows.toString().getBytes("CP1251"));
		// Set before launch so the value is in place when the MIDlet starts.
		System.setProperty("microedition.chapi.version", "1.0");
		Phone.launch();
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return Phone.current() instanceof SplashCanvas;
			}
		});
		final SplashCanvas splash = (SplashCanvas) Phone.current();
		Registry registry = Registry.getRegistry("example.SendFile");
		registry.invoke(new Invocation(book));
		final Object textScreen = Phone.get(MicroViewer.class, "textScreen");
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				// Also waits for the splash progress to pass its width, so the check below shows
				// that the splash ending did not replace the text screen.
				return splash.progress > splash.width && Phone.current() == textScreen;
			}
		});
		Thread.sleep(200);
		assertSame(textScreen, Phone.current());
		registry.invoke(new Invocation(table));
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return Phone.current() instanceof SpreadsheetCanvas;
			}
		});
		final SpreadsheetCanvas tableScreen = (SpreadsheetCanvas) Phone.current();
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() throws Exception {
				return Phone.get(tableScreen.sheet, "lines") != null;
			}
		});
		// Row 1, column 1 is the second cell of the first data row after the header.
		assertEquals("2", ((String[][]) Phone.get(tableScreen.sheet, "lines"))[1][1]);
		// The table is on the screen without a key: a repaint now changes nothing.
		Thread.sleep(300);
		int[] shown = pixels(Phone.screen());
		tableScreen.repaint();
		tableScreen.serviceRepaints();
		assertArrayEquals(shown, pixels(Phone.screen()));
		// A request already waiting when the MIDlet starts opens, and the splash does not cover it.
		Registry.getServer("main.MicroViewer").setListener(null);
		registry.invoke(new Invocation(book));
		Phone.launch();
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() throws Exception {
				return Phone.current() == Phone.get(MicroViewer.class, "textScreen");
			}
		});
		// The long pause lets any later screen change happen before the check.
		Thread.sleep(3000);
		assertSame(Phone.get(MicroViewer.class, "textScreen"), Phone.current());
	}

	private static int[] pixels(BufferedImage image) {
		// All pixels as ARGB ints, row by row, so two screens compare with assertArrayEquals.
		return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
	}
}
