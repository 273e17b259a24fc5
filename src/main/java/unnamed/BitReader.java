package unnamed;

/**
 * Reads little-endian bits from a byte range, taking the least significant bit first.
 */
final class BitReader {

	// data == byte array containing the data
	byte[] data;
	// position == position in byte array
	int position = 0;
	// end == end position in byte array
	int end = 0;
	// bitBuffer == bit buffer for reading
	int bitBuffer = 0;
	// bitCount == count of bits in bit buffer
	int bitCount = 0;

	/**
	 * Reads two bytes at a time, so an odd-length range reads one byte past end. Returns -1 only
	 * when more bits are needed and the input is used up.
	 */
	public final int peekBits(int n) {
		if (bitCount < n) {
			if (position == end) {
				return -1;
			}
			/* Feed two bytes */
			int b1 = data[position++] & 255;
			int b2 = data[position++] & 255;
			bitBuffer |= (b1 | (b2 << 8)) << bitCount;
			bitCount += 16;
		}
		return bitBuffer & ((1 << n) - 1);
	}

	public final void skipBits(int n) {
		bitBuffer >>>= n;
		bitCount -= n;
	}

	public final void alignToByte() {
		bitBuffer >>= (bitCount & 7);
		bitCount &= ~7;
	}

	public final boolean isAtEnd() {
		if (position == end) {
			return true;
		}
		return false;
	}

	/**
	 * Drains whole buffered bytes before copying directly from the array; the buffer has to be
	 * byte-aligned first.
	 */
	public final int readBytes(byte[] b, int offset, int length) {
		if (length < 0) {
			throw new IllegalArgumentException("length negative");
		}
		if ((bitCount & 7) != 0) {
			throw new IllegalStateException("Bit buffer is not aligned!");
		}
		int count = 0;
		while (bitCount > 0 && length > 0) {
			b[offset++] = (byte) bitBuffer;
			bitBuffer = (bitBuffer >>> 8);
			bitCount -= 8;
			length--;
			count++;
		}
		if (length == 0) {
			return count;
		}
		int avail = end - position;
		if (length > avail) {
			length = avail;
		}
		System.arraycopy(data, position, b, offset, length);
		position += length;
		if ((position - end & 1) != 0) {
			bitBuffer = data[position++] & 255;
			bitCount = 8;
		}
		return count + length;
	}

	/**
	 * Takes the next piece of input once the last one is used up; the byte of an odd-length piece
	 * goes straight into the bit buffer, so the rest is read in pairs.
	 */
	public final void setInput(byte[] buf, int offset, int length) {
		if ((length & 1) != 0) {
			bitBuffer |= (buf[offset++] & 255) << bitCount;
			bitCount += 8;
		}
		data = buf;
		position = offset;
		end = offset + (length & ~1);
	}

	public BitReader() {
	}

}
