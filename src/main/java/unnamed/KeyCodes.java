package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.midlet.MIDlet;

/**
 * Centralizes key code resolution for the current MIDP device.
 * <p>
 * Device-specific key codes are defined in
 * {@code /config/key_codes.xml} and matched against
 * {@link System#getProperty(String) microedition.platform}. The loaded
 * codes are exposed as static fields so that all canvases reference
 * the same underlying key constants.
 * </p>
 */
public final class KeyCodes {

	/**
	 * Key code for the left soft key on the current device.
	 */
	public static int leftKeyCode;
	
	/**
	 * Key code for the right soft key on the current device.
	 */
	public static int rightKeyCode;

	/**
	 * Device identifier obtained from
	 * {@link System#getProperty(String) microedition.platform}.
	 */
	private static String platform;

	/** The running MIDlet instance. */
	public static MIDlet midlet;

	/**
	 * Constructs an instance and immediately loads the key codes
	 * from device configuration.
	 */
	public KeyCodes() {
		// Every instance reloads the same static fields, so the last load wins for all canvases.
		loadKeyCodes();
	}

	/**
	 * Registers the running MIDlet.
	 *
	 * @param midlet the MIDlet entry point
	 */
	public static void setMidlet(MIDlet midlet) {
		// Static and shared, so it must be set before code that reads KeyCodes.midlet, such as the
		// book info screen.
		KeyCodes.midlet = midlet;
	}

	/**
	 * Resolves key codes from the device-specific configuration.
	 * <p>
	 * Loads {@code /config/key_codes.xml} from the JAR, reads the
	 * {@code devices} element, and searches for a device whose name
	 * is a prefix of {@code microedition.platform}. The matching
	 * device's {@code soft} element holds {@code left} and
	 * {@code right} key codes, which are copied to
	 * {@link #leftKeyCode} and {@link #rightKeyCode}.
	 * </p>
	 */
	public static void loadKeyCodes() {
		// The platform string is compared by prefix against each device element name.
		platform = System.getProperty("microedition.platform");
		XmlDocument doc = new XmlDocument();
		String str = "/config/key_codes.xml";
		InputStream inputStream = null;

		try {
			// The resource is looked up through this class; if that lookup or the read
			// fails, the document stays empty and the key codes keep their current values.
			if ((inputStream = Class.forName("unnamed.KeyCodes").getResourceAsStream(str)) != null) {
				try {
					String xml = new String();
					// read returns -1 only at the end of the stream, so each pass appends exactly
					// one byte.
					for (int streamByte; (streamByte = inputStream.read()) != -1;) {
						// Each byte becomes one char, so the file is read as single-byte text.
						xml = xml + (char) streamByte;
					}

					doc.parse(xml);
				} catch (IOException e) {
				} finally {
					// Runs in finally, so the stream is closed after a failed read as well.
					TableLoader.close(inputStream, null);
				}
			}
		} catch (ClassNotFoundException e) {
		}

		// A failed load leaves no devices here, so the loop finds none and the method returns
		// below.
		ElementSpec[] devices = doc.findElementsByPath(XmlDocument.splitPath("xml/root/devices"));
		int deviceIndex = -1;

		// The first device whose name is a prefix of the platform wins, so order in the file
		// matters.
		for (int i = 0; i < devices.length; ++i) {
			if (platform.startsWith(devices[i].name)) {
				deviceIndex = i;
				break;
			}
		}

		// With no matching device the key codes are left unchanged, at 0 if never set.
		if (deviceIndex == -1) {
			return;
		} else {
			ElementSpec element = doc.findElementByPath(XmlDocument.splitPath(
					"xml/root/devices/" + devices[deviceIndex].name + "/soft"));

			// Attributes other than left and right are ignored; if one repeats, its last value
			// wins.
			for (int attrIndex = 0; attrIndex < element.attributes.length; ++attrIndex) {
				if (element.attributes[attrIndex].first.equals("left")) {
					// A non-numeric value throws NumberFormatException out of this method.
					leftKeyCode = Integer.parseInt(element.attributes[attrIndex].second);
				}

				if (element.attributes[attrIndex].first.equals("right")) {
					rightKeyCode = Integer.parseInt(element.attributes[attrIndex].second);
				}
			}
		}
	}
}
