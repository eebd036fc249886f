package com.elrorio.ftpapplet.settings;

import com.elrorio.ftpapplet.AppContext;
import com.elrorio.ftpapplet.prefs.PreferenceKeys;
import com.elrorio.ftpapplet.prefs.PreferenceStore;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The notice shown at start (also known as the settings window), until the user asks not to see it
 * again: a link to the account page, a button to the settings and a "don't show again" box.
 */
public class StartupNotice extends JDialog {

    private final AppContext context;
    private final String url;

    public StartupNotice(JFrame owner, AppContext context) {
        super(owner, context.localize("notice.title"), false);
        this.context = context;
        this.url = ConnectionFactory.browseUrl;
        JLabel text = new JLabel(context.localize("notice.text"));
        JButton link = new JButton("<html><u>" + url + "</u></html>");
        link.setBorderPainted(false);
        link.setContentAreaFilled(false);
        link.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        link.addActionListener(new BrowseUrlListener(this));
        JPanel body = new JPanel(new GridLayout(2, 1));
        body.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        body.add(text);
        body.add(link);
        JCheckBox hide = new JCheckBox(context.localize("notice.hide"));
        JButton settings = new JButton(context.localize("menu.settings"));
        settings.addActionListener(new OpenSettingsAction(this));
        JButton close = new JButton(context.localize("button.close"));
        close.addActionListener(new ToggleOptionListener(this, hide));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(hide);
        buttons.add(settings);
        buttons.add(close);
        getContentPane().add(body, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }

    /** Whether the notice is to be shown: unless the user turned it off. */
    public static boolean shouldShow() {
        return !"false".equals(PreferenceStore.get(PreferenceKeys.option));
    }

    static String getUrl(StartupNotice notice) {
        return notice.url;
    }

    static AppContext getContext(StartupNotice notice) {
        return notice.context;
    }
}
