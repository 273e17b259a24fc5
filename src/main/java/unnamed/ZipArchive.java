/*
 * Reads a whole zip archive into a byte array and serves its entries from it. The constructor only
 * checks the leading local header signature; the central directory is parsed on first use by
 * entries, getEntry or getInputStream and kept in a Hashtable keyed by entry name. getInputStream
 * finds the entry's local header from the stored offset and returns, for stored entries, the
 * ByteReader capped at the compressed size, or for deflated ones a LimitedInputStream over it with
 * a Decompressor.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

// In-memory zip archive reader
public final class ZipArchive
{
	private byte[] data;
	private int length;
	/**
	 * Name-to-entry map, null until readCentralDirectory first runs.
	 */
	private Hashtable centralDirectory;

	public ZipArchive(InputStream in) throws IOException
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] r = new byte[1024];
		// Copies the stream in 1024-byte chunks until read returns 0 or less, so the stream is
		// fully consumed here.
		int value;
		while((value = in.read(r)) > 0) b.write(r, 0, value);
		
		this.data = b.toByteArray();
		this.length = this.data.length;
       
		if(this.length < 4) throw new ArchiveException("Not a valid zip archive");
		
		// local file header signature
		value = this.data[0] & 0xff 
			| (this.data[1] & 0xff) << 8 
			| (this.data[2] & 0xff) << 16 
			| (this.data[3] & 0xff) << 24;
		
		if(value != 0x4034b50L) throw new ArchiveException("Not a valid zip archive");
	}

	public final Enumeration entries()
	{
		try
		{
		    // Values come out in Hashtable order, not archive order, and an IOException from
		    // parsing yields an empty enumeration.
		    return this.readCentralDirectory().elements();
		}
		catch(IOException e)
		{
			return new Hashtable().elements();
		}
	}

	private Hashtable readCentralDirectory() throws EOFException, ArchiveException
	{
		if(this.centralDirectory == null)
		{
			ByteReader reader = new ByteReader(this.data, this.length);
			// The end record is at least 22 bytes and its comment at most 65535, so the search
			// starts 22 bytes from the end and goes back at most 65536 more; an archive under 22
			// bytes fails at once.
			int position = this.length - 22;

            int minFileIndex = Math.max(0, position - 65536);
			
			// scan backwards for the end of central directory record
			do
			{
				if(position < minFileIndex)
				{
				    throw new ArchiveException("central directory not found, probably not a zip archive");
				}
				// Post-decrement makes each pass test the next lower offset, and the bound is
				// checked before every seek.
				reader.seek(position--);
			}
			while(reader.readInt() != 0X6054B50);
			// Skips both disk numbers and this disk's entry count to reach the total count, then
			// the directory size to reach its start offset.
			if(reader.skip(6) != 6)
			{
			     throw new EOFException();
			}
			int entryCount = reader.readUnsignedShort();
			if(reader.skip(4) != 4)
			{
				throw new EOFException();
			}
			int baseFileIndex = reader.readInt();

			this.centralDirectory = new Hashtable(entryCount + entryCount / 2);

			reader.seek(baseFileIndex);
			

            for(int i = 0; i < entryCount; ++ i)
			{
				if(reader.readInt() != 0X2014B50)
				{
					throw new ArchiveException("Wrong Central Directory signature");
				}
				// Skips the version-made-by, version-needed and flag fields to reach the
				// compression method.
				reader.skip(6);

				// The four 32-bit fields below follow zip order: time and date, CRC, compressed size
				// and uncompressed size.
				final int compressionMethod = reader.readUnsignedShort();
				final int time = reader.readInt();
				final int crc = reader.readInt();
				final int compressedSize = reader.readInt();
				final int size = reader.readInt();
				final int nameLength = reader.readUnsignedShort();
				final int extraLength = reader.readUnsignedShort();
				final int commentLength =  reader.readUnsignedShort();
				
				// Skips disk number start, internal attributes and external attributes to reach
				// the local header offset.
				reader.skip(8);
				final int index = reader.readInt();
				
				// Name, extra field and comment are read in this order so the reader ends on the
				// next record's signature.
				String name = reader.readUtf8(nameLength);
				final ArchiveEntry entry = new ArchiveEntry(name);

				// Any method but stored (0) or deflated (8) ends the parse with
				// IllegalArgumentException, which the IOException handlers in entries and getEntry
				// let through.
				if(compressionMethod != 0 && compressionMethod != 8) throw new IllegalArgumentException();
				
				entry.method = (short)compressionMethod;

                long crcValue;
				if(((crcValue = crc & 0xffffffffL) & ~0xffffffffL) != 0L) throw new IllegalArgumentException();
				
				entry.crc = (int)crcValue;
				
                // known gathers flags for set fields, 4 for the CRC, 1 for the size and 8 for the
                // time; getInputStream tests the 1 flag.
                entry.known |= 4;

                long sizeValue;
				if(((sizeValue = size & 0xffffffffL) & ~0xffffffffL) != 0L) throw new IllegalArgumentException();

				entry.size = (int)sizeValue;

				entry.known |= 1;

				// Kept as an unsigned long, so a stored value with the top bit set stays positive.
				entry.compressedSize = compressedSize & 0xffffffffL;
				
                entry.time = time;

                entry.known |= 8;

				if(extraLength > 0)
				{
				    final byte[] bytes = new byte[extraLength];
				    reader.readFully(bytes);

				    if(bytes.length > 65535) throw new IllegalArgumentException();

					entry.extra = bytes;
				}
				if(commentLength > 0)
				{
					String comment;
				    if((comment = reader.readUtf8(commentLength)) != null && comment.length() > 65535) throw new IllegalArgumentException();

				    entry.comment = comment;
				}
				entry.index = index;
				// A later record with the same name replaces the earlier one.
				this.centralDirectory.put(name, entry);
			}
		}
		return this.centralDirectory;
	}


	public final ArchiveEntry getEntry(String name)
	{
		try
		{
			Hashtable hashtable;
			ArchiveEntry entry;
		    // A name without a trailing slash also finds a directory entry stored as name + "/",
		    // while a name ending in "/" is looked up only as given.
		    if((entry = (ArchiveEntry)(hashtable = this.readCentralDirectory()).get(name)) == null) if(!name.endsWith("/")) entry = (ArchiveEntry)hashtable.get(new StringBuffer().append(name).append('/').toString());
		    // Hands back a new ArchiveEntry made from the stored one and the name as asked, not
		    // the cached object.
		    return entry != null ? new ArchiveEntry(entry, name) : null;
		}
		catch(IOException e)
		{
			return null;
		}
	}

	public final InputStream getInputStream(ArchiveEntry entry) throws EOFException, ArchiveException
	{
		Hashtable hashtable = this.readCentralDirectory();
		String name;
		ArchiveEntry found;
		// Only the passed entry's name selects the record, and null means that name is not in the
		// directory.
		if((found = (ArchiveEntry)hashtable.get(name = entry.name)) == null) return null;

		ByteReader reader = new ByteReader(this.data, this.length);
		// The offset comes from the central directory, and the local header there must carry the
		// same signature the constructor checks, written here in decimal.
		reader.seek(found.index);

		if(reader.readInt() != 67324752L)
		{
			throw new ArchiveException(new StringBuffer().append("Wrong Local header signature: ").append(name).toString());
		}

		// Skips version needed and flags to reach the compression method, which must match the
		// central directory's.
		reader.skip(4);

		if(found.method != reader.readUnsignedShort())
		{
			throw new ArchiveException(new StringBuffer().append("Compression method mismatch: ").append(name).toString());
		}

		// Skips time, date, CRC and both sizes to reach the name and extra lengths; the local
		// extra length can differ from the central one, so it is read here.
		reader.skip(16);
		// skip file name and extra field
		reader.skip(reader.readUnsignedShort() + reader.readUnsignedShort());

		// Caps reading at the compressed size.
		reader.setLimit((int)found.compressedSize);
        short method;
		switch(method = found.method)
		{
		default:
			throw new ArchiveException(new StringBuffer().append("Unknown compression method ").append(method).toString());
		// Stored data needs no decoding, so the capped reader itself is returned after the switch.
		case 0:
			break;
		case 8:

			reader.zeroPending = 1;
			final Decompressor inflate = new Decompressor(true);

			// Bit 1 in known marks the size as set; otherwise -1 means no limit.
			long limit = ((entry.known & 1) != 0 ? entry.size & 0xffffffffL : -1L);
			
			// The output limit comes from the caller's entry, while the data offset and compressed
			// size come from the directory's copy.
			return new LimitedInputStream(reader, inflate, (int)limit);
		}
		return reader;
	}
}
