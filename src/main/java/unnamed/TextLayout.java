/*
 * Holds a grid of strings, rows by columns, laid out in fixed-width cells of a small monospace
 * font. It tracks a cursor cell and an origin derived from it, and notes whether the grid
 * overflows the view in either direction. setLines loads the grid and resets the cursor, and
 * updateOrigin derives the origin from the cursor. Static helpers paint vertical, horizontal,
 * split and framed color gradients by stepping each channel linearly.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextLayout {

    String[][] lines;
    int viewWidth;
    int viewHeight;
    boolean hScrollable;
    boolean vScrollable;
    int columns;
    int rows;
    int cursorRow;
    int cursorCol;
    int originX;
    int originY;
    int margin;
    Font font;
    int textColor;
    int highlightColor;
    int lineHeight;
    int cellPadChars;
    int cellWidth;

    public TextLayout() {
    }

    public TextLayout(int _width, int _height) {
        this.cursorRow = 0;
        this.cursorCol = 0;
        this.margin = 5;
        this.font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.textColor = 0xffffff;
        this.highlightColor = 0xffbbbb;
        this.lineHeight = font.getHeight();
        this.cellPadChars = 10;
        // Each cell is one character narrower than cellPadChars: with 6-pixel characters, 10 gives
        // 54 pixels.
        this.cellWidth = font.charWidth('A') * (cellPadChars - 1);
        this.viewWidth = _width;
        this.viewHeight = _height;
    }

    /**
     * The top half is drawn one row taller, so the bottom half, which ends on the area's last
     * row, overlaps it and no seam appears.
     */
    public static void fillSplitVerticalGradient(Graphics g, int x, int y, int width, int height, int topFrom, int topTo, int bottomFrom, int bottomTo) {
        int half = height / 2;
        fillVerticalGradient(g, x, y, width, half + 1, topFrom, topTo);
        fillVerticalGradient(g, x, y + half, width, height - half, bottomFrom, bottomTo);
    }

    /**
     * Each row gets an integer step of the way from color1 to color2, so the last row stops short
     * of color2: red 0 to 255 over 4 rows gives 0, 63, 127, 191.
     */
    public static void fillVerticalGradient(Graphics g, int x, int y, int width, int height, int color1, int color2) {
        int r1 = (color1 >> 16) & 0xff, gr1 = (color1 >> 8) & 0xff, b1 = color1 & 0xff;
        int r2 = (color2 >> 16) & 0xff, gr2 = (color2 >> 8) & 0xff, b2 = color2 & 0xff;
        for (int row = 0; row < height; row++) {
            g.setColor(r1 + (r2 - r1) * row / height, gr1 + (gr2 - gr1) * row / height, b1 + (b2 - b1) * row / height);
            g.drawLine(x, y + row, x + width, y + row);
        }
    }

    /**
     * The top and bottom edges are solid colors. Only the side columns carry the gradient, over
     * rows y to y + height - 1, with the bottom edge at y + height.
     */
    public static void drawFramedGradient(Graphics g, int x, int y, int width, int height, int topColor, int bottomColor) {
        g.setColor(topColor);
        g.drawLine(x, y, x + width, y);
        g.setColor(bottomColor);
        g.drawLine(x, y + height, x + width, y + height);
        int r1 = (topColor >> 16) & 0xff, gr1 = (topColor >> 8) & 0xff, b1 = topColor & 0xff;
        int r2 = (bottomColor >> 16) & 0xff, gr2 = (bottomColor >> 8) & 0xff, b2 = bottomColor & 0xff;
        for (int row = 0; row < height; row++) {
            g.setColor(r1 + (r2 - r1) * row / height, gr1 + (gr2 - gr1) * row / height, b1 + (b2 - b1) * row / height);
            g.drawLine(x, y + row, x, y + row);
            g.drawLine(x + width, y + row, x + width, y + row);
        }
    }

    /**
     * Works like fillVerticalGradient, but stepping per column; each vertical line spans y to y +
     * height inclusive.
     */
    public static void fillHorizontalGradient(Graphics g, int x, int y, int width, int height, int color1, int color2) {
        int r1 = (color1 >> 16) & 0xff, gr1 = (color1 >> 8) & 0xff, b1 = color1 & 0xff;
        int r2 = (color2 >> 16) & 0xff, gr2 = (color2 >> 8) & 0xff, b2 = color2 & 0xff;
        for (int col = 0; col < width; col++) {
            g.setColor(r1 + (r2 - r1) * col / width, gr1 + (gr2 - gr1) * col / width, b1 + (b2 - b1) * col / width);
            g.drawLine(x + col, y, x + col, y + height);
        }
    }

    /**
     * The column count comes from the first row, so at least one row is needed. The scroll flags
     * compare the grid's pixel size with the view size.
     */
    public final void setLines(String[][] _lines) {
        this.lines = _lines;
        rows = lines.length;
        columns = lines[0].length;
        hScrollable = cellWidth * columns > viewWidth;
        vScrollable = lineHeight * rows > viewHeight;
        cursorRow = 0;
        cursorCol = 0;
        updateOrigin();
    }

    /**
     * The origin ends at the cursor cell's top-left corner less 2 pixels: column 2 with 54-pixel
     * cells gives originX 106.
     */
    final void updateOrigin() {
        originX = -viewWidth / 2 + cellWidth * cursorCol + cellWidth / 2;
        originY = -viewHeight / 2 + lineHeight * cursorRow + lineHeight / 2;
        originX = cellWidth * cursorCol - 2;
        originY = lineHeight * cursorRow - 2;
    }
}
