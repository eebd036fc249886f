package com.elrorio.ftpapplet;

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

    public File getLastOpenedFile() {
        return lastOpenedFile;
    }

    public void setLastOpenedFile(File file) {
        lastOpenedFile = file;
    }

    public void refresh() {
        context.showBookmarks();
    }
}
