package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Reads an xlsx workbook: counts worksheet entries, then loads shared strings and every sheet into
 * TableLoader tables.
 */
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

				// Sheets are counted by entry name and later opened as sheet1..sheetN, so the
				// numbering is assumed to have no gaps.
				if (entry.name.startsWith("xl/worksheets/sheet")) {
					sheetCount++;
				}
			}

			loadSheets();
		} catch (Exception e) {
		} finally {
			try {
				is.close();
				fc.close();
			} catch (IOException e) {
			}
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
				rows.addElement(readRow((XmlNode)vector.elementAt(i)));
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
				strings.addElement(((XmlNode)vector.elementAt(i)).getChild("t").text);
			}
		} catch (Exception e) { }
		return strings;
	}

	private void loadSheets() {
		// Shared strings must be loaded before any cell can resolve its index.
		sharedStrings = readSharedStrings();
		for (int i = 1; i <= sheetCount; i++) {
			sheets.addElement(readSheet(i));
		}
	}

	private Vector readRow(XmlNode row) {
		Vector vector = row.getChildren(), rows = new Vector(vector.size());
		for (int i = 0; i < vector.size(); i++) {
			rows.addElement(readCell((XmlNode)vector.elementAt(i)));
		}
		return rows;
	}

	private Cell readCell(XmlNode c) {
		String value;
		try {
			// A cell without a v child gets a null value.
			value = c.getChild("v").text;
		} catch (NullPointerException e) {
			value = null;
		}
		if ((value != null)
				&& (c.getAttribute("t") != null)
				&& (c.getAttribute("t").equals("s"))) {
			// Type "s" means the value is an index into the shared strings, e.g. "3" selects the
			// fourth entry.
			value = (String)sharedStrings.elementAt(Integer.parseInt(value));
		}

		try {
			c.getChild("f");
		} catch (NullPointerException e) {
		}

		return new Cell(value);
	}
}
