package com.elrorio.ftpapplet;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The client certificate dialog: a key store file and its password. OK hands
 * them to the callback ({@link KeyStoreLoader}), which loads the key store for
 * the FTPS and WebDAV connections; what goes wrong is shown in the dialog.
 */
public class KeyStoreDialog extends JDialog {

    private final AppContext context;
    private final JTextField pathField = new JTextField(24);
    private final JPasswordField passwordField = new JPasswordField(24);
    private final JLabel messageLabel = new JLabel(" ");
    private KeyStoreCallback callback;

    public KeyStoreDialog(AppContext context, Frame owner) {
        super(owner, context.localize("keystore.title"), true);
        this.context = context;
        JButton browse = new JButton(context.localize("keystore.browse"));
        browse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser chooser = new JFileChooser(getKeyStorePath());
                if (chooser.showOpenDialog(KeyStoreDialog.this) == JFileChooser.APPROVE_OPTION)
                    setKeyStorePath(chooser.getSelectedFile().getPath());
            }
        });
        JPanel path = new JPanel(new BorderLayout(4, 0));
        path.add(pathField, BorderLayout.CENTER);
        path.add(browse, BorderLayout.EAST);
        JPanel fields = new JPanel(new GridLayout(2, 2, 6, 6));
        fields.add(new JLabel(context.localize("keystore.file")));
        fields.add(path);
        fields.add(new JLabel(context.localize("keystore.password")));
        fields.add(passwordField);
        JButton ok = new JButton(context.localize("button.ok"));
        ok.addActionListener(new ActionDelegateListener(this));
        passwordField.addActionListener(new ActionDelegateListener(this));
        JButton cancel = new JButton(context.localize("button.cancel"));
        cancel.addActionListener(new InvokeActionListener(this));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        messageLabel.setName("message");
        JPanel content = new JPanel(new BorderLayout(6, 6));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(fields, BorderLayout.NORTH);
        content.add(messageLabel, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new ClosingAdapter(this));
        pack();
    }

    /** Opens the dialog over the program's window, its callback a new {@link KeyStoreLoader}. */
    public static void open(AppContext context) {
        Frame owner = context.getFrame() instanceof Frame ? (Frame) context.getFrame() : null;
        KeyStoreDialog dialog = new KeyStoreDialog(context, owner);
        new KeyStoreLoader(dialog).initialize();
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
    }

    public String getKeyStorePath() {
        return pathField.getText().trim();
    }

    public void setKeyStorePath(String path) {
        pathField.setText(path);
    }

    public char[] getPassword() {
        return passwordField.getPassword();
    }

    public void setPassword(String password) {
        passwordField.setText(password);
    }

    public void setCallback(KeyStoreCallback callback) {
        this.callback = callback;
    }

    public void showError(Exception e) {
        messageLabel.setText(context.localize("keystore.error") + " " + e.getMessage());
    }

    public void showInvalidPassword() {
        messageLabel.setText(context.localize("keystore.wrongPassword"));
    }

    public void showMissingPath() {
        messageLabel.setText(context.localize("keystore.missingPath"));
    }

    public void close() {
        dispose();
    }

    /** Cancel. */
    public void handleAction() {
        callback.cancel(this);
    }

    /** OK: load the key store. */
    public void performAction() {
        callback.loadKeyStore(this);
    }
}
