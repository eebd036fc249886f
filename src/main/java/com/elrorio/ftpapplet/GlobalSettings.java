/*
 * Builds and shows the main window of a two-pane file-transfer client, either as a standalone
 * frame or inside a host container. The constructor runs init, which registers a crypto provider,
 * fills the shared AppContext with defaults and saved preferences, picks a look and feel, and then
 * builds the local and remote file panes, mode toolbar, transfer panel and status buttons. After
 * that it resolves a start directory for the current platform and loads site bookmarks. The
 * context must be configured and localized strings loaded before any panel is built, because the
 * panels read labels and colours from them. Window size changes are written back to preferences so
 * that the next start can restore them.
 */
package com.elrorio.ftpapplet;

import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.elrorio.ftpapplet.prefs.PreferenceKeys;
import com.elrorio.ftpapplet.prefs.PreferenceStore;
import com.elrorio.ftpapplet.settings.StartupNotice;
import com.elrorio.ftpapplet.ui.TransferPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.security.Security;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.UIManager;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class GlobalSettings extends JFrame implements ActionListener, ItemListener, ComponentListener {

    private static final String defaultLookAndFeelName = "Default";
    private static final String secondaryThemeName = "Acid";
    private static final String iconResourcePath = "images/icon.png";
    private static final String primaryThemeName = "Glass";
    private static final String tertiaryThemeName = "Bedouin";
    /**
     * Every string literal the class uses, looked up by position. Inserting or removing an entry
     * shifts every later index used below, so new entries should only be appended.
     */
    private static final String[] strings = new String[]{
            "showRemote",
            "status.disconnect",
            "status.connect",
            "Center",
            "South",
            "status.reconnect",
            "binary",
            "North",
            "First",
            "Last",
            "eef1f5",
            "/",
            "user.home",
            "popup.transfer",
            "licenseCode",
            "theme",
            "messages",
            "com.elrorio.ftpapplet.messages",
            "os.name",
            "mac",
            "desktop",
            "windows",
            "file.separator",
            "Desktop",
            "fr",
            "Français",
            "Deutsch",
            "de",
            "East",
            "label.remote",
            "West",
            "label.local",
            "startPath",
            "Elrorio FTP",
            "popup.download"
    };
    private AppContext context;
    private Container host;
    private FileTablePanel localView;
    private ColumnConfig remoteView;
    private Color backgroundColor;
    private Color textColor;
    private Color panelColor;
    private ConnectButton localStatusPanel;
    private DisconnectButton remoteStatusPanel;
    private InputField localPane;
    private InputField remotePane;
    private ButtonGroup modeGroup;
    private DefaultRadioButton binaryRadio;
    private AlternateRadioButton asciiRadio;
    private TransferPanel transferPanel;
    private JPanel toolbar;
    private JPanel statusBar;
    private JLabel localLabel;
    private JLabel remoteLabel;
    private LocalizedStrings settings;
    private MainMenuBar menuBar;
    private int panelWidth;
    /**
     * Startup parameters passed to SiteSettings; init stores the resolved start path in it under
     * the startPath key.
     */
    private Hashtable properties;
    private String currentPath;
    private Resources localHandler;
    private Resources remoteHandler;
    /**
     * Set to the user-home key string in configureContext, then replaced in normalizeStartPath by
     * a real directory, or by null when no rule gives one.
     */
    private String startPath;
    private String viewMode;
    private boolean localVisible;
    private boolean remoteVisible;
    protected boolean ready;
    private static int defaultWidth = 900;
    private static int defaultHeight = 600;
    /**
     * Display name of the selected language, set by detectPlatform; it stays empty unless the
     * saved language ends in one of the two recognised codes.
     */
    protected static String platformPath = "";


    public GlobalSettings() {
        this(null);
    }

    // Builds the program for the given host (an applet), or for this frame when the host is null
    GlobalSettings(Container host) {
        super(strings[33]);
        this.host = host;
        ready = false;
        properties = new Hashtable();
        currentPath = strings[17];
        localVisible = true;
        remoteVisible = true;
        init();
    }

    /**
     * Disables four items of the local pop-up menu and two of the remote one, and relabels the
     * first remote item with the transfer text; enableControls reverses exactly these changes.
     */
    public void disableControls() {
        localHandler.disableActions();
        ActionPopupMenu localMenu = localView.getPopupMenu();
        ActionPopupMenu remoteMenu = null;
        localMenu.setFifthEnabled(false);
        localMenu.setSixthEnabled(false);
        localMenu.setEighthEnabled(false);
        localMenu.setSeventhEnabled(false);
        remoteMenu = remoteView.getPopupMenu();
        remoteMenu.setFifthEnabled(false);
        remoteMenu.setSeventhEnabled(false);
        remoteMenu.setFirstItemText(settings.getString(strings[13]));
    }

    public void enableControls() {
        localHandler.enableActions();
        ActionPopupMenu localMenu = localView.getPopupMenu();
        ActionPopupMenu remoteMenu = null;
        localMenu.setFifthEnabled(true);
        localMenu.setSixthEnabled(true);
        localMenu.setEighthEnabled(true);
        localMenu.setSeventhEnabled(true);
        remoteMenu = remoteView.getPopupMenu();
        remoteMenu.setFifthEnabled(true);
        remoteMenu.setSeventhEnabled(true);
        remoteMenu.setFirstItemText(settings.getString(strings[34]));
    }

    /**
     * Order matters here: configureContext loads preferences and the localized strings that
     * setLookAndFeel and buildMainPanel read, so neither may move above it.
     */
    public void init() {
        String xPos = null;
        String xWidth = null;
        String bookmarksPath = null;

        Security.addProvider(new BouncyCastleProvider());

        setDefaultCloseOperation(EXIT_ON_CLOSE);
        context = new AppContext();
        context.setRootContainer(host != null ? host : this);
        addComponentListener(this);
        configureContext();
        setLookAndFeel();
        // The saved width, height and extended state are the values componentResized stores. A
        // value that isn't numeric makes new Integer throw NumberFormatException, which is not
        // caught here.
        xPos = PreferenceStore.get(PreferenceKeys.WINDOW_WIDTH);
        xWidth = PreferenceStore.get(PreferenceKeys.WINDOW_HEIGHT);
        bookmarksPath = PreferenceStore.get(PreferenceKeys.WINDOW_STATE);
        if (xPos != null && xWidth != null)
            setSize(new Dimension((new Integer(xPos)).intValue(), (new Integer(xWidth)).intValue()));
        else
            setSize(new Dimension(defaultWidth, defaultHeight));
        if (bookmarksPath != null) {
            int i = (new Integer(bookmarksPath)).intValue();
            // 6 is JFrame.MAXIMIZED_BOTH, the horizontal (2) and vertical (4) flags combined, so
            // only a fully maximised state is restored and other saved states are ignored.
            if (i == 6)
                setExtendedState(i);
        }
        menuBar = new MainMenuBar(context, settings);
        setJMenuBar(menuBar);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(buildMainPanel(), strings[3]);
        // The start path must be resolved before it goes into properties, because SiteSettings is
        // built from that table on the next lines.
        normalizeStartPath();
        properties.put(strings[32], startPath);
        SiteSettings bmSettings = new SiteSettings(properties, context);
        context.setSiteSettings(bmSettings);
        // Loads the bookmark file last opened through the bookmarks menu if there is one,
        // otherwise the default sites; a failure is printed and startup continues with no sites.
        File selected = menuBar.getBookmarksItem().getBookmarkManager().getLastOpenedFile();
        if (selected != null) {
            try {
                context.loadSites(selected, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                context.loadDefaultSites(false);
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
        if (startPath != null)
            context.setLocalDirectory(new File(startPath));
        context.initialize();
        // When running inside a host container, the host owns the window, so the icon,
        // positioning, shutdown hook and showing the frame are skipped.
        if (host != null)
            return;
        setIconImage((new ImageIcon(GlobalSettings.class.getResource(iconResourcePath))).getImage());
        AppContext.positionWindow(this);
        Runtime.getRuntime().addShutdownHook(new ShutdownThread(this));
        setVisible(true);
        if (StartupNotice.shouldShow()) {
            StartupNotice aboutFrame = new StartupNotice(this, context);
            aboutFrame.setVisible(true);
        }
    }

    /**
     * Turns on every file operation for both panes and sets active mode, 128 KiB (0x20000 = 131072
     * byte) buffers for upload, download and local copies, and a timeout of 10000.
     * PreferenceStore.load must come before loadSettings and detectPlatform, because both read the
     * language preference.
     */
    private void configureContext() {
        context.setUploadEnabled(true);
        context.setDownloadEnabled(true);
        context.setDeleteEnabled(true);
        context.setRenameEnabled(true);
        context.setCreateDirectoryEnabled(true);
        context.setLayoutMode(3);
        context.setDragAndDropEnabled(true);
        context.setResumeEnabled(true);
        context.setPassiveMode(false);
        context.setPermissionsEnabled(true);
        context.setLocalDeleteEnabled(true);
        context.setLocalRenameEnabled(true);
        context.setLocalCreateDirectoryEnabled(true);
        context.setQueuePanelsVisible(true);
        context.setMenuBarVisible(true);
        context.setToolbarVisible(true);
        context.setStatusBarVisible(true);
        context.setOverwritePromptEnabled(true);
        context.setRemoteDirectory(strings[11]);
        context.setLoggingEnabled(true);
        context.setUploadBufferSize(0x20000);
        context.setDownloadBufferSize(0x20000);
        context.setLocalBufferSize(0x20000);
        context.setAutoRefreshEnabled(true);
        panelColor = HexColors.parseColor(strings[10]);
        context.setBackgroundColor(panelColor);
        context.setSortingEnabled(true);
        context.setConfirmDeleteEnabled(true);
        context.setTimeout(10000);
        PreferenceStore.load();
        loadSettings();
        detectPlatform();
        startPath = strings[12];
    }

    /**
     * The flag in the returned pair chooses the path: true means the name is a theme for
     * AlloyLookAndFeel, which gets the licence code and theme name as properties; false means the
     * name is an installed look-and-feel class name. Any failure is printed and the current look
     * and feel stays.
     */
    private void setLookAndFeel() {
        try {
            NameDirectoryPair lfSettings = findLookAndFeel(PreferenceStore.get(PreferenceKeys.LOOK_AND_FEEL));
            if (lfSettings.isDirectory()) {
                AlloyLookAndFeel.setProperty(strings[14], AppContext.lookAndFeelCode);
                AlloyLookAndFeel.setProperty(strings[15], lfSettings.getName());
                UIManager.setLookAndFeel(new AlloyLookAndFeel());
            } else
                UIManager.setLookAndFeel(lfSettings.getName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A null preference, one of the four built-in theme names, or a name no installed look and
     * feel matches all give a theme pair. Only a match against an installed look and feel's
     * display name gives its class name with the flag false. For example, a saved "Glass" is
     * returned as a theme, and an unknown name falls back to "Default".
     */
    private NameDirectoryPair findLookAndFeel(String lf) {
        if (lf == null)
            return new NameDirectoryPair(defaultLookAndFeelName, true);
        if (lf.equals(primaryThemeName) || lf.equals(secondaryThemeName) || lf.equals(tertiaryThemeName) || lf.equals(defaultLookAndFeelName))
            return new NameDirectoryPair(lf, true);
        UIManager.LookAndFeelInfo installedLookAndFeels[] = UIManager.getInstalledLookAndFeels();
        for (int i = 0; i < installedLookAndFeels.length; i++)
            if (lf.equals(installedLookAndFeels[i].getName()))
                return new NameDirectoryPair(installedLookAndFeels[i].getClassName(), false);
        return new NameDirectoryPair(defaultLookAndFeelName, true);
    }

    /**
     * Puts the local and remote panes side by side in a horizontal split, and places that above a
     * bottom panel (mode toolbar north, transfer panel centre, status buttons south) in a vertical
     * split. Both splits give half of any extra space to each side.
     */
    private JPanel buildMainPanel() {
        JPanel mainPanel = new JPanel();
        JPanel localWrapper = null;
        JPanel remoteWrapper = null;
        JSplitPane splitter = null;
        JPanel bottomPanel = null;
        GridBagLayout gridBag = null;
        GridBagConstraints gridCon = null;
        String savedRemoteVisibility = null;
        boolean isRemoteVisible = true;
        JSplitPane verticalSplitter = null;
        mainPanel.setBackground(panelColor);
        // Fixed at 19, so the width-taking InputField constructors below are the ones used.
        panelWidth = 19;
        localView = new FileTablePanel(context, settings);
        if (panelWidth != 0)
            localPane = new InputField(context, this, panelWidth, false);
        else
            localPane = new InputField(context, this, false);
        remoteView = new ColumnConfig(context, settings);
        if (panelWidth != 0)
            remotePane = new InputField(context, this, panelWidth, true);
        else
            remotePane = new InputField(context, this, true);
        // The resource handlers are registered on the context before the status buttons and panes
        // are created.
        localHandler = new Resources(true, context);
        context.setLocalResources(localHandler);
        remoteHandler = new Resources(false, context);
        context.setRemoteResources(remoteHandler);
        // Both buttons sit in row 0 of the grid with weightx 0.5 each, so they share the width
        // equally. The disconnect button starts disabled.
        localStatusPanel = new ConnectButton(this, context, context.isConnected() ? settings.getString(strings[5]) : settings.getString(strings[2]));
        localStatusPanel.setVisible(localVisible);
        remoteStatusPanel = new DisconnectButton(this, context, settings.getString(strings[1]));
        remoteStatusPanel.setEnabled(false);
        remoteStatusPanel.setVisible(remoteVisible);
        statusBar = new JPanel();
        statusBar.setBackground(context.getBackgroundColor());
        statusBar.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        gridBag = new GridBagLayout();
        gridCon = new GridBagConstraints();
        gridCon.fill = GridBagConstraints.HORIZONTAL;
        statusBar.setLayout(gridBag);
        gridCon.gridx = 0;
        gridCon.gridy = 0;
        gridCon.weightx = 0.5;
        statusBar.add(localStatusPanel, gridCon);
        gridCon.gridx = 1;
        gridCon.gridy = 0;
        gridCon.weightx = 0.5;
        statusBar.add(remoteStatusPanel, gridCon);
        // Boolean.valueOf is true only for "true" in any case, so any other supplied value hides
        // the remote pane, and an absent parameter keeps it shown.
        savedRemoteVisibility = context.getParameter(strings[0]);
        if (savedRemoteVisibility != null) {
            savedRemoteVisibility = context.getParameter(strings[0]);
            isRemoteVisible = Boolean.valueOf(savedRemoteVisibility).booleanValue();
        }
        localWrapper = new JPanel(new BorderLayout());
        localWrapper.setBackground(context.getBackgroundColor());
        // buildLocalPanel runs first and puts localView on the east side of its header. Adding the
        // same component here gives it a new parent, because a Swing component can have only one,
        // so localView ends up in the centre of localWrapper. The remote side behaves the same
        // way.
        localWrapper.add(buildLocalPanel(), strings[8]);
        localWrapper.add(localView, strings[3]);
        if (context.isQueuePanelsVisible())
            localWrapper.add(localHandler, strings[9]);
        // The minimum width is 200 pixels and the minimum height half the preferred height, which
        // limits how far the splits can squeeze each pane.
        localWrapper.setMinimumSize(new Dimension(200, localWrapper.getPreferredSize().height / 2));
        remoteWrapper = new JPanel(new BorderLayout());
        remoteWrapper.setBackground(context.getBackgroundColor());
        remoteWrapper.add(buildRemotePanel(), strings[8]);
        remoteWrapper.add(remoteView, strings[3]);
        if (context.isQueuePanelsVisible())
            remoteWrapper.add(remoteHandler, strings[9]);
        remoteWrapper.setMinimumSize(new Dimension(200, remoteWrapper.getPreferredSize().height / 2));
        remoteWrapper.setVisible(isRemoteVisible);
        splitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, localWrapper, remoteWrapper);
        splitter.setBackground(context.getBackgroundColor());
        splitter.setResizeWeight(0.5);
        bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.setBackground(context.getBackgroundColor());
        toolbar = new JPanel();
        toolbar.setBackground(context.getBackgroundColor());
        toolbar.setLayout(new FlowLayout());
        modeGroup = new ButtonGroup();
        asciiRadio = new AlternateRadioButton(this, context, modeGroup);
        binaryRadio = new DefaultRadioButton(this, context, modeGroup);
        modeGroup.add(asciiRadio);
        modeGroup.add(binaryRadio);
        toolbar.add(binaryRadio);
        toolbar.add(asciiRadio);
        // Binary mode is selected only when viewMode equals "binary" ignoring case; a null or any
        // other value selects the alternate button.
        if (viewMode != null)
            if (viewMode.equalsIgnoreCase(strings[6]))
                modeGroup.setSelected(binaryRadio.getModel(), true);
            else
                modeGroup.setSelected(asciiRadio.getModel(), true);
        else
            modeGroup.setSelected(asciiRadio.getModel(), true); // The default
        context.setModePanel(toolbar);
        transferPanel = new TransferPanel(context);
        context.setTransferPanel(transferPanel);
        bottomPanel.add(toolbar, strings[7]);
        bottomPanel.add(transferPanel, strings[3]);
        bottomPanel.add(statusBar, strings[4]);
        verticalSplitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT, splitter, bottomPanel);
        verticalSplitter.addPropertyChangeListener(new SplitPaneListener(this, null));
        verticalSplitter.setBackground(context.getBackgroundColor());
        verticalSplitter.setResizeWeight(0.5);
        mainPanel.setLayout(new BorderLayout());
        mainPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        mainPanel.add(verticalSplitter, strings[3]);
        return mainPanel;
    }

    /**
     * Lays out the local label on the west, the path field panel in the centre and the local file
     * view on the east; the label text comes from the localized strings.
     */
    private JPanel buildLocalPanel() {
        JPanel localPanel = new JPanel(new BorderLayout());
        PathFieldPanel localHeader = null;
        JPanel localPathLabel = null;

        localPanel.setBackground(context.getBackgroundColor());
        localHeader = new PathFieldPanel(localPane, backgroundColor, context);

        localPathLabel = new JPanel();
        localPathLabel.setBackground(context.getBackgroundColor());
        localPathLabel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        localPathLabel.setLayout(new BorderLayout());
        localLabel = new JLabel(settings.getString(strings[31]));
        localLabel.setForeground(textColor);
        localPathLabel.add(localLabel, strings[30]);
        localPathLabel.add(localHeader, strings[3]);
        localPathLabel.add(localView, strings[28]);
        localPanel.add(localPathLabel, strings[3]);
        return localPanel;
    }

    private JPanel buildRemotePanel() {
        JPanel remotePanel = new JPanel(new BorderLayout());
        PathFieldPanel remoteHeader = null;

        JPanel remotePathLabel = null;
        remotePanel.setBackground(context.getBackgroundColor());
        remoteHeader = new PathFieldPanel(remotePane, backgroundColor, context);
        remotePathLabel = new JPanel();
        remotePathLabel.setBackground(context.getBackgroundColor());
        remotePathLabel.setLayout(new BorderLayout());
        remoteLabel = new JLabel(settings.getString(strings[29]));
        remoteLabel.setForeground(textColor);
        remotePathLabel.add(remoteLabel, strings[30]);
        remotePathLabel.add(remoteHeader, strings[3]);
        remotePathLabel.add(remoteView, strings[28]);
        remotePanel.add(remotePathLabel, strings[3]);
        return remotePanel;
    }

    /**
     * The event source must implement Refreshable, or the cast throws ClassCastException;
     * itemStateChanged follows the same rule.
     */
    public void actionPerformed(ActionEvent event) {
        Refreshable comp = (Refreshable) event.getSource();
        comp.refresh();
    }

    public void itemStateChanged(ItemEvent event) {
        Refreshable comp = (Refreshable) event.getSource();
        comp.refresh();
    }

    /**
     * Re-reads every visible label from the context's current strings so that a language change
     * shows without a restart. The connect button always gets the plain connect text here, not the
     * reconnect text used when the panel is built.
     */
    protected void refreshLabels() {
        localLabel.setText(context.getLocalizedString(strings[31]));
        remoteLabel.setText(context.getLocalizedString(strings[29]));
        menuBar.refreshText();
        remoteView.reload();
        localView.reload();
        localStatusPanel.setText(context.getLocalizedString(strings[2]));
        remoteStatusPanel.setText(context.getLocalizedString(strings[1]));
        localHandler.refreshText();
        remoteHandler.refreshText();
    }

    // Resolves the configured start path from system properties depending on the platform
    private void normalizeStartPath() {
        // Only the literal values "desktop" and "user.home" are turned into real paths. Any other
        // value is passed on to adjustStartPath as it is.
        if (startPath == null)
            return;
        // On Windows and on Mac, "desktop" becomes the home directory plus the file separator plus
        // "Desktop", and falls back to the home directory if that folder does not exist. On any
        // other system, "desktop" becomes null.
        String currentPath = System.getProperty(strings[18]).toLowerCase();
        if (currentPath != null)
            if (currentPath.startsWith(strings[21])) {
                if (startPath.equals(strings[20])) {
                    try {
                        startPath = System.getProperty(strings[12]) + System.getProperty(strings[22]) + strings[23];
                        if (!(new File(startPath)).exists())
                            startPath = System.getProperty(strings[12]);
                    } catch (Exception ex) {
                        startPath = System.getProperty(strings[12]);
                    }
                    // adjustStartPath receives the lowercased OS name, not a path.
                    adjustStartPath(currentPath);
                    return;
                }
                if (startPath.equals(strings[12])) {
                    startPath = System.getProperty(strings[12]);
                    adjustStartPath(currentPath);
                    return;
                }
            } else if (currentPath.startsWith(strings[19]))
                if (startPath.equals(strings[20])) {
                    try {
                        startPath = System.getProperty(strings[12]) + System.getProperty(strings[22]) + strings[23];
                        if (!(new File(startPath)).exists())
                            startPath = System.getProperty(strings[12]);
                    } catch (Exception ex) {
                        startPath = System.getProperty(strings[12]);
                    }
                    adjustStartPath(currentPath);
                    return;
                } else if (startPath.equals(strings[12])) {
                    startPath = System.getProperty(strings[12]);
                    adjustStartPath(currentPath);
                    return;
                }
        if (startPath.equals(strings[20])) {
            startPath = null;
            adjustStartPath(currentPath);
        } else if (startPath.equals(strings[12])) {
            startPath = System.getProperty(strings[12]);
            adjustStartPath(currentPath);
        } else
            adjustStartPath(currentPath);
    }

    /**
     * The parameter holds the OS name and shadows the field, so this.startPath is the path being
     * trimmed. The path is trimmed only if it is longer than one character and ends in a slash or
     * backslash, or, on Windows, is a bare drive such as "C:".
     */
    private void adjustStartPath(String startPath) {
        if (this.startPath == null || this.startPath.length() <= 1 || !(this.startPath.endsWith("\\") || this.startPath.endsWith("/"))) {
            if (startPath == null)
                return;
            if (!startPath.startsWith(strings[21]))
                return;
            if (this.startPath == null)
                return;
            int length = this.startPath.length();
            if (!(length == 2 && this.startPath.endsWith(":")))
                return;
        }
        // On Windows removeTrailingSeparator keeps drive roots; on other systems the last
        // character is simply dropped, so "/home/u/" becomes "/home/u", while "/" is left alone by
        // the length check above.
        if (startPath == null) {
            this.startPath = this.startPath.substring(0, this.startPath.length() - 1);
            return;
        }
        if (startPath.startsWith(strings[21])) {
            removeTrailingSeparator();
            return;
        } else {
            this.startPath = this.startPath.substring(0, this.startPath.length() - 1);
            return;
        }
    }

    // Drops the last character of the start path unless it is a drive root
    private void removeTrailingSeparator() {
        // Traced examples: "C:" gets a backslash and becomes "C:\"; "C:\" (length 3) is unchanged;
        // "C:\Users\" ends with 's' before the separator, so it becomes "C:\Users".
        int length = startPath.length();
        if (length == 2) {
            if (startPath.endsWith(":")) {
                startPath += "\\";
                return;
            }
        }
        if (length <= 3)
            return;
        if (startPath.charAt(startPath.length() - 2) == ':')
            return;
        startPath = startPath.substring(0, startPath.length() - 1);
    }

    public static void main(String args[]) {
        new GlobalSettings();
    }

    /**
     * Tries the fully qualified bundle name first, then the short name. If both fail, the error is
     * printed and settings stays null, which the panel builders later dereference.
     */
    private void loadSettings() {
        try {
            settings = new LocalizedStrings(strings[17], PreferenceStore.get(PreferenceKeys.LANGUAGE));
            context.setLocalizedStrings(settings);
        } catch (Exception ex) {
            try {
                settings = new LocalizedStrings(strings[16], PreferenceStore.get(PreferenceKeys.LANGUAGE));
                context.setLocalizedStrings(settings);
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
    }

    /**
     * Reads the saved language, not the OS. A code ending in "de" sets the display name to German
     * and one ending in "fr" to French; a null or empty code changes nothing.
     */
    private void detectPlatform() {
        String locale = PreferenceStore.get(PreferenceKeys.LANGUAGE);
        if (locale == null)
            return;
        if (locale.length() <= 0)
            return;
        // Replaces the bundle name set in the constructor with the language code.
        currentPath = locale;
        if (locale.endsWith(strings[27])) {
            platformPath = strings[26];
            return;
        }
        if (locale.endsWith(strings[24])) {
            platformPath = strings[25];
        }
    }

    public void componentHidden(ComponentEvent componentevent) {
    }

    public void componentMoved(ComponentEvent componentevent) {
    }

    public void componentResized(ComponentEvent componentevent) {
        // Runs on every resize, saving width, height and extended state. These are the three
        // values init reads to restore the window.
        PreferenceStore.save(new PreferenceKeys(getWidth(), getHeight(), getExtendedState()));
    }

    public void componentShown(ComponentEvent componentevent) {
    }

    /**
     * Only a one-character string is changed, by XOR with 0x33. Longer strings come back as plain
     * character arrays, and an empty string makes the ac[0] access throw
     * ArrayIndexOutOfBoundsException.
     */
    private static char[] toXorChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
            ac[0] = (char) (ac[0] ^ 0x33);
        return ac;
    }

    // Decodes the XOR-obfuscated string constants
    private static String fromXorChars(char ac[]) {
        // Key characters repeat with period 5 by position: index 0 uses '*', 1 'A', 2 '@', 3 the
        // character 024 octal (20 decimal), and 4 '3'. The array is changed in place, and the
        // result is interned, so equal results share one String instance.
        int i = ac.length;
        for (int j = 0; j < i; j++) {
            char ca = ac[j];
            char ch1;
            switch (j % 5) {
                case 0:
                    ch1 = '*';
                    break;
                case 1:
                    ch1 = 'A';
                    break;
                case 2:
                    ch1 = '@';
                    break;
                case 3:
                    ch1 = '\024';
                    break;
                default:
                    ch1 = '3';
                    break;
            }
            ac[j] = (char) (ca ^ ch1);
        }

        return (new String(ac)).intern();
    }


    /**
     * Static accessor for the transfer panel built in buildMainPanel; it returns null if called
     * before the panels are built.
     */
    static TransferPanel getTransferPanel(GlobalSettings frame) {
        return frame.transferPanel;
    }
}
