package main;

final class SaveSettingsThread extends Thread {
	private final SettingsForm refresher;
	SaveSettingsThread(SettingsForm r) { refresher = r; }
	public final void run() {
		// The menu is shown first, and the settings are saved afterwards.
		MainMenu.showMainScreen();
		SettingsForm.saveSettingsOf(refresher);
	}
}
