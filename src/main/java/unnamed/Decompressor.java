package unnamed;

/**
 * Deflate decoder for zip entries: stored, fixed and dynamic Huffman blocks. Input is handed in
 * piece by piece through setInput, and every step can stop when the input runs short and resume
 * with the next piece.
 */
final class Decompressor {
	/**
	 * Length symbols 257 to 285 index these tables; for example, 266 is index 9, base 13 with 1
	 * extra bit, giving lengths 13 or 14.
	 */
	private static final int[] lengthBase = {3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 15, 17, 19, 23, 27,
		31, 35, 43, 51, 59, 67, 83, 99, 115, 131, 163, 195, 227, 258};
	private static final int[] lengthBits = {0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3,
		3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 0};
	/**
	 * For example, distance code 4 is base 5 with 1 extra bit, giving distances 5 or 6.
	 */
	private static final int[] distanceBase = {1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33, 49, 65, 97, 129,
		193, 257, 385, 513, 769, 1025, 1537, 2049, 3073, 4097, 6145, 8193, 12289, 16385, 24577};
	private static final int[] distanceBits = {0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7,
		8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 13, 13};

	/** States: block header, stored length, stored complement, stored data, dynamic tables,
	 * literal, length bits, distance, distance bits, done. */
	private static final int HEADER = 0, STORED_LENGTH = 1, STORED_CHECK = 2, STORED = 3,
		DYNAMIC = 4, LITERAL = 5, LENGTH = 6, DISTANCE = 7, DISTANCE_EXTRA = 8, DONE = 9;

	private final BitReader input = new BitReader();
	private final OutputWindow window = new OutputWindow();
	private DynamicHeader dynamicHeader;
	private HuffmanTable literalTree;
	private HuffmanTable distanceTree;
	private int state = HEADER;
	private boolean lastBlock;
	private int storedLeft;
	private int code;
	private int matchLength;
	private int totalOut;

	/**
	 * nowrap is true for the raw deflate data that zip entries hold, the only form read here.
	 */
	Decompressor(boolean nowrap) {
	}

	final void setInput(byte[] buf, int offset, int length) {
		input.setInput(buf, offset, length);
	}

	final boolean finished() {
		// DONE alone is not enough: output still held in the window must be copied out first.
		return state == DONE && window.bytesWritten == 0;
	}

	final int getTotalOut() {
		return totalOut;
	}

	/**
	 * Fills buf with inflated bytes; fewer than length come back when the input runs short or the
	 * data ends.
	 */
	final int inflate(byte[] buf, int offset, int length) throws AppException {
		int count = 0;
		boolean progress = true;
		while (true) {
			count += window.copyOutput(buf, offset + count, length - count);
			// The window is drained once more after a decode that made no progress, so nothing
			// decoded is left behind. totalOut counts only bytes handed out.
			if (count == length || !progress) {
				totalOut += count;
				return count;
			}
			progress = decode();
		}
	}

	/**
	 * Runs the block decoder until the window is full, the input runs short or the data ends;
	 * false means no more can be done without new input.
	 */
	private boolean decode() throws AppException {
		switch (state) {
		case HEADER:
			// The final flag is acted on only after its block ends, so no header is read past the
			// last block.
			if (lastBlock) {
				state = DONE;
				return false;
			}
			// A negative peek means too few bits are buffered. Nothing is consumed until skipBits,
			// so the same peek is retried with more input.
			int header = input.peekBits(3);
			if (header < 0) {
				return false;
			}
			input.skipBits(3);
			lastBlock = (header & 1) != 0;
			// Bit 0 is the final flag and bits 1 and 2 are the type: 0 stored, 1 fixed, 2 dynamic;
			// 3 is rejected.
			switch (header >> 1) {
			case 0:
				// Stored data starts on a byte boundary, so the rest of the current byte is
				// dropped.
				input.alignToByte();
				state = STORED_LENGTH;
				break;
			case 1:
				literalTree = HuffmanTable.fixedLiteralTree;
				distanceTree = HuffmanTable.fixedDistTree;
				state = LITERAL;
				break;
			case 2:
				dynamicHeader = new DynamicHeader();
				state = DYNAMIC;
				break;
			default:
				throw new AppException("Unknown block type");
			}
			return true;
		case STORED_LENGTH:
			if ((storedLeft = input.peekBits(16)) < 0) {
				return false;
			}
			input.skipBits(16);
			// Falls through so that a stored block whose input is all present is handled in one
			// call.
			state = STORED_CHECK;
		case STORED_CHECK:
			int check = input.peekBits(16);
			if (check < 0) {
				return false;
			}
			input.skipBits(16);
			// The check field must be the ones' complement of the length; for example, a length of
			// 5 needs 0xFFFA.
			if (check != (storedLeft ^ 0xffff)) {
				throw new AppException("Broken stored block length");
			}
			state = STORED;
		case STORED:
			// Copies as much as the input and window allow; the remainder follows on later calls.
			storedLeft -= window.copyStored(input, storedLeft);
			if (storedLeft == 0) {
				state = HEADER;
				return true;
			}
			// With input left, the stall is the full window, so true lets inflate drain it and
			// come back.
			return !input.isAtEnd();
		case DYNAMIC:
			if (!dynamicHeader.decode(input)) {
				return false;
			}
			literalTree = dynamicHeader.literalTable();
			distanceTree = dynamicHeader.distanceTable();
			// The header object is dropped once both tables are built.
			dynamicHeader = null;
			state = LITERAL;
			return true;
		case DONE:
			return false;
		default:
			// LITERAL, LENGTH, DISTANCE and DISTANCE_EXTRA all resume here.
			return decodeHuffman();
		}
	}

	/**
	 * Decodes literals and matches while the window has room for the longest match.
	 */
	private boolean decodeHuffman() throws AppException {
		// The loop runs only while 258 bytes, the longest match, still fit below 32768, so a whole
		// match can always be written.
		while (window.bytesWritten <= 32768 - 258) {
			switch (state) {
			case LITERAL:
				int symbol = literalTree.readSymbol(input);
				if (symbol < 0) {
					return false;
				}
				if (symbol < 256) {
					window.write(symbol);
					break;
				}
				if (symbol == 256) {
					state = HEADER;
					return true;
				}
				// Symbols 286 and 287 have no length entry and are rejected.
				if ((code = symbol - 257) >= lengthBase.length) {
					throw new AppException("Illegal length code");
				}
				// Each state falls through to the next, so a whole match decodes in one pass when
				// the input suffices. A short read returns with the state saved and resumes at
				// that step.
				state = LENGTH;
			case LENGTH:
				int extra = input.peekBits(lengthBits[code]);
				if (extra < 0) {
					return false;
				}
				input.skipBits(lengthBits[code]);
				matchLength = lengthBase[code] + extra;
				state = DISTANCE;
			case DISTANCE:
				// code is reused and now holds the distance symbol.
				if ((code = distanceTree.readSymbol(input)) < 0) {
					return false;
				}
				// Distance symbols 30 and 31 have no entry and are rejected.
				if (code >= distanceBase.length) {
					throw new AppException("Illegal distance code");
				}
				state = DISTANCE_EXTRA;
			case DISTANCE_EXTRA:
				extra = input.peekBits(distanceBits[code]);
				if (extra < 0) {
					return false;
				}
				input.skipBits(distanceBits[code]);
				window.copyMatch(matchLength, distanceBase[code] + extra);
				state = LITERAL;
			}
		}
		return true;
	}
}
