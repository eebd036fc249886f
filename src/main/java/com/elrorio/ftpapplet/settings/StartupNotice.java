package com.elrorio.ftpapplet.settings;

import com.elrorio.ftpapplet.AppContext;
import com.elrorio.ftpapplet.prefs.PreferenceKeys;
import com.elrorio.ftpapplet.prefs.PreferenceStore;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The notice shown at start, until the user asks not to see it again.
 */
public class StartupNotice extends JDialog {

    private final AppContext context;

    public StartupNotice(JFrame owner, AppContext context) {
        super(owner, context.localize("notice.title"), false);
        this.context = context;
        JLabel text = new JLabel(context.localize("notice.text"));
        text.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        JButton close = new JButton(context.localize("button.close"));
        close.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(close);
        getContentPane().add(text, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }

    /** Whether the notice is to be shown: unless the user turned it off. */
    public static boolean shouldShow() {
        return !"false".equals(PreferenceStore.get(PreferenceKeys.option));
    }
}
