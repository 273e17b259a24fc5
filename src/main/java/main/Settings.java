package main;

import unnamed.IniFile;
import unnamed.RecordStorage;

/**
 * Holds the settings of the application.
 */
public final class Settings {

    // name of the application
    private static String appName = "MicroViewer";

    // stores the default settings
    private static String defaultSettings =
            "[Settings]\n" +
            "TextFont=0\n" +
            "StringInterval=0\n" +
            "ShowClock=false\n" +
            "NegativeColors=false\n" +
            "TextSpeed=100\n" +
            "AutoScrollSpeed=100\n" +
            "RememberPos=true\n" +
            "LocImgPlace=1\n" +
            "ZoomEnabled=true\n" +
            "Theme=0\n\n" +
            "[FilePositions]\n\n" +
            "[FileBrowser]\n" +
            "LastDir=/\n";

    // current ini settings file
    private static IniFile iniFile = new IniFile();

    // stores the settings in the record storage
    private static RecordStorage settingsStore =
            new RecordStorage(appName);

    // locks constructing
    private Settings() {
    }

    // loads the application settings
    public static void load() {
        // load the settings string
        String settings = settingsStore.loadString();

        // if the settings are empty
        if (settings == null || settings.trim().length() == 0) {
            // load the default settings
            iniFile.parse(defaultSettings);

            // save them to the record store
            settingsStore.saveString(iniFile.toText());
        } else {
            // load the settings as ini file
            iniFile.parse(settings);
        }
    }

    // saves the application settings
    public static void save() {
        // save the settings to the record store
        settingsStore.saveString(iniFile.toText());
    }

    // sets a value to a specified key
    public static void putBoolean(String key, boolean value) {
        // set the value to the ini file
        iniFile.setValue(key, value ? "true" : "false", "Settings");

        // save the settings
        save();
    }

    /**
     * Every put call writes the whole ini text to the record store immediately, so a failed write
     * shows up at the caller.
     */
    public static void putInt(String key, int value) {
        // set the value to the ini file
        iniFile.setValue(key, Integer.toString(value), "Settings");

        // save the settings
        save();
    }

    /**
     * Only the exact text "true" reads as true; any other stored value reads as false, not as the
     * fallback.
     */
    public static boolean getBooleanOr(String key, boolean elseValue) {
        // if the key doesn't exists
        if (!iniFile.hasEntry("Settings", key)) {
            // return the else value
            return elseValue;
        }

        // return the entry of the key
        return iniFile.getValue(key, "Settings").equals("true");
    }

    public static boolean getBoolean(String key) {
        return getBooleanOr(key, false);
    }

    /**
     * A stored value that is not an integer makes this throw NumberFormatException rather than
     * returning elseValue.
     */
    public static int getIntOr(String key, int elseValue) {
        // if the key doesn't exists
        if (!iniFile.hasEntry("Settings", key)) {
            // return the else value
            return elseValue;
        }

        // return the entry of the key
        return Integer.parseInt(iniFile.getValue(key, "Settings"));
    }

    /**
     * A missing key gives 0, the same as an explicit 0, so callers cannot tell the two apart.
     */
    public static int getInt(String key) {
        return getIntOr(key, 0);
    }

    // returns the position of the specified file
    public static int getFilePosition(String filePath) {
        // if the key doesn't exists
        if (!iniFile.hasEntry("FilePositions", filePath)) {
            // return the start position
            return 0;
        }

        // return the position from the ini file
        return Integer.parseInt(iniFile.getValue(filePath, "FilePositions"));
    }

    // stores the position of the specified file
    public static void setFilePosition(String filePath, int position) {
        // save the position to the ini file
        iniFile.setValue(filePath, Integer.toString(position), "FilePositions");

        // save the settings
        save();
    }

    // sets the last opened directory
    public static void setLastDir(String lastDir) {
        // save the last directory
        iniFile.setValue("LastDir", lastDir, "FileBrowser");

        // save the settings
        save();
    }

    // returns the last opened directory
    public static String getLastDir() {
        // return the last directory
        return iniFile.getValue("LastDir", "FileBrowser");
    }
}
