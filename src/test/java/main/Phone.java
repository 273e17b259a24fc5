package main;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import java.util.Vector;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import unnamed.FormCanvas;
import unnamed.ListMenu;
import unnamed.MenuItem;

/**
 * Starts MicroViewer once in headless MicroEmulator, the way the emulator starts it, with the
 * file roots under a temporary home: root "e" is file:///e/.
 */
public final class Phone {
	public static final File ROOT;
	private static Common emulator;

	static {
		// The nanoTime suffix gives each run its own folder, so files from earlier runs never
		// show.
		File home = new File(System.getProperty("java.io.tmpdir"), "microviewer-test-" + System.nanoTime());
		ROOT = new File(home, ".microemulator/filesystem/e");
		ROOT.mkdirs();
		// Set before the emulator exists, so its file roots land under this folder.
		System.setProperty("user.home", home.getPath());
	}

	private Phone() {
	}

	/** Starts the MIDlet unless it runs, and waits for the main menu. */
	public static synchronized void start() throws Exception {
		// Starts again only when the running MIDlet is not the current instance, for example after
		// Выход.
		if (emulator != null && MIDletBridge.getCurrentMIDlet() == MicroViewer.instance) {
			return;
		}
		launch();
		waitForScreen(MainMenu.class, "mainScreen");
	}

	/** Starts the MIDlet and waits until it has a display. */
	public static void launch() throws Exception {
		if (emulator == null) {
			Headless headless = new Headless();
			// Headless keeps its emulator private; reflection reaches it so MIDlets can be started
			// repeatedly in one JVM.
			Field field = Headless.class.getDeclaredField("emulator");
			field.setAccessible(true);
			emulator = (Common) field.get(headless);
			java.util.List params = new java.util.ArrayList();
			// Records live in memory: they survive MIDlet restarts within this JVM, as ExitTest
			// relies on.
			String[] args = {"--rms", "memory", "--usesystemclassloader",
				"--impl", "org.microemu.cldc.file.FileSystem", "main.MicroViewer"};
			for (int i = 0; i < args.length; i++) {
				params.add(args[i]);
			}
			emulator.initParams(params, new org.microemu.app.util.DeviceEntry("Default device", null,
				"org/microemu/device/default/device.xml", true, false), org.microemu.device.j2se.J2SEDevice.class);
		}
		// Cleared first so the wait below sees the new instance, not the previous one.
		MicroViewer.instance = null;
		emulator.initMIDlet(true);
		waitFor(new Condition() {
			public boolean holds() throws Exception {
				return MicroViewer.instance != null && MicroViewer.display != null;
			}
		});
	}

