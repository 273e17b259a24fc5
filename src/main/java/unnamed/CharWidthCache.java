/*
 * Pairs a font with a width table that has one slot for every char value. Only the newline and
 * carriage return slots are set, both to zero. The no-argument constructor uses the small plain
 * system font.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class CharWidthCache {	
	
	Font font;
	int[] charWidths;
	public CharWidthCache(Font f) {
		charWidths = new int[65536];
		
		font = f;
		font.getHeight();
		
		// Special case - charWidth for '\n' ans '\r' symbols is zero
		charWidths['\n'] = 0;
		charWidths['\r'] = 0;
	}
	
	private CharWidthCache(byte marker) {
		this(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
	}
	
	private CharWidthCache(char marker) {
		this((byte) 0);
	}
	
	public CharWidthCache() {
		this('\0');
	}
}
