package unnamed;

import java.util.Vector;

/**
 * Comma Separator Values parser
 */
public final class CsvParser {	
	
	/**
	 * cell separator.
	 */
	private char separator = ';';
	
	/**
	 * If true then keep leading and trailing white spaces
	 */
	private boolean keepSpaces = true;
	
	/**
	 * Index of the line being parsed.
	 */
	private int rowIndex;
	
	/**
	 * the document being parsed.
	 */
	private String[] lines;
	
	/**
	 * Stands for a doubled quote while a row is split into cells.
	 */
	private static final String PLACEHOLDER = "$#%^&*!xyxb$#%&*!^";
	
	/**
	 * Parses csv document and returns it as a two dimentional string array.<br>
	 * Every row array gets the length of the first row.
	 * @param document	the document to parse
	 * @return	the document parsed.
	 * @throws unnamed.ParseException
	 */
	public final String[][] parse(String[] document) {
		// The rows are kept in fields so that parseRow can move on to the following lines when a
		// quoted cell spans line breaks.
		lines = document;

		Vector rows = new Vector();
		
		// parseRow may advance rowIndex past continuation lines. The loop's increment then moves
		// to the line after the last one it used.
		for(rowIndex = 0; rowIndex < document.length; rowIndex++) {
			rows.addElement(parseRow());
		}
		
		// Column count comes from the first row, so an empty document fails here. A null row also
		// fails here or in the copy loop.
		int columnCount = ((Vector)rows.elementAt(0)).size();
		
		// Each row is copied into an array sized by the first row. A row with more cells than the
		// first one fails in copyInto. Shorter rows keep null in their trailing cells.
		String[][] result = new String[rows.size()][columnCount];
		for(int i = 0; i < result.length; i++) {
			((Vector)rows.elementAt(i)).copyInto(result[i]);
		}
		return result;
	}
	
	/**
	 * Parses a row of a csv table.
	 * @return the Vector of cell strings.
	 * @throws unnamed.ParseException
	 */
	private Vector parseRow() {
		
		// null into rows - at the end of the file
		String document = lines[rowIndex];
		if(document == null) {
			return null;
		}
		
		Vector row = new Vector();
		
		String field;
		while(document != null) {
			field = "";
			int separatorIndex = document.indexOf(separator);
			int qouteIndex = document.indexOf("\"");			
			
			// document contains a quoted string.
			if((separatorIndex > qouteIndex || separatorIndex == -1) && qouteIndex != -1) {
				field = document.substring(0, qouteIndex + 1);
				document = document.substring(qouteIndex + 1);
				// Doubled quotes are masked first, so an escaped quote is not taken as the closing
				// one.
				document = maskField(document);
				qouteIndex = document.indexOf("\"");
				// No closing quote on this line means the cell continues on the next line. The
				// line break is kept inside the field.
				while(qouteIndex == -1) {
					field += document + "\n";
					try {
						// The next line's doubled quotes are masked as well.
						document = maskField(lines[++rowIndex]);
					} catch(ArrayIndexOutOfBoundsException e) {
						throw new ParseException("Invalid csv: unexpected end of csv data");
					}
					qouteIndex = document.indexOf("\"");
				}
				// The separator is looked for only after the closing quote.
				separatorIndex = document.indexOf(separator, qouteIndex);
			}
			
			// If separatorIndex == -1 then it is the last cell.
			if(separatorIndex == -1) {
				field += document;
				document = null;
			// otherwise it's just cell in the middle of the document.
			} else {
				field += document.substring(0, separatorIndex);
				// The rest of the line gets its doubled quotes back, because it is masked again
				// when it becomes a field.
				document = main.T9Keypad.replaceAll(document.substring(separatorIndex + 1, document.length()), PLACEHOLDER, "\"\"");
			}
			
			if(!keepSpaces) {
				field = field.trim();
			}
			
			// A field may be quoted at both ends or at neither end, never at just one.
			if(field.startsWith("\"") ^ field.endsWith("\"")) {
				throw new ParseException("Invalid csv: misplaced quote");
			}
			if(field.startsWith("\"")) {
				field = field.substring(1, field.length() - 1);
			}
			
			// After the outer quotes are removed, only doubled quotes may remain inside the field.
			// Any single quote left means the cell is invalid.
			field = maskField(field);
			if(field.indexOf("\"") != -1) {
				throw new ParseException("invalid csv: misplaced quote");
			}
			field = unmaskField(field);
			row.addElement(field);
		}
		return row;
	}
	
	/**
	 * Replaces the placeholder with a single quote.
	 */
	private static String unmaskField(String field) {
		return main.T9Keypad.replaceAll(field, PLACEHOLDER, "\"");
	}
	
	/**
	 * Replaces doubled quotes within fields with a placeholder.
	 */
	private static String maskField(String field) {
		return main.T9Keypad.replaceAll(field, "\"\"", PLACEHOLDER);
	}
}
