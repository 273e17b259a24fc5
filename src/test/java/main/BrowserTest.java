/*
 * Drives the file browser through the running MIDlet: listing order, stepping into folders, the
 * remembered last folder and leaving to the main menu. It then checks the path rules for stepping
 * down, going up with ".." and moving between roots.
 */
package main;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

import unnamed.ListMenu;
import unnamed.MenuItem;

public class BrowserTest {
	@Before
	public void start() throws Exception {
		Phone.start();
	}

	/**
	 * Joins every item's label with a trailing '|', so a whole list compares as one string.
	 */
	private static String labels(ListMenu list) {
		StringBuffer labels = new StringBuffer();
		for (int i = 0; i < list.items.size(); i++) {
			labels.append(((MenuItem) list.items.elementAt(i)).label).append('|');
		}
		return labels.toString();
	}

	@Test
	public void browsesFoldersOpensFilesAndRemembersTheFolder() throws Exception {
		Phone.file("browse/b.txt", "b".getBytes());
		Phone.file("browse/a.txt", "a".getBytes());
		Phone.file("browse/zdir/c.txt", "c".getBytes());
		Phone.file("browse/adir/d.txt", "d".getBytes());
		Phone.open("browse/a.txt");
		assertEquals("e/browse/", Settings.getLastDir());
		Phone.home();
		Phone.choose("Открыть файл");
		assertEquals("e/browse/", MicroViewer.browser.getPath());
		// The parent link comes first, then folders before files, each group in name order,
		// whatever order the files were created in.
		assertEquals("..|adir/|zdir/|a.txt|b.txt|", labels(MicroViewer.browser.getList()));
		Phone.choose("zdir/");
		assertEquals("..|c.txt|", labels(MicroViewer.browser.getList()));
		Phone.press(-7);
		Phone.waitForScreen(MainMenu.class, "mainScreen");
	}

	@Test
	public void pathStepsIntoFoldersUpToParentsAndRoots() throws Exception {
		FileBrowser browser = MicroViewer.browser;
		// steps and paths are pairs; ".." at "/" stays at "/".
		String[] steps = {"e/", "browse/", "zdir/", "..", "..", "..", "..", "e/"};
		String[] paths = {"e/", "e/browse/", "e/browse/zdir/", "e/browse/", "e/", "/", "/", "e/"};
		Phone.file("browse/zdir/c.txt", "c".getBytes());
		Phone.home();
		Phone.choose("Открыть файл");
		// Climbs to the top so navigate starts from "/" whatever folder an earlier test left open.
		while (!browser.getPath().equals("/")) {
			Phone.choose("..");
		}
		for (int i = 0; i < steps.length; i++) {
			browser.navigate(steps[i]);
			assertEquals(paths[i], browser.getPath());
		}
		Phone.home();
	}
}
