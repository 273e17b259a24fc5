/*
 * Keeps the last 32768 decompressed bytes in a ring buffer so back-references can copy earlier
 * output. writePos is the next slot to fill and wraps by masking with 32767. bytesWritten counts
 * bytes written but not yet handed out by copyOutput. write and copyMatch throw past 32768 pending
 * bytes, and copyStored caps its length at the free space.
 */
package unnamed;

final class OutputWindow {
    byte[] window = new byte[32768];
   int writePos = 0;
    int bytesWritten = 0;

    private void copyWrapped(int from, int count) {
        while (count-- > 0) {
            this.window[this.writePos++] = this.window[from++];
            this.writePos &= 32767;
            from &= 32767;
        }
    }

    public final void write(int value) {
        if (this.bytesWritten++ == 32768) {
            throw new IllegalStateException("Window full");
        }
        this.window[this.writePos++] = (byte) value;
        this.writePos &= 32767;
    }

    /**
     * Copies up to length stored bytes from the input, as far as input and free space allow.
     */
    public final int copyStored(BitReader input, int length) {
        length = Math.min(length, 32768 - this.bytesWritten);
        int tail = 32768 - this.writePos;
        int copied;
        if (length > tail) {
            copied = input.readBytes(this.window, this.writePos, tail);
            // The wrapped part is read only if the input filled the tail completely.
            if (copied == tail) {
                copied += input.readBytes(this.window, 0, length - tail);
            }
        } else {
            copied = input.readBytes(this.window, this.writePos, length);
        }
        this.writePos = this.writePos + copied & 32767;
        this.bytesWritten += copied;
        return copied;
    }

    /**
     * Hands out the oldest bytes not yet handed out, at most length of them.
     */
    public final int copyOutput(byte[] output, int offset, int length) {
        // Pending bytes end at writePos: with writePos 100 and 200 pending, start is 32668, the
        // first copy takes 100 bytes and the second takes the rest from slot 0.
        int start = this.writePos - this.bytesWritten & 32767;
        length = Math.min(length, this.bytesWritten);
        int first = Math.min(length, 32768 - start);
        System.arraycopy(this.window, start, output, offset, first);
        System.arraycopy(this.window, 0, output, offset + first, length - first);
        this.bytesWritten -= length;
        return length;
    }

    public final void copyMatch(int length, int distance) {
        if ((this.bytesWritten += length) > 32768) {
            throw new IllegalStateException("Window full");
        } else {
            int start = this.writePos - distance & 32767;
            int limit = 32768 - length;

            // The fast path needs both the source run and the destination run to end before the
            // end of the window.
            if (start <= limit && this.writePos < limit) {
                // When length exceeds distance the runs overlap, and the byte-by-byte loop repeats
                // the pattern: distance 1 and length 4 write the last byte four times.
                if (length <= distance) {
                    System.arraycopy(this.window, start, this.window, this.writePos, length);
                    this.writePos += length;
                } else {
                    while (length-- > 0) {
                        this.window[this.writePos++] = this.window[start++];
                    }
                }
            } else {
                copyWrapped(start, length);
            }

        }
    }
}
