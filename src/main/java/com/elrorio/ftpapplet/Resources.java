package com.elrorio.ftpapplet;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * The button bar of a pane (local or remote): one ActionButton for each action code 0..8
 * (start, edit, rename, cancel, delete, copy, refresh, move, close), each carried out by the
 * context on a click.
 */
public class Resources extends javax.swing.JPanel implements ActionListener {

    private static final String[] names = { "start", "edit", "rename", "cancel", "delete", "copy",
            "refresh", "move", "close" };

    private final boolean local;

    private final AppContext context;

    private final ActionButton[] buttons = new ActionButton[names.length];

    public Resources(boolean local, AppContext context) {
        super(new FlowLayout(FlowLayout.LEFT, 2, 2));
        this.local = local;
        this.context = context;
        setBackground(context.getBackgroundColor());
        for (int i = 0; i < names.length; i++) {
            URL url = Resources.class.getResource("images/" + names[i] + ".png");
            buttons[i] = new ActionButton(this, this, i, url == null ? null : new ImageIcon(url), tipOf(i));
            buttons[i].setText(url == null ? names[i] : null);
            add(buttons[i]);
        }
    }

    private String tipOf(int action) {
        if (action == 0)
            return context.localize(local ? "tip.upload" : "tip.download");
        return context.localize("tip." + names[action]);
    }

    public void actionPerformed(ActionEvent event) {
        ((Refreshable) event.getSource()).refresh();
    }

    public ActionButton getButton(int action) {
        return buttons[action];
    }

    public void disableActions() {
        for (int i = 0; i < buttons.length; i++)
            buttons[i].setEnabled(false);
    }

    public void enableActions() {
        for (int i = 0; i < buttons.length; i++)
            buttons[i].setEnabled(true);
    }

    public void refreshText() {
        for (int i = 0; i < buttons.length; i++)
            buttons[i].setToolTipText(tipOf(i));
    }

    static boolean isLocal(Resources resources) {
        return resources.local;
    }

    static AppContext commence(Resources resources) {
        return resources.context;
    }
}
