package main;

import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

import unnamed.PopupItem;
import unnamed.FileNode;
import unnamed.FormCanvas;
import unnamed.ListMenu;
import unnamed.MenuItem;
import unnamed.MenuPanel;
import unnamed.TableLoader;
import unnamed.Theme;

public final class FileBrowser {
	/**
	 * The browser starts from the last directory the user opened a file from.
	 */
	private String currentPath = Settings.getLastDir();
	private static FormCanvas browserScreen = new FormCanvas();
	private ListMenu list;
	private MenuPanel menu = new MenuPanel(-1);

	public FileBrowser() {
		PopupItem back = new PopupItem("В меню");
		back.thread = new BackToMenuThread();
		menu.addRightItem(back);
		browserScreen.setOverlay(menu); menu.layout();

		//область отображения файлов
		list = new ListMenu(0, /*y*/ -menu.height);
		list.font = Theme.smallFont;
		browserScreen.addComponent(list);
	}

	private final void reload() {
		FileConnection fc = null;
		//заново загрузить файлы
		list.selectedIndex = 0;
		list.topIndex = 0;
		list.items.removeAllElements();
		try {
			//вывод файлов
			Enumeration files;
			// "/" is the virtual root: list file-system roots, with no ".." entry.
			if ("/".equals(currentPath)) {
				files = FileSystemRegistry.listRoots();
			} else {
				fc = (FileConnection) Connector.open("file:///" + currentPath);
				files = fc.list(); //получить вывод содержимого папки
				MenuItem backItem = new MenuItem("..");
				backItem.action = new ParentEntryThread(this);
				list.addItem(backItem);
			}
			for (Enumeration e = FileNode.sortNames(files); e.hasMoreElements(); ) {
				String fileName = (String)e.nextElement();
				MenuItem item = new MenuItem(fileName);
				item.action = new FileEntryThread(this);
				list.addItem(item);
			}
		} catch (Exception e) { //игнорируется если возникла ошибка
		} finally {
			// The connection is closed whether or not listing succeeded; a failed listing may
			// leave the list partly filled.
			TableLoader.close(null, fc);
		}
	}

	public final void show() {
		MicroViewer.display.setCurrent(browserScreen);
		// Rescanned on each show so the contents reflect the current file system.
		reload(); //заново просканировать файлы
	}

	final void navigate(String selected) {
		if (currentPath.equals("/")) {
			// The root has no parent, so ".." there does nothing.
			if (selected.equals("..")) { return; } //некуда идти дальше
			currentPath = selected;
		} else {
			//переход в выбранную директорию
			if (selected.equals("..")) {
				// Searching from length-2 skips the trailing "/", e.g. "E:/a/b/" → "E:/a/", and
				// "E:/" → "/".
				int c = currentPath.lastIndexOf('/', currentPath.length() - 2);
				if (c != -1) { currentPath = currentPath.substring(0, c + 1); }
				else currentPath = "/";
			} else {
				//в выбранной папке переключаемся в другую
				currentPath += selected;
			}
		}
		reload();
	}
	
	final ListMenu getList() { return list; }

	final String getPath() { return currentPath; }
}
