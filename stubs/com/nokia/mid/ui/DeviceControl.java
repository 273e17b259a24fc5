package com.nokia.mid.ui;

/**
 * Stand-in for the phone's backlight control (Nokia UI API), which no registry serves: the
 * emulator has no backlight, so a call changes nothing.
 */
public class DeviceControl {
	public static void setLights(int num, int level) {
	}
}
