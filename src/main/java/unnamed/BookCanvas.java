/*
 * Full-screen reader canvas for a text book. openBook reads the settings, resets the menu, blanks
 * the page and hands the file to the loader; paint shows a progress bar until the line array
 * arrives, then draws the visible lines, scroll thumb, status icons, clock and jump bar. The
 * scroll position is kept in scrollPos as hundredths of a line. The scroll, auto-scroll and search
 * workers are built with this canvas and share its fields. In jump mode the number keys do
 * multi-tap letter entry, and the typed text can start a search. The soft keys toggle an options
 * menu, and one of its actions releases the book through clearBook.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Settings;
import main.T9Keypad;

public final class BookCanvas extends Canvas {

    FileLoader loader;
    /**
     * Its delay is set from the TextSpeed setting in openBook.
     */
    ScrollTask scrollTask = new ScrollTask(this);
    String bookPath;
    String[] lines;
    /**
     * One entry per entry of lines: x is where the match starts and y is its length in characters.
     * A null entry, or an x of -1, means that line has no match.
     */
    Point[] searchHits;
    private SearchTask searchTask = new SearchTask(this);
    int screenWidth;
    private int screenHeight;
    /**
     * fontIndex picks one of these three sizes, and lineTextHeight must follow it.
     */
    Font[] fonts = {
            Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
            Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM),
            Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE)
    };
    int fontIndex = 0;
    private int lineTextHeight = fonts[fontIndex].getHeight();
    /**
     * Each color array holds one entry per scheme, indexed by colorScheme: 0 is the normal scheme
     * and 1 is chosen by the NegativeColors setting.
     */
    private int[] bgColors = {0xffffff, 0};
    private int[] textColors = {0, 0xffffff};
    private int[] highlightColors = {0xffff00, 0xffff00};
    private int[] matchColors = {0xff0000, 0xff0000};
    /**
     * These values carry alpha, so drawRGB with processAlpha blends them over the text instead of
     * hiding it.
     */
    private int[] shadeColors = {0xaa000000, 0xbbffffff};
    private int colorScheme = 0;
    /**
     * A screenWidth by 20 block of the current shade color, drawn as a translucent strip under the
     * clock and the jump bar. It is refilled whenever the scheme may change.
     */
    private int[] argbBuffer;
    int scrollPos = 0;
    int linesPerPage;
    /**
     * Like scrollPos, both steps are in hundredths of a line; openBook rescales them from
     * TextSpeed.
     */
    int scrollStepSmall = 40;
    int scrollStepLarge = 200;
    /**
     * Game action of the key held down, cleared to 0 on release.
     */
    int gameAction = 0;
    /**
     * Letters committed in jump mode; it is shown in the jump bar.
     */
    StringBuffer outputText = new StringBuffer();
    private int langIndex = 1;
    private String[] langNames = {"анг", "рус", "укр"};
    /**
     * One char per press of the current multi-tap key, all from the same key. Its letter is
     * appended to outputText when a different key comes.
     */
    private StringBuffer inputDigits = new StringBuffer();
    private boolean jumpMode = false;
    private Image lampImage;
    private Image autoScrollImage;
    private Image progressImage;
    private boolean showClock = true;
    String clockText;

    private ListMenu menu = new ListMenu(-1, -1);
    /**
     * Count of the fixed menu items, which lets openBook cut the menu back before adding
     * book-specific items.
     */
    private int menuSize;
    boolean menuOpen;

    private MenuItem bookInfoItem = new MenuItem("Информация о книге");
    private MenuItem tagsItem = new MenuItem("Теги вкл/выкл");

    private int lineSpacing = 0;
    boolean markupBook = true;
    private AutoScrollTask autoScroll = new AutoScrollTask(this);
    int autoScrollInterval = 100;

    /**
     * Builds the three fixed menu items, sizes the page from the small font and fills the shade
     * buffer. Image loading failures are ignored.
     */
    public BookCanvas() {
        this.loader = new FileLoader(this);
        new ClockTask(this);
        setFullScreenMode(true);

        this.menu.canvas = new FormCanvas();
        
        MenuItem fileItem = new MenuItem("Выбор файла");
        fileItem.action = new ClearBookThread(this);
        this.menu.addItem(fileItem);
        
        MenuItem mainItem = new MenuItem("В главное меню");
        mainItem.action = new BookCleanupThread(this);
        this.menu.addItem(mainItem);
        
        MenuItem exitItem = new MenuItem("Выход");
        exitItem.action = new BookExitThread();
        this.menu.addItem(exitItem);
        
        this.menuSize = this.menu.items.size();
        
        this.bookInfoItem.action = new BookInfoThread(this);
        this.tagsItem.action = new ToggleThread(this);
        
        this.screenWidth = getWidth();
        this.screenHeight = getHeight();
        // Whole lines that fit on screen: a 320-pixel screen with 16-pixel lines gives 20.
        this.linesPerPage = screenHeight / (lineTextHeight + lineSpacing);
        this.argbBuffer = new int[screenWidth * 20];
        
        for (int i = 0; i < argbBuffer.length; i++) {
            argbBuffer[i] = shadeColors[colorScheme];
        }
        try {
            this.lampImage = Image.createImage("/img/lampOn.png");
            this.autoScrollImage = Image.createImage("/img/autoScroll.png");
            this.progressImage = Image.createImage("/img/progressBar.png");
        } catch (Exception _ex) {
        }
    }

    /**
     * Settings are reread on each call, so changed settings take effect on the next open.
     */
    public final void openBook(String path) {
        this.bookPath = path;
        
        this.fontIndex = Settings.getInt("TextFont");
        this.lineTextHeight = fonts[fontIndex].getHeight();
        this.lineSpacing = Settings.getInt("StringInterval");
        this.linesPerPage = screenHeight / (lineTextHeight + lineSpacing);
        
        this.showClock = Settings.getBoolean("ShowClock");
        this.colorScheme = Settings.getBoolean("NegativeColors") ? 1 : 0;
        for (int i = 0; i < argbBuffer.length; i++) {
            argbBuffer[i] = shadeColors[colorScheme];
        }
        
        // With TextSpeed 100 the steps are 40 and 200 and the scroll delay is 10. AutoScrollSpeed
        // 100 gives an interval of 500.
        int speed = Settings.getInt("TextSpeed");
        this.scrollStepSmall = speed * 40 / 100;
        this.scrollStepLarge = speed * 200 / 100;
        this.scrollTask.delay = 1000 / speed;
        this.autoScrollInterval = 50000 / Settings.getInt("AutoScrollSpeed");
        
        // Cutting back to menuSize stops items from earlier books piling up.
        this.menu.items.setSize(this.menuSize);
        this.markupBook = false;
        
        // A name ending in .fb2 gets the book info item. Any name ending in ml, such as .html or
        // .xml, is read as markup and gets the tags toggle.
        if (path.endsWith(".fb2")) {
            this.menu.addItem(bookInfoItem);
        }
        if (path.endsWith("ml")) {
            this.markupBook = true;
            this.menu.addItem(tagsItem);
        }
        
        // Clearing lines and forcing the repaint now puts the loading screen up before the loader
        // starts.
        this.lines = null;
        repaint();
        serviceRepaints();
        this.loader.start(path, markupBook);
        this.scrollPos = 0;
        scrollTask.start();
    }

    protected final void paint(Graphics g) {
        g.setColor(this.bgColors[colorScheme]);
        g.fillRect(0, 0, screenWidth, screenHeight);
        if (lines == null) {
            g.setFont(fonts[0]);
            g.drawImage(progressImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            g.setColor(0xffffff);
            // -1 while the file is still being read, otherwise the processed percentage
            int percent = loader.text == null ? -1 : loader.progress * 100 / loader.text.length(), width;
            if (percent < 0) {
                g.drawString("Загрузка файла...", screenWidth / 2, screenHeight / 2, Graphics.BOTTOM | Graphics.HCENTER);
                width = percent;
            } else {
                g.drawString("Обработка файла...", screenWidth / 2, screenHeight / 2, Graphics.BOTTOM | Graphics.HCENTER);
                // While processing, the bar is percent + 40 pixels wide, starting 70 left of
                // center: 50% draws 90 pixels, and 100% reaches 70 right of center.
                width = percent + 40;
            }
            g.setColor(0x3b7d32);
            g.fillRect(screenWidth / 2 - 70, screenHeight / 2 + 1, width, 3);
            g.setColor(0x295723);
            g.fillRect(screenWidth / 2 - 70, screenHeight / 2 + 4, width, 3);
            g.setColor(0xe0e0e0);
            g.drawRect(screenWidth / 2 - 71, screenHeight / 2, width + 2, 8);
            return;
        }
        
        g.setColor(textColors[colorScheme]);
        g.setFont(fonts[fontIndex]);
        
        // The thumb is only drawn when the book is longer than a page.
        if (lines.length > linesPerPage) {
            int scrollWidth = 3;
            // A 320-pixel screen showing 20 of 200 lines gets a 32-pixel thumb; at scrollPos 5000
            // it sits at 320*5000/100/200 = 80, then is clamped to stay on screen.
            int thumbHeight = Math.max(screenHeight * linesPerPage / lines.length, 10);
            int thumbY = screenHeight * scrollPos / 100 / lines.length;
            int adjustedY = Math.max(0, Math.min(screenHeight - thumbHeight, thumbY));
            g.fillRect(screenWidth - 3, adjustedY, scrollWidth, thumbHeight);
        }
        
        try {
            // Two extra rows cover the partly shown lines at the top and bottom.
            for (int i = 0; i <= linesPerPage + 1; i++) {
                int lineIdx = i + scrollPos / 100;
                if (lineIdx >= lines.length) break;
                
                g.setColor(textColors[colorScheme]);
                int yOffset = i * (lineTextHeight + lineSpacing) - scrollPos % 100 * (lineTextHeight + lineSpacing) / 100;
                g.drawString(T9Keypad.trimTrailing(lines[lineIdx]), 1, yOffset, Graphics.TOP | Graphics.LEFT);
                
                if (jumpMode && searchHits != null) {
                    if (searchHits[lineIdx] != null && searchHits[lineIdx].x != -1) {
                        g.setColor(highlightColors[colorScheme]);
                        // The pixel widths of the match and of the text before it place the
                        // highlight box. The match is then redrawn in the match color one pixel to
                        // the right.
                        int matchLen = fonts[fontIndex].substringWidth(lines[lineIdx], searchHits[lineIdx].x, searchHits[lineIdx].y);
                        int matchStart = fonts[fontIndex].substringWidth(lines[lineIdx], 0, searchHits[lineIdx].x);
                        g.fillRect(matchStart, i * (lineTextHeight + lineSpacing) - scrollPos % 100 * (lineTextHeight + lineSpacing) / 100, matchLen, lineTextHeight);
                        g.setColor(matchColors[colorScheme]);
                        g.drawSubstring(lines[lineIdx], searchHits[lineIdx].x, searchHits[lineIdx].y, matchStart + 1, i * (lineTextHeight + lineSpacing) - scrollPos % 100 * (lineTextHeight + lineSpacing) / 100, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
            
            // Status icons stack downward from the top right corner.
            int statusY = 0;
            if (T9Keypad.flashState == 1) {
                g.drawImage(lampImage, screenWidth, statusY, Graphics.TOP | Graphics.RIGHT);
                statusY += lampImage.getHeight();
            }
            if (autoScroll.running) {
                g.drawImage(autoScrollImage, screenWidth, statusY, Graphics.TOP | Graphics.RIGHT);
                statusY += lampImage.getHeight();
            }
        } catch (Exception _ex) {
        }
        
        // A shaded box 4 pixels wider than the time and 20 high is blended at the bottom center.
        // The time is then written in the background color over it.
        if (showClock) {
            int clockWidth = fonts[fontIndex].stringWidth(clockText);
            g.drawRGB(argbBuffer, 0, clockWidth + 4, (screenWidth - clockWidth) / 2 - 2, screenHeight - 20, clockWidth + 4, 20, true);
            g.setColor(bgColors[colorScheme]);
            g.drawString(clockText, screenWidth / 2, screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
        }
        
        // The jump bar uses the top 20 pixels: the typed text on the left, the language tag on the
        // right, and the current key's letters between them.
        if (jumpMode) {
            g.drawRGB(argbBuffer, 0, screenWidth, 0, 0, screenWidth, 20, true);
            g.setColor(bgColors[colorScheme]);
            g.setFont(fonts[0]);
            g.drawString("[" + langNames[langIndex] + "]", screenWidth, 0, Graphics.TOP | Graphics.RIGHT);
            if (outputText.length() > 0) {
                g.drawString(outputText.toString(), 0, 0, Graphics.TOP | Graphics.LEFT);
            }
            if (inputDigits.length() > 0) {
                // Presses beyond the letter count wrap around: 5 presses on a key with 4 letters
                // select index 0.
                int digitLen = inputDigits.length() - 1;
                // Subtracting key 2 maps keys 2..9 to rows 0..7 of the letter table.
                int digitVal = inputDigits.charAt(0) - Canvas.KEY_NUM2;
                if (digitLen >= T9Keypad.letterTable[langIndex][digitVal].length()) {
                    digitLen %= T9Keypad.letterTable[langIndex][digitVal].length();
                }
                String letters = T9Keypad.letterTable[langIndex][inputDigits.charAt(0) - Canvas.KEY_NUM2];
                // Letters sit in fixed slots one 'a' width plus 2 pixels apart, ending 30 pixels
                // from the right edge. The letter the next commit would pick is boxed and drawn in
                // the text color.
                for (int j = 0; j < letters.length(); j++) {
                    g.setColor(bgColors[colorScheme]);
                    if (j == digitLen) {
                        g.fillRect(screenWidth - 30 - (fonts[0].charWidth('a') + 2) * (letters.length() - j) - fonts[0].charWidth(letters.charAt(j)), 0, fonts[0].charWidth(letters.charAt(j)) + 2, 18);
                        g.setColor(textColors[colorScheme]);
                    }
                    g.drawChar(letters.charAt(j), screenWidth - 30 - (fonts[0].charWidth('a') + 2) * (letters.length() - j), 0, Graphics.TOP | Graphics.RIGHT);
                }
            }
        }
        
        // The menu is painted last so it lies over everything else.
        if (menuOpen) {
            menu.paint(g);
        }
    }

    /**
     * Soft keys are checked first, an open menu takes every other key, and only then do the
     * reading keys apply. Every path ends in a repaint.
     */
    protected final void keyPressed(int code) {
        if (code == KeyCodes.rightKeyCode || code == KeyCodes.leftKeyCode) {
            // Either soft key toggles the menu and stops both scrolling workers; the key worker
            // runs again once the menu is closed.
            menuOpen = !menuOpen;
            scrollTask.running = false;
            scrollTask.thread = null;
            autoScroll.stop();
            if (!menuOpen) {
                scrollTask.start();
            }
        } else if (menuOpen) {
            menu.onKeyPressed(code);
        } else {
            switch (code) {
                // -8 first commits any pending multi-tap letter and then deletes the last
                // character, so a pending letter is dropped whole: with text ab and key 2 pending,
                // the text ends as ab.
                case -8:
                    if (inputDigits.length() > 0) {
                        outputText.append(T9Keypad.keyChar(inputDigits.charAt(0), langIndex, inputDigits.length()));
                        inputDigits.setLength(0);
                    }
                    if (outputText.length() > 0) {
                        outputText.deleteCharAt(outputText.length() - 1);
                    }
                    break;
                case -37:
                    // Jump to the last full page; a book shorter than one page stays at the top.
                    scrollPos = Math.max(lines.length - linesPerPage, 0) * 100;
                    break;
                case -36:
                    scrollPos = 0;
                    break;
                case Canvas.KEY_NUM0:
                    T9Keypad.toggleFlash();
                    break;
                case Canvas.KEY_STAR:
                    showClock = !showClock;
                    break;
                // In jump mode this cycles through the three languages; otherwise it starts
                // auto-scroll on a fresh thread or stops it.
                case Canvas.KEY_POUND:
                    if (jumpMode) {
                        langIndex = (langIndex + 1) % langNames.length;
                    } else if (!autoScroll.running) {
                        autoScroll.running = true;
                        autoScroll.worker = new Thread(autoScroll);
                        autoScroll.worker.start();
                    } else {
                        autoScroll.stop();
                    }
                    break;
                // In jump mode, key 1 commits a pending letter; with nothing pending and text
                // present, it replaces the search worker with a fresh thread.
                case Canvas.KEY_NUM1:
                    if (jumpMode) {
                        if (inputDigits.length() > 0) {
                            outputText.append(T9Keypad.keyChar(inputDigits.charAt(0), langIndex, inputDigits.length()));
                            inputDigits.setLength(0);
                        } else if (outputText.length() > 0) {
                            searchTask.running = false;
                            searchTask.worker = null;
                            searchTask.running = true;
                            searchTask.worker = new Thread(searchTask);
                            searchTask.worker.start();
                        }
                    }
                    // Jump mode stays on while text is present. Otherwise key 1 toggles it,
                    // entering from reading and leaving when nothing has been typed.
                    if (jumpMode && outputText.length() > 0) {
                        jumpMode = true;
                    } else {
                        jumpMode = !jumpMode;
                    }
                    break;
                // Key 3 does the same multi-tap entry as the keys below, but outside jump mode it
                // returns to the top.
                case Canvas.KEY_NUM3:
                    if (jumpMode) {
                        if (inputDigits.length() != 0 && code != inputDigits.charAt(inputDigits.length() - 1)) {
                            outputText.append(T9Keypad.keyChar(inputDigits.charAt(0), langIndex, inputDigits.length()));
                            inputDigits = new StringBuffer("" + (char) code);
                        } else {
                            inputDigits.append((char) code);
                        }
                    } else {
                        scrollPos = 0;
                    }
                    break;
                case Canvas.KEY_NUM2:
                case Canvas.KEY_NUM4:
                case Canvas.KEY_NUM5:
                case Canvas.KEY_NUM6:
                case Canvas.KEY_NUM7:
                case Canvas.KEY_NUM8:
                case Canvas.KEY_NUM9:
                    if (jumpMode) {
                        // A new key commits the letter for the run so far and starts a new run:
                        // presses 2, 2, 3 commit the second letter of key 2 and leave "3" pending.
                        if (inputDigits.length() != 0 && code != inputDigits.charAt(inputDigits.length() - 1)) {
                            outputText.append(T9Keypad.keyChar(inputDigits.charAt(0), langIndex, inputDigits.length()));
                            inputDigits = new StringBuffer("" + (char) code);
                        } else {
                            inputDigits.append((char) code);
                        }
                    } else {
                        // Outside jump mode, 9 jumps to the last full page; 2, 4 to 8 are kept as
                        // game actions until release.
                        if (code == Canvas.KEY_NUM9) {
                            scrollPos = Math.max(lines.length - linesPerPage, 0) * 100;
                        } else {
                            gameAction = getGameAction(code);
                        }
                    }
                    break;
                default:
                    gameAction = getGameAction(code);
                    break;
            }
        }
        repaint();
    }

    /**
     * A held key repeats its press action, including the soft-key menu toggle.
     */
    protected final void keyRepeated(int code) {
        keyPressed(code);
    }

    protected final void keyReleased(int code) {
        gameAction = 0;
    }

    /**
     * Releases the book's lines and resets jump-mode input. The position is saved in the same
     * hundredths of a line that scrollPos holds.
     */
    static void clearBook(BookCanvas bookCanvas) {
        // The book opens where it was left next time, if the settings ask for it.
        if (Settings.getBooleanOr("RememberPos", true)) {
            Settings.setFilePosition(bookCanvas.bookPath, bookCanvas.scrollPos);
        }
        bookCanvas.lines = null;
        // A search still running stops; the task stays for the next book.
        bookCanvas.searchTask.running = false;
        bookCanvas.jumpMode = false;
        bookCanvas.outputText = new StringBuffer();
        bookCanvas.inputDigits = new StringBuffer();
        System.gc();
    }

    /**
     * Both helpers move scrollPos by amount hundredths of a line and return the new value:
     * scrollDown by 40 from 250 gives 290.
     */
    static int scrollUp(BookCanvas bookCanvas, int amount) {
        return bookCanvas.scrollPos -= amount;
    }

    static int scrollDown(BookCanvas bookCanvas, int amount) {
        return bookCanvas.scrollPos += amount;
    }
}
