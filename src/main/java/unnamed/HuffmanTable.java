/*
 * Builds and decodes canonical Huffman codes from per-symbol code lengths, as DEFLATE uses them. A
 * 512-entry main table is indexed by the next 9 input bits. Each entry packs symbol << 4 | code
 * length, or, when negative, a subtable offset and the bit count used to index that subtable for
 * codes of 10 to 15 bits. readSymbol peeks bits from a BitReader, looks up one or two levels and
 * consumes only the bits of the code it found.
 */
package unnamed;

final class HuffmanTable {

    private short[] tree;
    static HuffmanTable fixedLiteralTree;
    static HuffmanTable fixedDistTree;

    static {
        try {
            byte[] literalLengths = new byte[288];
            int n = 0;

            while (n < 144) {
                literalLengths[n++] = 8;
            }

            while (n < 256) {
                literalLengths[n++] = 9;
            }

            while (n < 280) {
                literalLengths[n++] = 7;
            }

            while (n < 288) {
                literalLengths[n++] = 8;
            }

            fixedLiteralTree = new HuffmanTable(literalLengths);
            byte[] distLengths = new byte[32];
            int m = 0;

            while (m < 32) {
                distLengths[m++] = 5;
            }

            fixedDistTree = new HuffmanTable(distLengths);
        } catch (AppException e) {
            throw new Error("InflaterHuffmanTree: static tree length illegal");
        }
    }

    /**
     * Throws AppException when the lengths do not form a complete code.
     */
    HuffmanTable(byte[] lengths) throws AppException {
        this.buildTree(lengths);
    }

    private void buildTree(byte[] lengths) throws AppException {
        int[] counts = new int[16];
        int[] nextCode = new int[16];
        int i = 0;

        byte len;
        for (; i < lengths.length; ++i) {
            if ((len = lengths[i]) > 0) {
                ++counts[len];
            }
        }

        i = 0;
        int tableSize = 512;

        int bits;
        for (bits = 1; bits <= 15; ++bits) {
            nextCode[bits] = i;
            // Codes are counted left-aligned in 16 bits, so a complete set sums to exactly 65536;
            // zero lengths mark unused symbols and are skipped.
            i += counts[bits] << 16 - bits;

            // Only lengths of 10 bits or more add subtable slots beyond the 512 main entries, so
            // the fixed tables stay at 512.
            if (bits >= 10) {
                tableSize += (i & 130944) - (nextCode[bits] & 130944) >> 16 - bits;
            }
        }

        if (i != 65536) {
            throw new AppException("Code lengths don't add up properly.");
        } else {
            this.tree = new short[tableSize];
            bits = 512;

            int start;
            int count;
            // Reserve subtables for codes longer than 9 bits
            for (len = 15; len >= 10; --len) {
                start = i & 130944;
                i -= counts[len] << 16 - len;

                for (count = i & 130944; count < start; count += 128) {
                    this.tree[BitReverser.reverse(count)] = (short) (-bits << 4 | len);
                    bits += 1 << len - 9;
                }
            }

            i = 0;

            while (i < lengths.length) {
                if ((len = lengths[i]) != 0) {
                    start = nextCode[len];
                    int start_r = BitReverser.reverse(start);

                    // A short code fills every main slot whose low len bits match, stepping by 1
                    // << len: a 7-bit code occupies 4 of the 512 slots.
                    if (len <= 9) {
                        do {
                            this.tree[start_r] = (short) (i << 4 | len);
                            start_r += 1 << len;
                        } while (start_r < 512);
                    } else {
                        // A long code reads the subtable offset and width from the prefix entry
                        // set in the loop above.
                        count = this.tree[start_r & 511];
                        int extraBits = 1 << (count & 15);
                        count = -(count >> 4);

                        do {
                            this.tree[count | start_r >> 9] = (short) (i << 4 | len);
                            start_r += 1 << len;
                        } while (start_r < extraBits);
                    }

                    // Advancing the canonical code gives symbols of equal length consecutive codes
                    // in symbol order.
                    nextCode[len] = start + (1 << 16 - len);
                }

                ++i;
            }
        }
    }

    /**
     * Returns the decoded symbol, or -1 when the reader holds too few bits for a complete code.
     */
    final int readSymbol(BitReader reader) {
        int bits;
        short entry;
        int entryIndex;

        // A negative peek means fewer bits are buffered than asked for, so the fallback looks up
        // the reader.bitCount buffered bits and accepts an entry only if its length fits within
        // them.
        if ((bits = reader.peekBits(9)) >= 0) {
            if ((entry = this.tree[bits]) >= 0) {
                reader.skipBits(entry & 15);
                return entry >> 4;
            } else {
                int secondIndex = -(entry >> 4);
                int secondBits = entry & 15;

                if ((entryIndex = reader.peekBits(secondBits)) >= 0) {
                    entry = this.tree[secondIndex | entryIndex >> 9];
                    reader.skipBits(entry & 15);
                    return entry >> 4;
                } else {
                    bits = reader.bitCount;
                    entryIndex = reader.peekBits(bits);

                    if (((entry = this.tree[secondIndex | entryIndex >> 9]) & 15) <= bits) {
                        reader.skipBits(entry & 15);
                        return entry >> 4;
                    } else {
                        return -1;
                    }
                }
            }
        } else {
            bits = reader.bitCount;
            entryIndex = reader.peekBits(bits);

            if ((entry = this.tree[entryIndex]) >= 0 && (entry & 15) <= bits) {
                reader.skipBits(entry & 15);
                return entry >> 4;
            }
            return -1;
        }
    }
}
