/*
 * Builds a settings screen as a scrolling list of labels, radio groups, check boxes and numeric
 * fields, with a menu overlay holding Back and Save. The widgets mirror keys in the Settings
 * store: loadSettings copies stored values into them, and saveSettings writes them back and
 * reloads the colour theme. The constructor builds every widget first, then loads and at once
 * saves, so the stored values are written back and the chosen theme is applied. show() reloads
 * before repainting, so edits that were never saved are dropped each time the screen reopens.
 */
package main;

import unnamed.CheckBox;
import unnamed.PopupItem;
import unnamed.FormCanvas;
import unnamed.ItemListPanel;
import unnamed.Label;
import unnamed.MenuPanel;
import unnamed.RadioGroup;
import unnamed.TextField;
import unnamed.Theme;
import unnamed.ToggleItem;

/**
 * General settings screen for the MicroViewer application.
 */
public final class SettingsForm {

    
    /**
     * Static, so every SettingsForm instance adds its menu overlay and form to this one canvas.
     */
    private static FormCanvas screen = new FormCanvas();

    private ItemListPanel form = new ItemListPanel();

    /**
     * The order of addButton calls fixes the stored TextFont index: 0 is small, 1 medium, 2 large.
     */
    private RadioGroup fontGroup = new RadioGroup();
    private ToggleItem fontSmallItem = new ToggleItem();
    private ToggleItem fontMediumItem = new ToggleItem();
    private ToggleItem fontLargeItem = new ToggleItem();
    private TextField intervalField = new TextField();

    
    private CheckBox showClockItem = new CheckBox();
    private CheckBox negativeColorsItem = new CheckBox();
    private TextField textSpeedField = new TextField();
    private TextField autoScrollSpeedField = new TextField();
    private CheckBox rememberPosItem = new CheckBox();

    
    /**
     * The stored LocImgPlace index follows the order of addButton calls: 0 left top, 1 right top,
     * 2 left bottom, 3 right bottom.
     */
    private RadioGroup imagePlaceGroup = new RadioGroup();
    private ToggleItem leftTopItem = new ToggleItem();
    private ToggleItem rightTopItem = new ToggleItem();
    private ToggleItem leftBottomItem = new ToggleItem();
    private ToggleItem rightBottomItem = new ToggleItem();
    private CheckBox zoomItem = new CheckBox();

    
    private RadioGroup themeGroup = new RadioGroup();
    /**
     * The position in this array is stored as Theme, and the lowercased name picks the theme
     * resource, so each name needs a matching file.
     */
    private String[] themeNames = new String[]{"Orange", "Blue", "Black"};
    /**
     * Static bridge that lets other classes in the package run the private saveSettings on a given
     * form.
     */
    static void saveSettingsOf(SettingsForm _this) {
		_this.saveSettings();
	}

	public SettingsForm() {
        form.focused = true;
        
        // add the form to the canvas
        form.canvas = screen;
        // form title
        Label titleText = new Label();
        titleText.text = "Настройки просмотра текстовых файлов";
        titleText.font = Theme.mediumFont;
        form.addItem(titleText);

        // create the menu
        MenuPanel menu = new MenuPanel(-1);

        // create the back button
        PopupItem exitButton = new PopupItem("Назад");
        exitButton.thread = new StartupThread();


        menu.addRightItem(exitButton);

        // The Save entry goes on the left side of the menu and runs a SaveSettingsThread built
        // with this form.
        PopupItem saveSettings = new PopupItem("Сохранить");
        saveSettings.thread = new SaveSettingsThread(this);
        // add the button to the menu
        menu.leftItems.addElement(saveSettings);
        

        // add the menu to the screen
        screen.setOverlay(menu);
        // layout the menu
        menu.layout();
        // resize the form
        form.height = -menu.height;

        // add the font and interval field
        Label fontText = new Label();
        fontText.text = "Шрифт";
        form.addItem(fontText);

        fontSmallItem.text = "Маленький";
        fontSmallItem.focused = true;
        fontGroup.addButton(fontSmallItem);
        form.addItem(fontSmallItem);
        fontMediumItem.text = "Средний";
        fontGroup.addButton(fontMediumItem);
        form.addItem(fontMediumItem);
        fontLargeItem.text = "Большой";
        fontGroup.addButton(fontLargeItem);
        form.addItem(fontLargeItem);
        // Starting selection only; loadSettings replaces it with the stored TextFont at the end of
        // the constructor.
        fontGroup.select(0);

        Label intervalText = new Label();
        intervalText.text = "Интервал";
        form.addItem(intervalText);

        // The three numeric fields take digits only; saveSettings() passes their text to
        // Integer.parseInt, and keeps the stored value for text that does not parse.
        intervalField.constraints = javax.microedition.lcdui.TextField.NUMERIC;
        intervalField.title = "Интервал";
        intervalField.text = "0";
        form.addItem(intervalField);

       
        // add the clock field
        showClockItem.text = "Часы при чтении";
        form.addItem(showClockItem);


        negativeColorsItem.text = "Негатив";
        form.addItem(negativeColorsItem);

        Label speedText = new Label();
        speedText.text = "Скорость прокрутки, %";
        form.addItem(speedText);

        textSpeedField.constraints = javax.microedition.lcdui.TextField.NUMERIC;
        textSpeedField.title = "Скорость прокрутки, %";
        textSpeedField.text = "100";
        form.addItem(textSpeedField);

        // add the auto scroll speed field
        Label autoScrollSpeedText = new Label();
        autoScrollSpeedText.text = "Скорость автопрокрутки, %";
        form.addItem(autoScrollSpeedText);

        autoScrollSpeedField.constraints = javax.microedition.lcdui.TextField.NUMERIC;
        autoScrollSpeedField.title = "Скорость автопрокрутки, %";
        autoScrollSpeedField.text = "100";
        form.addItem(autoScrollSpeedField);

        // add the remember position field

        rememberPosItem.text = "Запоминать позицию";

        form.addItem(rememberPosItem);

        Label imageText = new Label();
        imageText.text = "Настройки просмотра изображений";
        imageText.font = Theme.mediumFont;
        form.addItem(imageText);

        Label imageSettingsText = new Label();
        imageSettingsText.text = "Навигатор";
        form.addItem(imageSettingsText);

        leftTopItem.text = "Слева сверху";
        leftTopItem.focused = true;
        imagePlaceGroup.addButton(leftTopItem);
        form.addItem(leftTopItem);

        rightTopItem.text = "Справа сверху";
        imagePlaceGroup.addButton(rightTopItem);
        form.addItem(rightTopItem);

        leftBottomItem.text = "Слева снизу";
        imagePlaceGroup.addButton(leftBottomItem);
        form.addItem(leftBottomItem);

        rightBottomItem.text = "Справа снизу";
        imagePlaceGroup.addButton(rightBottomItem);
        form.addItem(rightBottomItem);

        // Starting selection of right top, which loadSettings replaces with the stored
        // LocImgPlace.
        imagePlaceGroup.select(1);
        zoomItem.text = "Zoom";
        form.addItem(zoomItem);

        Label settingsText = new Label();
        settingsText.text = "Общие настройки";
        settingsText.font = Theme.mediumFont;
        form.addItem(settingsText);

        Label themeText = new Label();
        themeText.text = "Тема";
        form.addItem(themeText);

        // One toggle per theme name, added in array order, so the group index always equals the
        // themeNames index used in saveSettings.
        for (int i = 0; i < themeNames.length; i++) {
            ToggleItem toggleItem = new ToggleItem();
            toggleItem.text =  themeNames[i];
            toggleItem.focused = (i == 0);
            themeGroup.addButton(toggleItem);
            form.addItem(toggleItem);
        }

        // add the form to the canvas
        screen.addComponent(form);

        // load the current settings
        loadSettings();

        // store the settings and apply the selected theme
        saveSettings();
    }

