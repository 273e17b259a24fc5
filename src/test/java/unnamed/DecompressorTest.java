/*
 * Round-trips data through java.util.zip.Deflater in raw mode and back through BaseInputStream
 * with a Decompressor. The three cases cover stored, fixed and dynamic blocks. deflate produces
 * the raw stream. trickle caps every read at seven bytes, so headers and codes fall across read
 * boundaries. inflate drains the result in 1000-byte reads. A second test feeds three kinds of
 * broken input and checks the exact exception class for each.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.zip.Deflater;

import org.junit.Test;

public class DecompressorTest {
	private static byte[] deflate(byte[] data, int level) {
		// The true flag selects raw deflate without the zlib wrapper, so byte 0 starts the first
		// block header.
		Deflater deflater = new Deflater(level, true);
		deflater.setInput(data);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!deflater.finished()) {
			out.write(buf, 0, deflater.deflate(buf));
		}
		return out.toByteArray();
	}

	/** Hands the data out a few bytes a read, odd counts included. */
	private static InputStream trickle(byte[] data) {
		return new ByteArrayInputStream(data) {
			public synchronized int read(byte[] b, int off, int len) {
				return super.read(b, off, Math.min(len, 7));
			}
		};
	}

	private static byte[] inflate(byte[] compressed) throws IOException {
		InputStream in = new BaseInputStream(trickle(compressed), new Decompressor(true), (byte) 0);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1000];
		for (int n; (n = in.read(buf, 0, buf.length)) != -1; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	@Test
	public void inflatesStoredFixedAndDynamicBlocks() throws IOException {
		StringBuffer words = new StringBuffer();
		Random random = new Random(1);
		for (int i = 0; i < 20000; i++) {
			words.append("word").append(random.nextInt(500)).append(i % 13 == 0 ? '\n' : ' ');
		}
		byte[][] data = {words.toString().getBytes(), "short text, short text".getBytes(), words.toString().getBytes()};
		int[] levels = {Deflater.NO_COMPRESSION, Deflater.BEST_COMPRESSION, Deflater.BEST_COMPRESSION};
		for (int type = 0; type < 3; type++) {
			byte[] compressed = deflate(data[type], levels[type]);
			// Bit 0 of byte 0 is the final-block flag and bits 1-2 are the block type. The
			// expected types are 0 (stored) at no compression, 1 (fixed Huffman) for the short
			// text and 2 (dynamic) for the long word list.
			assertEquals(type, compressed[0] >> 1 & 3);
			assertArrayEquals(data[type], inflate(compressed));
		}
	}

	@Test
	public void brokenDataFails() {
		byte[] stored = deflate("stored".getBytes(), Deflater.NO_COMPRESSION);
		// In a stored block, bytes 1-2 are LEN and bytes 3-4 its complement NLEN, so flipping a
		// bit in byte 3 breaks that pair.
		stored[3] ^= 1;
		byte[] cut = deflate("some text some text".getBytes(), Deflater.BEST_COMPRESSION);
		// The single byte 7 (binary 111) is a final block of reserved type 3. Three bytes of a
		// longer stream end mid-block, which must surface as EOFException.
		byte[][] broken = {stored, {7}, new byte[] {cut[0], cut[1], cut[2]}};
		Class[] errors = {IOException.class, IOException.class, EOFException.class};
		for (int i = 0; i < broken.length; i++) {
			try {
				inflate(broken[i]);
				fail("case " + i);
			} catch (IOException e) {
				// The exact class is compared, so an EOFException in case 0 or 1 would fail the
				// test.
				assertEquals(errors[i], e.getClass());
			}
		}
	}
}
