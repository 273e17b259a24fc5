/*
 * Every 100 ms reapplies the flashState backlight: 1 sets full brightness, 2 turns it off.
 */
package main;

import com.nokia.mid.ui.DeviceControl;

public final class FlashLightThread extends Thread {
	public final void run() {
		while (true) {
			if (T9Keypad.flashState != 0) {
				DeviceControl.setLights(0, T9Keypad.flashState == 1 ? 100 : 0);
			}
			T9Keypad.pause(100);
		}
	}
}
