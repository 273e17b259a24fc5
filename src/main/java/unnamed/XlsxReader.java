/*
 * Opens a spreadsheet zip file at a file URL and loads each worksheet into a TableLoader, stored
 * in sheets in sheet-number order. The constructor counts entries named under xl/worksheets/sheet,
 * then loadSheets reads the shared string table before sheet1.xml up to sheetN.xml. That order
 * matters because readCell looks up string cells in the table. Rows and cells are padded with
 * empty entries so that their positions follow the r references. Exceptions are caught and
 * dropped, so a sheet that fails to parse keeps only the rows read before the error.
 */
package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class XlsxReader {
	private ZipArchive workbook;
	public int sheetCount;
	private Vector sharedStrings = new Vector();
	Vector sheets = new Vector();

	public XlsxReader(String url) {
		FileConnection fc = null;
		InputStream is = null;
		try {
			fc = (FileConnection) Connector.open(url, Connector.READ);
			is = fc.openInputStream();

			workbook = new ZipArchive(is);

			Enumeration zipEntries = workbook.entries();
			while (zipEntries.hasMoreElements()) {
				ArchiveEntry entry = (ArchiveEntry) zipEntries.nextElement();

				// The count sets how many sheetN.xml entries loadSheets reads, numbered from 1.
				if (entry.name.startsWith("xl/worksheets/sheet")) {
					sheetCount++;
				}
			}

			loadSheets();
		} catch (Exception e) {
		} finally {
			// Loading runs inside the try, so the stream and connection are closed only after
			// every sheet is read, on failure as well.
			TableLoader.close(is, fc);
		}
	}

	private TableLoader readSheet(int n) {
		Vector rows = new Vector();
		try {
			InputStream is = workbook.getInputStream(workbook.
					getEntry("xl/worksheets/sheet" + n + ".xml"));
			InputStreamReader isr = new InputStreamReader(is, "UTF8");
			XmlParser xml = new XmlParser();
			Vector vector = xml.parse(isr).getChild("sheetData").getChildren();
			for (int i = 0; i < vector.size(); i++) {
				XmlNode row = (XmlNode)vector.elementAt(i);
				// Empty rows are left out too, so each row goes to the line its number names.
				int number = row.getAttribute("r") == null ? 0 : Integer.parseInt(row.getAttribute("r"));
				// A row without r gets number 0 and is simply appended. E.g. r="5" after two rows
				// first adds empty rows at indexes 2 and 3, so row 5 lands at index 4.
				while (rows.size() < number - 1) {
					rows.addElement(new Vector());
				}
				rows.addElement(readRow(row));
			}
		} catch (Exception e) { }
		return new TableLoader(rows);
	}

	private Vector readSharedStrings() {
		Vector strings = new Vector();
		try {
			InputStream is = workbook.
					getInputStream(workbook.getEntry("xl/sharedStrings.xml"));
			InputStreamReader isr = new InputStreamReader(is, "UTF8");
			XmlParser xml = new XmlParser();
			Vector vector = xml.parse(isr).getChildrenNamed("si");
			for (int i = 0; i < vector.size(); i++) {
				XmlNode si = (XmlNode)vector.elementAt(i);
				// A rich-text string has no t of its own: its runs' t texts are joined.
				if (si.getChild("t") == null) {
					StringBuffer runs = new StringBuffer();
					Vector r = si.getChildrenNamed("r");
					for (int j = 0; j < r.size(); j++) {
						runs.append(((XmlNode)r.elementAt(j)).getChild("t").text);
					}
					strings.addElement(runs.toString());
				} else {
					strings.addElement(si.getChild("t").text);
				}
			}
		} catch (Exception e) { }
		return strings;
	}

	private void loadSheets() {
		sharedStrings = readSharedStrings();
		for (int i = 1; i <= sheetCount; i++) {
			sheets.addElement(readSheet(i));
		}
	}

	private Vector readRow(XmlNode row) {
		Vector vector = row.getChildren(), cells = new Vector(vector.size());
		for (int i = 0; i < vector.size(); i++) {
			XmlNode c = (XmlNode)vector.elementAt(i);
			// Empty cells are left out of the file, so each cell is placed by the column letters
			// of its reference, e.g. "C7" is the third column.
			String ref = c.getAttribute("r");
			int column = 0;
			// The letters are read as base 26 with A as 1, stopping at the first digit: "AB12"
			// gives 1*26 + 2 = 28. A cell without r gets 0 and is simply appended.
			for (int j = 0; ref != null && j < ref.length() && ref.charAt(j) >= 'A'; j++) {
				column = column * 26 + ref.charAt(j) - 'A' + 1;
			}
			// Pads with empty cells up to column - 1, so the new cell lands at index column - 1.
			while (cells.size() < column - 1) {
				cells.addElement(new Cell(""));
			}
			cells.addElement(readCell(c));
		}
		return cells;
	}

	private Cell readCell(XmlNode c) {
		String value;
		try {
			// A NullPointerException while reading the v text, as when no value child is found,
			// leaves the value null.
			value = c.getChild("v").text;
		} catch (NullPointerException e) {
			value = null;
		}
		// Only t="s" marks a shared string, whose value is an index into sharedStrings; e.g. "3"
		// takes the fourth entry. Other types keep the raw text.
		if ((value != null)
				&& (c.getAttribute("t") != null)
				&& (c.getAttribute("t").equals("s"))) {
			value = (String)sharedStrings.elementAt(Integer.parseInt(value));
		}

		try {
			c.getChild("f");
		} catch (NullPointerException e) {
		}

		return new Cell(value);
	}
}
