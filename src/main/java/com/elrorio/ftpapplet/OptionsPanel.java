package com.elrorio.ftpapplet;

import com.elrorio.ftpapplet.transfer.TransferFactory;
import com.elrorio.ftpapplet.tree.ArchiveWriter;
import com.elrorio.ftpapplet.tree.FtpTreeContext;
import com.elrorio.ftpapplet.tree.SiteNode;
import com.elrorio.ftpapplet.tree.TreeChangeListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.text.JTextComponent;

/**
 * The site manager: the list of sites (tree and buttons) and the form of the selected site. The form's
 * fields are the site's properties as the transfer factories read them; Save puts them into the site and
 * writes the site file, Connect connects to the selected site.
 */
public class OptionsPanel extends JPanel {

    /** The site types, the keys of the transfer factories. */
    public static final String[] TYPES = {TransferFactory.FTP, TransferFactory.FTPS, TransferFactory.FTPS_IMPLICIT,
            TransferFactory.SFTP, TransferFactory.SFTP_INSECURE, TransferFactory.WEBDAV, TransferFactory.HTTP,
            TransferFactory.HTTPS, TransferFactory.AFTP};

    private final AppContext context;
    private final ArchiveWriter store;
    private final FtpTreeContext sites;
    private SiteNode site;
    private final JLabel nameLabel = new JLabel();
    final JComboBox typeBox = new JComboBox(TYPES);
    final JTextField hostField = new JTextField(20);
    final JSpinner portField = new JSpinner(new SpinnerNumberModel(21, 0, 65535, 1));
    final JCheckBox anonymousBox = new JCheckBox();
    final JTextField userField = new JTextField(20);
    private final JPasswordField passwordField = new JPasswordField(20);
    private final JCheckBox showPasswordBox = new JCheckBox();
    final JTextField remoteField = new JTextField(20);
    private final JTextField directoryField = new JTextField(20);
    private final JButton directoryButton = new JButton("...");
    // options: private key (SFTP), client key store (FTPS, WebDAV), certificate checks, AFTP
    private final JCheckBox enableCheckBox = new JCheckBox();
    JTextField pathField = new JTextField(20);
    private final JButton browseButton = new JButton("...");
    JLabel optionLabel = new JLabel();
    JTextField optionField = new JPasswordField(20);
    JCheckBox keyStoreBox = new JCheckBox();
    JLabel htmlTitleLabel = new JLabel();
    JTextField pathField2 = new JTextField(20);
    JButton pathButton2 = new JButton("...");
    JLabel pathOption = new JLabel();
    JTextField iconPath = new JPasswordField(20);
    JFileChooser chooser = new JFileChooser();
    final JCheckBox verifyBox = new JCheckBox(), strictBox = new JCheckBox(), tlsBox = new JCheckBox();
    final JCheckBox uploadTimeBox = new JCheckBox(), downloadTimeBox = new JCheckBox();
    JCheckBox subOptionCheckBox = new JCheckBox();
    JCheckBox subOption = new JCheckBox();
    final JCheckBox compressBox = new JCheckBox();
    final JTextField patternField = new JTextField(20);
    private final JSpinner sizeField = new JSpinner(new SpinnerNumberModel(Long.valueOf(1024), Long.valueOf(0), Long.valueOf(Long.MAX_VALUE), Long.valueOf(1)));
    // named by the listeners of a key-file section that this form does not show
    JFileChooser fileChooser, fileChooser2;
    JTextField pathField3, optionField2;
    JButton pathButton, optionButton, optionButton2;
    JLabel optionLabel2;
    final OptionsPanel2 proxyPanel;

