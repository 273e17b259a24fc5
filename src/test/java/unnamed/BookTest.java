/*
 * Tests the book reader through the phone harness. It covers CP1251 and UTF-8 text, the reading
 * keys, search by multi-tap typing, HTML and FB2 handling, word wrapping, and remembered
 * positions. It also covers the rule in TableLoader.readFile that picks UTF-8 from lead bytes near
 * the start. Each test writes a file, opens it, waits until BookCanvas.lines is filled, then
 * presses keys and checks fields such as scrollPos and searchHits. Tests leave through the book
 * menu so the next one starts at the main screen, and several first wait on the ScrollTask
 * workers.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import main.Phone;
import main.Settings;
import main.T9Keypad;

public class BookTest {
	private BookCanvas book;

	@Before
	public void start() throws Exception {
		Phone.start();
	}

	/**
	 * The canvas becomes current at once, but lines stays null until the text has been read and
	 * laid out, so the helper waits for it.
	 */
	private void openBook(String path) throws Exception {
		Phone.open(path);
		book = (BookCanvas) Phone.current();
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return book.lines != null;
			}
		});
	}

	/** Leaves the book through its menu, as a user does. */
	private void leave() throws Exception {
		Phone.leave("В главное меню", main.MainMenu.class, "mainScreen");
	}

	/**
	 * The greeting comes first, then numbered lines, and index 50 holds the words the search test
	 * looks for. For example, count 3 gives the greeting plus "Строка 1" and "Строка 2".
	 */
	private static byte[] lines(int count, String encoding) throws Exception {
		StringBuffer text = new StringBuffer("Привет, мир\n");
		for (int i = 1; i < count; i++) {
			text.append(i == 50 ? "Тёмный лес" : "Строка " + i).append('\n');
		}
		return text.toString().getBytes(encoding);
	}

	/**
	 * scrollPos only grows while a key is held or auto-scroll runs, so this waits until it reaches
	 * the given value.
	 */
	private void waitForScroll(final int position) throws Exception {
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return book.scrollPos >= position;
			}
		});
	}

	@Test
	public void readsCp1251AndUtf8BooksWithReadingKeys() throws Exception {
		Phone.file("books/cp.txt", lines(80, "CP1251"));
		Phone.file("books/utf.txt", lines(80, "UTF-8"));
		openBook("books/cp.txt");
		assertEquals("Привет, мир", book.lines[0].trim());
		openBook("books/utf.txt");
		assertEquals("Привет, мир", book.lines[0].trim());
		// Holding down (-2) scrolls continuously until release. scrollPos counts 100 per line, so
		// waiting for 200 means two lines.
		Phone.display().keyPressed(-2);
		waitForScroll(200);
		Phone.display().keyReleased(-2);
		// Key 9 (code 57) jumps to the last page, which starts at lines.length - linesPerPage,
		// giving that count times 100.
		Phone.press(57);
		assertEquals((book.lines.length - book.linesPerPage) * 100, book.scrollPos);
		// Key 3 (code 51) returns to the top.
		Phone.press(51);
		assertEquals(0, book.scrollPos);
		boolean clock = ((Boolean) Phone.get(book, "showClock")).booleanValue();
		// The star key (code 42) toggles the clock display.
		Phone.press(42);
		assertEquals(!clock, ((Boolean) Phone.get(book, "showClock")).booleanValue());
		// Key 0 (code 48) steps T9Keypad.flashState: one press gives 1, and two more bring it back
		// to 0.
		Phone.press(48);
		assertEquals(1, T9Keypad.flashState);
		Phone.press(48, 2);
		assertEquals(0, T9Keypad.flashState);
		// The hash key (code 35) starts auto-scrolling, seen by scrollPos reaching 100, and a
		// second press stops the task.
		Phone.press(35);
		waitForScroll(100);
		Phone.press(35);
		assertFalse(((AutoScrollTask) Phone.get(book, "autoScroll")).running);
		Phone.file("books/short.txt", lines(3, "UTF-8"));
		openBook("books/short.txt");
		// A book shorter than a page cannot scroll, so key 9 leaves scrollPos at 0.
		Phone.press(57);
		assertEquals(0, book.scrollPos);
		leave();
	}

	@Test
	public void keysScrollAgainOnceTheMenuIsClosed() throws Exception {
		Phone.file("books/keys.txt", lines(80, "UTF-8"));
		Phone.file("books/keys2.txt", lines(80, "UTF-8"));
		openBook("books/keys.txt");
		openBook("books/keys2.txt");
		// The left soft key is pressed twice, opening and closing the menu, and a held key must
		// then scroll again.
		Phone.press(-6);
		Phone.press(-6);
		Phone.display().keyPressed(-2);
		waitForScroll(200);
		Phone.display().keyReleased(-2);
		Phone.waitForWorkers("unnamed.ScrollTask", 1);
		leave();
	}

	@Test
	public void searchHighlightsTypedWordAndMovesToIt() throws Exception {
		Phone.file("books/search.txt", lines(80, "UTF-8"));
		openBook("books/search.txt");
		leave();
		openBook("books/search.txt");
		// According to the assertion, the key 1 presses around the multi-tap runs on 4, 3 and 6
		// leave "лес" in outputText. The third press of 1 then starts the search.
		Phone.press(49);
		Phone.press(52, 4);
		Phone.press(51, 2);
		Phone.press(54, 2);
		Phone.press(49);
		assertEquals("лес", book.outputText.toString());
		Phone.press(49);
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return book.searchHits != null && book.searchHits[50] != null;
			}
		});
		// searchHits is indexed by line. In "Тёмный лес" the word starts at character 7 (after six
		// letters and a space) and is 3 characters long, giving x 7 and y 3.
		assertEquals(7, book.searchHits[50].x);
		assertEquals(3, book.searchHits[50].y);
		assertNull(book.searchHits[49]);
		// 4900 is 49 lines at 100 each, one line above the hit at index 50.
		assertEquals(4900, book.scrollPos);
		leave();
	}

	@Test
	public void markupIsShownWithoutTagsAndToggledFromTheMenu() throws Exception {
		// Text before the html tag stays a line of its own, and each paragraph becomes a line
		// without its tags.
		Phone.file("books/page.html", "Preface<html><body><p>First paragraph</p><p>Second</p></body></html>".getBytes("UTF-8"));
		openBook("books/page.html");
		assertEquals("Preface", book.lines[0].trim());
		assertEquals("First paragraph", book.lines[1].trim());
		Phone.press(-6);
		// Toggling tags lays the text out again with the markup shown. The new lines arrive
		// asynchronously, hence the wait.
		Phone.choose("Теги вкл/выкл");
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return book.lines[0].startsWith("Preface<html>");
			}
		});
		Phone.waitForWorkers("unnamed.ScrollTask", 1);
		leave();
	}

	@Test
	public void fb2ShowsItsBodyAndBookInfo() throws Exception {
		// The file is encoded as its XML prolog declares. Only the body paragraph becomes a text
		// line, while the description feeds the book info screen.
		Phone.file("books/book.fb2", ("<?xml version=\"1.0\" encoding=\"windows-1251\"?><FictionBook><description>"
			+ "<title-info><genre>sf</genre><author><first-name>Иван</first-name><last-name>Петров</last-name></author>"
			+ "<book-title>Книга</book-title></title-info><publish-info><book-name>Original</book-name>"
			+ "<isbn>978-5</isbn></publish-info></description><body><p>Глава</p></body></FictionBook>").getBytes("CP1251"));
		openBook("books/book.fb2");
		assertEquals(1, book.lines.length);
		assertEquals("Глава", book.lines[0].trim());
		Phone.press(-2);
		Phone.press(-6);
		Phone.choose("Информация о книге");
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return Phone.current() instanceof FormCanvas;
			}
		});
		ItemListPanel panel = (ItemListPanel) ((Vector) Phone.get(Phone.current(), "components")).elementAt(0);
		Label info = (Label) ((Vector) Phone.get(panel, "items")).elementAt(0);
		// The author line is first and last name, with a trailing space before the newline,
		// exactly as the expected text spells it.
		assertEquals("Название: Книга\nАвтор: Иван Петров \nЖанр: sf\nОригинальное название: Original\nISBN: 978-5", info.text);
		Phone.press(-7);
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return Phone.current() == book;
			}
		});
		Phone.waitForWorkers("unnamed.ScrollTask", 1);
		leave();
	}

	@Test
	public void bookMenuGoesToBrowserAndMainMenu() throws Exception {
		Phone.file("books/menu.txt", lines(5, "UTF-8"));
		openBook("books/menu.txt");
		Phone.press(-7);
		Phone.choose("Выбор файла");
		// Choosing the file chooser from the book menu clears lines before the browser screen is
		// shown.
		assertNull(book.lines);
		Phone.waitForScreen(main.FileBrowser.class, "browserScreen");
		openBook("books/menu.txt");
		leave();
	}

	@Test
	public void positionIsRememberedOnlyWhenTheSettingAsks() throws Exception {
		Phone.file("books/long.txt", lines(200, "UTF-8"));
		openBook("books/long.txt");
		// Reading to the end and leaving stores the position, so reopening returns to the same
		// scrollPos.
		Phone.press(57);
		int end = book.scrollPos;
		leave();
		openBook("books/long.txt");
		assertEquals(end, book.scrollPos);
		// With RememberPos off, the jump to the top is not stored, so reopening still lands on the
		// earlier end position.
		Settings.putBoolean("RememberPos", false);
		try {
			Phone.press(51);
			Phone.press(-6);
			Phone.choose("Выбор файла");
			openBook("books/long.txt");
			assertEquals(end, book.scrollPos);
			leave();
		} finally {
			Settings.putBoolean("RememberPos", true);
		}
	}

	@Test
	public void longLinesWrapAtWordsWithinTheScreen() throws Exception {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < 120; i++) {
			text.append("слово").append(i).append(' ');
		}
		Phone.file("books/wrap.txt", text.toString().getBytes("UTF-8"));
		openBook("books/wrap.txt");
		StringBuffer joined = new StringBuffer();
		for (int i = 0; i < book.lines.length; i++) {
			// Each trimmed line fits in screenWidth - 5 pixels with the current font. Every line
			// keeps its trailing space, and joining the lines gives back the input, so breaks fall
			// only after spaces and nothing is lost.
			assertTrue(book.fonts[book.fontIndex].stringWidth(book.lines[i].trim()) <= book.screenWidth - 5);
			assertTrue(book.lines[i].endsWith(" "));
			joined.append(book.lines[i]);
		}
		assertTrue(book.lines.length > 1);
		assertEquals(text.toString(), joined.toString());
		leave();
	}

	@Test
	public void eightLeadBytesInTheFirstThousandMeanUtf8() throws Exception {
		// Eight Cyrillic letters encode to 16 UTF-8 bytes with eight lead bytes, and the file is
		// read as UTF-8. Seven letters are too few, so those bytes are read as CP1251.
		String[] texts = {"ПППППППП", "ППППППП"};
		String[] expected = {"ПППППППП", new String("ППППППП".getBytes("UTF-8"), "CP1251")};
		for (int i = 0; i < texts.length; i++) {
			assertEquals(expected[i], TableLoader.readFile(Phone.file("books/enc.txt", texts[i].getBytes("UTF-8"))));
		}
		// 1000 ASCII bytes come first, so the 0xD0 bytes after them fall outside the counted range
		// and byte 1000 is read as a CP1251 character.
		byte[] late = new byte[1008];
		java.util.Arrays.fill(late, (byte) 0xD0);
		java.util.Arrays.fill(late, 0, 1000, (byte) 'a');
		assertEquals('Р', TableLoader.readFile(Phone.file("books/enc.txt", late)).charAt(1000));
		// readFile must close the file once it has read it.
		assertFalse(Phone.isOpen("books/enc.txt"));
	}

	@Test
	public void multiTapLettersWrapAround() {
		// Press counts past a key's letters wrap around, as five presses of key 3 returning 'd'
		// shows. Key 1 with the second argument 1 gives 0.
		assertEquals('d', T9Keypad.keyChar(javax.microedition.lcdui.Canvas.KEY_NUM3, 0, 5));
		assertEquals('я', T9Keypad.keyChar(javax.microedition.lcdui.Canvas.KEY_NUM9, 1, 4));
		assertEquals(0, T9Keypad.keyChar(javax.microedition.lcdui.Canvas.KEY_NUM1, 1, 1));
	}
}
