package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.content.Invocation;
import javax.microedition.content.Registry;

import org.junit.Test;

import unnamed.SpreadsheetCanvas;

public class ContentHandlerTest {
	@Test
	public void filesSentByAnotherApplicationOpenEvenDuringTheSplash() throws Exception {
		final String book = Phone.file("sent/note.txt", "Привет".getBytes("UTF-8"));
		final String table = Phone.file("sent/data.csv", "a;b\n1;2\n".getBytes("CP1251"));
		System.setProperty("microedition.chapi.version", "1.0");
		Phone.launch();
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return Phone.current() instanceof SplashCanvas;
			}
		});
		final SplashCanvas splash = (SplashCanvas) Phone.current();
		Registry registry = Registry.getRegistry("example.SendFile");
		registry.invoke(new Invocation(book));
		final Object textScreen = Phone.get(MicroViewer.class, "textScreen");
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return splash.progress > splash.width && Phone.current() == textScreen;
			}
		});
		Thread.sleep(200);
		assertSame(textScreen, Phone.current());
		registry.invoke(new Invocation(table));
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return Phone.current() instanceof SpreadsheetCanvas;
			}
		});
		Object sheet = ((SpreadsheetCanvas) Phone.current()).sheet;
		assertEquals("2", ((String[][]) Phone.get(sheet, "lines"))[1][1]);
	}
}
