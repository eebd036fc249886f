package com.elrorio.ftpapplet;

import com.elrorio.ftpapplet.tree.SiteNode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Asks for the password of the site being connected to. The result holds whether OK was chosen
 * and the password typed.
 */
public class LoginDialog extends JDialog {

    private final PasswordField passwordField;
    private boolean confirmed;
    private String password;

    public LoginDialog(AppContext context, boolean modal) {
        super(frameOf(context.getFrame()), context.localize("login.title"), modal);
        SiteNode site = context.getSiteNode();
        JPanel content = new JPanel(new BorderLayout(5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(11, 11, 11, 11));
        content.setBackground(context.getBackgroundColor());
        content.add(new JLabel(context.localize("login.password") + " " + site.getUsername() + "@" + site.getHost() + ":"),
                BorderLayout.NORTH);
        passwordField = new PasswordField(context);
        passwordField.addActionListener(new PasswordOkListener(this));
        content.add(passwordField, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.setOpaque(false);
        JButton ok = new JButton(context.localize("button.ok"));
        ok.addActionListener(new PasswordOkListener(this));
        buttons.add(ok);
        JButton cancel = new JButton(context.localize("button.cancel"));
        cancel.addActionListener(new DialogCloseListener(this));
        buttons.add(cancel);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(context.getFrame());
    }

    private static Frame frameOf(Component c) {
        return c instanceof Frame ? (Frame) c : null;
    }

    /** Whether OK was chosen (enabled) and the password (path). */
    public LocalPathOption getResult() {
        return new LocalPathOption(confirmed, password);
    }

    static void setBusy(LoginDialog dialog, boolean value) {
        dialog.confirmed = value;
    }

    static void setClient(LoginDialog dialog, String value) {
        dialog.password = value;
    }

    static void setConfirmed(LoginDialog dialog, boolean value) {
        dialog.confirmed = value;
    }

    static void setPassword(LoginDialog dialog, String value) {
        dialog.password = value;
    }

    static PasswordField getPasswordField(LoginDialog dialog) {
        return dialog.passwordField;
    }
}
