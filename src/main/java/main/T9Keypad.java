/*
 * Maps keypad presses to letters in three alphabets and cycles a three-state backlight flash.
 */
package main;

import javax.microedition.lcdui.Canvas;

import com.nokia.mid.ui.DeviceControl;

import unnamed.TextUtils;

public final class T9Keypad extends TextUtils {

	public static String[][] letterTable = new String[][] {
		{"abc012", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"},
		{"абвг012", "деёжз3", "ийкл4", "мноп5", "рсту6", "фхцч7", "шщъы8", "ьэюя9"},
		{"абвгґ012", "дежзє3", "ийклії4", "мноп5", "рсту6", "фхцч7", "шщ8", "ьюя9"},
	};
	public static int flashState = 0;
	private static FlashLightThread flashThread = new FlashLightThread();
	
	/**
	 * KEY_NUM2 to KEY_NUM9 select rows 0 to 7, and key is a one-based press count wrapped by the
	 * row length: KEY_NUM3, lang 0, key 5 gives "def3", index 4 % 4 = 0, so 'd'.
	 */
	public static char keyChar(int code, int lang, int key) {
		int row = code - Canvas.KEY_NUM2;
		key--;
		if (row >= 0 && row <= 7) {
			if (key >= letterTable[lang][row].length()) {
				key %= letterTable[lang][row].length();
			}
			return letterTable[lang][row].charAt(key);
		}
		return 0;
	}
	
	/**
	 * Cycles 0, 1, 2. Calling start only when the thread is not alive keeps a second start off a
	 * running thread.
	 */
	public static void toggleFlash() {
		flashState = (flashState + 1) % 3;
		if (flashState == 0) {
			DeviceControl.setLights(0, 100);
		} else {
			DeviceControl.setLights(0, flashState == 1 ? 100 : 0);
			if (!flashThread.isAlive()) {
				flashThread.start();
			}
		}
	}
}
