/*
 * Keeps a running checksum of byte ranges passed to update, as two sums modulo 65521 packed into
 * one int, which getValue returns unsigned.
 */
package unnamed;

public final class Adler32Checksum {
	private int checksum = 1;

	public final void update(byte[] buf, int offset, int length) {
		int i = checksum & 0xffff;
		int j = checksum >>> 16;
		while (length > 0) {
			int k = 3800;
			if (k > length) {
				k = length;
			}
			length -= k;
			while (--k >= 0) {
				i += buf[offset++] & 0xff;
				j += i;
			}
			i %= 65521;
			j %= 65521;
		}
		checksum = j << 16 | i;
	}

	public final long getValue() {
		return checksum & 0xffffffffL;
	}
}
