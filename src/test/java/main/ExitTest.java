/*
 * Chooses the exit item from the main menu and waits until the emulator no longer runs that MIDlet
 * instance. It then starts a new one and checks that a setting stored before exit is read back.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
	@Test
	public void exitEndsTheMidletAndStoredSettingsStay() throws Exception {
		Phone.start();
		Settings.putInt("TextSpeed", 150);
		try {
			Phone.home();
			final MicroViewer midlet = MicroViewer.instance;
			Phone.choose("Выход");
			Phone.waitFor(new Phone.Condition() {
				public boolean holds() {
					return MIDletBridge.getCurrentMIDlet() != midlet;
				}
			});
			Phone.start();
			assertNotSame(midlet, MicroViewer.instance);
			assertEquals(150, Settings.getInt("TextSpeed"));
		} finally {
			// Puts the setting back so later tests see their expected value.
			Settings.putInt("TextSpeed", 100);
		}
	}
}
