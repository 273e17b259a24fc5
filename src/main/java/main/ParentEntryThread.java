package main;

final class ParentEntryThread extends Thread {
	private final FileBrowser browser;
	ParentEntryThread(FileBrowser b) { browser = b; }
	public final void run() {
		// Directory labels end with "/" or are "..", so they navigate; anything else is opened as
		// a file.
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
