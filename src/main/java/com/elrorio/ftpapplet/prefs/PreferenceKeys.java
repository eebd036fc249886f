package com.elrorio.ftpapplet.prefs;

/**
 * The names of the user preferences, and one window geometry (width, height, extended state)
 * to be saved under the three window keys.
 */
public class PreferenceKeys {

    public static final String WINDOW_WIDTH = "window.width";
    public static final String WINDOW_HEIGHT = "window.height";
    public static final String WINDOW_STATE = "window.state";
    public static final String LOOK_AND_FEEL = "lookandfeel";
    public static final String LANGUAGE = "language";
    public static final String LOCAL_PATH = "config.path";
    public static final String START_PATH = LANGUAGE; // the language, as the settings dialog names it
    public static final String REMEMBER = "account.remember";
    public static final String USERNAME = "account.username";
    public static final String PASSWORD = "account.password";
    public static final String MODE = "config.mode";
    public static final String MODE_LOCAL = "local";
    public static final String MODE_REMOTE = "remote";
    public static final String PENDING_PATH = "config.pending";
    public static final String SESSION = MODE_LOCAL; // the site file named in the settings
    public static final String option = "startup.notice";
    public static final String DEFAULT_PROFILE = MODE_LOCAL;
    public static final String SERVER_PROFILE = MODE_REMOTE; // the site file of the settings server

    final int width;
    final int height;
    final int state;

    public PreferenceKeys(int width, int height, int state) {
        this.width = width;
        this.height = height;
        this.state = state;
    }
}
