/*
 * Checks the start-up screens. The main menu must show four labels in order, report the soft-key
 * codes -6 and -7, and move its selection with down and up. A pause and resume of the MIDlet must
 * leave the file browser on screen. The help screen must show its two labels and return to the
 * main menu on the right soft key.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import unnamed.KeyCodes;
import unnamed.Label;
import unnamed.ListMenu;
import unnamed.MenuItem;

public class StartTest {
	@Test
	public void startShowsMainMenuAnsweringKeys() throws Exception {
		Phone.start();
		// The list menu is the first component of the current screen.
		ListMenu list = (ListMenu) ((Vector) Phone.get(Phone.current(), "components")).elementAt(0);
		String[] labels = {"Открыть файл", "Настройки", "О программе", "Выход"};
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], ((MenuItem) list.items.elementAt(i)).label);
		}
		assertEquals(-6, KeyCodes.leftKeyCode);
		assertEquals(-7, KeyCodes.rightKeyCode);
		Phone.press(-2);
		// -2 moves the selection down one entry, and -1 moves it back to 0.
		assertEquals(1, list.selectedIndex);
		Phone.press(-1);
		assertEquals(0, list.selectedIndex);
	}

	@Test
	public void resumingKeepsTheScreenShown() throws Exception {
		Phone.start();
		Phone.home();
		Phone.choose("Открыть файл");
		Phone.waitForScreen(FileBrowser.class, "browserScreen");
		// The emulator's MIDlet access calls pauseApp and then startApp directly, and the sleep
		// gives the resume time to show a screen again.
		MIDletAccess access = MIDletBridge.getMIDletAccess(MicroViewer.instance);
		access.pauseApp();
		access.startApp();
		Thread.sleep(500);
		assertSame(Phone.get(FileBrowser.class, "browserScreen"), Phone.current());
		Phone.home();
	}

	@Test
	public void helpShowsItsTextsAndBackReturns() throws Exception {
		Phone.start();
		Phone.home();
		Phone.choose("О программе");
		// The help screen appears asynchronously, so the wait ends once the main screen is no
		// longer current.
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() throws Exception {
				return Phone.current() != Phone.get(MainMenu.class, "mainScreen");
			}
		});
		// The first component of the help screen holds the labels, and the first label carries the
		// program description.
		Vector labels = (Vector) Phone.get(((Vector) Phone.get(Phone.current(), "components")).elementAt(0), "items");
		assertEquals(2, labels.size());
		assertTrue(((Label) labels.elementAt(0)).text.startsWith("Приложение - просмотрщик файлов."));
		Phone.press(-7);
		Phone.waitForScreen(MainMenu.class, "mainScreen");
	}
}
