/*
 * Parses INI text, changes one key and adds others, then re-parses the written text. It checks
 * section order, key order, lookups, and that the text form holds no raw Cyrillic. A new key goes
 * to the end of its section and a new section is appended, while the blank line from the input is
 * not written back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IniFileTest {
	@Test
	public void keysGoIntoTheirSectionsAndTheTextReadsBack() {
		IniFile ini = new IniFile();
		ini.parse(TextEncoder.encode("[Settings]\nTheme=0\n\n[FileBrowser]\nLastDir=/\n"));
		ini.setValue("file:///e/книги/a.txt", "1200", "FilePositions");
		ini.setValue("Theme", "2", "Settings");
		ini.setValue("TextFont", "1", "Settings");
		IniFile copy = new IniFile();
		copy.parse(ini.toText());
		assertEquals("[Settings]\nTheme=2\nTextFont=1\n[FileBrowser]\nLastDir=/\n[FilePositions]\n"
			+ "file:///e/книги/a.txt=1200\n", TextEncoder.decode(copy.toText()));
		assertEquals("1200", copy.getValue("file:///e/книги/a.txt", "FilePositions"));
		// A null key asks only whether the section exists.
		assertTrue(copy.hasEntry("FileBrowser", null));
		assertFalse(copy.hasEntry("Settings", "LastDir"));
		// A key found in another section does not count, so the lookup returns null.
		assertNull(copy.getValue("LastDir", "Settings"));
		// toText returns the encoded form, and the Cyrillic path appears only after
		// TextEncoder.decode turns it back.
		assertFalse(ini.toText().indexOf('к') != -1);
	}
}