	public static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(MicroViewer.instance).getDisplayAccess();
	}

	public static Displayable current() {
		return MicroViewer.display.getCurrent();
	}

	/**
	 * Presses and releases a key on the current screen, as the phone's keypad does, and waits
	 * (a while at most: the key may end the MIDlet) until the display has handled both.
	 */
	public static void press(int code) throws InterruptedException {
		DisplayAccess display = display();
		display.keyPressed(code);
		display.keyReleased(code);
		final boolean[] handled = new boolean[1];
		// callSerially runs after the queued key events, so the flag marks both as handled.
		MicroViewer.display.callSerially(new Runnable() {
			public void run() {
				handled[0] = true;
			}
		});
		// At most 100 polls of 20 ms, about 2 s; if the key ended the MIDlet, the flag may never
		// be set.
		for (int i = 0; i < 100 && !handled[0]; i++) {
			Thread.sleep(20);
		}
		Thread.sleep(30);
	}

	public static void press(int code, int times) throws InterruptedException {
		for (int i = 0; i < times; i++) {
			press(code);
		}
	}

	/** Reads a field, private or not; a Class stands for its static fields. */
	public static Object get(Object target, String name) throws Exception {
		Class type = target instanceof Class ? (Class) target : target.getClass();
		// Walks up the superclasses. A name no class declares ends with a null type and a
		// NullPointerException.
		while (!hasField(type, name)) {
			type = type.getSuperclass();
		}
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		// Static fields take a null target.
		return field.get(target instanceof Class ? null : target);
	}

	/** The list that takes the keys on the current screen: a viewer's menu or a form's list. */
	public static ListMenu list() throws Exception {
		Displayable screen = current();
		// On a form, the first ListMenu among the components is used; other screens keep theirs in
		// "menu".
		if (screen instanceof FormCanvas) {
			Vector components = (Vector) get(screen, "components");
			for (int i = 0; i < components.size(); i++) {
				if (components.elementAt(i) instanceof ListMenu) {
					return (ListMenu) components.elementAt(i);
				}
			}
		}
		return (ListMenu) get(screen, "menu");
	}

	/** Moves down the current list to the item with this label and presses fire on it. */
	public static void choose(String label) throws Exception {
		ListMenu list = list();
		// With n items: up to n + 1 checks and n down presses (-2), then it fails.
		for (int i = 0; i <= list.items.size(); i++) {
			if (label.equals(((MenuItem) list.items.elementAt(list.selectedIndex)).label)) {
				press(-5);
				return;
			}
			press(-2);
		}
		throw new AssertionError("no item " + label);
	}

	/** Shows the main menu, as the viewers' "В главное меню" does. */
	public static void home() throws Exception {
		MainMenu.showMainScreen();
		waitForScreen(MainMenu.class, "mainScreen");
	}

	/** From the main menu, opens a file under root e through the file browser. */
	public static void open(String path) throws Exception {
		home();
		choose("Открыть файл");
		// Climbs to "/" whatever folder the browser remembered, so the path is resolved from the
		// roots.
		while (!MicroViewer.browser.getPath().equals("/")) {
			choose("..");
		}
		choose("e/");
		int slash;
		// Folders are chosen with their trailing slash, as labelled: "books/set.txt" chooses
		// "books/", then "set.txt".
		while ((slash = path.indexOf('/')) != -1) {
			choose(path.substring(0, slash + 1));
			path = path.substring(slash + 1);
		}
		choose(path);
		waitFor(new Condition() {
			public boolean holds() throws Exception {
				// Done once the browser screen is no longer current.
				return current() != get(FileBrowser.class, "browserScreen");
			}
		});
	}

	/** Opens the viewer's menu, chooses the item and waits for the screen held in the named field. */
	public static void leave(String item, Class owner, String field) throws Exception {
		// -6 is the left soft key, which opens the viewer's menu.
		press(-6);
		choose(item);
		waitForScreen(owner, field);
	}

	private static boolean hasField(Class type, String name) {
		try {
			type.getDeclaredField(name);
			return true;
		} catch (NoSuchFieldException e) {
			return false;
		}
	}

	/** Waits until the screen held in the named static field is the current one. */
	public static void waitForScreen(final Class owner, final String field) throws Exception {
		waitFor(new Condition() {
			public boolean holds() throws Exception {
				return current() == get(owner, field);
			}
		});
	}

	/** Waits until this many threads run the named Runnable's run method. */
	public static void waitForWorkers(final String type, final int count) throws Exception {
		waitFor(new Condition() {
			public boolean holds() {
				int running = 0;
				java.util.Iterator stacks = Thread.getAllStackTraces().values().iterator();
				while (stacks.hasNext()) {
					StackTraceElement[] stack = (StackTraceElement[]) stacks.next();
					for (int i = 0; i < stack.length; i++) {
						// Counts stack frames, so one thread with two such frames counts twice.
						if (stack[i].getClassName().equals(type) && stack[i].getMethodName().equals("run")) {
							running++;
						}
					}
				}
				return running == count;
			}
		});
	}

	/** A copy of what the phone's screen shows now. */
	public static java.awt.image.BufferedImage screen() throws Exception {
		org.microemu.EmulatorContext context = (org.microemu.EmulatorContext) get(emulator, "emulatorContext");
		java.awt.image.BufferedImage shown = (java.awt.image.BufferedImage)
			((org.microemu.device.j2se.J2SEMutableImage) context.getDisplayComponent().getDisplayImage()).getImage();
		// The copy does not follow later repaints.
		java.awt.image.BufferedImage copy = new java.awt.image.BufferedImage(shown.getWidth(), shown.getHeight(), shown.getType());
		copy.getGraphics().drawImage(shown, 0, 0, null);
		return copy;
	}

	public interface Condition {
		boolean holds() throws Exception;
	}

	public static void waitFor(Condition condition) throws Exception {
		// Every wait polls each 20 ms and gives up after 15 s.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Whether this process still holds the file under root e open. */
	public static boolean isOpen(String path) throws IOException {
		String file = new File(ROOT, path).getCanonicalPath();
		// /proc/self/fd exists on Linux; where it doesn't, listFiles returns null.
		File[] handles = new File("/proc/self/fd").listFiles();
		for (int i = 0; i < handles.length; i++) {
			try {
				if (handles[i].getCanonicalPath().equals(file)) {
					return true;
				}
			} catch (IOException e) {
				// the handle closed while the list was read
			}
		}
		return false;
	}

	/** Writes a file under root e and returns its URL. */
	public static String file(String path, byte[] data) throws IOException {
		File file = new File(ROOT, path);
		// Parent folders are created as needed; an existing file is overwritten.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
		return "file:///e/" + path;
	}
}
