/*
 * An IOException subtype with a no-argument and a message constructor.
 */
package unnamed;

import java.io.IOException;

public final class ArchiveException extends IOException {

	public ArchiveException() {
	}

	public ArchiveException(String message) {
		super(message);
	}

}
