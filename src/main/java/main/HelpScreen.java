/*
 * Builds the help screen: an overlay menu whose "Назад" item returns to the main menu, and a panel
 * holding two text labels.
 */
package main;

import unnamed.PopupItem;
import unnamed.FormCanvas;
import unnamed.ItemListPanel;
import unnamed.Label;
import unnamed.MenuPanel;

final class HelpScreen {
	FormCanvas screen = new FormCanvas();

	public HelpScreen() {
		ItemListPanel panel = new ItemListPanel(); panel.visible = false;
		//оверлэй-меню
		MenuPanel menu = new MenuPanel(-1);
		PopupItem back = new PopupItem("Назад");
		back.thread = new BackCommandThread();
		menu.addRightItem(back);
		screen.setOverlay(menu); //добавить к FormCanvas

		// Layout must run before menu.height is read, because the panel's height is set from it.
		menu.layout();
		panel.height = -menu.height;

		Label info = new Label(0);
		info.text = "Приложение - просмотрщик файлов. Поддерживает различные форматы обычных текстовых файлов, веб-страниц, электронных книг, таблиц, изображений.";
		panel.addItem(info);

		Label warning = new Label(0);
		warning.text = "Скачивайте программу только с официального сайта (viewer-home.example) и seclub.org!";
		panel.addItem(warning);
		
		screen.addComponent(panel);
	}
}
