package example;

import javax.microedition.content.ContentHandlerException;
import javax.microedition.content.Invocation;
import javax.microedition.content.Registry;

import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;

/**
 * Example of another application sending a file to the viewer through the content handler
 * registry (the stand-in in stubs/): starts the MIDlet in MicroEmulator's window with
 * microedition.chapi.version set, waits until it has registered as a handler, and sends the URL.
 * Usage: SendFile SUITE_JAR FILE_URL
 */
public class SendFile {
	public static void main(String[] args) throws Exception {
		System.setProperty("microedition.chapi.version", "1.0");
		org.microemu.app.Main.main(new String[] {"--impl", "org.microemu.cldc.file.FileSystem",
			"--appclasspath", args[0], "main.MicroViewer"});
		while (true) {
			try {
				Registry.getServer("main.MicroViewer");
				break;
			} catch (ContentHandlerException e) {
				Thread.sleep(50);
			}
		}
		// Sent while the splash shows, from a thread of the MIDlet's context, as the platform's own
		// threads are.
		MIDletContext context = MIDletBridge.getMIDletContext(MIDletBridge.getCurrentMIDlet());
		while (!String.valueOf(context.getMIDletAccess().getDisplayAccess().getCurrent()).startsWith("main.SplashCanvas")) {
			Thread.sleep(20);
		}
		MIDletBridge.setThreadMIDletContext(context);
		Registry.getRegistry(SendFile.class.getName()).invoke(new Invocation(args[1]));
	}
}
