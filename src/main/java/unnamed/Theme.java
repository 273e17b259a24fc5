/*
 * Holds the application's colors and fonts as static fields with built-in defaults.
 * loadFromResource overwrites those fields from an XML theme resource. Each value is taken from
 * attributes by position rather than by name, so attribute order in the theme file decides which
 * field gets which value. Colors are parsed as hexadecimal, and font values as decimal face, style
 * and size.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;

/**
 * Theming support. Provides methods for applying theme settings.
 */
public class Theme {
	
	/**
	 * Main background color
	 */
	public static int backgroundColor = 16513783;
	/**
	 * Default text color
	 */
	public static int textColor = 2763306;
	public static int selectedGradientStart = 15653992;
	public static int selectedGradientMiddle = 14979636;
	public static int selectedGradientEnd = 14838305;
	public static int selectedGradientBottom = 15049790;
	public static int selectedAreaStart = 16513783;
	public static int selectedAreaEnd = 11842740;
	public static int unselectedBorderStart = 14935524;
	public static int unselectedBorderEnd = 11053224;
	public static int selectedBorderStart = 15653992;
	public static int selectedBorderEnd = 14838305;
	public static int softBackgroundStart = 16513783;
	public static int softBackgroundEnd = 11842740;
	public static int highlightColor = 14935524;
	public static int borderColor = 13158600;
	public static int shadowColor = 14605787;
	/**
	 * Small font
	 */
	public static Font smallFont = null;
	/**
	 * Medium font
	 */
	public static Font mediumFont = null;
	static {
		// Until a theme is loaded, both fonts are plain system fonts, small and medium.
		smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	}
	
	public static void loadFromResource(String path)
	{
		XmlDocument document = new XmlDocument();
		
		InputStream inputStream = null;
		// The resource path is resolved against the Theme class. A missing resource leaves the
		// document unparsed, and the stream is closed in finally whether or not reading fails.
		try {
			Class currentClass = Class.forName("unnamed.Theme");
			inputStream = currentClass.getResourceAsStream(path);
			if(inputStream != null) {
				try {
					String resourceContent = new String();
					int ch;
					// Each byte becomes one char from 0 to 255, with no charset decoding.
					while((ch = inputStream.read()) != -1) {
						resourceContent += (char)ch;
					}
					document.parse(resourceContent);
				} catch(IOException e) {
				} finally {
					TableLoader.close(inputStream, null);
				}		
			}
		} catch(ClassNotFoundException e2) {}
		ElementSpec e;
		
		// Parse static colors
		e = document.findElement("xml/root/colors/static");
		// Values use radix 16, so ff0000 becomes 16711680. A missing attribute or a value that is
		// not hex throws, and fields assigned before that point keep their new values.
		backgroundColor = Integer.parseInt(e.attributes[0].second, 16);
		textColor = Integer.parseInt(e.attributes[1].second, 16);
		Integer.parseInt(e.attributes[2].second, 16);
		Integer.parseInt(e.attributes[3].second, 16);
		Integer.parseInt(e.attributes[4].second, 16);
		highlightColor = Integer.parseInt(e.attributes[5].second, 16);
		borderColor = Integer.parseInt(e.attributes[6].second, 16);
		shadowColor = Integer.parseInt(e.attributes[7].second, 16);
		Integer.parseInt(e.attributes[8].second, 16);
		
		// Parse gradient colors
		e = document.findElement("xml/root/colors/gradient/selected/color");
		// The selected gradient takes four colors in order: start, middle, end, bottom.
		selectedGradientStart = Integer.parseInt(e.attributes[0].second, 16);
		selectedGradientMiddle = Integer.parseInt(e.attributes[1].second, 16);
		selectedGradientEnd = Integer.parseInt(e.attributes[2].second, 16);
		selectedGradientBottom = Integer.parseInt(e.attributes[3].second, 16);
		e = document.findElement("xml/root/colors/gradient/selected/area");
		selectedAreaStart = Integer.parseInt(e.attributes[0].second, 16);
		selectedAreaEnd = Integer.parseInt(e.attributes[1].second, 16);
		e = document.findElement("xml/root/colors/gradient/border/unselected");		
		unselectedBorderStart = Integer.parseInt(e.attributes[0].second, 16);
		unselectedBorderEnd = Integer.parseInt(e.attributes[1].second, 16);
		e = document.findElement("xml/root/colors/gradient/border/selected");		
		selectedBorderStart = Integer.parseInt(e.attributes[0].second, 16);
		selectedBorderEnd = Integer.parseInt(e.attributes[1].second, 16);
		e = document.findElement("xml/root/colors/gradient/softback");		
		softBackgroundStart = Integer.parseInt(e.attributes[0].second, 16);
		softBackgroundEnd = Integer.parseInt(e.attributes[1].second, 16);
		
		// Parse fonts		
		e = document.findElement("xml/root/fonts/small");		
		// The three attributes go to Font.getFont as face, style and size; for example, 0, 0, 8 is
		// the plain small system font.
		smallFont = Font.getFont(Integer.parseInt(e.attributes[0].second),
																	Integer.parseInt(e.attributes[1].second),
																	Integer.parseInt(e.attributes[2].second));
		
		e = document.findElement("xml/root/fonts/medium");		
		mediumFont = Font.getFont(Integer.parseInt(e.attributes[0].second),
																	Integer.parseInt(e.attributes[1].second),
																	Integer.parseInt(e.attributes[2].second));
		
		e = document.findElement("xml/root/fonts/large");		
		Font.getFont(Integer.parseInt(e.attributes[0].second),
																	Integer.parseInt(e.attributes[1].second),
																	Integer.parseInt(e.attributes[2].second));		
	}
}
