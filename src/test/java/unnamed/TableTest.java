/*
 * Tests table loading. The cases are a CP1251 CSV with CRLF line ends and quoted fields, an XLSX
 * zip with shared strings, rich text and two sheets, and the CSV parser's quoting rules and error
 * messages. The file tests open through the phone and read SpreadsheetCanvas.sheet, whose lines
 * array holds rows of cell strings. The parser tests call CsvParser directly on the lines that
 * TableLoader.splitLines produces.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;

import main.Phone;

public class TableTest {
	private SpreadsheetCanvas table;

	@Before
	public void start() throws Exception {
		Phone.start();
	}

	private void openTable(String path) throws Exception {
		Phone.open(path);
		table = (SpreadsheetCanvas) Phone.current();
	}

	@Test
	public void csvWithWindowsLineEndsFillsTheGridAndArrowsMoveTheCursor() throws Exception {
		// Fields split on ';'. A doubled quote inside quotes is one quote, a quoted ';' stays in
		// the cell, and a quoted CRLF becomes a bare newline.
		Phone.file("tables/fruit.csv", "Name;Qty;Note\r\n\"Apple\";3;\"said \"\"hi\"\"\"\r\nГруша;12;\"a;b\"\r\n\"Слива\";7;\"две\r\nстроки\"\r\n".getBytes("CP1251"));
		openTable("tables/fruit.csv");
		assertEquals("Note", table.sheet.lines[0][2]);
		assertEquals("said \"hi\"", table.sheet.lines[1][2]);
		assertEquals("Груша", table.sheet.lines[2][0]);
		assertEquals("две\nстроки", table.sheet.lines[3][2]);
		// Right (-4) and down (-2) move the cursor to column 1, row 1, and three lefts (-3) stop
		// at column 0.
		Phone.press(-4);
		Phone.press(-2);
		assertEquals(1, table.sheet.cursorCol);
		assertEquals(1, table.sheet.cursorRow);
		Phone.press(-3, 3);
		assertEquals(0, table.sheet.cursorCol);
		Phone.leave("В главное меню", main.MainMenu.class, "mainScreen");
		// Leaving releases the grid.
		assertNull(table.sheet.lines);
	}

	private static byte[] sheet(String rows) {
		return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><worksheet><sheetData>" + rows
			+ "</sheetData></worksheet>").getBytes();
	}

	@Test
	public void xlsxShowsItsSheetsAndSwitchesBetweenThem() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		String[][] entries = {
			{"[Content_Types].xml", "<Types/>"},
			{"xl/sharedStrings.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><sst><si><t>Name</t></si>"
				+ "<si><t>Яблоко</t></si><si><r><t>Rich</t></r><r><rPr><b/></rPr><t xml:space=\"preserve\"> text</t></r></si>"
				+ "<si><t>Total</t></si></sst>"},
			{"xl/worksheets/sheet1.xml", null},
			{"xl/worksheets/sheet2.xml", null}};
		// Row i holds a shared-string cell in A (index 0 in row 1, index 1 afterwards) and the
		// number 3·i in B. Row 1999, at array index 1998, therefore holds 5997.
		StringBuffer rows = new StringBuffer("<row r=\"1\"><c r=\"A1\" t=\"s\"><v>0</v></c><c r=\"B1\"><v>7</v></c></row>");
		for (int i = 2; i < 2000; i++) {
			rows.append("<row r=\"" + i + "\"><c r=\"A" + i + "\" t=\"s\"><v>1</v></c><c r=\"B" + i + "\"><v>" + i * 3 + "</v></c></row>");
		}
		for (int i = 0; i < entries.length; i++) {
			zip.putNextEntry(new ZipEntry(entries[i][0]));
			// Sheet 2 skips column B in row 1 and leaves out row 2 entirely. Its B3 uses the
			// rich-text string, whose runs join to "Rich text".
			zip.write(i == 2 ? sheet(rows.toString()) : i == 3
				? sheet("<row r=\"1\"><c r=\"A1\" t=\"s\"><v>3</v></c><c r=\"C1\"><v>42</v></c></row>"
					+ "<row r=\"3\"><c r=\"B3\" t=\"s\"><v>2</v></c></row>")
				: entries[i][1].getBytes("UTF-8"));
		}
		zip.close();
		Phone.file("tables/book.xlsx", bytes.toByteArray());
		openTable("tables/book.xlsx");
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return table.sheet.lines != null;
			}
		});
		assertEquals("Name", table.sheet.lines[0][0]);
		assertEquals("7", table.sheet.lines[0][1]);
		assertEquals("Яблоко", table.sheet.lines[1999 - 1][0]);
		assertEquals("5997", table.sheet.lines[1998][1]);
		Phone.press(-7);
		Phone.choose("Лист 2");
		// Missing rows and cells come back as empty strings, so row 2 and B1 still exist.
		assertEquals(3, table.sheet.lines.length);
		assertEquals("Total", table.sheet.lines[0][0]);
		assertEquals("", table.sheet.lines[0][1]);
		assertEquals("42", table.sheet.lines[0][2]);
		assertEquals("", table.sheet.lines[1][1]);
		assertEquals("Rich text", table.sheet.lines[2][1]);
		Phone.leave("Выбор файла", main.FileBrowser.class, "browserScreen");
		openTable("tables/book.xlsx");
		assertEquals(5, table.menu.items.size());
		Phone.leave("Выбор файла", main.FileBrowser.class, "browserScreen");
		// A missing file gives a reader with zero sheets instead of an exception.
		assertEquals(0, new XlsxReader("file:///e/tables/none.xlsx").sheetCount);
	}

	private static String[][] parse(String text) {
		return new CsvParser().parse(TableLoader.splitLines(text));
	}

	@Test
	public void csvQuotingRules() {
		// Quoted fields may hold ';', LF or CRLF, and a quoted CRLF becomes LF. Three quotes at
		// each end of a field leave a word wrapped in one pair of quotes.
		String[][] rows = parse("a;\"b;c\";\"multi\nline\"\n\"x\";y;\"\"\"q\"\"\"\r\nz;\"crlf\r\nline\"\r\n");
		assertEquals(3, rows.length);
		assertEquals("a", rows[0][0]);
		assertEquals("b;c", rows[0][1]);
		assertEquals("multi\nline", rows[0][2]);
		assertEquals("x", rows[1][0]);
		assertEquals("y", rows[1][1]);
		assertEquals("\"q\"", rows[1][2]);
		assertEquals("z", rows[2][0]);
		assertEquals("crlf\nline", rows[2][1]);
	}

	@Test
	public void csvErrors() {
		// The cases are an unclosed quote at the end of the data, text after a closing quote, and
		// a quote inside an unquoted field. Each must throw a ParseException, and its message is
		// compared exactly, letter case included.
		String[] bad = {"a;\"open\nstill open", "\"ab\"c;d", "a;b\"c\"d"};
		String[] messages = {"Invalid csv: unexpected end of csv data", "Invalid csv: misplaced quote",
			"invalid csv: misplaced quote"};
		for (int i = 0; i < bad.length; i++) {
			try {
				parse(bad[i]);
				fail(bad[i]);
			} catch (ParseException e) {
				assertEquals(messages[i], e.getMessage());
			}
		}
	}
}
