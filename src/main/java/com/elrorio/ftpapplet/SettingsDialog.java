/*
 * Swing settings dialog with tabs for language and look and feel, for the local file location and,
 * when context.isAccountEnabled() is true, for an account login. The constructor loads
 * PreferenceStore before buildLayout, because every panel reads its starting values from the store
 * while it is built. Buttons hand the dialog to listener classes, which reach its private state
 * only through the static helpers save, getContext, close, setPendingPath and getPendingPath.
 * saveSettings writes the chosen language code, look and feel and local path back to the store.
 * resolveInstallFile independently picks a File according to the stored MODE value. Every label
 * key, property name and fixed item comes from the strings table that the static initializer
 * fills.
 */
package com.elrorio.ftpapplet;

import com.elrorio.ftpapplet.prefs.PreferenceKeys;
import com.elrorio.ftpapplet.prefs.PreferenceStore;
import com.elrorio.ftpapplet.settings.ConnectionFactory;
import com.elrorio.ftpapplet.settings.FileOption;
import com.elrorio.ftpapplet.settings.LoginInfo;
import com.elrorio.ftpapplet.settings.PendingChanges;
import com.elrorio.ftpapplet.tree.ArchiveWriter;
import com.elrorio.ftpapplet.tree.ConfigLocator;
import com.elrorio.ftpapplet.tree.PasswordCipher;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Acts as an ItemListener for any component it is registered on; the event source must implement
 * Refreshable or the cast in itemStateChanged throws ClassCastException.
 */
public class SettingsDialog extends JDialog implements ItemListener {
    /**
     * Shared application context that supplies localized text, the background colour, the main
     * frame used for centring and the base directory used by resolveInstallFile.
     */
    private AppContext context;
    private JLabel typeLabel;
    /**
     * Starts empty in createGeneralPanel and is filled by populateTypeCombo with the three
     * language names; saveSettings maps its selection to the START_PATH value.
     */
    private JComboBox typeCombo;
    private JLabel lookAndFeelLabel;
    /**
     * Holds four fixed names followed by the installed look and feel names; saveSettings stores
     * its selection under LOOK_AND_FEEL.
     */
    private JComboBox lookAndFeelCombo;
    /**
     * Kept as a field because its preferred size sets the width of the buttons on the other tabs,
     * so createGeneralPanel must run before createDirectoryPanel.
     */
    private JButton actionButton;
    /**
     * Tab order is general at index 0, directory at index 1 and, only when accounts are enabled,
     * account at index 2; buildLayout relies on these indices for setTabComponentAt.
     */
    private JTabbedPane tabbedPane;
    /**
     * Shared by setSize and by the rigid areas that force the directory and account panels to the
     * full dialog width.
     */
    private static int dialogWidth = 500;
    private static int dialogHeight = 270;
    /**
     * Path handed over by a listener through setPendingPath; when non-null it replaces the stored
     * LOCAL_PATH in saveSettings, and it stays null until a listener sets it.
     */
    private String pendingPath;

    /**
     * Set once in the static initializer to "English"; choosing it makes saveSettings store no
     * START_PATH entry at all.
     */
    protected static final String firstMode;
    /**
     * Set to "Deutsch"; choosing it stores "de" as the START_PATH value.
     */
    protected static final String secondMode;
    /**
     * Set to "Français"; choosing it stores "fr" as the START_PATH value.
     */
    protected static final String thirdMode;


    /**
     * strings is static and already filled by class initialization, so it can be read inside the
     * super call that sets the dialog title.
     */
    public SettingsDialog(AppContext context, JFrame frame) {
        super(frame, context.getString(strings[0]));

        this.pendingPath = null;
        this.context = context;
        // Must come before buildLayout, since the panel builders read LOOK_AND_FEEL, LOCAL_PATH,
        // REMEMBER, USERNAME and PASSWORD from the store as they create their fields.
        PreferenceStore.load();
        buildLayout();
    }

    /**
     * Re-centres on the main frame each time before showing, because the frame may have moved
     * since the dialog was built.
     */
    public void showDialog() {
        this.setLocationRelativeTo(context.getMainFrame());
        this.setVisible(true);
    }

