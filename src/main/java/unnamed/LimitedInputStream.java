/*
 * A BaseInputStream whose available() can be capped by a limit.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

final class LimitedInputStream extends BaseInputStream {

	// limit == limit of the stream, -1 if none
	private final int limit;

	LimitedInputStream(InputStream inputStream, Decompressor decompressor, int limit) {
		super(inputStream, decompressor, (byte) 0);
		this.limit = limit;
	}

	public final int available() throws IOException {
		if (limit == -1) {
			return super.available();
		} else if (super.available() != 0) {
			return limit - decompressor.getTotalOut();
		} else {
			return 0;
		}
	}

}
