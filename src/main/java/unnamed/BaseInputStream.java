package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads compressed bytes from the underlying stream, feeds them to the Decompressor and hands out
 * the inflated bytes.
 */
class BaseInputStream extends InputStream {
	private final InputStream in;
	final Decompressor decompressor;
	private final byte[] buffer = new byte[1024];
	private final byte[] one = new byte[1];

	/**
	 * The marker argument is ignored.
	 */
	BaseInputStream(InputStream in, Decompressor decompressor, byte marker) {
		this.in = in;
		this.decompressor = decompressor;
	}

	public int read() throws IOException {
		return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		// A zero-length request returns 0 without touching the decompressor or the source.
		if (len == 0) {
			return 0;
		}
		try {
			while (true) {
				int count = decompressor.inflate(b, off, len);
				if (count > 0) {
					return count;
				}
				if (decompressor.finished()) {
					return -1;
				}
				// More input is read only when inflate produced nothing and the data is not
				// finished, so nothing is read ahead of need.
				int read = in.read(buffer, 0, buffer.length);
				// The source ended before the deflate data did.
				if (read < 0) {
					throw new EOFException("Unexpected end of deflate data");
				}
				decompressor.setInput(buffer, 0, read);
			}
		} catch (AppException e) {
			// Corrupt data surfaces as an IOException carrying only the message.
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * 1 while inflated bytes may follow, 0 once the data has ended.
	 */
	public int available() throws IOException {
		return decompressor.finished() ? 0 : 1;
	}
}
