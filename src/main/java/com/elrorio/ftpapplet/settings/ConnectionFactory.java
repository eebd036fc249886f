package com.elrorio.ftpapplet.settings;

/**
 * The session with the settings server, which keeps the user's site file. Nothing opens one yet:
 * logging in to the server comes with the settings-server account.
 */
public class ConnectionFactory {

    /** Whether a session with the settings server is open. */
    public static boolean active = false;

    private ConnectionFactory() {
    }

    /** Ends the session with the settings server. */
    public static void shutdown() {
        active = false;
    }
}
