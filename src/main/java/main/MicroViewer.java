package main;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.ImageLoader;
import unnamed.KeyCodes;
import unnamed.BookCanvas;
import unnamed.ShowSheetThread;
import unnamed.MenuItem;
import unnamed.MetadataLoader;
import unnamed.SpreadsheetCanvas;
import unnamed.TableLoader;
import unnamed.ViewerCanvas;
import unnamed.XlsxReader;
import unnamed.CsvParser;

/**
 * Главный класс приложения
 */
public class MicroViewer extends MIDlet implements Runnable {
	/**
	 * Set last in the constructor, so instance is null while screens are being built.
	 */
	public static MicroViewer instance; //чтобы можно было выйти из любого места
	static Display display; //экран, с которым непосредственно работает приложение
	public static Image splashImage;
	public static FileBrowser browser;

	private boolean opened = false; //открыт ли документ
	private boolean started = false; //запущено ли приложение
	private static BookCanvas textScreen;
	private SpreadsheetCanvas spreadsheetScreen;
	private ViewerCanvas imageScreen;

	public MicroViewer() {
		try { splashImage = Image.createImage("/img/sandClock.png"); }
			catch (Exception e) { /*игнорируется, так как картинка не обязательна*/ }
		Settings.load(); //загрузить настройки программы
		// зарегистрировать экраны...
		new MainMenu();
		browser = new FileBrowser();
		textScreen = new BookCanvas();
		spreadsheetScreen = new SpreadsheetCanvas();
		imageScreen = new ViewerCanvas();
		instance = this;
	}

	public void startApp() {
		// A resume after pauseApp keeps the screen it had: the start runs once.
		if (started) { return; }
		started = true;
		// Delays startup before the display is taken.
		try { Thread.sleep(1500); } catch (InterruptedException e) { }
		display = Display.getDisplay(this);
		KeyCodes.setMidlet(this);
		KeyCodes.loadKeyCodes();
		//проверяем, есть ли в системе content handler API
		if (System.getProperty("microedition.chapi.version") != null) {
			//динамически регистрируем приложение в системе
			//через отдельный класс
			new ContentRegistrar();
		}
		//отдельный поток для отрисовки
		(new Thread(this)).start();
	}

	/** Отдельный поток программы, активирующийся после запуска */
	public void run() {
		// A document sent before this thread ran stays on the screen, without the splash.
		if (opened) { return; }
		SplashCanvas splash = new SplashCanvas();
		display.setCurrent(splash); //отображение на экране
		try {
			splash.setFullScreenMode(true); //полноэкранный режим
			splash.width = splash.getWidth();
			splash.height = splash.getHeight();
			// The splash image is drawn for 240x320; other screen sizes get a nearest-neighbour
			// rescale.
			if (splash.width != 240 || splash.height != 320) {
				Scale: { //быстрое масштабирование изображения
					Image original = Image.createImage(splash.imagePath);
					int[] src_array = new int[original.getWidth() * original.getHeight()];
					original.getRGB(src_array, 0, original.getWidth(), 0, 0,
						original.getWidth(), original.getHeight());
					int src_width = original.getWidth();
					int src_height = original.getHeight();
					int dst_width = splash.width;
					int dst_height = splash.height;
					int[] dst_array = new int[dst_width * dst_height];
					for (int y = 0; y < dst_height; y++) {
						// Nearest source row, e.g. dst 360 rows from src 320: y=359 reads row 319.
						int sy = y * src_height / dst_height;
						for (int x = 0; x < dst_width; x++) {
							int sx = x * src_width / dst_width;
							dst_array[y * dst_width + x] = src_array[sy * src_width + sx];
						}
					}
					// Alpha is kept by passing true to createRGBImage.
					splash.buffer = Image.createRGBImage(dst_array, splash.width, splash.height, true);
				}
			} else { //стандартная загрузка
				splash.buffer = Image.createImage(splash.imagePath);
			}
			// The bar grows one pixel per 9 ms, so the splash lasts about width*9 ms, about 2.2 s
			// at width 240.
			splash.progress = 0;
			while (splash.progress <= splash.width) {
				splash.repaint(); //перерисовка экрана
				Thread.sleep(9); //пауза в потоке
				splash.progress++;
			} //~ полоса загрузки
		} catch (Exception e) { } //игнорируется, если возникла ошибка
		// Skips the menu if a document was already opened, for example through a content-handler
		// request during the splash.
		if (!opened) { MainMenu.showMainScreen(); } //переход к основному меню
	}

	/**
	 * Открыть документ
	 * @param filename путь к открываемому файлу для КОНКРЕТНОГО просмоторщика, автоматически определяется
	 */
	public final void open(String filename) {
		// Prevents the splash thread from replacing the viewer with the main menu.
		opened = true; //документ открыт
		String lowercase = filename.toLowerCase(); //без учёта регистра
		// The extension chooses the viewer; anything not listed as a table or an image goes to the
		// text viewer.
		if (lowercase.endsWith(".xlsx") || lowercase.endsWith(".csv")) {
			display.setCurrent(spreadsheetScreen); //активация в очереди
			// The sheet items of the last workbook go; the three fixed items stay.
			spreadsheetScreen.menu.items.setSize(3);
			if (lowercase.endsWith(".xlsx")) {
				spreadsheetScreen.workbook = new XlsxReader(filename);
				//пункт меню для каждого листа
				for (int i = 0; i < spreadsheetScreen.workbook.sheetCount; i++) {
					MenuItem sheetItem = new MenuItem("Лист " + (i + 1));
					// Each sheet item shows the sheet at index i when selected.
					sheetItem.action = new ShowSheetThread(spreadsheetScreen, i);
					spreadsheetScreen.menu.addItem(sheetItem);
				}
				spreadsheetScreen.selectSheet(0);
			} else if (lowercase.endsWith(".csv")) {
				spreadsheetScreen.sheet.setLines(new CsvParser().parse(
					TableLoader.splitLines(TableLoader.readFile(filename))));
				spreadsheetScreen.repaint();
			}
		} else if (lowercase.endsWith(".gif") || lowercase.endsWith(".jpg")
			|| lowercase.endsWith(".jpeg") || lowercase.endsWith(".png")
			|| lowercase.endsWith(".bmp")) {
			//просмотр изображений
			display.setCurrent(imageScreen); //активация в очереди
			imageScreen.overviewCorner = Settings.getInt("LocImgPlace");
			imageScreen.zoomEnabled = Settings.getBoolean("ZoomEnabled");
			// Short pause so the image screen becomes current before it is repainted.
			T9Keypad.pause(50);
			imageScreen.repaint();
			imageScreen.serviceRepaints();
			// Two threads are started on the same file and screen.
			new MetadataLoader(imageScreen, filename).start();
			new ImageLoader(imageScreen, filename).start();
		} else {
			//список поддерживаемых форматов текста
			//.txt, .xhtml, .html, .htm, .xml, .fb2 и т.д.
			display.setCurrent(textScreen); //активация в очереди
			textScreen.openBook(filename);
		}
	}

	public void pauseApp() { }

	public void destroyApp(boolean unconditional) {
		// Settings are saved whether or not destruction is unconditional.
		Settings.save(); //сохранить настройки в любом случае
	}
}
