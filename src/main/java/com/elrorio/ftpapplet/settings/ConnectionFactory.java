package com.elrorio.ftpapplet.settings;

import com.elrorio.ftpapplet.LoadedFile;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The session with the settings server, which keeps the user's site file: logging in fetches the
 * file (through LoadedFile), and at the end the merged file is uploaded again.
 */
public class ConnectionFactory {

    // Obfuscator flag read in dead branches: always 0
    public static int counter = 0;

    /** Whether a session with the settings server is open. */
    public static boolean active = false;

    /** Whether the account is remembered (logged in at start). */
    public static boolean secure = false;

    /** Whether the sites come from the settings server. */
    public static boolean serverSettings = false;

    /** The settings server's address: the system property elrorio.settings.url, or the maker's server. */
    public static String serverUrl = System.getProperty("elrorio.settings.url", "https://settings.elrorio.com/sites");

    /** The web page of the account: the system property elrorio.account.url, or the maker's page. */
    public static String browseUrl = System.getProperty("elrorio.account.url", "https://www.elrorio.com/account");

    // the merged site file to upload when the program ends
    private static File pending = null;

    private ConnectionFactory() {
    }

    // form-encodes a parameter value, so that LoadedFile splits the parameters where they part
    private static String encode(String value) {
        return URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8);
    }

    /** Logs in to the settings server and fetches the user's site file; refused (no file) on failure. */
    public static FileOption login(LoginInfo info) {
        LoadedFile.instance = null;
        LoadedFile loaded = LoadedFile.load(serverUrl, "user=" + encode(info.getUser()) + "&password=" + encode(info.getPassword()));
        if (loaded == null || !loaded.isCached())
            return new FileOption(null, false);
        active = true;
        serverSettings = true;
        return new FileOption(loaded.getFile(), true);
    }

    /** Opens the session of a remembered account at start. */
    public static FileOption create(LoginInfo info) {
        return login(info);
    }

    /** Marks the merged site file to be uploaded when the program ends. */
    public static void prepare(File file) {
        pending = file;
    }

    /** Ends the session with the settings server, uploading the merged site file. */
    public static void shutdown() {
        try {
            if (pending != null)
                LoadedFile.upload(pending);
        } catch (Exception e) {
            e.printStackTrace();
        }
        pending = null;
        active = false;
    }
}
