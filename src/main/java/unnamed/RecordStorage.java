package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Class for saving and loading strings from a persistent storage.
 */

public final class RecordStorage {

	/** The record storage. */
	private RecordStore store;

	/**
	 * Instantiates a new record storage.
	 * 
	 * @param name
	 *            Store ID
	 */

	public RecordStorage(String name) {
		// A failed open is swallowed, leaving the store null so later saves and loads fail
		// silently.
		try {
			store = RecordStore.openRecordStore(name, true);
		} catch (RecordStoreException ex) {
		}
	}

	/**
	 * Saves a string to storage.
	 * 
	 * @param string
	 *            The string to save
	 */

	public final void saveString(String string) {
		byte[] buffer = null;
		DataOutputStream stream;

		try {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			stream = new DataOutputStream(outputStream);
			stream.writeUTF(string);
			stream.flush();

			buffer = outputStream.toByteArray();
			stream.close();

			// Only record 1 is ever used; overwriting it keeps storage at a single string.
			store.setRecord(1, buffer, 0, buffer.length);
		} catch (InvalidRecordIDException ex) {
			// Add new record
			try {
				// Reached only when record 1 does not exist yet; addRecord gives the first record
				// ID 1 in a new store.
				store.addRecord(buffer, 0, buffer.length);
			} catch (RecordStoreException ex2) {
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Loads string from storage.
	 * 
	 * @return the loaded string
	 */

	public final String loadString() {
		// Any failure, including a missing record or an unopened store, returns null.
		try {
			ByteArrayInputStream inputStream = new ByteArrayInputStream(
					store.getRecord(1));
			DataInputStream stream = new DataInputStream(inputStream);

			String string = stream.readUTF();
			stream.close();

			return string;
		} catch (Exception ex) {
			return null;
		}
	}
}