    public OptionsPanel(AppContext context, ArchiveWriter store) {
        super(new BorderLayout(8, 8));
        this.context = context;
        this.store = store;
        setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        sites = new FtpTreeContext(store, this, context, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                save();
            }
        }, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                connect();
            }
        }, new TreeSelectionForwarder(this));
        proxyPanel = new OptionsPanel2(context);
        typeBox.setRenderer(new PrefixedListCellRenderer(this, null));
        anonymousBox.addActionListener(new ToggleSelectionListener(this, null));
        showPasswordBox.addActionListener(new PasswordToggleListener(this));
        directoryButton.addActionListener(new BrowseActionListener2(this));
        enableCheckBox.addActionListener(new EnableToggleListener(this));
        browseButton.addActionListener(new FileChooserListener2(this));
        ActionListener keyStore = new CheckBoxToggleListener2(this, null);
        keyStoreBox.setActionCommand("keystore");
        keyStoreBox.addActionListener(keyStore);
        pathButton2.setActionCommand("browseKeystore");
        pathButton2.addActionListener(keyStore);
        compressBox.addActionListener(new ToggleActionListener(this));

        JPanel general = new JPanel(new GridBagLayout());
        row(general, nameLabel, null);
        row(general, label("sites.type"), typeBox);
        row(general, label("sites.host"), hostField);
        row(general, label("sites.port"), portField);
        row(general, null, check(anonymousBox, "sites.anonymous"));
        row(general, label("sites.user"), userField);
        row(general, label("sites.password"), passwordField);
        row(general, null, check(showPasswordBox, "sites.askpassword"));
        row(general, label("sites.remotedir"), remoteField);
        row(general, label("sites.localdir"), pair(directoryField, directoryButton));
        JPanel options = new JPanel(new GridBagLayout());
        row(options, null, check(enableCheckBox, "sites.usekey"));
        row(options, label("sites.keyfile"), pair(pathField, browseButton));
        optionLabel.setText(context.localize("sites.passphrase"));
        row(options, optionLabel, optionField);
        row(options, null, check(keyStoreBox, "sites.keystore"));
        htmlTitleLabel.setText(context.localize("sites.keystorefile"));
        row(options, htmlTitleLabel, pair(pathField2, pathButton2));
        pathOption.setText(context.localize("sites.keystorepassword"));
        row(options, pathOption, iconPath);
        row(options, null, check(verifyBox, "sites.verifycert"));
        row(options, null, check(strictBox, "sites.stricthost"));
        row(options, null, check(tlsBox, "sites.tls"));
        row(options, null, check(uploadTimeBox, "sites.uploadtime"));
        row(options, null, check(downloadTimeBox, "sites.downloadtime"));
        row(options, null, check(subOptionCheckBox, "sites.aftptls"));
        row(options, null, check(subOption, "sites.congestion"));
        row(options, null, check(compressBox, "sites.compress"));
        row(options, label("sites.compresssize"), sizeField);
        row(options, label("sites.compresspatterns"), patternField);
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab(context.localize("sites.general"), general);
        tabs.addTab(context.localize("sites.options"), options);
        tabs.addTab(context.localize("sites.proxy"), proxyPanel);
        add(sites, BorderLayout.WEST);
        add(tabs, BorderLayout.CENTER);
        watch(this);
        show(null);
    }

    private JLabel label(String key) {
        return new JLabel(context.localize(key));
    }

    private JCheckBox check(JCheckBox box, String key) {
        box.setText(context.localize(key));
        return box;
    }

    private static JPanel pair(Component field, Component button) {
        JPanel panel = new JPanel(new BorderLayout(4, 0));
        panel.add(field, BorderLayout.CENTER);
        panel.add(button, BorderLayout.EAST);
        return panel;
    }

    private static void row(JPanel panel, Component label, Component field) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = panel.getComponentCount();
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.WEST;
        if (label != null)
            panel.add(label, c);
        if (field != null) {
            c.gridx = 1;
            c.weightx = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            panel.add(field, c);
        }
    }

    /** Hangs the change listener on every field of the form. */
    private void watch(Component component) {
        TreeChangeListener changes = sites.getChangeListener();
        if (component instanceof JTextComponent)
            ((JTextComponent) component).getDocument().addDocumentListener(changes);
        else if (component instanceof AbstractButton && !(component instanceof JButton))
            ((AbstractButton) component).addItemListener(changes);
        else if (component instanceof JComboBox)
            ((JComboBox) component).addItemListener(changes);
        else if (component instanceof JSpinner)
            ((JSpinner) component).addChangeListener(changes);
        else if (component instanceof java.awt.Container && component != sites)
            for (Component child : ((java.awt.Container) component).getComponents())
                watch(child);
    }

    /** Shows a site in the form; null (the root) empties and disables it. */
    private void show(SiteNode node) {
        TreeChangeListener changes = sites.getChangeListener();
        changes.setSuppressed(false);
        site = node;
        SiteNode shown = node == null ? new SiteNode("") : node;
        treeChanged();
        typeBox.setSelectedItem(shown.getType());
        hostField.setText(shown.getHost());
        portField.setValue(Integer.valueOf(shown.getPort()));
        anonymousBox.setSelected(shown.isAnonymous());
        userField.setText(shown.getUsername());
        passwordField.setText(shown.getPassword());
        showPasswordBox.setSelected(shown.isPasswordPrompt());
        remoteField.setText(shown.getStartDir());
        directoryField.setText(shown.getHomeDir());
        enableCheckBox.setSelected(shown.isSendKeepAlive());
        pathField.setText(shown.getInitialDir());
        optionField.setText(shown.getEncoding());
        keyStoreBox.setSelected(shown.isDefault());
        pathField2.setText(shown.getDisplayName());
        iconPath.setText(shown.getIconPath());
        verifyBox.setSelected(shown.isVerifyCert());
        strictBox.setSelected(shown.isStrictHost());
        tlsBox.setSelected(shown.isTlsEnabled());
        uploadTimeBox.setSelected(shown.isPreserveUploadTimestamp());
        downloadTimeBox.setSelected(shown.isPreserveDownloadTimestamp());
        subOptionCheckBox.setSelected("TLS".equalsIgnoreCase(shown.getServerType()));
        subOption.setSelected(shown.isResumeEnabled());
        compressBox.setSelected(shown.isVerbose());
        patternField.setText(shown.getCertPath());
        try {
            sizeField.setValue(Long.valueOf(shown.getKeyPath()));
        } catch (NumberFormatException e) {
            sizeField.setValue(com.elrorio.filetransfer.TransferDefaults.DEFAULT_KEY_PATH);
        }
        proxyPanel.show(shown);
        setFormEnabled(this, node != null);
        if (node != null) {
            applySelection(this, anonymousBox.isSelected());
            new PasswordToggleListener(this).actionPerformed(null);
            new EnableToggleListener(this).actionPerformed(null);
            keyStoreBox.doClick(0);
            keyStoreBox.doClick(0);
            OptionsPanel2.updateState(proxyPanel);
            patternField.setEnabled(compressBox.isSelected());
            sizeField.setEnabled(compressBox.isSelected());
        }
        changes.setChanged(false);
        changes.setSuppressed(true);
    }

    private void setFormEnabled(Component component, boolean enabled) {
        if (component == sites)
            return;
        if (component != this && !(component instanceof JPanel) && !(component instanceof JTabbedPane))
            component.setEnabled(enabled);
        if (component instanceof java.awt.Container)
            for (Component child : ((java.awt.Container) component).getComponents())
                setFormEnabled(child, enabled);
    }

    /** Puts the form into the selected site and writes the site file; a site without a host is refused. */
    public boolean save() {
        if (site == null)
            return true;
        String host = hostField.getText().trim();
        if (host.length() == 0) {
            context.showError(context.localize("sites.nohost"), context.localize("error.title"));
            return false;
        }
        site.setType((String) typeBox.getSelectedItem());
        site.setHost(host);
        site.setPort(((Number) portField.getValue()).intValue());
        site.setAnonymous(anonymousBox.isSelected());
        site.setUsername(userField.getText());
        site.setPassword(new String(passwordField.getPassword()));
        site.setPasswordPrompt(showPasswordBox.isSelected());
        site.setStartDir(remoteField.getText());
        site.setHomeDir(directoryField.getText());
        site.setSendKeepAlive(enableCheckBox.isSelected());
        site.setInitialDir(pathField.getText());
        site.setEncoding(optionField.getText());
        site.setDefault(keyStoreBox.isSelected());
        site.setDisplayName(pathField2.getText());
        site.setIconPath(iconPath.getText());
        site.setVerifyCert(verifyBox.isSelected());
        site.setStrictHost(strictBox.isSelected());
        site.setTlsEnabled(tlsBox.isSelected());
        site.setPreserveUploadTimestamp(uploadTimeBox.isSelected());
        site.setPreserveDownloadTimestamp(downloadTimeBox.isSelected());
        site.setServerType(subOptionCheckBox.isSelected() ? "TLS" : "NONE");
        site.setResumeEnabled(subOption.isSelected());
        site.setKeyPath(sizeField.getValue().toString());
        site.setVerbose(compressBox.isSelected());
        site.setCertPath(patternField.getText());
        proxyPanel.store(site);
        try {
            store.save();
            sites.getChangeListener().setChanged(false);
            return true;
        } catch (Exception e) {
            context.showError(e.getMessage(), context.localize("error.title"));
            return false;
        }
    }

    /** Connects to the selected site, after saving the form's changes. */
    public void connect() {
        if (site == null || (sites.getChangeListener().getChanged() && !save()))
            return;
        if (site.getHost() == null || site.getHost().trim().length() == 0) {
            context.showError(context.localize("sites.nohost"), context.localize("error.title"));
            return;
        }
        context.connectSite(site);
    }

    public SiteNode getSelectedSite() {
        return site;
    }

    public FtpTreeContext getSites() {
        return sites;
    }

    /** A site was renamed: the form shows its new name. */
    public void treeChanged() {
        nameLabel.setText(site == null ? "" : site.getName());
    }

    static AppContext getContext(OptionsPanel panel) {
        return panel.context;
    }

    static JTextField getPathField(OptionsPanel panel) {
        return panel.pathField;
    }

    static JTextField getDirectoryField(OptionsPanel panel) {
        return panel.directoryField;
    }

    static JTextField getPatternField(OptionsPanel panel) {
        return panel.patternField;
    }

    static JSpinner getSizeField(OptionsPanel panel) {
        return panel.sizeField;
    }

    static JPasswordField getPasswordField(OptionsPanel panel) {
        return panel.passwordField;
    }

    static JCheckBox getEnableCheckBox(OptionsPanel panel) {
        return panel.enableCheckBox;
    }

    static JCheckBox getShowPasswordBox(OptionsPanel panel) {
        return panel.showPasswordBox;
    }

    static JButton getBrowseButton(OptionsPanel panel) {
        return panel.browseButton;
    }

    /** Anonymous login: the user is "anonymous" and cannot be edited. */
    static void applySelection(OptionsPanel panel, boolean anonymous) {
        panel.userField.setEnabled(!anonymous);
        if (anonymous)
            panel.userField.setText("anonymous");
    }

    /** Another site was selected: unsaved changes of the one shown are saved first. */
    static void selectionChanged(OptionsPanel panel, TreeSelectionEvent e) {
        if (panel.site != null && panel.sites.getChangeListener().getChanged() && !panel.save())
            return;
        SiteNode node = (SiteNode) e.getPath().getLastPathComponent();
        panel.show(node.isRoot() ? null : node);
    }
}
