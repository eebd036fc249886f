/*
 * Lists the panel's current local directory on its own thread and hands the result to the panel as
 * TransferItem rows. While it runs, the main window shows a wait cursor and the context is marked
 * busy, and the finally block undoes both whether or not the listing succeeds. Subdirectories and
 * files are gathered separately. Hidden entries are dropped unless the context shows them, and the
 * context's regex filter applies to files only. Rows come out as a parent entry, then sorted
 * folders, then sorted files, and reach the panel in a single setItems call.
 */
package com.elrorio.ftpapplet;

import java.awt.Cursor;
import java.io.File;
import java.util.Date;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class DirectoryListingThread
  extends Thread
{
    private AppContext context;
    private FileTablePanel panel;
    /**
     * Per-instance flag, false for each new thread, that stops repeated error dialogs once a bad
     * pattern has been reported.
     */
    private boolean filterRefused;
    private static final String FILE_ICON;
    private static final String FOLDER_ICON;
    /**
     * Index 0 is the bad-filter message, 1 its dialog title and 2 the name of the parent-directory
     * row.
     */
    private static final String[] TEXTS;
    
    public DirectoryListingThread(final AppContext appLocalAppContext, final FileTablePanel fileTablePanel) {
        this.context = appLocalAppContext;
        this.panel = fileTablePanel;
    }
    
    public void run() {
        final int guard = AppContext.flowGuard;
        try {
            // Predefined cursor 3 is Cursor.WAIT_CURSOR; the finally block sets it back to 0,
            // DEFAULT_CURSOR.
            this.context.getMainWindow().setCursor(Cursor.getPredefinedCursor(3));
            this.context.beginBusy();
            final File appLocalObject = this.panel.getCurrentDirectory();
            // list() returns null when the path is not a readable directory; both vectors then
            // stay empty and only the parent row is shown.
            final String[] appLocalString = appLocalObject.list();
            final Vector appLocalVector01 = new Vector(10);
            final Vector appLocalVector02 = new Vector(10);
            File appLocalObject2 = null;
            boolean appLocalBo = false;
            // With no filter set, every file that passes the hidden check is kept without any
            // pattern matching.
            if (guard == 0 && this.context.getFileFilter() != null) {
                appLocalBo = true;
            }
            final boolean b = this.context.isShowHiddenFiles();
            int b2 = b ? 1 : 0;
            if (guard == 0) {
                if (appLocalString != null) {
                    for (int i = 0; i < appLocalString.length ; ++i) {
                        final String appLocalObject3 = appLocalString[i];
                        appLocalObject2 = new File(appLocalObject, appLocalObject3);
                        // Directories bypass the file filter entirely; only the hidden check
                        // applies to them.
                        if (appLocalObject2.isDirectory()) {
                            if (!b && appLocalObject2.isHidden()) {
                                continue;
                            }
                            appLocalVector01.addElement(appLocalObject2);
                        }
                        else if (appLocalBo) {
                            if (!this.acceptsName(appLocalObject3, this.context.getFileFilter())) {
                                continue;
                            }
                            if (!b && appLocalObject2.isHidden()) {
                                continue;
                            }
                            appLocalVector02.addElement(appLocalObject2);
                        }
                        else {
                            if (!b && appLocalObject2.isHidden()) {
                                continue;
                            }
                            appLocalVector02.addElement(appLocalObject2);
                        }
                    }
                }
                // row 0 is the parent directory entry, listed entries start at 1
                b2 = 1;
            }
            final Vector appLocalVector03 = new Vector();
            // Within this method the second argument is 1 for folder rows and 0 for file rows, and
            // the third is the row number, here 0.
            final TransferItem appLocalTransferItem01 = new TransferItem(DirectoryListingThread.TEXTS[2], 1, 0, 1);
            appLocalTransferItem01.setIcon(new ImageIcon(DirectoryListingThread.class.getResource(DirectoryListingThread.FOLDER_ICON)));
            appLocalVector03.add(appLocalTransferItem01);
            if (appLocalVector01 != null) {
                if (appLocalVector01.size() > 0) {
                    // The bounds passed to sortFiles are inclusive, from 0 to size - 1.
                    this.context.sortFiles(appLocalVector01, 0, appLocalVector01.size() - 1);
                    // b2 keeps counting across both loops, so with two folders and three files the
                    // folders get rows 1 and 2 and the files get rows 3, 4 and 5.
                    for (int j = 0; j < appLocalVector01.size(); ++j, ++b2) {
                        appLocalObject2 = (File)appLocalVector01.elementAt(j);
                        final TransferItem transferItem = new TransferItem(appLocalObject2.getName(), 1, b2, 1);
                        transferItem.setIcon(new ImageIcon(DirectoryListingThread.class.getResource(DirectoryListingThread.FOLDER_ICON)));
                        transferItem.setDate(new Date(appLocalObject2.lastModified()));
                        appLocalVector03.add(transferItem);
                        if (guard != 0) {
                            return;
                        }
                    }
                }
            }
            if (appLocalVector02 != null && appLocalVector02.size() > 0) {
                this.context.sortFiles(appLocalVector02, 0, appLocalVector02.size() - 1);
                for (int j = 0; j < appLocalVector02.size(); ++j, ++b2) {
                    appLocalObject2 = (File)appLocalVector02.elementAt(j);
                    final TransferItem transferItem = new TransferItem(appLocalObject2.getName(), 0, b2, 1);
                    // Only file rows get a size; folder rows leave it unset.
                    transferItem.setSize(new Long(appLocalObject2.length()));
                    transferItem.setDate(new Date(appLocalObject2.lastModified()));
                    transferItem.setIcon(new ImageIcon(DirectoryListingThread.class.getResource(DirectoryListingThread.FILE_ICON)));
                    appLocalVector03.add(transferItem);
                    if (guard != 0) {
                        return;
                    }
                }
            }
            // The panel receives the list only after every row is built. An exception before this
            // point skips the call and is only printed.
            this.panel.setItems(appLocalVector03);
        }
        catch (Exception appLocalException) {
            appLocalException.printStackTrace();
        }
        finally {
            this.context.getMainWindow().setCursor(Cursor.getPredefinedCursor(0));
            // Runs even after an exception, so the busy state opened by beginBusy is always
            // closed.
            this.context.endBusy();
        }
    }
    
    // tells whether a file name passes the filter pattern
    private boolean acceptsName(final String appLocalString, final String appLocalString2) {
        final int guard = AppContext.flowGuard;
        boolean appLocalBo = false;
        try {
            // The pattern is compiled again for every file name checked.
            final Pattern appLocalPattern = Pattern.compile(appLocalString2);
            final Matcher matcher = appLocalPattern.matcher(appLocalString);
            final boolean include = this.context.isIncludeFilter();
            if (guard == 0) {
                // With flowGuard zero the method returns include ? matches : !matches, so an
                // include filter keeps only the names it matches and an exclude filter drops them.
                // matches() needs the whole name: with include on, .*\.txt keeps a.txt but not
                // a.txt.bak.
                appLocalBo = include ? !matcher.matches() : matcher.matches();
            }
            else {
                appLocalBo = include;
            }
        }
        catch (PatternSyntaxException appLocalPatternSyntaxException) {
            // told once a listing, on the event thread
            if (!this.filterRefused) {
                this.filterRefused = true;
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // Message type 0 is JOptionPane.ERROR_MESSAGE, and a null parent uses a
                        // default frame.
                        JOptionPane.showMessageDialog(null, DirectoryListingThread.TEXTS[0], DirectoryListingThread.TEXTS[1], 0);
                    }
                });
            }
        }
        // After a PatternSyntaxException appLocalBo is still false, so the name is accepted, and
        // an invalid pattern lets every file through.
        return (guard == 0) ? !appLocalBo : appLocalBo;
    }
    
    static {
        TEXTS = new String[3];
        FILE_ICON = "images/file.png";
        FOLDER_ICON = "images/folder.png";
        DirectoryListingThread.TEXTS[0] = "The file filter is not a valid regular expression.";
        DirectoryListingThread.TEXTS[1] = "File filter";
        DirectoryListingThread.TEXTS[2] = "..";
    }
}
