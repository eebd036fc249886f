package com.elrorio.ftpapplet.prefs;

import com.elrorio.ftpapplet.tree.PasswordCipher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The user preferences, kept in a properties file under the user's home folder.
 */
public class PreferenceStore {

    private static final Properties values = new Properties();

    private PreferenceStore() {
    }

    /** The preferences file: <code>.elrorio/ftpapplet.properties</code> under <code>user.home</code>. */
    public static File getFile() {
        return new File(new File(System.getProperty("user.home"), ".elrorio"), "ftpapplet.properties");
    }

    /** Reads the preferences file; a missing or unreadable file leaves no preferences. */
    public static synchronized void load() {
        values.clear();
        File file = getFile();
        if (!file.isFile())
            return;
        try (InputStream in = new FileInputStream(file)) {
            values.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static synchronized String get(String key) {
        return values.getProperty(key);
    }

    public static synchronized void put(String key, String value) {
        values.setProperty(key, value);
    }

    public static void set(String key, String value) {
        put(key, value);
    }

    public static synchronized void remove(String key) {
        values.remove(key);
    }

    /** Writes the preferences file. */
    public static synchronized void save() {
        write();
    }

    // writes the preferences file; false when it could not be written
    private static synchronized boolean write() {
        File file = getFile();
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static final Store store = new Store();

    /** The store, whose save() tells whether the file was written. */
    public static Store getStore() {
        return store;
    }

    public static class Store {
        public boolean save() {
            return write();
        }
    }

    /**
     * Keeps the settings-server account (whether it is used, the user, the password encrypted) and
     * the mode the site file comes in (PreferenceKeys.MODE_LOCAL or MODE_REMOTE), and writes the file.
     */
    public static synchronized void save(boolean remember, String user, String password, String mode) {
        values.setProperty(PreferenceKeys.REMEMBER, String.valueOf(remember));
        values.setProperty(PreferenceKeys.USERNAME, user);
        values.setProperty(PreferenceKeys.PASSWORD, new PasswordCipher().encrypt(password));
        values.setProperty(PreferenceKeys.MODE, mode);
        write();
    }

    public static void store(boolean remember, String user, String password, String mode) {
        save(remember, user, password, mode);
    }

    /** Keeps the window geometry and writes the preferences file. */
    public static synchronized void save(PreferenceKeys geometry) {
        values.setProperty(PreferenceKeys.WINDOW_WIDTH, String.valueOf(geometry.width));
        values.setProperty(PreferenceKeys.WINDOW_HEIGHT, String.valueOf(geometry.height));
        values.setProperty(PreferenceKeys.WINDOW_STATE, String.valueOf(geometry.state));
        save();
    }
}