    // loads the current settings
    private void loadSettings() {
    	// The fallback values here match the defaults that Settings writes when its store is
    	// empty, so a missing key shows the same value a fresh install would.
    	fontGroup.select(Settings.getIntOr("TextFont", 0));
        intervalField.text = Integer.toString(Settings.getIntOr("StringInterval", 0));

        showClockItem.checked = Settings.getBooleanOr("ShowClock", false);
        negativeColorsItem.checked = Settings.getBooleanOr("NegativeColors", false);
        textSpeedField.text = Integer.toString(Settings.getIntOr("TextSpeed", 100));
        autoScrollSpeedField.text = Integer.toString(Settings.getIntOr("AutoScrollSpeed", 100));
        rememberPosItem.checked = Settings.getBooleanOr("RememberPos", true);
        imagePlaceGroup.select(Settings.getIntOr("LocImgPlace", 1));
        zoomItem.checked = Settings.getBooleanOr("ZoomEnabled", true);
        themeGroup.select(Settings.getIntOr("Theme", 0));


    }

    /**
     * Each put call below stores the whole ini text again, so a single save writes the record
     * store ten times. The theme is loaded only after the Theme key is stored.
     */
    private void saveSettings() {
        Settings.putInt("TextFont", fontGroup.getSelectedIndex());
        // The interval goes through number(), so an empty or unparsable field keeps the stored
        // value. For example, with an empty field and 2 stored, 2 is written back.
        Settings.putInt("StringInterval", number(intervalField, "StringInterval", 0));

        Settings.putBoolean("ShowClock", showClockItem.checked);
        Settings.putBoolean("NegativeColors", negativeColorsItem.checked);
        Settings.putInt("TextSpeed", number(textSpeedField, "TextSpeed", 100));
        Settings.putInt("AutoScrollSpeed", number(autoScrollSpeedField, "AutoScrollSpeed", 100));
        Settings.putBoolean("RememberPos", rememberPosItem.checked);
        Settings.putInt("LocImgPlace", imagePlaceGroup.getSelectedIndex());
        Settings.putBoolean("ZoomEnabled", zoomItem.checked);
        Settings.putInt("Theme", themeGroup.getSelectedIndex());
        
        // The selected index becomes a resource path. For example, index 1 picks "Blue" and loads
        // "/config/theme_blue.xml".
        Theme.loadFromResource("/config/theme_" + themeNames[themeGroup.getSelectedIndex()].toLowerCase() + ".xml");
        
    }

    // the number typed in a field; one left empty, or not a number, keeps the stored value
    private static int number(TextField field, String key, int def) {
        // Integer.parseInt throws NumberFormatException for null, "" or text such as "12a", so all
        // of these fall through to the stored value. A leading minus, as in "-5", parses and is
        // kept.
        try {
            return Integer.parseInt(field.text);
        } catch (NumberFormatException e) {
            return Settings.getIntOr(key, def);
        }
    }

    // shows the form
    public final void show() {
        // The screen is made current first, then the widgets are refilled from Settings, so any
        // edits that were never saved are discarded before the repaint.
        MicroViewer.display.setCurrent(screen);
        loadSettings();
        screen.repaint();
    }
}
