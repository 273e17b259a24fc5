/*
 * Returns to the main menu first, then saves the given form's settings.
 */
package main;

final class SaveSettingsThread extends Thread {
	private final SettingsForm form;
	SaveSettingsThread(SettingsForm f) { form = f; }
	public final void run() {
		MainMenu.showMainScreen();
		SettingsForm.saveSettingsOf(form);
	}
}
