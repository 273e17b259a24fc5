package main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas {
	Image buffer = Image.createImage(1, 1);
	/** пройденный путь на полосе загрузки */
	int progress;
	int width;
	int height;
	String imagePath = "/img/splash.png";

	/** отрисовка экрана */
	protected final void paint(Graphics g) {
		// Bottom-anchored at the screen height, so a taller image is cropped at its top.
		g.drawImage(buffer, 0, height, Graphics.BOTTOM | Graphics.LEFT);
		g.setColor(181 << 16 | 181 << 8 | 181); //B5B5B5
		// A 3-pixel grey track along the top, with progress drawn in black over it.
		g.fillRect(0, 0, width, 3); //линия загрузки
		g.setColor(0);
		g.fillRect(0, 0, progress, 3); //пройденное расстояние
	}
}