    /**
     * Builds the first tab on a four-column grid: language and look and feel label and combo pairs
     * on row 0, a 135 pixel spacer on row 1, a separator on row 2 and the save and cancel buttons
     * on row 3.
     */
    private JPanel createGeneralPanel() {
        JPanel generalPanel = new JPanel();
        generalPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
        generalPanel.setBackground(context.getBackgroundColor());

        // create type components
        typeLabel = new JLabel(context.getString(strings[20]));
        typeLabel.setPreferredSize(new Dimension(75, 25));
        typeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        typeLabel.setVerticalAlignment(SwingConstants.CENTER);
        // Left empty on purpose; buildLayout calls populateTypeCombo after every panel is created.
        typeCombo = new JComboBox();
        typeCombo.setPreferredSize(new Dimension(150, 25));

        // create JLabel & JComboBox for L&F
        lookAndFeelLabel = new JLabel(context.getString(strings[18]));
        lookAndFeelLabel.setPreferredSize(new Dimension(75, 25));
        lookAndFeelLabel.setHorizontalAlignment(SwingConstants.CENTER);
        lookAndFeelLabel.setVerticalAlignment(SwingConstants.CENTER);
        lookAndFeelCombo = new JComboBox();

        // The four fixed entries come first, so the combo's first item, which becomes selected
        // when it is added, is the "Default" entry.
        lookAndFeelCombo.addItem(strings[23]);
        lookAndFeelCombo.addItem(strings[21]);
        lookAndFeelCombo.addItem(strings[17]);
        lookAndFeelCombo.addItem(strings[22]);
        // Installed look and feel names are appended after the fixed ones; if a name matches a
        // fixed entry, the combo simply holds it twice.
        UIManager.LookAndFeelInfo[] info = UIManager.getInstalledLookAndFeels();
        for (int x = 0; x < info.length; x++) {
            String name = info[x].getName();
            lookAndFeelCombo.addItem(name);
        }
        lookAndFeelCombo.setPreferredSize(new Dimension(150, 25));
        // A stored name that is not in the list leaves the current selection unchanged because the
        // combo is not editable, so the first entry, "Default", stays selected.
        if (PreferenceStore.get(PreferenceKeys.LOOK_AND_FEEL) != null) {
            lookAndFeelCombo.setSelectedItem(PreferenceStore.get(PreferenceKeys.LOOK_AND_FEEL));
        } else {
            lookAndFeelCombo.setSelectedItem(strings[23]);
        }

        generalPanel.setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;

        generalPanel.add(typeLabel, gridBagConstraints);

        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;

        generalPanel.add(typeCombo, gridBagConstraints);

        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;

        generalPanel.add(lookAndFeelLabel, gridBagConstraints);

        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;

        generalPanel.add(lookAndFeelCombo, gridBagConstraints);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        // gridwidth 4 stays in the reused constraints for every later row, so the separator and
        // button row also span all four columns.
        gridBagConstraints.gridwidth = 4;

        generalPanel.add(Box.createRigidArea(new Dimension(1, 135)),
                gridBagConstraints);

        JSeparator separator = new JSeparator(SwingConstants.HORIZONTAL);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 4;

        generalPanel.add(separator, gridBagConstraints);

        // The save button's listener receives the dialog itself and works through the static
        // helpers at the end of this class.
        actionButton = new JButton(context.getString(strings[19]));

        actionButton.addActionListener(new ConfirmActionListener(this));

        JButton cancel = new JButton(context.getString(strings[7]));
        // Matching the save button's size keeps both buttons in the right-aligned row the same
        // width.
        cancel.setPreferredSize(actionButton.getPreferredSize());
        cancel.addActionListener(new ResetActionListener(this));

        JPanel savePanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        savePanel.setBackground(context.getBackgroundColor());
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;

        savePanel.add(actionButton);
        savePanel.add(cancel);
        generalPanel.add(savePanel, gridBagConstraints);

        return generalPanel;
    }

    /**
     * Builds the second tab: a label, a path text field and a browse button on row 0, a spacer of
     * full dialog width, a separator, and a load and cancel button row.
     */
    private JPanel createDirectoryPanel() {
        JPanel directoryPanel = new JPanel();
        directoryPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
        directoryPanel.setBackground(context.getBackgroundColor());
        directoryPanel.setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;

        JLabel label = new JLabel(context.getString(strings[8]));
        label.setPreferredSize(new Dimension(75, 25));
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setVerticalAlignment(SwingConstants.CENTER);
        // These insets and the weightx values 0.05, 0.85 and 0.1 remain in the shared constraints,
        // so the text field takes most of the spare width.
        gridBagConstraints.insets = new Insets(1, 1, 1, 1);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 0.05;
        directoryPanel.add(label, gridBagConstraints);

        DirectoryChooserListener listener;
        JFileChooser fileChooser = new JFileChooser();
        // Declared final and handed to both the browse listener and the load listener, so each
        // acts on the same field the user edits.
        final JTextField textField = new JTextField();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 0.85;
        directoryPanel.add(textField, gridBagConstraints);

        // The field is prefilled in this order: the stored LOCAL_PATH; otherwise user.home when it
        // is set and non-empty, falling back to user.dir; in both fallback cases
        // ConfigLocator.subDirectory is appended.
        String loadString = PreferenceStore.get(PreferenceKeys.LOCAL_PATH);

        String directoryName;
        String selectedPath;

        if (loadString != null) {
            textField.setText(PreferenceStore.get(PreferenceKeys.LOCAL_PATH));
        } else {
            loadString = System.getProperty(strings[10]);

            // An empty user.home counts as missing and falls through to user.dir.
            if (loadString != null && !loadString.equals("")) {
                directoryName = loadString;
            } else {
                selectedPath = System.getProperty(strings[12]);
                directoryName = selectedPath;
            }

            // For example, with user.home set to /home/u the candidate is /home/u, then the
            // platform separator, then subDirectory.
            String userPath = directoryName + File.separator + ConfigLocator.subDirectory;
            File homeFile = new File(userPath);

            // The candidate is shown only when it exists on disk; otherwise the field stays empty.
            if (homeFile.exists()) {
                textField.setText(homeFile.getAbsolutePath());
            }
        }

        JButton browse = new JButton(context.getString(strings[9]));
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 0.1;
        directoryPanel.add(browse, gridBagConstraints);

        // The browse listener gets the dialog, the chooser and the field, so a chosen directory
        // can be written into the field and passed on through the dialog.
        listener = new DirectoryChooserListener(this, fileChooser, textField);
        browse.addActionListener(listener);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;

        // The rigid area is dialogWidth wide, which stretches the grid to the full dialog width.
        directoryPanel.add(Box.createRigidArea(new Dimension(dialogWidth, 130)),
                gridBagConstraints);

        JSeparator separator = new JSeparator(SwingConstants.HORIZONTAL);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;

        directoryPanel.add(separator, gridBagConstraints);

        JPanel savePanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        savePanel.setBackground(context.getBackgroundColor());
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 3;

        JButton action = new JButton(context.getString(strings[11]));
        // Reads actionButton, so this panel depends on createGeneralPanel having run first, as
        // buildLayout arranges.
        action.setPreferredSize(actionButton.getPreferredSize());
        // The load listener receives the text field and reads its current text when clicked rather
        // than a copy made now.
        action.addActionListener(new PathFieldListener(this, textField));
        JButton cancel = new JButton(context.getString(strings[7]));
        cancel.setPreferredSize(actionButton.getPreferredSize());
        cancel.addActionListener(new CommandListener(this));
        savePanel.add(action);
        savePanel.add(cancel);

        directoryPanel.add(savePanel, gridBagConstraints);

        return directoryPanel;
    }

