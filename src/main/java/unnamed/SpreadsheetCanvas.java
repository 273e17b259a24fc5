package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen spreadsheet grid viewer with a soft-key menu overlay.
 * <p>
 * The grid is held by a {@link TextLayout} and drawn with scroll
 * indicators and a status bar showing the current cell. Either soft key
 * toggles a menu offering file selection, a return to the main menu and
 * exit.
 * </p>
 */
public final class SpreadsheetCanvas extends Canvas {

    /**
     * Source of the sheets shown by {@link #selectSheet(int)}; may be null.
     */
    public XlsxReader workbook;

    /**
     * Cell grid layout engine handling rendering, scrolling, and
     * cell formatting.
     */
    public TextLayout sheet;

    /** Screen width captured at construction. */
    private int screenWidth;

    /** Screen height captured at construction. */
    private int screenHeight;

    /**
     * Soft-key menu drawn over the grid.
     */
    public ListMenu menu = new ListMenu(-1, -1);
    /**
     * True while the soft-key menu is drawn over the grid and receives the non-soft keys.
     */
    boolean menuOpen;

    public SpreadsheetCanvas()
    {
        setFullScreenMode(true);
        FormCanvas overlay = new FormCanvas();
        menu.canvas = overlay;

        MenuItem item1 = new MenuItem("Выбор файла");
        item1.action = new CacheReleaseThread(SpreadsheetCanvas.this);
        menu.addItem(item1);

        MenuItem item2 = new MenuItem("В главное меню");
        item2.action = new CleanupThread(SpreadsheetCanvas.this);
        menu.addItem(item2);

        MenuItem item3 = new MenuItem("Выход");
        item3.action = new ShutdownThread(SpreadsheetCanvas.this);
        menu.addItem(item3);

        // Size is read once here, so the layout keeps the size the canvas had when it was built,
        // after full-screen mode was requested.
        screenWidth = getWidth();
        screenHeight = getHeight();
        this.sheet = new TextLayout(screenWidth, screenHeight);
    }

    /**
     * Loads the cell grid from the given sheet index and renders it.
     *
     * @param sheetIndex zero-based sheet index
     */
    public final void selectSheet(int sheetIndex)
    {
        // Negative indexes are not rejected here; only indexes at or past the sheet count are
        // ignored.
        if (workbook == null || sheetIndex >= workbook.sheetCount) {
            return;
        }
        TableLoader worksheetLoader = (TableLoader) workbook.sheets.elementAt(sheetIndex);
        sheet.setLines(worksheetLoader.toArray());
        repaint();
    }

