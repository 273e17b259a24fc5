/*
 * Reads the header of a dynamic deflate block: the literal, distance and code-length counts, then
 * the code-length code, then the combined literal and distance code lengths. decode is a resumable
 * state machine whose cases fall through in order. When input runs short it returns false, and a
 * later call resumes at the saved state. Once decode returns true, literalTable and distanceTable
 * split the decoded lengths into two Huffman tables.
 */
package unnamed;

/**
 * Decodes the code length tables of a dynamic Huffman block in deflate data.
 */
final class DynamicHeader {
	
	private HuffmanTable codeTable;
	private byte[] codeLengths;
	private byte[] output;
	private int literalCount;
	private int distanceCount;
	private int bitLengthCount;
	private int repeatCode;
	private int outputPos;
	private int outputSize;
	private byte lastLength;
	/**
	 * Step to resume at: 0 literal count, 1 distance count, 2 code-length count, 3 code-length
	 * code lengths, 4 length symbols, 5 repeat extra bits.
	 */
	private int state;
	public DynamicHeader() {}
	
	public final boolean decode(BitReader input) throws AppException {
		while(true) {
			switch(state) {
				case 0:
					literalCount = input.peekBits(5);
					// A negative peek means too few bits are buffered; returning false before
					// skipping leaves this step to be retried on the next call.
					if(literalCount < 0)
						return false;
					literalCount += 257;
	 				input.skipBits(5);
					state = 1;
				case 1:
					distanceCount = input.peekBits(5);
					if(distanceCount < 0)
						return false;
					distanceCount++;
					input.skipBits(5);
					outputSize = literalCount + distanceCount;
					output = new byte[outputSize];
					state = 2;
				case 2:
					bitLengthCount = input.peekBits(4);
					if(bitLengthCount < 0)
						return false;
					bitLengthCount += 4;
					input.skipBits(4);
					codeLengths = new byte[19];
					outputPos = 0;
					state = 3;
				case 3:
					while(outputPos < bitLengthCount) {
						int len = input.peekBits(3);
						if(len < 0)
							return false;
						input.skipBits(3);
						// Lengths arrive in codeLengthOrder, so the first three go to symbols 16,
						// 17 and 18; entries never read stay zero.
						codeLengths[codeLengthOrder[outputPos]] = (byte) len;
						outputPos++;
					}
					codeTable = new HuffmanTable(codeLengths);
					codeLengths = null;
					outputPos = 0;
					state = 4;
				case 4:
					int symbol;
					// The mask accepts only symbols 0 to 15, which are plain lengths; a negative
					// result (input short) or a repeat code 16 to 18 ends the loop.
					while(((symbol = codeTable.readSymbol(input)) & ~15) == 0) {
						output[outputPos++] = lastLength = (byte) symbol;
						if(outputPos == outputSize) {
							return true;
						}
					}
					if(symbol < 0) {
						return false;
					}
					if(symbol >= 17) {
						lastLength = 0;
					} else {
						// Symbol 16 repeats the previous length, so it is rejected when nothing
						// has been written yet.
						if(outputPos == 0) {
							throw new AppException();
						}
					}
					// Symbols 16, 17 and 18 become indexes 0, 1 and 2 into repeatBase and
					// repeatBits; for example, 18 with a 7-bit value of 5 writes 11+5=16 zeros.
					repeatCode = symbol - 16;
					state = 5;
				case 5:
					int bits = repeatBits[repeatCode];
					int count = input.peekBits(bits);
					if(count < 0) {
						return false;
					}
					input.skipBits(bits);
					count += repeatBase[repeatCode];
					// A repeat may not run past the total of literal and distance lengths.
					if(outputPos + count > outputSize) {
						throw new AppException();
					}
					while(count-- > 0) {
						output[outputPos++] = lastLength;
					}
					if(outputPos == outputSize) {
						return true;
					}
					state = 4;
			}
		}
	}
	
	/**
	 * Valid only after decode has returned true; the first literalCount decoded lengths form this
	 * table.
	 */
	public final HuffmanTable literalTable() throws AppException {
		byte[] literalTableLengths = new byte[literalCount];		
		System.arraycopy(output, 0, literalTableLengths, 0, literalCount);
		return new HuffmanTable(literalTableLengths);
	}
	
	public final HuffmanTable distanceTable() throws AppException {
		byte[] distanceTableArray = new byte[distanceCount];
		System.arraycopy(output, literalCount, distanceTableArray, 0, distanceCount);
		return new HuffmanTable(distanceTableArray);
	}
	
	private static final int[] repeatBase = {3, 3, 11};
	private static final int[] repeatBits = {2, 3, 7};
	private static final int[] codeLengthOrder = {16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15};
}
