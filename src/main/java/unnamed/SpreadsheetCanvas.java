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
    protected final void paint(Graphics graphics) {
        TextLayout layout = sheet;
        Graphics g = graphics;
        TextLayout layoutCopy = layout;
        // With no grid loaded only the menu is drawn, so the status bar code below never indexes
        // an empty array.
        if (layout.lines == null || layoutCopy.lines.length == 0) {
            if (menuOpen) {
                menu.paint(graphics);
            }
            return;
        }
        g.setFont(layoutCopy.font);
        g.setColor(layoutCopy.textColor);
        g.fillRect(0, 0, layoutCopy.viewWidth, layoutCopy.viewHeight);
        g.setColor(0);
        if (layoutCopy.vScrollable) {
            // Thumb centre is proportional to the cursor row, e.g. height 320, row 10 of 40 gives
            // 80.
            int h = layoutCopy.viewHeight * layoutCopy.cursorRow / layoutCopy.rows;
            // Thumb length is view height times the visible fraction, e.g. 320*320/(16*40) = 160.
            int hi = layoutCopy.viewHeight * layoutCopy.viewHeight / (layoutCopy.lineHeight * layoutCopy.rows);
            g.fillRect(layoutCopy.viewWidth - layoutCopy.margin, h - (hi / 2), layoutCopy.margin, hi);
        }
        if (layoutCopy.hScrollable) {
            int w = layoutCopy.viewWidth * layoutCopy.cursorCol / layoutCopy.columns;
            int wi = layoutCopy.viewWidth * layoutCopy.viewWidth / (layoutCopy.cellWidth * layoutCopy.columns);
            g.fillRect(w - (wi / 2), layoutCopy.viewHeight - layoutCopy.margin, wi, layoutCopy.margin);
        }
        // Grid lines, highlight and cell text are drawn in sheet coordinates shifted by the scroll
        // origin.
        g.translate(-layoutCopy.originX, -layoutCopy.originY);
        int i;
        for (i = 0; i <= layoutCopy.rows; i++)
        {
            g.drawLine(0, i * layoutCopy.lineHeight, layoutCopy.cellWidth * layoutCopy.columns, i * layoutCopy.lineHeight);
        }
        for (i = 0; i <= layoutCopy.columns; i++)
        {
            g.drawLine(i * layoutCopy.cellWidth, 0, i * layoutCopy.cellWidth, layoutCopy.lineHeight * layoutCopy.rows);
        }
        g.setColor(layoutCopy.highlightColor);
        g.fillRect(layoutCopy.cursorCol * layoutCopy.cellWidth, layoutCopy.cursorRow * layoutCopy.lineHeight, layoutCopy.cellWidth, layoutCopy.lineHeight);
        g.setColor(0);
        for (i = 0; i < layoutCopy.rows; i++)
        {
            for (int j = 0; j < layoutCopy.columns; j++)
            {
                String s = layoutCopy.lines[i][j];
                // Cell text is cut to at most cellPadChars characters so it stays inside its
                // column.
                s = s.substring(0, Math.min(layoutCopy.cellPadChars, s.length()));
                g.drawString(s, j * layoutCopy.cellWidth + layoutCopy.cellWidth / 2, i * layoutCopy.lineHeight, Graphics.TOP | Graphics.HCENTER);
            }
        }
        // Resets the translation to zero so the status bar is drawn in screen coordinates.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setColor(12303359);
        g.fillRect(0, layoutCopy.viewHeight - 20, layoutCopy.viewWidth, 17);
        g.setColor(0);
        // Column letters: A..Z, then AA, AB, ...
        String text = "";
        int col = layoutCopy.cursorCol;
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
        g.drawString("" + text + ((layoutCopy.cursorRow + 1)) + ": " + layoutCopy.lines[layoutCopy.cursorRow][layoutCopy.cursorCol], 0, layoutCopy.viewHeight - 20, Graphics.TOP | Graphics.LEFT);

        if (menuOpen) {
            menu.paint(graphics);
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
                    TextLayout layout;
                    (layout = this.sheet).cursorRow = Math.max(0, layout.cursorRow - 1);
                    layout.updateOrigin();
                    break;

                case Canvas.DOWN:
                    TextLayout layoutCopy;
                    (layoutCopy = this.sheet).cursorRow = Math.min(layoutCopy.rows - 1, layoutCopy.cursorRow + 1);
                    layoutCopy.updateOrigin();
                    break;

                case Canvas.LEFT:
                    (layout = this.sheet).cursorCol = Math.max(0, layout.cursorCol - 1);
                    layout.updateOrigin();
                    break;

                case Canvas.RIGHT:
                    (layoutCopy = this.sheet).cursorCol = Math.min(layoutCopy.columns - 1, layoutCopy.cursorCol + 1);
                    layoutCopy.updateOrigin();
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
