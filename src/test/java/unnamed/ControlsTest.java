/*
 * Paints labels, text fields, text views and menus into a Graphics stub that only records drawn
 * strings. The first test checks that wrapping draws every character exactly once, and the second
 * that empty lists paint without throwing. Every control is attached to a fresh FormCanvas before
 * it is painted.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import main.Phone;

public class ControlsTest {
	private FormCanvas screen;

	@Before
	public void start() throws Exception {
		Phone.start();
		screen = new FormCanvas();
	}

	/** Keeps the strings drawn on it, in order, and draws nothing. */
	private static final class Strings extends Graphics {
		final Vector drawn = new Vector();
		/**
		 * The stub keeps the font last set, so a control that asks for the font while painting
		 * gets that one back.
		 */
		private Font font = Font.getDefaultFont();

		public void drawString(String text, int x, int y, int anchor) {
			drawn.addElement(text);
		}

		public void setFont(Font font) {
			this.font = font;
		}

		public Font getFont() {
			return font;
		}

		/**
		 * This and the other drawing calls below do nothing, so only strings are recorded.
		 */
		public void setColor(int rgb) {
		}

		public void setColor(int red, int green, int blue) {
		}

		public void fillRect(int x, int y, int width, int height) {
		}

		public void drawLine(int x1, int y1, int x2, int y2) {
		}

		public void setClip(int x, int y, int width, int height) {
		}

		public void drawImage(Image image, int x, int y, int anchor) {
		}

		/**
		 * The recorded strings are joined in draw order, so the result can be compared with the
		 * whole painted text.
		 */
		String joined() {
			StringBuffer text = new StringBuffer();
			for (int i = 0; i < drawn.size(); i++) {
				text.append(drawn.elementAt(i));
			}
			return text.toString();
		}
	}

	@Test
	public void wrappedTextDrawsEveryCharacterOnce() {
		// The word has no spaces, so at width 80 it must break inside the word into more than one
		// drawn string.
		String word = "Достопримечательности-без-единого-пробела";
		Component[] controls = {new Label(), new TextField()};
		for (int i = 0; i < controls.length; i++) {
			Strings g = new Strings();
			controls[i].setScreen(screen);
			controls[i].setWidth(80);
			if (controls[i] instanceof Label) {
				((Label) controls[i]).text = word;
			} else {
				((TextField) controls[i]).text = word;
			}
			controls[i].paint(g);
			assertTrue(g.drawn.size() > 1);
			assertEquals(word, g.joined());
		}
		// A short line in a text view is drawn as a single whole string.
		ScrollableTextView view = new ScrollableTextView();
		view.setScreen(screen);
		view.addLine(new FileNode("ISO 200"));
		Strings g = new Strings();
		view.paint(g);
		assertEquals("ISO 200", g.joined());
	}

	@Test
	public void emptyListsPaint() {
		// An empty text view, list menu and popup menu are each painted. The test passes as long
		// as none of them throws.
		ScrollableTextView view = new ScrollableTextView();
		view.setScreen(screen);
		view.paint(new Strings());
		ListMenu menu = new ListMenu(0, -1);
		menu.setScreen(screen);
		menu.paint(new Strings());
		PopupMenu popup = new PopupMenu();
		popup.setScreen(screen);
		popup.paint(new Strings());
	}
}
