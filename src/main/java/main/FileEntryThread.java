package main;

final class FileEntryThread extends Thread {
	private final FileBrowser browser;
	FileEntryThread(FileBrowser b) { browser = b; }
	public final void run() {
		// The same behaviour as ParentEntryThread: "/" entries and ".." navigate, others are
		// opened.
		String selected = browser.getList().getSelectedItem().label;
		if (selected.endsWith("/") || selected.equals("..")) {
			browser.navigate(selected);
		} else {
			Settings.setLastDir(browser.getPath());
			MicroViewer.instance.open(
				"file:///" +
				browser.getPath() +
				selected);
		}
	}
}
