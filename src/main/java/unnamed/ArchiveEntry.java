/*
 * Holds one archive entry's name, sizes, CRC, time, method, extra bytes and comment; hashCode and
 * toString use the name alone.
 */
package unnamed;

public final class ArchiveEntry {

	String name;
	int size;
	// compressed size, -1 while unset
	long compressedSize = -1L;
	int crc;
	int time;
	// the fields set: 1 size, 4 crc, 8 time
	short known = 0;
	short method = -1;
	byte[] extra = null;
	String comment = null;
	int index;

	public ArchiveEntry(String name) {
		int length;
		// Names longer than 65535 chars are rejected, with the length in the message.
		if ((length = name.length()) > 65535) {
			throw new IllegalArgumentException("name length is " + length);
		}
		this.name = name;
	}

	/**
	 * Copies every field except index, sharing the same extra array.
	 */
	ArchiveEntry(ArchiveEntry e, String name) {
		this.name = name;
		known = e.known;
		size = e.size;
		compressedSize = e.compressedSize;
		crc = e.crc;
		time = e.time;
		method = e.method;
		extra = e.extra;
		comment = e.comment;
	}

	public final String toString() {
		return name;
	}

	public final int hashCode() {
		return name.hashCode();
	}

}
