package unnamed;

/**
 * Unchecked error thrown by CsvParser for malformed csv data.
 */
public final class ParseException extends RuntimeException {
	/**
	 * Only a message is kept; no cause is attached.
	 */
	public ParseException(String message) {
		super(message);
	}
}