    /**
     * Renders the current cell grid with scroll indicators,
     * cell text, and a status bar at the bottom, then the menu if open.
     */
    protected final void paint(Graphics g) {
        // With no grid loaded only the menu is drawn, so the status bar code below never indexes
        // an empty array.
        if (sheet.lines == null || sheet.lines.length == 0) {
            if (menuOpen) {
                menu.paint(g);
            }
            return;
        }
        g.setFont(sheet.font);
        g.setColor(sheet.textColor);
        g.fillRect(0, 0, sheet.viewWidth, sheet.viewHeight);
        g.setColor(0);
        if (sheet.vScrollable) {
            // Thumb centre is proportional to the cursor row, e.g. height 320, row 10 of 40 gives
            // 80.
            int h = sheet.viewHeight * sheet.cursorRow / sheet.rows;
            // Thumb length is view height times the visible fraction, e.g. 320*320/(16*40) = 160.
            int hi = sheet.viewHeight * sheet.viewHeight / (sheet.lineHeight * sheet.rows);
            g.fillRect(sheet.viewWidth - sheet.margin, h - (hi / 2), sheet.margin, hi);
        }
        if (sheet.hScrollable) {
            int w = sheet.viewWidth * sheet.cursorCol / sheet.columns;
            int wi = sheet.viewWidth * sheet.viewWidth / (sheet.cellWidth * sheet.columns);
            g.fillRect(w - (wi / 2), sheet.viewHeight - sheet.margin, wi, sheet.margin);
        }
        // Grid lines, highlight and cell text are drawn in sheet coordinates shifted by the scroll
        // origin.
        g.translate(-sheet.originX, -sheet.originY);
        int i;
        for (i = 0; i <= sheet.rows; i++)
        {
            g.drawLine(0, i * sheet.lineHeight, sheet.cellWidth * sheet.columns, i * sheet.lineHeight);
        }
        for (i = 0; i <= sheet.columns; i++)
        {
            g.drawLine(i * sheet.cellWidth, 0, i * sheet.cellWidth, sheet.lineHeight * sheet.rows);
        }
        g.setColor(sheet.highlightColor);
        g.fillRect(sheet.cursorCol * sheet.cellWidth, sheet.cursorRow * sheet.lineHeight, sheet.cellWidth, sheet.lineHeight);
        g.setColor(0);
        for (i = 0; i < sheet.rows; i++)
        {
            for (int j = 0; j < sheet.columns; j++)
            {
                String s = sheet.lines[i][j];
                // Cell text is cut to at most cellPadChars characters so it stays inside its
                // column.
                s = s.substring(0, Math.min(sheet.cellPadChars, s.length()));
                g.drawString(s, j * sheet.cellWidth + sheet.cellWidth / 2, i * sheet.lineHeight, Graphics.TOP | Graphics.HCENTER);
            }
        }
        // Resets the translation to zero so the status bar is drawn in screen coordinates.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setColor(12303359);
        g.fillRect(0, sheet.viewHeight - 20, sheet.viewWidth, 17);
        g.setColor(0);
        // Column letters: A..Z, then AA, AB, ...
        String text = "";
        int col = sheet.cursorCol;
        if (col < 26) 
        {
            // Two-letter names cover columns 26 to 701: 26 gives "AA", 27 gives "AB", 701 gives
            // "ZZ".
            text += (char)(col + 'A');
        } 
        else {
            text += (char)('A' + col / 26 - 1);
            text += (char)('A' + col % 26);
        }
        g.drawString("" + text + ((sheet.cursorRow + 1)) + ": " + sheet.lines[sheet.cursorRow][sheet.cursorCol], 0, sheet.viewHeight - 20, Graphics.TOP | Graphics.LEFT);

        if (menuOpen) {
            menu.paint(g);
        }
    }

    /**
     * Handles key press: soft keys toggle the menu; other keys go to the
     * open menu or move the cursor in the grid.
     */
    protected final void keyPressed(int keyCode) {
        // Either soft key only toggles the menu and is never passed to it.
        if (keyCode == KeyCodes.rightKeyCode || keyCode == KeyCodes.leftKeyCode) {
            menuOpen = !menuOpen;
        } else if (menuOpen) {
            menu.onKeyPressed(keyCode);
        } else {
            switch (this.getGameAction(keyCode)) {
                case Canvas.UP:
                    sheet.cursorRow = Math.max(0, sheet.cursorRow - 1);
                    sheet.updateOrigin();
                    break;

                case Canvas.DOWN:
                    sheet.cursorRow = Math.min(sheet.rows - 1, sheet.cursorRow + 1);
                    sheet.updateOrigin();
                    break;

                case Canvas.LEFT:
                    sheet.cursorCol = Math.max(0, sheet.cursorCol - 1);
                    sheet.updateOrigin();
                    break;

                case Canvas.RIGHT:
                    sheet.cursorCol = Math.min(sheet.columns - 1, sheet.cursorCol + 1);
                    sheet.updateOrigin();
                    break;
            }
        }

        // Repaints after every key, including menu keys and unmapped game actions.
        repaint();
    }

    /**
     * Handles key repeat events.
     */
    protected final void keyRepeated(int keyCode) {
        // Auto-repeat is treated exactly like a fresh press, so held keys keep scrolling.
        keyPressed(keyCode);
    }
}