    /**
     * Builds the optional third tab: a remember checkbox, username and password rows, a reset
     * button, a spacer, a separator and the login and cancel buttons.
     */
    private JPanel createAccountPanel() {
        JPanel panel = new JPanel();
        panel.setBackground(context.getBackgroundColor());
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));

        JPanel loginPanel = new JPanel();
        // Only the preferred width is forced to dialogWidth; the preferred height stays whatever
        // the empty panel reports at this point.
        loginPanel.setPreferredSize(new Dimension(dialogWidth, loginPanel
                .getPreferredSize().height));
        loginPanel.setBackground(context.getBackgroundColor());
        loginPanel.setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;

        JCheckBox rememberMe = new JCheckBox(context.getString(strings[5]));
        rememberMe.setBackground(context.getBackgroundColor());
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);

        loginPanel.add(rememberMe, gridBagConstraints);

        String rememberValue = PreferenceStore
                .get(PreferenceKeys.REMEMBER);
        // Boolean.parseBoolean gives false for a missing value and for anything other than "true"
        // ignoring case, so the box starts cleared unless the store holds "true".
        rememberMe.setSelected(Boolean.parseBoolean(rememberValue));

        JLabel usernameLabel = new JLabel(context.getString(strings[6]));
        usernameLabel.setHorizontalAlignment(SwingConstants.LEFT);
        usernameLabel.setVerticalAlignment(SwingConstants.CENTER);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(1, 10, 1, 10);

        loginPanel.add(usernameLabel, gridBagConstraints);

        JTextField userNameText = new JTextField();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 0.9;

        loginPanel.add(userNameText, gridBagConstraints);

        String usernameValue = PreferenceStore.get(PreferenceKeys.USERNAME);
        // A missing USERNAME gives setText(null), which leaves the field empty.
        userNameText.setText(usernameValue);

        JLabel passwordLabel = new JLabel(context.getString(strings[3]));
        passwordLabel.setHorizontalAlignment(SwingConstants.LEFT);
        passwordLabel.setVerticalAlignment(SwingConstants.CENTER);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.weightx = 0.1;

        loginPanel.add(passwordLabel, gridBagConstraints);

        JPasswordField passwordField = new JPasswordField();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;

        gridBagConstraints.weightx = 0.9;

        loginPanel.add(passwordField, gridBagConstraints);

        final PasswordCipher cipher = new PasswordCipher();
        // The stored password is passed through PasswordCipher.decrypt before it is shown in the
        // password field.
        String passwordValue = cipher.decrypt(PreferenceStore
                .get(PreferenceKeys.PASSWORD));
        passwordField.setText(passwordValue);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.setBackground(context.getBackgroundColor());
        JButton reset = new JButton(context.getString(strings[4]));
        // The reset button's listener receives only the dialog and reaches its state through the
        // static helpers.
        reset.addActionListener(new BrowseActionListener(this));

        buttonPanel.add(reset);

        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;

        gridBagConstraints.weightx = 1;

        loginPanel.add(buttonPanel, gridBagConstraints);

        JPanel savePanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        savePanel.setBackground(context.getBackgroundColor());

        JButton login = new JButton(context.getString(strings[2]));
        // The login listener holds the live checkbox and fields and reads their values at click
        // time.
        LoginActionListener loginActionListener = new LoginActionListener(this, rememberMe, userNameText, passwordField);
        login.addActionListener(loginActionListener);

        savePanel.add(login);
        JButton cancel = new JButton(context.getString(strings[1]));
        cancel.addActionListener(new CommandListener(this));
        savePanel.add(cancel);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.gridwidth = 2;

        // The spacer spans both columns because gridwidth is 2 here, and the separator and button
        // row below inherit that width.
        loginPanel.add(Box.createRigidArea(new Dimension(dialogWidth, 55)),
                gridBagConstraints);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;

        loginPanel.add(new JSeparator(SwingConstants.HORIZONTAL),
                gridBagConstraints);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.weightx = 1;

        loginPanel.add(savePanel, gridBagConstraints);

        panel.add(loginPanel);
        return panel;
    }

    public JTabbedPane getTabbedPane() {
        return tabbedPane;
    }

    /**
     * Tabs are added with a null title and then given a centred JLabel as tab component; the
     * indices 0, 1 and 2 passed to setTabComponentAt must match the order of addTab.
     */
    private void buildLayout() {
        setBackground(context.getBackgroundColor());
        tabbedPane = new JTabbedPane();
        tabbedPane.setBackground(context.getBackgroundColor());
        tabbedPane.addTab(null, createGeneralPanel());
        JLabel generalLabel = new JLabel(context.getString(strings[16]));
        generalLabel.setHorizontalAlignment(SwingConstants.CENTER);
        tabbedPane.setTabComponentAt(0, generalLabel);
        tabbedPane.addTab(null, createDirectoryPanel());
        JLabel directoryLabel = new JLabel(context.getString(strings[15]));
        directoryLabel.setHorizontalAlignment(SwingConstants.CENTER);
        tabbedPane.setTabComponentAt(1, directoryLabel);
        // The account tab and its label exist only when accounts are enabled, so index 2 is used
        // only inside this branch.
        if (context.isAccountEnabled()) {
            tabbedPane.addTab(null, createAccountPanel());
            JLabel accountLabel = new JLabel(context.getString(strings[13]));
            accountLabel.setHorizontalAlignment(SwingConstants.CENTER);
            tabbedPane.setTabComponentAt(2, accountLabel);
        }
        // Runs after createGeneralPanel has created typeCombo; calling it earlier would hit a null
        // field.
        populateTypeCombo();
        this.setLayout(new BorderLayout());

        // The constraint value is the string "Center", the same value as BorderLayout.CENTER, so
        // the tabs fill the dialog.
        this.add(tabbedPane, strings[14]);
        this.setSize(dialogWidth, dialogHeight);
        this.setLocationRelativeTo(context.getMainFrame());
        // Fixed size because every panel is laid out around dialogWidth and its spacers.
        this.setResizable(false);
    }

    // true when saving failed or the start path or the look and feel changed
    private boolean saveSettings() {
        FileOutputStream fileOutputStream = null;

        try {
            // The old START_PATH is reduced to a comparison value: a value starting with "en"
            // loses that prefix and one more character, so "en_x" becomes "x" and "en" alone
            // becomes an empty string; any other value is used as it is, and a missing value stays
            // an empty string.
            String oldPathValue = PreferenceStore
                    .get(PreferenceKeys.START_PATH);
            String fullPathValue = "";
            String platformPathValue = "";

            if (oldPathValue != null && oldPathValue.startsWith(strings[24] + "")) {
                if (oldPathValue.length() > (strings[24]).length() + 1) {
                    platformPathValue = oldPathValue.substring((strings[24])
                            .length() + 1);
                }
                fullPathValue = platformPathValue;
            } else if (oldPathValue != null
                    && oldPathValue.startsWith(strings[24])) {
                if (oldPathValue.length() > (strings[24]).length()) {
                    platformPathValue = oldPathValue.substring((strings[24])
                            .length());
                }
                fullPathValue = platformPathValue;
            } else if (oldPathValue != null) {
                fullPathValue = oldPathValue;
            }

            // Both old values are read before the removals below so the change test and the
            // fallback for LOCAL_PATH still see them.
            String oldLookAndFeel = PreferenceStore.get(PreferenceKeys.LOOK_AND_FEEL);
            String localPathValue = PreferenceStore.get(PreferenceKeys.LOCAL_PATH);

            String typeOption = (String) typeCombo.getSelectedItem();
            String lookAndFeelOption = (String) lookAndFeelCombo
                    .getSelectedItem();
            // The chosen language name is written to the global setting at once, before the store
            // is saved, and stays set even if the save fails.
            GlobalSettings.platformPath = typeOption;
            String startPathOption = "";

            // English maps to an empty string, Deutsch to "de" and Français to "fr". For example,
            // a stored "de" with Deutsch chosen compares "de" with "de", and no change is
            // reported.
            if (typeOption.equals(secondMode)) {
                startPathOption = strings[27];
            } else if (typeOption.equals(thirdMode)) {
                startPathOption = strings[25];
            } else {
                startPathOption = "";
            }

            // A path handed over through setPendingPath takes priority over the stored LOCAL_PATH.
            if (this.pendingPath != null) {
                localPathValue = this.pendingPath;
            }

            // All three keys are removed first, so a START_PATH from an earlier choice disappears
            // when English is chosen now.
            PreferenceStore.remove(PreferenceKeys.START_PATH);
            PreferenceStore.remove(PreferenceKeys.LOOK_AND_FEEL);
            PreferenceStore.remove(PreferenceKeys.LOCAL_PATH);

            if (!startPathOption.isEmpty()) {
                PreferenceStore.put(PreferenceKeys.START_PATH, startPathOption);
            }

            PreferenceStore.put(PreferenceKeys.LOOK_AND_FEEL, lookAndFeelOption);

            // When no local path is known, the absolute path of the config file is stored instead,
            // so LOCAL_PATH is always present after a save.
            if (localPathValue != null) {
                PreferenceStore.put(PreferenceKeys.LOCAL_PATH, localPathValue);
            } else {
                PreferenceStore.put(PreferenceKeys.LOCAL_PATH, ConfigLocator.getConfigFile().getAbsolutePath());
            }

            // A failed save is reported as true, the same result as a change, so the caller reacts
            // in both cases.
            boolean success = PreferenceStore.getStore().save();
            if (!success) {
                return true;
            }

            // For example, a missing old value gives an empty string; choosing English keeps it
            // equal and no change is reported, while choosing Français gives "fr" and returns
            // true.
            if (!fullPathValue.equals(startPathOption)) {
                return true;
            }

            // With no earlier look and feel on record, the first save reports no change, even
            // though a value has just been stored.
            if (oldLookAndFeel == null) {
                return false;
            }
            return !lookAndFeelOption.equals(oldLookAndFeel);
        } catch (Exception e) {
            e.printStackTrace();
            String infoString = strings[26];
            JOptionPane.showMessageDialog(this, infoString);
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void itemStateChanged(ItemEvent itemEvent) {
        // The item source is cast directly, so each component this listener is attached to has to
        // implement Refreshable.
        Refreshable refreshable = (Refreshable) itemEvent.getSource();
        refreshable.refresh();
    }

    /**
     * Only hides the dialog; it is not disposed, so showDialog can show the same instance and its
     * fields again.
     */
    private void hideDialog() {
        this.setVisible(false);
    }

    /**
     * Adds the three language names in a fixed order and then selects the current global value; a
     * value outside the three leaves the first entry, English, selected.
     */
    private void populateTypeCombo() {
        typeCombo.addItem(firstMode);
        typeCombo.addItem(secondMode);
        typeCombo.addItem(thirdMode);
        typeCombo.setSelectedItem(GlobalSettings.platformPath);
    }

    /**
     * Chooses a file by the stored MODE: with no mode, the existing LOCAL_PATH file, null if that
     * file is missing, or the config file when no path is stored; in local mode, the loaded
     * LOCAL_PATH file or the config file; in remote mode, the result of merging a remote file with
     * the config file. Any other mode gives null.
     */
    public File resolveInstallFile() {
        // Sets the static context on LoadedFile before LoadedFile.load is called in the local
        // branch.
        LoadedFile.context = context;
        String currentInstallLocation = PreferenceStore
                .get(PreferenceKeys.LOCAL_PATH);

        String archiveMode = PreferenceStore.get(PreferenceKeys.MODE);
        if (archiveMode == null) {
            if (currentInstallLocation != null) {
                File current = new File(currentInstallLocation);
                if (current.exists()) {
                    return current;
                }
                return null;
            }
            return ConfigLocator.getConfigFile();
        }

        if (archiveMode.equals(PreferenceKeys.MODE_LOCAL)) {
            // When LoadedFile.load returns null for the stored path, the method falls back to the
            // config file rather than returning null.
            LoadedFile local = LoadedFile.load(PreferenceStore.get(PreferenceKeys.LOCAL_PATH), null);
            if (local == null) {
                return ConfigLocator.getConfigFile();
            }
            return local.getFile();
        }

        if (!archiveMode.equals(PreferenceKeys.MODE_REMOTE)) {
            return null;
        }

        // Also writes ConnectionFactory.secure as a side effect; the remote branch continues only
        // when REMEMBER holds "true".
        ConnectionFactory.secure = Boolean.parseBoolean(PreferenceStore.get(PreferenceKeys.REMEMBER));
        if (!ConnectionFactory.secure) {
            return null;
        }

        PasswordCipher cipher = new PasswordCipher();
        String userPassword = cipher.decrypt(PreferenceStore.get(PreferenceKeys.PASSWORD));

        // Login uses the stored username and the decrypted stored password, not the values shown
        // in the account tab.
        LoginInfo info = new LoginInfo(PreferenceStore.get(PreferenceKeys.USERNAME), userPassword);
        FileOption externalFile = ConnectionFactory.create(info);

        // When the remote option is not enabled, the method returns null without building any
        // writer.
        if (externalFile.isEnabled()) {
            try {
                // Both writers share the context's base directory; one wraps the local config file
                // and the other the remote file, and both go to PendingChanges, whose merge result
                // is returned.
                ArchiveWriter mergedWriter = new ArchiveWriter(context.getBaseDir(), ConfigLocator.getConfigFile());
                ArchiveWriter externalWriter = new ArchiveWriter(context.getBaseDir(), externalFile.getFile());

                PendingChanges pendingChanges = new PendingChanges(externalWriter, mergedWriter);
                return pendingChanges.merge().getResult();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Package-level static helpers give the listener classes access to this dialog's private
     * methods and fields without adding public instance methods.
     */
    static boolean save(SettingsDialog dialog) {
        return dialog.saveSettings();
    }

    static AppContext getContext(SettingsDialog dialog) {
        return dialog.context;
    }

    static void close(SettingsDialog dialog) {
        dialog.hideDialog();
    }

    /**
     * Returns its argument so a caller can store the path and use it in one expression.
     */
    static String setPendingPath(SettingsDialog dialog, String pendingPath) {
        dialog.pendingPath = pendingPath;
        return pendingPath;
    }

    static String getPendingPath(SettingsDialog dialog) {
        return dialog.pendingPath;
    }

    /**
     * Holds 28 entries; some are keys passed to context.getString, while indices 10 and 12 are
     * system property names, 14 is a layout constraint, 17, 21, 22 and 23 are look and feel names
     * added as they are, 24, 25 and 27 are language codes, and 26 is a message shown directly.
     */
    private static final String[] strings;

    // decode the XOR-masked string table
    static {
        // The size 28 must exceed the highest index used in this class, which is 27.
        String[] decoded = new String[28];
        char[] firstModeChars = "".toCharArray();
        for (int i = 0; firstModeChars.length > i; ++i) {
            char[] target = firstModeChars;
            final int index = i;
            final char current = target[index];
            int key;
            // The mask for each character depends on its position modulo five, so positions 0, 5
            // and 10 share one mask, and each result is written back into the same array.
            switch (i % 5) {
                case 0: {
                    key = 87;
                    break;
                }
                case 1: {
                    key = 29;
                    break;
                }
                case 2: {
                    key = 14;
                    break;
                }
                case 3: {
                    key = 100;
                    break;
                }
                default: {
                    key = 34;
                    break;
                }
            }
            target[index] = (char)(current ^ key);
        }
        // First entry of the language combo and the choice that leaves START_PATH unset.
        firstMode = "English";
        char[] thirdModeChars = "".toCharArray();
        for (int i = 0; thirdModeChars.length > i; ++i) {
            char[] target = thirdModeChars;
            final int index = i;
            final char current = target[index];
            int key;
            switch (i % 5) {
                case 0: {
                    key = 87;
                    break;
                }
                case 1: {
                    key = 29;
                    break;
                }
                case 2: {
                    key = 14;
                    break;
                }
                case 3: {
                    key = 100;
                    break;
                }
                default: {
                    key = 34;
                    break;
                }
            }
            target[index] = (char)(current ^ key);
        }
        // Pairs with decoded[25] in saveSettings.
        thirdMode = "Français";
        char[] secondModeChars = "".toCharArray();
        for (int i = 0; secondModeChars.length > i; ++i) {
            char[] target = secondModeChars;
            final int index = i;
            final char current = target[index];
            int key;
            switch (i % 5) {
                case 0: {
                    key = 87;
                    break;
                }
                case 1: {
                    key = 29;
                    break;
                }
                case 2: {
                    key = 14;
                    break;
                }
                case 3: {
                    key = 100;
                    break;
                }
                default: {
                    key = 34;
                    break;
                }
            }
            target[index] = (char)(current ^ key);
        }
        // Pairs with decoded[27] in saveSettings.
        secondMode = "Deutsch";
        char[] chars0 = "".toCharArray();
        for (int i = 0; chars0.length > i; ++i) {
            char[] target = chars0;
            final int index = i;
            final char current = target[index];
            int key;
            switch (i % 5) {
                case 0: {
                    key = 87;
                    break;
                }
                case 1: {
                    key = 29;
                    break;
                }
                case 2: {
                    key = 14;
                    break;
                }
                case 3: {
                    key = 100;
                    break;
                }
                default: {
                    key = 34;
                    break;
                }
            }
            target[index] = (char)(current ^ key);
        }
        // Index 0 is the dialog title key used in the constructor's super call.
        decoded[0] = "settings.title";
        char[] chars1 = "".toCharArray();
        for (int i = 0; chars1.length > i; ++i) {
            char[] target = chars1;
            final int index = i;
            final char current = target[index];
            int key;
            switch (i % 5) {
                case 0: {
                    key = 87;
                    break;
                }
                case 1: {
                    key = 29;
                    break;
                }
                case 2: {
                    key = 14;
                    break;
                }
                case 3: {
                    key = 100;
                    break;
                }
                default: {
                    key = 34;
                    break;
                }
            }
            target[index] = (char)(current ^ key);
        }
        // Index 1 labels the cancel button on the account tab.
        decoded[1] = "button.cancel";
        char[] chars2 = "".toCharArray();
        for (int i = 0; chars2.length > i; ++i) {
            char[] target = chars2;
            final int index = i;
            final char current = target[index];
            int key;
            switch (i % 5) {
                case 0: {
                    key = 87;
                    break;
                }
                case 1: {
                    key = 29;
                    break;
                }
                case 2: {
                    key = 14;
                    break;
                }
                case 3: {
                    key = 100;
                    break;
                }
                default: {
                    key = 34;
                    break;
                }
            }
            target[index] = (char)(current ^ key);
        }
        // Index 2 labels the login button on the account tab.
        decoded[2] = "settings.login";
        char[] chars3 = "".toCharArray();
        for (int i = 0; chars3.length > i; ++i) {
            char[] target = chars3;
            final int index = i;
            final char current = target[index];
            int key;
            switch (i % 5) {
                case 0: {
                    key = 87;
                    break;
                }
                case 1: {
                    key = 29;
                    break;
                }
                case 2: {
                    key = 14;
                    break;
                }
                case 3: {
                    key = 100;
                    break;
                }
                default: {
                    key = 34;
                    break;
                }
            }
            target[index] = (char)(current ^ key);
        }
        // Index 3 labels the password row.
        decoded[3] = "settings.password";
        char[] chars4 = "".toCharArray();
        for (int i = 0; chars4.length > i; ++i) {
            char[] target = chars4;
            final int index = i;
            final char current = target[index];
            int key;
            switch (i % 5) {
                case 0: {
                    key = 87;
                    break;
                }
                case 1: {
                    key = 29;
                    break;
                }
                case 2: {
                    key = 14;
                    break;
                }
                case 3: {
                    key = 100;
                    break;
                }
                default: {
                    key = 34;
                    break;
                }
            }
            target[index] = (char)(current ^ key);
        }
        // Index 4 labels the reset button above the login row.
        decoded[4] = "settings.reset";
        char[] chars5 = "".toCharArray();
        for (int i = 0; chars5.length > i; ++i) {
            char[] target = chars5;
            final int index = i;
            final char current = target[index];
            int key;
            switch (i % 5) {
                case 0: {
                    key = 87;
                    break;
                }
                case 1: {
                    key = 29;
                    break;
                }
                case 2: {
                    key = 14;
                    break;
                }
                case 3: {
                    key = 100;
                    break;
                }
                default: {
                    key = 34;
                    break;
                }
            }
            target[index] = (char)(current ^ key);
        }
        // Index 5 labels the remember checkbox whose state comes from REMEMBER.
        decoded[5] = "settings.server";
        char[] chars6 = "".toCharArray();
        for (int i = 0; chars6.length > i; ++i) {
            char[] target = chars6;
            final int index = i;
            final char current = target[index];
            int key;
            switch (i % 5) {
                case 0: {
                    key = 87;
                    break;
                }
                case 1: {
                    key = 29;
                    break;
                }
                case 2: {
                    key = 14;
                    break;
                }
                case 3: {
                    key = 100;
                    break;
                }
                default: {
                    key = 34;
                    break;
                }
            }
            target[index] = (char)(current ^ key);
        }
        // Index 6 labels the username row.
        decoded[6] = "settings.user";
        char[] chars7 = "".toCharArray();
        for (int i = 0; chars7.length > i; ++i) {
            char[] target = chars7;
            final int index = i;
            final char current = target[index];
            int key;
            switch (i % 5) {
                case 0: {
                    key = 87;
                    break;
                }
                case 1: {
                    key = 29;
                    break;
                }
                case 2: {
                    key = 14;
                    break;
                }
                case 3: {
                    key = 100;
                    break;
                }
                default: {
                    key = 34;
                    break;
                }
            }
            target[index] = (char)(current ^ key);
        }
        // Index 7 holds the same key as index 1 and labels the cancel buttons on the general and
        // directory tabs.
        decoded[7] = "button.cancel";
        char[] chars8 = "".toCharArray();
        for (int i = 0; chars8.length > i; ++i) {
            char[] target = chars8;
            final int index = i;
            final char current = target[index];
            int key;
            switch (i % 5) {
                case 0: {
                    key = 87;
                    break;
                }
                case 1: {
                    key = 29;
                    break;
                }
                case 2: {
                    key = 14;
                    break;
                }
                case 3: {
                    key = 100;
                    break;
                }
                default: {
                    key = 34;
                    break;
                }
            }
            target[index] = (char)(current ^ key);
        }
        // Index 8 labels the path field on the directory tab.
        decoded[8] = "settings.file";
        char[] chars9 = "".toCharArray();
        for (int i = 0; chars9.length > i; ++i) {
            char[] target = chars9;
            final int index = i;
            final char current = target[index];
            int key;
            switch (i % 5) {
                case 0: {
                    key = 87;
                    break;
                }
                case 1: {
                    key = 29;
                    break;
                }
                case 2: {
                    key = 14;
                    break;
                }
                case 3: {
                    key = 100;
                    break;
                }
                default: {
                    key = 34;
                    break;
                }
            }
            target[index] = (char)(current ^ key);
        }
        // Index 9 labels the browse button.
        decoded[9] = "settings.browse";
        char[] chars10 = "".toCharArray();
        for (int i = 0; chars10.length > i; ++i) {
            char[] target = chars10;
            final int index = i;
            final char current = target[index];
            int key;
            switch (i % 5) {
                case 0: {
                    key = 87;
                    break;
                }
                case 1: {
                    key = 29;
                    break;
                }
                case 2: {
                    key = 14;
                    break;
                }
                case 3: {
                    key = 100;
                    break;
                }
                default: {
                    key = 34;
                    break;
                }
            }
            target[index] = (char)(current ^ key);
        }
        // Index 10 is the system property read first when no LOCAL_PATH is stored.
        decoded[10] = "user.home";
        char[] chars11 = "".toCharArray();
        for (int i = 0; chars11.length > i; ++i) {
            char[] target = chars11;
            final int index = i;
            final char current = target[index];
            int key;
            switch (i % 5) {
                case 0: {
                    key = 87;
                    break;
                }
                case 1: {
                    key = 29;
                    break;
                }
                case 2: {
                    key = 14;
                    break;
                }
                case 3: {
                    key = 100;
                    break;
                }
                default: {
                    key = 34;
                    break;
                }
            }
            target[index] = (char)(current ^ key);
        }
        // Index 11 labels the load button whose listener reads the path field.
        decoded[11] = "settings.load";
        char[] chars12 = "".toCharArray();
        for (int i = 0; chars12.length > i; ++i) {
            char[] target = chars12;
            final int index = i;
            final char current = target[index];
            int key;
            switch (i % 5) {
                case 0: {
                    key = 87;
                    break;
                }
                case 1: {
                    key = 29;
                    break;
                }
                case 2: {
                    key = 14;
                    break;
                }
                case 3: {
                    key = 100;
                    break;
                }
                default: {
                    key = 34;
                    break;
                }
            }
            target[index] = (char)(current ^ key);
        }
        // Index 12 is the system property used when user.home is missing or empty.
        decoded[12] = "user.dir";
        char[] chars13 = "".toCharArray();
        for (int i = 0; chars13.length > i; ++i) {
            char[] target = chars13;
            final int index = i;
            final char current = target[index];
            int key;
            switch (i % 5) {
                case 0: {
                    key = 87;
                    break;
                }
                case 1: {
                    key = 29;
                    break;
                }
                case 2: {
                    key = 14;
                    break;
                }
                case 3: {
                    key = 100;
                    break;
                }
                default: {
                    key = 34;
                    break;
                }
            }
            target[index] = (char)(current ^ key);
        }
        // Index 13 labels the optional account tab.
        decoded[13] = "settings.account";
        char[] chars14 = "".toCharArray();
        for (int i = 0; chars14.length > i; ++i) {
            char[] target = chars14;
            final int index = i;
            final char current = target[index];
            int key;
            switch (i % 5) {
                case 0: {
                    key = 87;
                    break;
                }
                case 1: {
                    key = 29;
                    break;
                }
                case 2: {
                    key = 14;
                    break;
                }
                case 3: {
                    key = 100;
                    break;
                }
                default: {
                    key = 34;
                    break;
                }
            }
            target[index] = (char)(current ^ key);
        }
        // Index 14 is passed as the BorderLayout constraint when the tabbed pane is added.
        decoded[14] = "Center";
        char[] chars15 = "".toCharArray();
        for (int i = 0; chars15.length > i; ++i) {
            char[] target = chars15;
            final int index = i;
            final char current = target[index];
            int key;
            switch (i % 5) {
                case 0: {
                    key = 87;
                    break;
                }
                case 1: {
                    key = 29;
                    break;
                }
                case 2: {
                    key = 14;
                    break;
                }
                case 3: {
                    key = 100;
                    break;
                }
                default: {
                    key = 34;
                    break;
                }
            }
            target[index] = (char)(current ^ key);
        }
        // Index 15 labels the directory tab.
        decoded[15] = "settings.sitefile";
        char[] chars16 = "".toCharArray();
        for (int i = 0; chars16.length > i; ++i) {
            char[] target = chars16;
            final int index = i;
            final char current = target[index];
            int key;
            switch (i % 5) {
                case 0: {
                    key = 87;
                    break;
                }
                case 1: {
                    key = 29;
                    break;
                }
                case 2: {
                    key = 14;
                    break;
                }
                case 3: {
                    key = 100;
                    break;
                }
                default: {
                    key = 34;
                    break;
                }
            }
            target[index] = (char)(current ^ key);
        }
        // Index 16 labels the general tab.
        decoded[16] = "settings.general";
        char[] chars17 = "".toCharArray();
        for (int i = 0; chars17.length > i; ++i) {
            char[] target = chars17;
            final int index = i;
            final char current = target[index];
            int key;
            switch (i % 5) {
                case 0: {
                    key = 87;
                    break;
                }
                case 1: {
                    key = 29;
                    break;
                }
                case 2: {
                    key = 14;
                    break;
                }
                case 3: {
                    key = 100;
                    break;
                }
                default: {
                    key = 34;
                    break;
                }
            }
            target[index] = (char)(current ^ key);
        }
        // Index 17 is added to the look and feel combo as it is, not through getString.
        decoded[17] = "Glass";
        char[] chars18 = "".toCharArray();
        for (int i = 0; chars18.length > i; ++i) {
            char[] target = chars18;
            final int index = i;
            final char current = target[index];
            int key;
            switch (i % 5) {
                case 0: {
                    key = 87;
                    break;
                }
                case 1: {
                    key = 29;
                    break;
                }
                case 2: {
                    key = 14;
                    break;
                }
                case 3: {
                    key = 100;
                    break;
                }
                default: {
                    key = 34;
                    break;
                }
            }
            target[index] = (char)(current ^ key);
        }
        // Index 18 labels the look and feel combo.
        decoded[18] = "settings.lookandfeel";
        char[] chars19 = "".toCharArray();
        for (int i = 0; chars19.length > i; ++i) {
            char[] target = chars19;
            final int index = i;
            final char current = target[index];
            int key;
            switch (i % 5) {
                case 0: {
                    key = 87;
                    break;
                }
                case 1: {
                    key = 29;
                    break;
                }
                case 2: {
                    key = 14;
                    break;
                }
                case 3: {
                    key = 100;
                    break;
                }
                default: {
                    key = 34;
                    break;
                }
            }
            target[index] = (char)(current ^ key);
        }
        // Index 19 labels the save button, whose size the other buttons copy.
        decoded[19] = "settings.save";
        char[] chars20 = "".toCharArray();
        for (int i = 0; chars20.length > i; ++i) {
            char[] target = chars20;
            final int index = i;
            final char current = target[index];
            int key;
            switch (i % 5) {
                case 0: {
                    key = 87;
                    break;
                }
                case 1: {
                    key = 29;
                    break;
                }
                case 2: {
                    key = 14;
                    break;
                }
                case 3: {
                    key = 100;
                    break;
                }
                default: {
                    key = 34;
                    break;
                }
            }
            target[index] = (char)(current ^ key);
        }
        // Index 20 labels the language combo, held in the typeCombo field.
        decoded[20] = "settings.language";
        char[] chars21 = "".toCharArray();
        for (int i = 0; chars21.length > i; ++i) {
            char[] target = chars21;
            final int index = i;
            final char current = target[index];
            int key;
            switch (i % 5) {
                case 0: {
                    key = 87;
                    break;
                }
                case 1: {
                    key = 29;
                    break;
                }
                case 2: {
                    key = 14;
                    break;
                }
                case 3: {
                    key = 100;
                    break;
                }
                default: {
                    key = 34;
                    break;
                }
            }
            target[index] = (char)(current ^ key);
        }
        // Index 21 is another look and feel name added as it is.
        decoded[21] = "Acid";
        char[] chars22 = "".toCharArray();
        for (int i = 0; chars22.length > i; ++i) {
            char[] target = chars22;
            final int index = i;
            final char current = target[index];
            int key;
            switch (i % 5) {
                case 0: {
                    key = 87;
                    break;
                }
                case 1: {
                    key = 29;
                    break;
                }
                case 2: {
                    key = 14;
                    break;
                }
                case 3: {
                    key = 100;
                    break;
                }
                default: {
                    key = 34;
                    break;
                }
            }
            target[index] = (char)(current ^ key);
        }
        // Index 22 is the last of the fixed look and feel names.
        decoded[22] = "Bedouin";
        char[] chars23 = "".toCharArray();
        for (int i = 0; chars23.length > i; ++i) {
            char[] target = chars23;
            final int index = i;
            final char current = target[index];
            int key;
            switch (i % 5) {
                case 0: {
                    key = 87;
                    break;
                }
                case 1: {
                    key = 29;
                    break;
                }
                case 2: {
                    key = 14;
                    break;
                }
                case 3: {
                    key = 100;
                    break;
                }
                default: {
                    key = 34;
                    break;
                }
            }
            target[index] = (char)(current ^ key);
        }
        // Index 23 is the first combo entry and the selection used when no look and feel is
        // stored.
        decoded[23] = "Default";
        char[] chars24 = "".toCharArray();
        for (int i = 0; chars24.length > i; ++i) {
            char[] target = chars24;
            final int index = i;
            final char current = target[index];
            int key;
            switch (i % 5) {
                case 0: {
                    key = 87;
                    break;
                }
                case 1: {
                    key = 29;
                    break;
                }
                case 2: {
                    key = 14;
                    break;
                }
                case 3: {
                    key = 100;
                    break;
                }
                default: {
                    key = 34;
                    break;
                }
            }
            target[index] = (char)(current ^ key);
        }
        // Index 24 is the prefix that saveSettings strips from an old START_PATH.
        decoded[24] = "en";
        char[] chars25 = "".toCharArray();
        for (int i = 0; chars25.length > i; ++i) {
            char[] target = chars25;
            final int index = i;
            final char current = target[index];
            int key;
            switch (i % 5) {
                case 0: {
                    key = 87;
                    break;
                }
                case 1: {
                    key = 29;
                    break;
                }
                case 2: {
                    key = 14;
                    break;
                }
                case 3: {
                    key = 100;
                    break;
                }
                default: {
                    key = 34;
                    break;
                }
            }
            target[index] = (char)(current ^ key);
        }
        // Index 25 is the value stored for Français.
        decoded[25] = "fr";
        char[] chars26 = "".toCharArray();
        for (int i = 0; chars26.length > i; ++i) {
            char[] target = chars26;
            final int index = i;
            final char current = target[index];
            int key;
            switch (i % 5) {
                case 0: {
                    key = 87;
                    break;
                }
                case 1: {
                    key = 29;
                    break;
                }
                case 2: {
                    key = 14;
                    break;
                }
                case 3: {
                    key = 100;
                    break;
                }
                default: {
                    key = 34;
                    break;
                }
            }
            target[index] = (char)(current ^ key);
        }
        // Index 26 is shown unchanged in the error dialog of saveSettings, so it is not localized.
        decoded[26] = "The settings could not be saved.";
        char[] chars27 = "".toCharArray();
        for (int i = 0; chars27.length > i; ++i) {
            char[] target = chars27;
            final int index = i;
            final char current = target[index];
            int key;
            switch (i % 5) {
                case 0: {
                    key = 87;
                    break;
                }
                case 1: {
                    key = 29;
                    break;
                }
                case 2: {
                    key = 14;
                    break;
                }
                case 3: {
                    key = 100;
                    break;
                }
                default: {
                    key = 34;
                    break;
                }
            }
            target[index] = (char)(current ^ key);
        }
        // Index 27 is the value stored for Deutsch.
        decoded[27] = "de";
        // The static final table is assigned once, after every entry is filled, so no code sees a
        // partly filled array.
        strings = decoded;
    }
}
