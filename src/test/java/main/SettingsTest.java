/*
 * Drives the settings form with simulated key presses and checks three things: saved choices reach
 * the stored settings, they reach the theme, and they reach a book opened afterwards, while
 * leaving with the right soft key stores nothing. openSettings goes from the home screen to the
 * form and caches its item vector. select and type use that vector to find the focused component
 * and move the focus onto a named field before firing or typing. The first test puts the changed
 * settings and the orange theme back in a finally block, so later tests start from the defaults.
 */
package main;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.Test;

import unnamed.Component;
import unnamed.TextField;
import unnamed.Theme;

public class SettingsTest {
	private SettingsForm settings;
	private Vector items;

	@Before
	public void start() throws Exception {
		Phone.start();
	}

	private void openSettings() throws Exception {
		Phone.home();
		// The second main-menu entry carries an action whose controller field is read reflectively
		// as the MainMenu, and getSettingsScreen takes the form from it.
		unnamed.MenuItem item = (unnamed.MenuItem) Phone.list().items.elementAt(1);
		settings = MainMenu.getSettingsScreen((MainMenu) Phone.get(item.action, "controller"));
		Phone.choose("Настройки");
		// This component vector, read reflectively from the form, is what select scans to find the
		// focus.
		items = (Vector) Phone.get(Phone.get(settings, "form"), "items");
	}

	/** Moves the focus up or down the form to the named field and presses fire on it. */
	private void select(String field) throws Exception {
		// indexOf returns -1 for a field that is not among the items. In that case focused is
		// never below target, so every press goes up until the limit is reached.
		int target = items.indexOf(Phone.get(settings, field));
		// The cap of 60 presses turns an unreachable field into an AssertionError instead of a
		// hang.
		for (int presses = 0; presses < 60; presses++) {
			int focused = 0;
			// The focused component is the first one that is both enabled and focused. If there is
			// none, elementAt runs past the end and throws.
			while (!((Component) items.elementAt(focused)).isEnabled()
				|| !((Component) items.elementAt(focused)).isFocused()) {
				focused++;
			}
			if (focused == target) {
				Phone.press(-5);
				return;
			}
			// -2 moves the focus down toward a later item and -1 moves it up. After each press the
			// focus is scanned again from index 0.
			Phone.press(focused < target ? -2 : -1);
		}
		throw new AssertionError("cannot reach " + field);
	}

	private void type(String field, String text) throws Exception {
		select(field);
		// Firing on a text field opens a TextBox asynchronously, so the string is only set after
		// the box is current.
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return Phone.current() instanceof TextBox;
			}
		});
		TextBox box = (TextBox) Phone.current();
		// After the string is set, an OK command goes straight to the box's listener, which stands
		// in for the user confirming the edit.
		box.setString(text);
		((CommandListener) Phone.get(box, "listener")).commandAction(new Command("OK", Command.OK, 5), box);
	}

	@Test
	public void savedValuesApplyTheThemeAndReachTheViewers() throws Exception {
		try {
			openSettings();
			// Firing on this item is what leads to the TextFont value of 2 asserted below.
			select("fontLargeItem");
			type("intervalField", "3");
			assertEquals("3", ((TextField) Phone.get(settings, "intervalField")).text);
			// The speed field is emptied, yet AutoScrollSpeed is still expected to read 100 after
			// saving.
			type("autoScrollSpeedField", "");
			select("showClockItem");
			// ZoomEnabled is true by default, as the finally block restores it, and it is expected
			// to be false after this item is fired.
			select("zoomItem");
			// Two downs and a fire choose the theme that reads back as Theme 1 with background
			// 0xf4f8fc. The left soft key (-6) then saves the form.
			Phone.press(-2, 2);
			Phone.press(-5);
			Phone.press(-6);
			assertEquals(2, Settings.getInt("TextFont"));
			assertEquals(3, Settings.getInt("StringInterval"));
			assertEquals(100, Settings.getInt("AutoScrollSpeed"));
			assertEquals(false, Settings.getBoolean("ZoomEnabled"));
			assertEquals(1, Settings.getInt("Theme"));
			assertEquals(0xf4f8fc, Theme.backgroundColor);
			// A book opened after saving must pick up font index 2 and line spacing 3 from the
			// stored settings.
			Phone.file("books/set.txt", "text".getBytes());
			Phone.open("books/set.txt");
			assertEquals(2, ((Integer) Phone.get(Phone.current(), "fontIndex")).intValue());
			assertEquals(3, ((Integer) Phone.get(Phone.current(), "lineSpacing")).intValue());
		} finally {
			Settings.putInt("TextFont", 0);
			Settings.putInt("StringInterval", 0);
			Settings.putBoolean("ZoomEnabled", true);
			Settings.putInt("Theme", 0);
			Theme.loadFromResource("/config/theme_orange.xml");
		}
	}

	@Test
	public void backLeavesWithoutStoring() throws Exception {
		openSettings();
		type("autoScrollSpeedField", "250");
		// The right soft key leaves the form, so the typed 250 must not reach the stored speed.
		Phone.press(-7);
		assertEquals(100, Settings.getInt("AutoScrollSpeed"));
		// Reopening fills the field from the stored settings, so it shows 100 again.
		openSettings();
		assertEquals("100", ((TextField) Phone.get(settings, "autoScrollSpeedField")).text);
		Phone.press(-7);
	}
}
