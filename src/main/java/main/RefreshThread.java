package main;

final class RefreshThread extends Thread {
	private final SettingsForm refresher;
	RefreshThread(SettingsForm r) { refresher = r; }
	public final void run() {
		// The menu is shown first, and the settings are saved afterwards.
		MainMenu.showMainScreen();
		SettingsForm.saveSettingsOf(refresher);
	}
}
