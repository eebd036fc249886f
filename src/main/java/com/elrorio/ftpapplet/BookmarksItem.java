package com.elrorio.ftpapplet;

import com.elrorio.ftpapplet.prefs.PreferenceKeys;
import com.elrorio.ftpapplet.prefs.PreferenceStore;

import java.awt.event.ActionListener;
import java.io.File;

/**
 * File menu item that opens the bookmarks (the site manager); it also remembers the site file
 * last opened there, which the start loads.
 */
public class BookmarksItem extends ActionBase implements Refreshable {

    private File lastOpenedFile;

    public BookmarksItem(ActionListener listener, AppContext context, String label) {
        super(listener, context, label);
    }

    public BookmarksItem getBookmarkManager() {
        return this;
    }

    /** The site file opened last (kept in the preferences), while it exists. */
    public File getLastOpenedFile() {
        String path = PreferenceStore.get(PreferenceKeys.LOCAL_PATH);
        if (lastOpenedFile == null && path != null && new File(path).isFile())
            lastOpenedFile = new File(path);
        return lastOpenedFile;
    }

    /** Keeps the site file opened for the next start. */
    public static void setLastOpened(File file) {
        PreferenceStore.put(PreferenceKeys.LOCAL_PATH, file.getAbsolutePath());
        PreferenceStore.save();
    }

    public void setLastOpenedFile(File file) {
        lastOpenedFile = file;
    }

    public void refresh() {
        context.showBookmarks();
    }
}
