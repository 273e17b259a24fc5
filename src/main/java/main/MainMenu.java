package main;

import unnamed.FormCanvas;
import unnamed.ListMenu;
import unnamed.MenuItem;
import unnamed.Theme;

/**
 * The main menu of the application.
 */
public final class MainMenu {
	
	
	
	/**
	 * The settings form is built together with the menu, and its constructor already loads the
	 * stored settings and applies the theme.
	 */
	private SettingsForm settingsScreen = new SettingsForm();
	
    private HelpScreen helpScreen = new HelpScreen();

    // stores the main menu screen
    private static FormCanvas mainScreen = new FormCanvas();

    // builds the main menu
    public MainMenu() {
        
        // create the list menu
        ListMenu listMenu = new ListMenu();
        

        // This reads Theme.mediumFont after the SettingsForm field above has run its constructor,
        // which calls Theme.loadFromResource, so the font comes from the chosen theme.
        listMenu.font = Theme.mediumFont;

        // add the menu items
        MenuItem browseButton = new MenuItem("Открыть файл");
        browseButton.action = new ShowBrowserThread();
        listMenu.addItem(browseButton);

        MenuItem settingsButton = new MenuItem("Настройки");
        // These threads take this menu so they can reach the settings and help screens through the
        // static getters below.
        settingsButton.action = new ShowSettingsThread(this);
        listMenu.addItem(settingsButton);

        MenuItem infoButton = new MenuItem("О программе");
        infoButton.action = new ShowHelpThread(this);
        listMenu.addItem(infoButton);

        MenuItem exitButton = new MenuItem("Выход");
        exitButton.action = new ExitAppThread();
        listMenu.addItem(exitButton);

        // activate the menu
        listMenu.active = true;

        // add the menu to the screen
        mainScreen.addComponent(listMenu);
    }

    // shows the main screen
    public static void showMainScreen() {
        MicroViewer.display.setCurrent(mainScreen);
    }

	/**
	 * Static getter taking the instance, so the action threads can reach the screen field.
	 */
	static SettingsForm getSettingsScreen(MainMenu _this) {
		return _this.settingsScreen;
	}

	static HelpScreen getHelpScreen(MainMenu _this) {
		return _this.helpScreen;
	}

    
}
