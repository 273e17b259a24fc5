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
	private Hashtable centralDirectory;

	public ZipArchive(InputStream in) throws IOException
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] r = new byte[1024];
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
		
		// 0x04034b50 is the little-endian zip local file header signature "PK\3\4".
		if(value != 0x4034b50L) throw new ArchiveException("Not a valid zip archive");
	}

	public final Enumeration entries()
	{
		try
		{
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
			// The end-of-central-directory record is 22 bytes without a comment; the comment may
			// add up to 65535 bytes, bounding the backward scan.
			int position = this.length - 22;

            int minFileIndex = Math.max(0, position - 65536);
			
			// scan backwards for the end of central directory record
			do
			{
				if(position < minFileIndex)
				{
				    throw new ArchiveException("central directory not found, probably not a zip archive");
				}
				reader.seek(0 + position--);
			}
			while(reader.readInt24() != 0X6054B50);
			if(reader.skip(6) != 6)
			{
			     throw new EOFException();
			}
			// Total entry count, read after skipping disk numbers and the per-disk count.
			int buf = reader.readUnsignedShort();
			if(reader.skip(4) != 4)
			{
				throw new EOFException();
			}
			// Offset of the first central directory header, after skipping the directory size.
			int baseFileIndex = reader.readInt24();

			// Capacity at 1.5 times the entry count to limit rehashing.
			this.centralDirectory = new Hashtable(buf + buf / 2);

			reader.seek(baseFileIndex);
			

            for(int i = 0; i < buf; ++ i)
			{
				if(reader.readInt24() != 0X2014B50)
				{
					throw new ArchiveException("Wrong Central Directory signature");
				}
				reader.skip(6);

				// The four 32-bit fields below follow zip order: time/date is skipped, then CRC,
				// compressed size and uncompressed size; the local names differ from that order.
				final int compressionMethod = reader.readUnsignedShort();
				final int uncompressedSize = reader.readInt24();
				final int compressedSize = reader.readInt24();
				final int checksum = reader.readInt24();
				final int rawSize = reader.readInt24();
				final int nameLength = reader.readUnsignedShort();
				final int extraLength = reader.readUnsignedShort();
				final int commentLength =  reader.readUnsignedShort();
				
				// Skips disk number, internal and external attributes to reach the local header
				// offset.
				reader.skip(8);
				final int index = reader.readInt24();
				
				String name = reader.readUtf8(nameLength);
				final ArchiveEntry entry = new ArchiveEntry(name);

                int method;
				// Only stored (0) and deflated (8) entries are accepted; anything else aborts the
				// whole directory read.
				if((method = compressionMethod) != 0 && method != 8) throw new IllegalArgumentException();
				
				entry.version = (short)method;

                long flags;
				if(((flags = compressedSize & 0xffffffffL) & ~0xffffffffL) != 0L) throw new IllegalArgumentException();
				
				entry.compressedSize = (int)flags;
				
                entry.method |= 4;

                long compSize;
				if(((compSize = rawSize & 0xffffffffL) & ~0xffffffffL) != 0L) throw new IllegalArgumentException();

				entry.flags = (int)compSize;

				entry.method |= 1;

				entry.checksum = checksum & 0xffffffffL;
				
                entry.size = uncompressedSize;

                entry.method |= 8;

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
		    // Falls back to the name with a trailing slash so directory entries match either form.
		    if((entry = (ArchiveEntry)(hashtable = this.readCentralDirectory()).get(name)) == null) if(!name.endsWith("/")) entry = (ArchiveEntry)hashtable.get(new StringBuffer().append(name).append('/').toString());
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
		ArchiveEntry entryCopy;
		if((entryCopy = (ArchiveEntry)hashtable.get(name = entry.name)) == null) return null;

		ByteReader reader = new ByteReader(this.data, this.length);
		reader.seek(0 + entryCopy.index);

		if(reader.readInt24() != 67324752L)
		{
			throw new ArchiveException(new StringBuffer().append("Wrong Local header signature: ").append(name).toString());
		}

		reader.skip(4);

		if(entryCopy.version != reader.readUnsignedShort())
		{
			throw new ArchiveException(new StringBuffer().append("Compression method mismatch: ").append(name).toString());
		}

		reader.skip(16);
		// skip file name and extra field
		reader.skip(reader.readUnsignedShort() + reader.readUnsignedShort());

		// Caps reading at the value kept in checksum, which holds the compressed size field.
		reader.setLimit((int)entryCopy.checksum);
        short version;
		switch(version = entryCopy.version)
		{
		default:
			throw new ArchiveException(new StringBuffer().append("Unknown compression method ").append(version).toString());
		case 0:
			break;
		case 8:

			reader.zeroPending = 1;
			final Decompressor inflate = new Decompressor(true);

			// Bit 1 in method marks flags as holding a known size; otherwise -1 means no limit.
			long limit = ((entry.method & 1) != 0 ? entry.flags & 0xffffffffL : -1L);
			
			return new LimitedInputStream(reader, inflate, (int)limit);
		}
		return reader;
	}
}
