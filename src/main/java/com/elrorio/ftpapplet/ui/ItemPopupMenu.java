/*
 * Builds the transfer queue's right-click menu: six plain-font items, each labelled from
 * LocalizedStrings and tagged with one of the static command strings. All items share one
 * MenuActionListener, which routes a click to the TransferController by its action command.
 * Callers enable or disable items individually before showing the menu. switchLabels later flips
 * the middle pair between their plain and overwrite variants, changing both the text and the
 * command.
 */
package com.elrorio.ftpapplet.ui;

import com.elrorio.ftpapplet.LocalizedStrings;

import java.awt.Font;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The public static strings are the action commands the listener compares against. They are set in
 * the static block before any instance exists, so every item gets a non-null command.
 */
public class ItemPopupMenu extends JPopupMenu {
    public static String openCommand;
    public static String closeCommand;
    public static String cancelCommand;
    public static String deleteCommand;
    public static String refreshCommand;
    public static String viewCommand;
    public static String sortCommand;
    public static String viewAltCommand;
    public static String sortAltCommand;
    
    /**
     * Kept so that switchLabels can look up labels again after construction.
     */
    private LocalizedStrings messages;
    private JMenuItem openItem = null;
    private JMenuItem closeItem = null;
    private JMenuItem deleteItem = null;
    private JMenuItem refreshItem = null;
    private JMenuItem viewItem = null;
    private JMenuItem sortItem = null;

    /**
     * Resource keys passed to getString, used by position: 6 and 7 label the first two items, 3
     * and 1 the middle pair, 2 and 0 the overwrite variants, and 5 and 4 the last two items.
     */
    private static final String[] encodedLabels = {
        "queue.retryall.overwrite", "queue.retryall", "queue.retry.overwrite", "queue.retry", "queue.clear", "queue.remove",
        "queue.cancel", "queue.cancelall"
    };
    
    public ItemPopupMenu(LocalizedStrings ls, TransferController ot) {
        super();

        boolean isV1 = TransferPanel.verbose;
        
        messages = ls;
        
        // One listener serves every item and tells them apart only by action command, so each item
        // needs a distinct command string.
        MenuActionListener mal = new MenuActionListener(this, ot);
        
        openItem = new JMenuItem(messages.getString(encodedLabels[6]));
        // deriveFont(Font.PLAIN) keeps the look-and-feel's font family and size but drops any bold
        // style.
        openItem.setFont(openItem.getFont().deriveFont(Font.PLAIN));
        openItem.setActionCommand(openCommand);
        openItem.addActionListener(mal);
        add(openItem);
        
        closeItem = new JMenuItem(messages.getString(encodedLabels[7]));
        closeItem.setFont(closeItem.getFont().deriveFont(Font.PLAIN));
        closeItem.setActionCommand(closeCommand);
        closeItem.addActionListener(mal);
        add(closeItem);
        
        addSeparator();
        
        viewItem = new JMenuItem(messages.getString(encodedLabels[3]));
        viewItem.setFont(viewItem.getFont().deriveFont(Font.PLAIN));
        viewItem.setActionCommand(viewCommand);
        viewItem.addActionListener(mal);
        add(viewItem);

        sortItem = new JMenuItem(messages.getString(encodedLabels[1]));
        sortItem.setFont(sortItem.getFont().deriveFont(Font.PLAIN));
        sortItem.setActionCommand(sortCommand);
        sortItem.addActionListener(mal);
        add(sortItem);
        
        addSeparator();
        
        deleteItem = new JMenuItem(messages.getString(encodedLabels[5]));
        deleteItem.setFont(deleteItem.getFont().deriveFont(Font.PLAIN));
        deleteItem.setActionCommand(deleteCommand);
        deleteItem.addActionListener(mal);
        add(deleteItem);
        
        refreshItem = new JMenuItem(messages.getString(encodedLabels[4]));
        refreshItem.setFont(refreshItem.getFont().deriveFont(Font.PLAIN));
        refreshItem.setActionCommand(refreshCommand);
        refreshItem.addActionListener(mal);
        add(refreshItem);

        // When TransferPanel.verbose is set, each construction flips Message2.toggled, so building
        // two menus restores its earlier value.
        if( isV1 ) com.elrorio.inet.core.util.messages.Message2.toggled = !com.elrorio.inet.core.util.messages.Message2.toggled;
    }
    
    /**
     * Each setter changes only one item, and the menu never changes enabled state on its own, so
     * callers set it before showing the popup.
     */
    public void setOpenEnabled(boolean en) {
        openItem.setEnabled(en);
    }
    
    public void setCloseEnabled(boolean en) {
        closeItem.setEnabled(en);
    }
    
    public void setViewEnabled(boolean en) {
        viewItem.setEnabled(en);
    }
    
    public void setSortEnabled(boolean en) {
        sortItem.setEnabled(en);
    }
    
    public void setDeleteEnabled(boolean en) {
        deleteItem.setEnabled(en);
    }
    
    public void setRefreshEnabled(boolean en) {
        refreshItem.setEnabled(en);
    }
    
    /**
     * With true and the verbose flag clear, the items get the retry labels and commands and the
     * method returns. With false, or with the flag set, they end on the overwrite labels and
     * viewAltCommand/sortAltCommand, which the listener routes to pauseTransfer(false) and
     * cancelTransfers(false).
     */
    public void switchLabels(boolean downloadsActive) {
        if( downloadsActive ) {
            viewItem.setText(messages.getString(ItemPopupMenu.encodedLabels[3]));
            sortItem.setText(messages.getString(ItemPopupMenu.encodedLabels[1]));

            viewItem.setActionCommand(viewCommand);
            sortItem.setActionCommand(sortCommand);

            if( !TransferPanel.verbose ) return;
        }
        
        viewItem.setText(messages.getString(ItemPopupMenu.encodedLabels[2]));
        sortItem.setText(messages.getString(ItemPopupMenu.encodedLabels[0]));
        
        viewItem.setActionCommand(viewAltCommand);
        sortItem.setActionCommand(sortAltCommand);
    }
    
    private static final char[] prepareChars(String encodedString) {
        char[] data = encodedString.toCharArray();
        
        int length = data.length;
        if( (length < 2) ) data[0] = (char)(data[0] ^ 46);
        
        return data;
    }
    
    private static final String decodeText(char[] chars2) {
        for(int x2 = 0, length2 = chars2.length; length2 > x2; x2++) {
            char c2 = chars2[x2];
            chars2[x2] = (char)(c2 ^ ((x2 % 5 == 0) ? 116: (x2 % 5 == 1) ? 58: (x2 % 5 == 2) ? 52: (x2 % 5 == 3) ? 77: 46));
        }
        return new String(chars2).intern();
    }
    
    static {
        // MenuActionListener matches these values with equals, so the strings given to the items
        // must stay distinct from one another.
        openCommand = "cancel";
        closeCommand = "cancelAll";
        cancelCommand = "stop";
        deleteCommand = "remove";
        refreshCommand = "clear";
        viewCommand = "retry";
        sortCommand = "retryAll";
        viewAltCommand = "retryOverwrite";
        sortAltCommand = "retryAllOverwrite";
    }
}
