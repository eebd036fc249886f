/*
 * Builds a menu bar with two menus, held in fileMenu and viewMenu, whose captions come from the
 * string keys in the labels table. Any action it receives is passed on to the event source's
 * refresh method. The constructor stores the context and string source before buildMenus runs,
 * because building reads both. refreshText later reads the same keys through the context and
 * retitles six of the stored menus and items.
 */
package com.elrorio.ftpapplet;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

import com.elrorio.ftpapplet.tree.ConnectItem;

//
//  Public Class MainMenuBar
//


public class MainMenuBar extends JMenuBar implements ActionListener {

    //
    //  Private Members
    //

    private AppContext context;

    /**
     * Supplies captions only while buildMenus runs; refreshText takes its strings from the context
     * instead.
     */
    private LocalizedStrings actions;

    private ConnectItem connectItem;

    private BookmarksItem bookmarksItem;

    private ExitAction aboutItem;

    private JbActionButton deleteItem;

    private HelpLinkButton refreshItem;

    private JMenu fileMenu;

    private JMenu viewMenu;

    //
    //  Static Constants
    //

    private static final String[] labels =
            new String[]{"menu.connect", "menu.view", "menu.help",
                    "menu.exit", "menu.bookmarks", "menu.settings",
                    "menu.file"};

    //
    //  Constructors
    //

    public MainMenuBar(AppContext context, LocalizedStrings actions) {

        // remember context

        this.context = context;

        this.actions = actions;

        // construct menus

        buildMenus();

    } //  end of <ctor>

    //
    //  Public Methods
    //

    /**
     * Returns a reference to the bookmarks menu item.
     */

    public BookmarksItem getBookmarksItem() {

        return bookmarksItem;

    } //  end of getBookmarksItem

    /**
     * Builds the menu hierarchy.
     */

    private void buildMenus() {

        //
        // file menu
        //

        fileMenu = new JMenu(
                actions.getString(labels[6]));

        // setMnemonic takes a KeyEvent key code, so 70 (VK_F) lets Alt+F open this menu; the other
        // numeric mnemonics below work the same way.
        fileMenu.setMnemonic(70);

        // deriveFont(Font.PLAIN) keeps the family and size of the look-and-feel font but drops any
        // bold style; each menu and item below gets the same treatment.
        Font f = fileMenu.getFont().deriveFont(Font.PLAIN);

        fileMenu.setFont(f);

        connectItem = new ConnectItem(this, context, actions.getString(labels[0]));

        connectItem.setMnemonic(83);

        connectItem.setFont(connectItem.getFont().deriveFont(Font.PLAIN));

        fileMenu.add(connectItem);

        bookmarksItem = new BookmarksItem(this, context, actions.getString(labels[4]));

        bookmarksItem.setMnemonic(71);

        bookmarksItem.setFont(bookmarksItem.getFont().deriveFont(Font.PLAIN));

        fileMenu.add(bookmarksItem);

        aboutItem = new ExitAction(this,
                context, actions.getString(labels[3]));

        aboutItem.setMnemonic(69);

        aboutItem.setFont(aboutItem.getFont().deriveFont(Font.PLAIN));

        fileMenu.add(aboutItem);

        add(fileMenu);

        //
        // view menu
        //

        viewMenu = new JMenu(
                actions.getString(labels[1]));

        viewMenu.setMnemonic(72);

        f = viewMenu.getFont();

        f = f.deriveFont(Font.PLAIN);

        viewMenu.setFont(f);

        // Created here but added after refreshItem, so the view menu lists labels[2], then
        // labels[5], then the keystore item.
        deleteItem = new JbActionButton(this, context, actions.getString(labels[5]));

        deleteItem.setMnemonic(65);

        deleteItem.setFont(deleteItem.getFont().deriveFont(Font.PLAIN));

        refreshItem =
                new HelpLinkButton(this, context, actions.getString(labels[2]));

        refreshItem.setMnemonic(67);

        refreshItem.setFont(refreshItem.getFont().deriveFont(Font.PLAIN));

        viewMenu.add(refreshItem);

        viewMenu.add(deleteItem);

        // Kept in no field, so nothing outside buildMenus refers to it after construction.
        viewMenu.add(new KeyStoreItem(this, context, actions.getString("menu.keystore")));

        add(viewMenu);

    } //  end of buildMenus

    /**
     * Invoked when an action occurs.
     */

    public void actionPerformed(ActionEvent e) {

        // The cast assumes the event source implements Refreshable; any other source makes it
        // throw ClassCastException before refresh is reached.
        Refreshable r = (Refreshable) e.getSource();

        // refresh

        r.refresh();

    } //  end of actionPerformed

    /**
     * Reuses the labels indices from buildMenus, so each component gets the key of its original
     * caption, e.g. labels[6] for fileMenu and labels[0] for connectItem.
     */
    protected void refreshText() {

        fileMenu.setText(context.localize(labels[6]));

        connectItem.setText(context.localize(labels[0]));

        bookmarksItem.setText(context.localize(labels[4]));

        aboutItem.setText(context.localize(labels[3]));

        viewMenu.setText(context.localize(labels[1]));

        deleteItem.setText(context.localize(labels[5]));

    } //  end of refreshText

} //  end of class MainMenuBar
