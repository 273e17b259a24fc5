/*
 * Reads bytes, little-endian integers and UTF-8 strings from an array inside a window from pos to
 * count. seek and setLimit move those two bounds directly, so a caller sets a window by seeking
 * and then limiting. When zeroPending is positive, one zero byte is returned after the window's
 * data; both read methods clear the flag once they reach the end.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.UnsupportedEncodingException;

final class ByteReader extends ByteArrayInputStream {
	/** When positive, one extra zero byte is returned once the data runs out. */
	int zeroPending;

	public ByteReader(byte[] buf, int length) {
		super(buf, 0, length);
	}

	/**
	 * Ends the readable window max bytes past the current position, capped at the array length;
	 * e.g. pos 10 and max 4 give count 14.
	 */
	final synchronized void setLimit(int max) {
		count = pos + max;
		if (count > buf.length) {
			count = buf.length;
		}
	}

	public final synchronized int read() {
		if (zeroPending > 0 && pos == count) {
			zeroPending = 0;
			pos++;
			return 0;
		}
		return super.read();
	}

	public final synchronized int read(byte[] b, int off, int len) {
		if (zeroPending <= 0) {
			return super.read(b, off, len);
		}

		int read = super.read(b, off, len);
		if (read < len) {
			zeroPending = 0;
			if (pos < count) {
				b[off + read++] = buf[pos++];

			} else if (pos == count) {
				// Out of data: append the pending zero byte.
				if (read == -1) {
					read = 0;
				}
				b[off + read++] = 0x00;
				pos++;
			}
		}
		return read;
	}

	final void seek(int position) {
		pos = position;
	}

	final void readFully(byte[] b) throws EOFException {
		if (read(b, 0, b.length) != b.length) {
			throw new EOFException();
		}
	}

	/**
	 * Low byte first: bytes 0x34 then 0x12 give 0x1234.
	 */
	final synchronized int readUnsignedShort() throws EOFException {
		int low = read();
		int high;
		if ((high = read()) == -1) {
			throw new EOFException();
		}
		return (high & 0xff) << 8 | low & 0xff;
	}

	/**
	 * Reads four bytes little-endian into an int.
	 */
	final synchronized int readInt() throws EOFException {
		int a = read();
		int b = read();
		int c = read();
		int d;
		if ((d = read()) == -1) {
			throw new EOFException();
		}
		return (d & 0xff) << 24 | (c & 0xff) << 16 | (b & 0xff) << 8 | a & 0xff;
	}

	final synchronized String readUtf8(int length) throws EOFException {
		// Checked against the window end first, so a length that is too long throws before any
		// byte is consumed.
		if (length > count - pos) {
			throw new EOFException();
		}
		try {
			byte[] data = new byte[length];
			readFully(data);
			return new String(data, 0, length, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new Error(e.toString());
		}
	}
}
