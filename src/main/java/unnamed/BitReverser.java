package unnamed;

/**
 * Reverses the order of the low 16 bits, as HuffmanTable needs for codes that arrive low bit first.
 */
final class BitReverser {
	static int reverse(int value) {
		int result = 0;
		// Bits above 16 are dropped; for example, 1 becomes 0x8000.
		for (int i = 0; i < 16; i++) {
			result = result << 1 | (value >> i & 1);
		}
		return result;
	}
}
