package unnamed;

/**
 * Entry metadata; hashCode uses only the name, and equals is inherited, so it still compares by
 * identity.
 */
public final class ArchiveEntry {

	String name;
	int flags;
	// checksum == entry checksum, -1 while unset
	long checksum = -1L;
	int compressedSize;
	int size;
	short method = 0;
	short version = -1;
	byte[] extra = null;
	String comment = null;
	int index;

	public ArchiveEntry(String name) {
		int length;
		// Names longer than 65535 characters are refused.
		if ((length = name.length()) > 65535) {
			throw new IllegalArgumentException("name length is " + length);
		}
		this.name = name;
	}

	/**
	 * Copies every field except index, and shares the extra array with the original.
	 */
	ArchiveEntry(ArchiveEntry e, String name) {
		this.name = name;
		method = e.method;
		flags = e.flags;
		checksum = e.checksum;
		compressedSize = e.compressedSize;
		size = e.size;
		version = e.version;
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
