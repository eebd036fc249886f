package com.elrorio.ftpapplet;

import com.elrorio.ftpapplet.tree.SiteNode;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * The proxy of a site (the proxy tab of the site manager): on or off, type, host, port and, for an
 * HTTP proxy, a login. The fields are the site's properties as the transfer factories read them.
 */
public class OptionsPanel2 extends JPanel {

    private final JCheckBox enableBox = new JCheckBox();
    final JComboBox typeBox = new JComboBox(new String[] {"SOCKS", "HTTP"});
    final JTextField hostField = new JTextField(20);
    private final JSpinner portField = new JSpinner(new SpinnerNumberModel(1080, 0, 65535, 1));
    private final JCheckBox optionCheckBox = new JCheckBox();
    private final JTextField userField = new JTextField(20);
    private final JPasswordField passwordField = new JPasswordField(20);
    // named by FileChooserListener, which this tab does not show
    private JFileChooser fileChooser;
    private JTextField pathField;

    public OptionsPanel2(AppContext context) {
        super(new GridBagLayout());
        enableBox.setText(context.localize("sites.proxy.enable"));
        optionCheckBox.setText(context.localize("sites.proxy.login"));
        enableBox.addItemListener(new ItemChangeListener(this));
        typeBox.addItemListener(new ItemChangeListener(this));
        typeBox.addItemListener(new ComboItemListener(this));
        hostField.getDocument().addDocumentListener(new DocumentChangeListener(this));
        optionCheckBox.addActionListener(new CheckBoxToggleListener(this));
        row(null, enableBox);
        row(new JLabel(context.localize("sites.proxy.type")), typeBox);
        row(new JLabel(context.localize("sites.proxy.host")), hostField);
        row(new JLabel(context.localize("sites.proxy.port")), portField);
        row(null, optionCheckBox);
        row(new JLabel(context.localize("sites.proxy.user")), userField);
        row(new JLabel(context.localize("sites.proxy.password")), passwordField);
    }

    private void row(JComponent label, JComponent field) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = getComponentCount();
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.WEST;
        if (label != null)
            add(label, c);
        c.gridx = 1;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(field, c);
    }

    /** Shows the proxy of a site: FtpTransferFactory reads it as on (skip-hidden), host (comment) and type (proxy host). */
    void show(SiteNode site) {
        enableBox.setSelected(site.isSkipHidden());
        typeBox.setSelectedItem(site.getProxyType() == null ? "SOCKS" : site.getProxyType().toUpperCase());
        hostField.setText(site.getComment());
        portField.setValue(Integer.valueOf(site.getProxyPort()));
        userField.setText(site.getProxyUser());
        passwordField.setText(site.getProxyPassword());
        optionCheckBox.setSelected(site.getProxyUser() != null && site.getProxyUser().length() > 0);
    }

    void store(SiteNode site) {
        site.setSkipHidden(enableBox.isSelected());
        site.setProxyHost((String) typeBox.getSelectedItem());
        site.setComment(hostField.getText());
        site.setProxyPort(((Number) portField.getValue()).intValue());
        boolean login = optionCheckBox.isSelected();
        site.setProxyUser(login ? userField.getText() : null);
        site.setProxyPassword(login ? new String(passwordField.getPassword()) : null);
    }

    static JFileChooser getFileChooser(OptionsPanel2 panel) {
        if (panel.fileChooser == null)
            panel.fileChooser = new JFileChooser();
        return panel.fileChooser;
    }

    static JTextField getPathField(OptionsPanel2 panel) {
        if (panel.pathField == null)
            panel.pathField = new JTextField();
        return panel.pathField;
    }

    static JCheckBox getOptionCheckBox(OptionsPanel2 panel) {
        return panel.optionCheckBox;
    }

    /** The proxy login fields follow the login box. */
    static void setOptionEnabled(OptionsPanel2 panel, boolean enabled) {
        panel.userField.setEnabled(enabled);
        panel.passwordField.setEnabled(enabled);
    }

    /** Enables the proxy fields while the proxy is on; the login only for a proxy that takes one. */
    static void updateState(OptionsPanel2 panel) {
        boolean on = panel.enableBox.isSelected() && panel.enableBox.isEnabled();
        panel.typeBox.setEnabled(on);
        panel.hostField.setEnabled(on);
        panel.portField.setEnabled(on);
        boolean login = on && !"SOCKS".equals(panel.typeBox.getSelectedItem());
        panel.optionCheckBox.setEnabled(login);
        setOptionEnabled(panel, login && panel.optionCheckBox.isSelected());
    }
}
