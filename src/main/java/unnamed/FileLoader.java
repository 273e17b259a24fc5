/*
 * Reads a book file on a background thread and splits it into screen-width lines for a BookCanvas.
 * start launches run on a new maximum-priority thread. run reads the file, keeps only the body of
 * .fb2 files, optionally passes the text through main.T9Keypad.tagsToLines, and then word-wraps it
 * by pixel width in the canvas's current font. The lines and a restored scroll position go
 * straight into the book's fields, while progress and repaint calls let the canvas show how far
 * wrapping has got.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class FileLoader implements Runnable {
    private BookCanvas book;
    private Thread worker;
    private String path;
    /**
     * Holds the text only while run executes; run clears it at the end.
     */
    String text;
    private String[] lines;
    private boolean normalize;
    /**
     * Read by the canvas during loading; it stays 0 for texts that wrap to 3000 lines or fewer.
     */
    int progress = 0;

    public FileLoader(BookCanvas bookCanvas) {
        this.book = bookCanvas;
    }

    /**
     * Only one load may run at a time, and a null path reloads the path set by an earlier call.
     */
    public final void start(String newPath, boolean normalizeText) {
        if (this.worker != null && this.worker.isAlive()) {
            throw new IllegalStateException("Already running");
        }
        
        if (newPath != null) {
            this.path = newPath;
        }
        
        this.normalize = normalizeText;
        this.worker = new Thread(this);
        this.worker.setPriority(Thread.MAX_PRIORITY);
        this.worker.start();
    }

    public final void run() {
        main.T9Keypad.pause(10);
        
        try {
            if (this.path.endsWith(".fb2")) {
                Fb2DescriptionReader fb2;
                int bodyStart = (fb2 = new Fb2DescriptionReader(TableLoader.readFile(this.path))).source.indexOf("<body>", 0);
                int bodyEnd = fb2.source.indexOf("</body>", bodyStart);
                // The +6 skips the length of the opening body tag; a file lacking either tag
                // yields empty text.
                this.text = bodyStart != -1 && bodyEnd != -1 ? main.T9Keypad.tagsToLines(fb2.source, bodyStart + 6, bodyEnd) : "";
            } else {
                this.text = TableLoader.readFile(this.path);
            }

            if (this.normalize) {
                this.text = main.T9Keypad.tagsToLines(this.text, 0, this.text.length());
            }

            String content = this.text;
            int available = this.book.screenWidth - 5;
            Font font = this.book.fonts[this.book.fontIndex];

            // Wrap the text into lines that fit the screen width
            Vector vector = new Vector();
            int length;
            // Texts over 250 characters wrap at screenWidth - 5 pixels and shorter ones get 3
            // more: on a 240-pixel screen that is 235 versus 238.
            int wrapWidth = (length = content.length()) > 250 ? available : available + 3;
            CharWidthCache cache = new CharWidthCache(font);
            // Every 3000 lines, progress takes the character offset and the book repaints.
            int nextProgress = 3000;

            for (int pos = 0; pos < length; ++pos) {
                if (vector.size() == nextProgress) {
                    this.progress = pos;
                    nextProgress += 3000;
                    this.book.repaint();
                }

                int lineStart = pos;
                int lastSpace = -1;
                int width = 0;
                char ch;

                while (pos < length && (ch = content.charAt(pos)) != '\n') {
                    if (ch == ' ') {
                        lastSpace = pos;
                    }
                        int prevWidth = width;
                        int charWidth;


                        // A zero width marks a character not yet measured, so the font is queried
                        // once per distinct character.
                        if (cache.charWidths[ch] == 0) {
                           charWidth = cache.charWidths[ch] = cache.font.charWidth(ch);
                        } else {
                           charWidth = cache.charWidths[ch];
                        }

                        // On overflow the line ends at the last space, which stays on this line,
                        // or else just before the character that did not fit, which then starts
                        // the next line.
                        if ((width = prevWidth + charWidth) > wrapWidth) {
                        if (lastSpace != -1) {
                            pos = lastSpace;
                        } else {
                            --pos;
                        }
                        break;
                    }

                    ++pos;
                }

                // A line ending in CR LF drops both characters; otherwise the newline or the
                // breaking space stays at the end of the line, and tabs become spaces.
                if (pos - 1 >= lineStart && content.charAt(pos - 1) == '\r') {
                    vector.addElement(content.substring(lineStart, pos - 1).replace('\t', ' '));
                } else {
                    vector.addElement(content.substring(lineStart, Math.min(pos + 1, length)).replace('\t', ' '));
                }
            }

            String[] arr = new String[vector.size()];
            vector.copyInto(arr);
            this.lines = arr;

            this.book.lines = this.lines;
            // Scroll positions count lines times 100, so the saved position is capped at the last
            // full page: 500 lines at 20 per page allow at most 48000.
            this.book.scrollPos = Math.min(main.Settings.getFilePosition(this.book.bookPath), (this.book.lines.length - this.book.linesPerPage) * 100);
            if (this.book.scrollPos < 0) {
                this.book.scrollPos = 0;
            }

        } catch (Throwable e) {
        }

        // The book now holds the lines, so the loader drops its own references.
        this.text = null;
        this.lines = null;
        System.gc();
    }
}
