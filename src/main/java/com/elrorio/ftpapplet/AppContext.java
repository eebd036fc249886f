package com.elrorio.ftpapplet;

import com.amazonaws.services.s3.model.Region;
import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.RemoteFileEntry;
import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.filetransfer.S3FileTransfer;
import com.elrorio.ftpapplet.prefs.PreferenceKeys;
import com.elrorio.ftpapplet.prefs.PreferenceStore;
import com.elrorio.ftpapplet.transfer.TransferFactory;
import com.elrorio.ftpapplet.tree.ArchiveWriter;
import com.elrorio.ftpapplet.tree.ConfigLocator;
import com.elrorio.ftpapplet.tree.SiteNode;
import com.elrorio.ftpapplet.ui.FileLogStream;
import com.elrorio.ftpapplet.ui.RowTableModel;
import com.elrorio.ftpapplet.ui.TransferPanel;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * The controller of the program: it holds the settings, the strings and the parts of the main
 * window, and carries out the commands of its menus, popups, buttons, path fields and radios.
 */
public class AppContext {

    // Obfuscator flags read in dead branches: always 0
    public static int controlFlag = 0;
    public static int flowFlag = 0;
    public static int flowGuard = 0;

    /** The licence code handed to the Alloy look and feel. */
    public static String lookAndFeelCode = "";

    private Container rootContainer;
    protected Component mainComponent;
    private LocalizedStrings strings;
    private SiteSettings siteSettings;
    private final Hashtable parameters = new Hashtable();

    private Resources localResources;
    private Resources remoteResources;
    private JPanel modePanel;
    private TransferPanel transferPanel;
    private FileTablePanel localView;
    private ColumnConfig remoteView;
    private DefaultRadioButton defaultButton;
    private AlternateRadioButton alternateButton;
    private ButtonGroup buttonGroup;
    private final List<Refreshable> refreshables = new ArrayList<Refreshable>();
    private final List<Refreshable> remoteRefreshables = new ArrayList<Refreshable>();
    private final EventLog log = new EventLog();

    private File localDirectory;
    private String remoteDirectory;
    private List remoteFolders = new Vector();
    private final Object remoteLock = new Object();
    private final Poller poller = new Poller();
    private SessionTask sessionTask;
    private boolean alternateView, conversionEnabled;
    private long reconnectDelay = 3000;
    private static final String FILE_ICON = "images/file.png", FOLDER_ICON = "images/folder.png", PARENT = "..";
    private boolean initialized;
    private int busy;
    private boolean asciiMode;

    // settings given by the start
    private boolean uploadEnabled, downloadEnabled, deleteEnabled, renameEnabled, createDirectoryEnabled;
    private boolean dragAndDropEnabled, resumeEnabled, permissionsEnabled, overwritePromptEnabled;
    private boolean localDeleteEnabled, localRenameEnabled, localCreateDirectoryEnabled;
    private boolean queuePanelsVisible = true, menuBarVisible = true, toolbarVisible = true, statusBarVisible = true;
    private boolean loggingEnabled, autoRefreshEnabled, sortingEnabled, confirmDeleteEnabled, passiveMode;
    private boolean localSelectionEnabled, localTransferEnabled, localEditEnabled, singleFileActionsEnabled;
    private int layoutMode, uploadBufferSize, downloadBufferSize, localBufferSize, timeout;
    private JDialog openDialog;
    private volatile boolean aborted;
    private Color backgroundColor = new Color(0xee, 0xf1, 0xf5);

    // the sites (site manager) and the connected one
    private ArchiveWriter archiveWriter;
    private SiteNode selectedSite;
    private volatile FileTransfer fileTransfer;
    private JDialog siteManager;

    public AppContext() {
    }

    // ------------------------------------------------------------------ windows

    public void setRootContainer(Container root) {
        rootContainer = root;
        mainComponent = root;
    }

    public Container getRootContainer() {
        return rootContainer;
    }

    public Container getContainer() {
        return rootContainer;
    }

    /** The window the program shows in: the root frame, or the window holding the applet. */
    public Component getFrame() {
        if (rootContainer instanceof Window || rootContainer == null)
            return rootContainer;
        return SwingUtilities.getWindowAncestor(rootContainer);
    }

    public Component getParentFrame() {
        return getFrame();
    }

    public Component getDialogParent() {
        return getFrame();
    }

    public Component getParentComponent() {
        return getFrame();
    }

    /** Keeps the dialog that is open over the window. */
    public void registerDialog(JDialog dialog) {
        openDialog = dialog;
    }

    public Component getMainWindow() {
        return mainComponent;
    }

    public Component getMainFrame() {
        return getFrame();
    }

    public Component getOwnerFrame() {
        return getFrame();
    }

    public Component getRootComponent() {
        return getFrame();
    }

    /** Sizes the window to fit the screen if it is larger, and centres it. */
    public static void positionWindow(Window window) {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = window.getSize();
        if (size.width > screen.width || size.height > screen.height)
            window.setSize(Math.min(size.width, screen.width), Math.min(size.height, screen.height));
        centerWindow(window);
    }

    public static void centerWindow(Window window) {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = window.getSize();
        window.setLocation(Math.max(0, (screen.width - size.width) / 2), Math.max(0, (screen.height - size.height) / 2));
    }

    /** Starts the program's views: lists the local start folder (the home folder when none is set). */
    public void initialize() {
        initialized = true;
        if (localDirectory == null)
            localDirectory = new File(System.getProperty("user.home"));
        showLocalDirectory();
        setRemoteState(false);
    }

    /** Keeps the window geometry in the preferences, before the program ends. */
    public void shutdown() {
        if (rootContainer instanceof Frame) {
            Frame frame = (Frame) rootContainer;
            PreferenceStore.save(new PreferenceKeys(frame.getWidth(), frame.getHeight(), frame.getExtendedState()));
        }
    }

    public synchronized void beginBusy() {
        busy++;
    }

    public synchronized void endBusy() {
        if (busy > 0)
            busy--;
    }

    public synchronized boolean isBusy() {
        return busy > 0;
    }

    // ------------------------------------------------------------------ registration

    public void setLocalizedStrings(LocalizedStrings strings) {
        this.strings = strings;
    }

    public void setLocalResources(Resources resources) {
        localResources = resources;
    }

    public Resources getLocalResources() {
        return localResources;
    }

    public void setRemoteResources(Resources resources) {
        remoteResources = resources;
    }

    public Resources getRemoteResources() {
        return remoteResources;
    }

    public void setModePanel(JPanel panel) {
        modePanel = panel;
    }

    public JPanel getModePanel() {
        return modePanel;
    }

    public void setTransferPanel(TransferPanel panel) {
        transferPanel = panel;
    }

    public TransferPanel getTransferPanel() {
        return transferPanel;
    }

    public static TransferPanel getTransferPanel(AppContext context) {
        return context.transferPanel;
    }

    // ------------------------------------------------------------------ FTPS server certificate (SslSessionHandler)
    // trust state: 0 undecided, 1 accepted always, 2 refused, 3 accepted once (reset when used)

    private int trustState;
    private boolean sessionReceived;
    private java.security.cert.X509Certificate[] certificateChain;
    private ActionPanel certificateDialog;

    public static int getTrustState(AppContext context) {
        return context.trustState;
    }

    public static void setTrustState(AppContext context, int state) {
        context.trustState = state;
    }

    public static void resetTrustState(AppContext context) {
        context.trustState = 0;
    }

    public static boolean isSessionReceived(AppContext context) {
        return context.sessionReceived;
    }

    public static void setSessionReceived(AppContext context, boolean received) {
        context.sessionReceived = received;
    }

    public static java.security.cert.X509Certificate[] getCertificateChain(AppContext context) {
        return context.certificateChain;
    }

    public static void setCertificateChain(AppContext context, java.security.cert.X509Certificate[] chain) {
        context.certificateChain = chain;
    }

    public static ActionPanel getCertificateDialog(AppContext context) {
        return context.certificateDialog;
    }

    public static void setCertificateDialog(AppContext context, ActionPanel dialog) {
        context.certificateDialog = dialog;
    }

    public static FileTransfer getConnection(AppContext context) {
        return context.getFileTransfer();
    }

    /** Registers the popup of a file pane; the pane is the local one (FileTablePanel) or the remote one. */
    public void registerPopupMenu(JComponent pane, ActionPopupMenu menu) {
        if (pane instanceof FileTablePanel)
            localView = (FileTablePanel) pane;
        else if (pane instanceof ColumnConfig)
            remoteView = (ColumnConfig) pane;
    }

    public FileTablePanel getLocalView() {
        return localView;
    }

    public ColumnConfig getRemoteView() {
        return remoteView;
    }

    public void registerDefaultButton(DefaultRadioButton button) {
        defaultButton = button;
    }

    public void registerAlternateButton(AlternateRadioButton button) {
        alternateButton = button;
    }

    public void setButtonGroup(ButtonGroup group) {
        buttonGroup = group;
    }

    /** Registers a control of the local side (path field, connect button). */
    public void addRefreshable(Refreshable r) {
        refreshables.add(r);
    }

    /** Registers a control of the remote side (path field). */
    public void addRemoteRefreshable(Refreshable r) {
        remoteRefreshables.add(r);
    }

    private static InputField pathFieldOf(List<Refreshable> list) {
        for (Refreshable r : list)
            if (r instanceof InputField)
                return (InputField) r;
        return null;
    }

    /** The local path field. */
    public InputField getPathField() {
        return pathFieldOf(refreshables);
    }

    public InputField getRemotePathField() {
        return pathFieldOf(remoteRefreshables);
    }

    public void setSiteSettings(SiteSettings settings) {
        siteSettings = settings;
    }

    public SiteSettings getSiteSettings() {
        return siteSettings;
    }

    /** The defaults of new sites, for the site files. */
    public SiteSettings getBaseDir() {
        return siteSettings;
    }

    public SiteSettings getSettingsStore() {
        return siteSettings;
    }

    /** Named start parameters (an applet page's); null when not given. */
    public String getParameter(String name) {
        Object value = parameters.get(name);
        if (value == null && rootContainer instanceof Applet)
            return ((Applet) rootContainer).getParameter(name);
        return value == null ? null : value.toString();
    }

    public void setParameter(String name, String value) {
        parameters.put(name, value);
    }

    public String getSetting(String name) {
        return getParameter(name);
    }

    // ------------------------------------------------------------------ strings and log

    /** The text of a key of the program's bundle, or the key itself where the bundle lacks it. */
    public String localize(String key) {
        if (strings == null)
            return key;
        try {
            return strings.getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    public String getLocalizedString(String key) {
        return localize(key);
    }

    public String translate(String key) {
        return localize(key);
    }

    public String getText(String key) {
        return localize(key);
    }

    public String getString(String key) {
        return localize(key);
    }

    public String getMessage(String key) {
        return localize(key);
    }

    public LocalizedStrings getMessages() {
        return strings;
    }

    public LocalizedStrings getResources() {
        return strings;
    }

    /** Shows an error message over the main window. */
    public void showError(String message, String title) {
        log.log(title + ": " + message);
        JOptionPane.showMessageDialog(getDialogParent(), message, title, JOptionPane.ERROR_MESSAGE);
    }

    public EventLog getLogger() {
        return log;
    }

    public EventLog getStatusLog() {
        return log;
    }

    /** The program's log: its lines go to the Log tab of the transfer panel. */
    public class EventLog {

        public void log(String line) {
            if (transferPanel != null)
                transferPanel.appendOutput(line);
            if (loggingEnabled)
                getLogStream().println(line);
        }

        public void append(String line) {
            log(line);
        }
    }

    // ------------------------------------------------------------------ look

    public void setBackgroundColor(Color color) {
        if (color != null)
            backgroundColor = color;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public Color getForegroundColor() {
        return Color.BLACK;
    }

    public Color getPanelBackground() {
        return backgroundColor;
    }

    public Color getRoundedPanelColor() {
        return backgroundColor;
    }

    public Color getButtonBackground() {
        return backgroundColor;
    }

    public Color getButtonForeground() {
        return Color.BLACK;
    }

    public Color getFieldBackground() {
        return Color.WHITE;
    }

    public Color getFieldForeground() {
        return Color.BLACK;
    }

    public Color getRadioBackground() {
        return backgroundColor;
    }

    public Color getRadioForeground() {
        return Color.BLACK;
    }

    public Color getTableBackground() {
        return Color.WHITE;
    }

    public Color getTableForeground() {
        return Color.BLACK;
    }

    public Color getTableGridColor() {
        return new Color(0xe0, 0xe0, 0xe0);
    }

    /** Null: the look and feel's selection colours. */
    public Color getSelectionBackground() {
        return null;
    }

    public Color getSelectionForeground() {
        return null;
    }

    public Color getLocalSelectionBackground() {
        return null;
    }

    public Color getLogBackground() {
        return Color.WHITE;
    }

    public Color getLogForeground() {
        return Color.BLACK;
    }

    public int getCellAlignment() {
        return SwingConstants.LEFT;
    }

    public int getSizeAlignment() {
        return SwingConstants.RIGHT;
    }

    public int getTableHeight() {
        return 250;
    }

    public int getTransferPanelHeight() {
        return 180;
    }

    public String getDateFormatPattern() {
        return null;
    }

    // ------------------------------------------------------------------ what the window shows

    public boolean isPopupMenuEnabled() {
        return true;
    }

    public boolean isFirstItemEnabled() {
        return true;
    }

    public boolean isSecondItemEnabled() {
        return true;
    }

    public boolean isThirdItemEnabled() {
        return true;
    }

    public boolean isFifthItemEnabled() {
        return true;
    }

    public boolean isExtendedFirstItemEnabled() {
        return true;
    }

    public boolean isExtendedSecondItemEnabled() {
        return true;
    }

    public boolean isExtendedThirdItemEnabled() {
        return true;
    }

    public boolean isExtendedFifthItemEnabled() {
        return true;
    }

    public boolean isTransferPanelEnabled() {
        return true;
    }

    public boolean isTransfersTabEnabled() {
        return true;
    }

    public boolean isLogTabEnabled() {
        return true;
    }

    public boolean isFirstTabEnabled() {
        return true;
    }

    public boolean isLastTabEnabled() {
        return true;
    }

    public boolean isDoubleClickTransferEnabled() {
        return true;
    }

    /** A regular expression for the local file names to list; null lists all. */
    public String getFileFilter() {
        return null;
    }

    public boolean isIncludeFilter() {
        return false;
    }

    public boolean isShowHiddenFiles() {
        return false;
    }

    /** The settings dialog has its account part (the settings server). */
    public boolean isAccountEnabled() {
        return true;
    }

    public void setUploadEnabled(boolean b) {
        uploadEnabled = b;
    }

    public boolean isUploadEnabled() {
        return uploadEnabled;
    }

    public void setDownloadEnabled(boolean b) {
        downloadEnabled = b;
    }

    public void setDeleteEnabled(boolean b) {
        deleteEnabled = b;
    }

    public void setRenameEnabled(boolean b) {
        renameEnabled = b;
    }

    public void setCreateDirectoryEnabled(boolean b) {
        createDirectoryEnabled = b;
    }

    public void setLayoutMode(int mode) {
        layoutMode = mode;
    }

    public void setDragAndDropEnabled(boolean b) {
        dragAndDropEnabled = b;
    }

    public void setResumeEnabled(boolean b) {
        resumeEnabled = b;
    }

    public void setPassiveMode(boolean b) {
        passiveMode = b;
    }

    public boolean isPassiveMode() {
        return passiveMode;
    }

    public void setPermissionsEnabled(boolean b) {
        permissionsEnabled = b;
    }

    public void setLocalDeleteEnabled(boolean b) {
        localDeleteEnabled = b;
    }

    public void setLocalRenameEnabled(boolean b) {
        localRenameEnabled = b;
    }

    public void setLocalCreateDirectoryEnabled(boolean b) {
        localCreateDirectoryEnabled = b;
    }

    public void setQueuePanelsVisible(boolean b) {
        queuePanelsVisible = b;
    }

    public boolean isQueuePanelsVisible() {
        return queuePanelsVisible;
    }

    public void setMenuBarVisible(boolean b) {
        menuBarVisible = b;
    }

    public void setToolbarVisible(boolean b) {
        toolbarVisible = b;
    }

    public void setStatusBarVisible(boolean b) {
        statusBarVisible = b;
    }

    public void setOverwritePromptEnabled(boolean b) {
        overwritePromptEnabled = b;
    }

    public void setLoggingEnabled(boolean b) {
        loggingEnabled = b;
    }

    public void setUploadBufferSize(int size) {
        uploadBufferSize = size;
    }

    public void setDownloadBufferSize(int size) {
        downloadBufferSize = size;
    }

    public void setLocalBufferSize(int size) {
        localBufferSize = size;
    }

    public void setAutoRefreshEnabled(boolean b) {
        autoRefreshEnabled = b;
    }

    public void setSortingEnabled(boolean b) {
        sortingEnabled = b;
    }

    public void setConfirmDeleteEnabled(boolean b) {
        confirmDeleteEnabled = b;
    }

    public void setTimeout(int millis) {
        timeout = millis;
    }

    public int getTimeout() {
        return timeout;
    }

    /** Whether files go in ASCII mode (the ASCII radio) rather than binary. */
    public boolean isAsciiMode() {
        return asciiMode;
    }

    // ------------------------------------------------------------------ local pane

    /**
     * Makes the given folder the local folder and lists it; a path that is not a folder is refused
     * with a message, and the path field goes back to the current folder.
     */
    public void setLocalDirectory(File dir) {
        if (dir == null || !dir.isDirectory()) {
            if (initialized) {
                showLocalPath();
                showError(localize("error.nofolder") + " " + dir, localize("error.title"));
            }
            return;
        }
        localDirectory = dir.getAbsoluteFile();
        if (initialized)
            showLocalDirectory();
    }

    public void changeLocalDirectory(File dir) {
        setLocalDirectory(dir);
    }

    public String getLocalPath() {
        return localDirectory == null ? null : localDirectory.getPath();
    }

    private void showLocalPath() {
        InputField field = getPathField();
        if (field != null && localDirectory != null)
            field.setText(localDirectory.getPath());
    }

    private void showLocalDirectory() {
        showLocalPath();
        if (localView == null)
            return;
        log.log(localize("log.listing") + " " + localDirectory.getPath());
        localView.setCurrentDirectory(localDirectory);
        localView.startLoading();
    }

    /** Sorts the files between the two indexes (both included) by name, ignoring case. */
    public void sortFiles(Vector files, int from, int to) {
        Collections.sort(files.subList(from, to + 1), new Comparator() {
            public int compare(Object a, Object b) {
                return ((File) a).getName().compareToIgnoreCase(((File) b).getName());
            }
        });
    }

    public void clearRemoteSelection() {
        if (remoteView != null)
            ColumnConfig.getTable(remoteView).clearSelection();
    }

    public void setLocalSelectionEnabled(boolean b) {
        localSelectionEnabled = b;
        if (b)
            showFolderSize();
    }

    public void setLocalTransferEnabled(boolean b) {
        localTransferEnabled = b;
    }

    public void setLocalEditEnabled(boolean b) {
        localEditEnabled = b;
    }

    public void setSingleFileActionsEnabled(boolean b) {
        singleFileActionsEnabled = b;
    }

    /** Lists the local folder again (and the remote one, while connected). */
    public void refresh() {
        if (localDirectory != null)
            showLocalDirectory();
        if (isConnected())
            refreshView();
    }

    // ------------------------------------------------------------------ remote side and sites

    /**
     * The remote folder: before connecting, the one to open first; while connected, the folder is
     * opened (in the background) and listed.
     */
    public void setRemoteDirectory(String dir) {
        if (isConnected())
            changeRemoteDirectory(dir);
        else
            remoteDirectory = dir;
    }

    public String getRemotePath() {
        return remoteDirectory;
    }

    /** The transfer of the connected site; null while none is connected. */
    public FileTransfer getFileTransfer() {
        return fileTransfer;
    }

    public FileTransfer getClient() {
        return fileTransfer;
    }

    /** Whether the transfer of the site connected last is connected. */
    public boolean isConnected() {
        FileTransfer transfer = fileTransfer;
        return transfer != null && transfer.isConnected();
    }

    // ------------------------------------------------------------------ connecting

    public Object getConnectionTarget() {
        return selectedSite;
    }

    /**
     * Opens the connection to the target site (the password is the site's): the text of the
     * result is the site's address, its flag whether the connection stands. On failure the
     * message of the error shows, and the program stays as it was.
     */
    public NamedFlag connect(Object target, String password) {
        final SiteNode site = (SiteNode) target;
        disconnect();
        log.log(localize("log.connecting") + " " + site.getHost() + ":" + site.getPort());
        SwingUtilities.invokeLater(new ShowBusyTask(this));
        try {
            FileTransfer transfer = newTransfer(site);
            transfer.connect();
            synchronized (remoteLock) {
                fileTransfer = transfer;
            }
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (siteManager != null)
                        siteManager.setVisible(false);
                    if (site.getHomeDir() != null && site.getHomeDir().length() > 0)
                        setLocalDirectory(new File(site.getHomeDir()));
                }
            });
            return new NamedFlag(site.getHost(), true);
        } catch (Exception e) {
            showErrorLater(localize("error.connect") + " " + site.getHost() + ": " + messageOf(e));
            return new NamedFlag(site.getHost(), false);
        } finally {
            SwingUtilities.invokeLater(new HideBusyTask(this));
        }
    }

    /** The transfer of a site, made by the factory of its type; an FTPS site asks about an untrusted certificate. */
    private FileTransfer newTransfer(SiteNode site) throws Exception {
        TransferFactory.applet = this;
        FileTransfer transfer = TransferFactory.createTransfer(site);
        if (transferPanel != null)
            transfer.addFileTransferListener(transferPanel.getTransferController()); // its commands go to the Log tab
        if (transfer instanceof FtpsTransfer) {
            // an untrusted server certificate is asked about anew, unless the site keeps it
            trustState = 0;
            sessionReceived = false;
            ((FtpsTransfer) transfer).setSslSessionListener(new SslSessionHandler(this, site.getProxySettings()));
        }
        return transfer;
    }

    static String messageOf(Throwable e) {
        while (e.getCause() != null && e.getMessage() == null)
            e = e.getCause();
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }

    /** Shows an error message once the events at hand are done, leaving the calling thread free. */
    void showErrorLater(final String message) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                showError(message, localize("error.title"));
            }
        });
    }

    /** The site lacks its address, user or password: the password is asked for, else the site manager opens. */
    public void requestConnectionInfo() {
        if (selectedSite.getHost() == null || selectedSite.getUsername() == null) {
            connect();
            return;
        }
        LoginDialog dialog = new LoginDialog(this, true);
        dialog.setVisible(true);
        LocalPathOption result = dialog.getResult();
        if (!result.getEnabled())
            return;
        selectedSite.setPassword(result.getPath());
        new ConnectThread(this).start();
    }

    /** The connection stands and the remote folder is listed: the buttons and the status follow. */
    public void completeConnect() {
        log.log(localize("log.connected") + " " + selectedSite.getHost());
        showConnectState();
    }

    private void showConnectState() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                boolean connected = isConnected();
                for (Refreshable r : refreshables) {
                    if (r instanceof ConnectButton)
                        ((ConnectButton) r).setText(localize(connected ? "status.reconnect" : "status.connect"));
                    else if (r instanceof DisconnectButton)
                        ((DisconnectButton) r).setEnabled(connected);
                }
                setRemoteState(connected);
                if (!connected) {
                    if (remoteView != null)
                        remoteView.setItems(new Vector());
                    if (getRemotePathField() != null)
                        getRemotePathField().setText("");
                }
            }
        });
    }

    /** Enables or disables the remote table and its button bar. */
    public void setRemoteState(boolean enabled) {
        if (remoteView != null)
            ColumnConfig.getTable(remoteView).setEnabled(enabled);
        if (remoteResources != null) {
            if (enabled)
                remoteResources.enableActions();
            else
                remoteResources.disableActions();
        }
    }

    /** Closes the connection; the remote pane empties and the buttons follow. */
    public void disconnect() {
        FileTransfer old;
        synchronized (remoteLock) {
            old = fileTransfer;
            fileTransfer = null;
        }
        if (old == null)
            return;
        try {
            old.disconnect();
        } catch (Exception e) {
            // the connection is gone either way
        }
        log.log(localize("log.disconnected"));
        showConnectState();
    }

    /** Opens the connection of the current site anew and returns to the remote folder; false when it fails. */
    public boolean reconnect() {
        synchronized (remoteLock) {
            String dir = remoteDirectory;
            try {
                if (fileTransfer != null)
                    fileTransfer.disconnect();
            } catch (Exception e) {
                // replaced below
            }
            try {
                FileTransfer transfer = newTransfer(selectedSite);
                transfer.connect();
                if (dir != null)
                    transfer.setDir(dir);
                fileTransfer = transfer;
                return true;
            } catch (Exception e) {
                log.log(localize("error.connect") + " " + selectedSite.getHost() + ": " + messageOf(e));
                return false;
            }
        }
    }

    /** The pause between a lost connection and the next try (RemoteDeleteThread), in milliseconds. */
    public long getReconnectDelay() {
        return reconnectDelay;
    }

    public void setReconnectDelay(long millis) {
        reconnectDelay = millis;
    }

    public Poller getPoller() {
        return poller;
    }

    public void setSessionTask(SessionTask task) {
        sessionTask = task;
    }

    public void finishTask(SessionTask task) {
        if (sessionTask == task)
            sessionTask = null;
    }

    public void initStandardView() {
        alternateView = false;
    }

    public void initAlternateView() {
        alternateView = true;
    }

    /** Whether the site is S3, whose remote pane lists buckets and keys. */
    public boolean isAlternateClient() {
        return alternateView;
    }

    public void setStandardViewVisible(boolean visible) {
        setRemoteViewVisible(visible);
    }

    public void setAlternateViewVisible(boolean visible) {
        setRemoteViewVisible(visible);
    }

    private void setRemoteViewVisible(final boolean visible) {
        if (remoteView != null)
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    remoteView.getParent().setVisible(visible);
                }
            });
    }

    /** Whether file names are converted between the site's encoding and the program's. */
    public void setConversionEnabled(boolean enabled) {
        conversionEnabled = enabled;
    }

    // ------------------------------------------------------------------ remote folder

    /** Lists the remote folder again in the background; the poller is busy until it is shown. */
    public void refreshView() {
        poller.begin();
        new Thread() {
            public void run() {
                try {
                    synchronized (remoteLock) {
                        listRemote();
                    }
                } catch (Exception e) {
                    remoteFailed(e);
                } finally {
                    poller.end();
                }
            }
        }.start();
    }

    public void refreshRemoteView() {
        refreshView();
    }

    /** Opens the given remote folder in the background (path field, directory chooser). */
    public void changeRemoteDirectory(final String dir) {
        poller.begin();
        new Thread() {
            public void run() {
                try {
                    openRemotePath(dir);
                } finally {
                    poller.end();
                }
            }
        }.start();
    }

    /** Opens the given remote folder and lists it; a folder that cannot be opened is refused with a message. */
    public void openRemotePath(String dir) {
        try {
            synchronized (remoteLock) {
                if (fileTransfer == null)
                    return;
                fileTransfer.setDir(dir);
                listRemote();
            }
        } catch (Exception e) {
            remoteFailed(e);
            if (isConnected())
                showRemotePath(remoteDirectory);
        }
    }

    private void remoteFailed(Exception e) {
        if (isConnected())
            showErrorLater(messageOf(e));
    }

    /** Lists the current remote folder into the remote table: "..", the folders, then the files, by name. */
    private void listRemote() throws FileTransferException {
        if (fileTransfer == null)
            return;
        String dir = fileTransfer.getDir();
        List<RemoteFileEntry> dirs = new ArrayList<RemoteFileEntry>();
        List<RemoteFileEntry> files = new ArrayList<RemoteFileEntry>();
        for (Enumeration e = fileTransfer.getDirListing(); e.hasMoreElements();) {
            RemoteFileEntry entry = (RemoteFileEntry) e.nextElement();
            if (!entry.getFilename().equals(".") && !entry.getFilename().equals(PARENT))
                (entry.isDirectory() ? dirs : files).add(entry);
        }
        Comparator<RemoteFileEntry> byName = new Comparator<RemoteFileEntry>() {
            public int compare(RemoteFileEntry a, RemoteFileEntry b) {
                return a.getFilename().compareToIgnoreCase(b.getFilename());
            }
        };
        Collections.sort(dirs, byName);
        Collections.sort(files, byName);
        Vector items = new Vector();
        items.add(remoteItem(dir, new RemoteFileEntry(PARENT, 0, null, true), 0));
        List folders = new Vector();
        for (RemoteFileEntry entry : dirs) {
            items.add(remoteItem(dir, entry, items.size()));
            folders.add(entry.getFilename());
        }
        for (RemoteFileEntry entry : files)
            items.add(remoteItem(dir, entry, items.size()));
        remoteDirectory = dir;
        remoteFolders = folders;
        log.log(localize("log.listing") + " " + dir);
        if (remoteView != null)
            remoteView.setItems(items);
        showRemotePath(dir);
    }

    private static TransferItem remoteItem(String dir, RemoteFileEntry entry, int row) {
        TransferItem item = new TransferItem(entry.getFilename(), entry.isDirectory() ? 1 : 0, row, 1);
        item.setPath(remoteChild(dir, entry.getFilename()));
        item.setDate(entry.getDate());
        if (!entry.isDirectory())
            item.setSize(Long.valueOf(entry.getSize()));
        item.setIcon(new ImageIcon(AppContext.class.getResource(entry.isDirectory() ? FOLDER_ICON : FILE_ICON)));
        return item;
    }

    private void showRemotePath(final String dir) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (getRemotePathField() != null)
                    getRemotePathField().setText(dir);
            }
        });
    }

    /** The path of a name in a remote folder; ".." is the folder's parent. */
    static String remoteChild(String dir, String name) {
        if (name.equals(PARENT)) {
            int i = dir.lastIndexOf('/', dir.length() - 2);
            return i <= 0 ? "/" : dir.substring(0, i);
        }
        return dir.endsWith("/") ? dir + name : dir + "/" + name;
    }

    /** The remote folders to pick from in the directory chooser: the current one, those above it and those in it. */
    public Enumeration getRemoteDirectories() {
        Vector dirs = new Vector();
        String dir = remoteDirectory;
        if (dir == null)
            return dirs.elements();
        dirs.add(dir);
        while (!dir.equals("/") && dir.length() > 0)
            dirs.add(dir = remoteChild(dir, PARENT));
        for (int i = 0; i < remoteFolders.size(); i++)
            dirs.add(remoteChild(remoteDirectory, remoteFolders.get(i).toString()));
        return dirs.elements();
    }

    /** The drives (file system roots, or the mounted volumes on a Mac) as DirectoryScanner finds them. */
    public Enumeration getLocalRoots() {
        new DirectoryScanner(this).syncRoots();
        Vector roots = new Vector(rootTable.keySet());
        Collections.sort(roots);
        return roots.elements();
    }

    public Hashtable getRootTable() {
        return rootTable;
    }

    public void setRootTable(Hashtable roots) {
        rootTable = roots;
    }

    private void chooseDirectory(boolean remote) {
        new DirectoryChooserDialog(this, remote, ownerFrame(),
                localize("chooser.title")).setVisible(true);
    }

    /** S3 sites: the connected site is one. */
    public boolean isS3Enabled() {
        return getFileTransfer() instanceof S3FileTransfer;
    }

    /** S3 sites: the bucket dialog offers the regions. */
    public boolean isRegionSelectionEnabled() {
        return true;
    }

    /** Makes a folder in the current remote folder (CreateBucketDialog below the buckets). */
    public void createFolder(String name) {
        try {
            getFileTransfer().makeDir(name);
            refresh();
        } catch (FileTransferException e) {
            showError(e.getMessage(), localize("error.title"));
        }
    }

    /** Creates an S3 bucket on the connected site (CreateBucketDialog without a region). */
    public void createBucket(String name) {
        createBucketInRegion(name, null);
    }

    /** Creates an S3 bucket in a region on the connected site (CreateBucketDialog). */
    public void createBucketInRegion(String name, Region region) {
        try {
            ((S3FileTransfer) getFileTransfer()).createBucket(name, region);
            refresh();
        } catch (FileTransferException e) {
            showError(e.getMessage(), localize("error.title"));
        }
    }

    /** Reads the sites of a site file (with the site of the start settings); connect opens the site manager. */
    public void loadSites(File file, boolean connect) throws Exception {
        applySettings(new ArchiveWriter(siteSettings, file), connect);
    }

    /** Reads the site file the settings name (SettingsDialog.resolveInstallFile), by default the user's (ConfigLocator). */
    public void loadDefaultSites(boolean connect) throws Exception {
        File file = new SettingsDialog(this, null).resolveInstallFile();
        loadSites(file != null ? file : ConfigLocator.getConfigFile(), connect);
    }

    /** Uses the given sites (a site file read or merged); connect opens the site manager on them. */
    public void applySettings(ArchiveWriter writer, boolean connect) {
        archiveWriter = writer;
        if (siteManager != null) {
            siteManager.dispose();
            siteManager = null;
        }
        if (connect)
            connect();
    }

    public void applySiteSettings(SiteSettings settings) {
        setSiteSettings(settings);
    }

    public ArchiveWriter getArchiveWriter() {
        if (archiveWriter == null)
            archiveWriter = new ArchiveWriter(siteSettings, ConfigLocator.getConfigFile());
        return archiveWriter;
    }

    /** The site chosen in the site manager to connect to. */
    public SiteNode getSiteNode() {
        return selectedSite;
    }

    public SiteNode getSite() {
        return selectedSite;
    }

    public SiteNode getSelectedSite() {
        return selectedSite;
    }

    /** The site manager: its window, opened by File > Connect. */
    public JDialog getSiteManager() {
        return siteManager;
    }

    /**
     * Connects to a site in the background (ConnectThread): the password is asked for when the site
     * has none, the remote folder is listed and the site manager closes. A failure is shown as an
     * error message.
     */
    public Thread connectSite(SiteNode site) {
        selectedSite = site;
        Thread thread = new ConnectThread(this);
        thread.start();
        return thread;
    }

    // ------------------------------------------------------------------ what the transfer factories read
    // (TransferFactory.applet): the applet page's settings; the program started alone uses each site's own.

    /** The charset of the control connection; null: the protocol's default. */
    public String getWireEncoding() {
        return null;
    }

    /** The size of a block read or written per call; 0: the transfer's default. */
    public int getBlockTransferSize() {
        return 0;
    }

    public boolean isDebug() {
        return false;
    }

    public boolean isVerifyCert() {
        return false;
    }

    public boolean isStrictHost() {
        return false;
    }

    public boolean isTlsEnabled() {
        return false;
    }

    public boolean isPreserveUploadTimestamp() {
        return false;
    }

    public boolean isPreserveDownloadTimestamp() {
        return false;
    }

    /** Socket buffer size hints of the HTTP and S3 client; 0: the system's. */
    public int getSocketSendBufferSize() {
        return 0;
    }

    public int getSocketReceiveBufferSize() {
        return 0;
    }

    /** The number of connections used at once (HTTP/S3 client, parallel uploads). */
    public int getMaxConnections() {
        return threadCount;
    }

    public int getMaxErrorRetry() {
        return 3;
    }

    /** The container the program runs in: an FtpApplet when started from a page. */
    public Container getHostContainer() {
        return rootContainer;
    }

    public int getSftpBlockSize() {
        return 32768;
    }

    public int getSftpMaxRequests() {
        return 16;
    }

    public boolean isStartSubsystemReplyNeeded() {
        return true;
    }

    // ------------------------------------------------------------------ transfers: upload, download, the queue

    /** The answers of the overwrite prompt. */
    public static final int OVERWRITE = 0, RESUME = 1, SKIP = 2, CANCEL = 3;

    private int threadCount = 4;
    private FileLogStream logStream;
    final BusyIndicator busyIndicator = new BusyIndicator();

    /** The number of parallel connections (threads) of an upload or download batch. */
    public void setThreadCount(int count) {
        threadCount = count;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public int getMaxThreads() {
        return threadCount;
    }

    /** The log file (logging on): the lines of the Log tab are written to it. */
    public synchronized FileLogStream getLogStream() {
        if (logStream == null)
            logStream = new FileLogStream();
        return logStream;
    }

    public File getLogFile() {
        return getLogStream().getFile();
    }

    /** The line ending SFTP writes in ASCII mode ("unix", "windows", "mac"); "" keeps the file's. */
    public String getLineEnding() {
        String value = getParameter("lineEnding");
        return value == null ? "" : value;
    }

    public String getLineSeparator() {
        return getLineEnding();
    }

    public boolean isPrimaryOptionEnabled() {
        return TransferFactory.primaryOption;
    }

    public boolean isSecondaryOptionEnabled() {
        return TransferFactory.secondaryOption;
    }

    /** Extended passive mode for the transfer connections; the FTP factories already set it from the passive mode. */
    public boolean isExtendedModeEnabled() {
        return false;
    }

    public boolean isFtpOptionEnabled() {
        return isExtendedModeEnabled();
    }

    /** A start parameter; "transferType" is "ascii" or "binary", as the radios set it. */
    public String getConfigValue(String name) {
        return getParameter(name);
    }

    /** A command (a SITE command, say) sent on each transfer connection after login; null: none. */
    public String getTransferSetting() {
        return getParameter("initialCommand");
    }

    public String getInitialDir() {
        return getTransferSetting();
    }

    /** A suffix added to the names of uploaded files; null: none. */
    public String getUploadSuffix() {
        return getParameter("uploadSuffix");
    }

    public DataProtection getSecurityOptions() {
        return new DataProtection();
    }

    public DataProtection getFtpsSettings() {
        return getSecurityOptions();
    }

    /** The FTPS data-channel protection level (PROT) the start parameter "dataProtection" asks for. */
    public class DataProtection {

        public boolean isEnabled() {
            return getValue() != null;
        }

        public String getValue() {
            return getParameter("dataProtection");
        }

        public String getSetting() {
            return getValue();
        }
    }

    public AppContext getDialogs() {
        return this;
    }

    /** Shows an error message; null: the failed upload's. */
    public void showError(Object message) {
        showError(message == null ? localize("error.upload") : message.toString(), localize("error.title"));
    }

    public FileTransfer getTransferClient() {
        return getFileTransfer();
    }

    static FileTransfer getClient(AppContext context) {
        return context.getFileTransfer();
    }

    static BusyIndicator getBusyIndicator(AppContext context) {
        return context.busyIndicator;
    }

    static BusyIndicator getStatusMonitor(AppContext context) {
        return context.busyIndicator;
    }

    /** A batch starts or ends: the transfer tables are repainted. */
    public void updateStatus() {
        refreshProgress();
    }

    /** Repaints the transfer tables (on each progress event of a batch). */
    public void refreshProgress() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (transferPanel != null)
                    transferPanel.repaint();
            }
        });
    }

    /** Lists the folders again after a batch. */
    public void refreshViews() {
        refresh();
    }

    /**
     * The files of an upload (DirectoryListingWorker): those whose name the remote folder already has
     * go through the overwrite prompt.
     */
    static Vector collectUploads(AppContext context, Vector files, Enumeration remote) {
        Hashtable<String, RemoteFileEntry> existing = new Hashtable<String, RemoteFileEntry>();
        while (remote.hasMoreElements()) {
            RemoteFileEntry entry = (RemoteFileEntry) remote.nextElement();
            existing.put(entry.getFilename(), entry);
        }
        Vector result = new Vector();
        for (Object o : files) {
            File file = (File) o;
            if (context.overwritePromptEnabled && !file.isDirectory() && existing.containsKey(file.getName())) {
                int answer = context.askOverwrite(file.getName(), false);
                if (answer == CANCEL)
                    return new Vector();
                if (answer == SKIP)
                    continue;
            }
            result.add(file);
        }
        return result;
    }

    /**
     * The files of a download (DirectoryTransferWorker): those the local folder already has go through
     * the overwrite prompt, which offers to resume a shorter local file.
     */
    static Vector selectFilesToCopy(AppContext context, Vector selected, File[] local) {
        Hashtable<String, File> existing = new Hashtable<String, File>();
        for (int i = 0; local != null && i < local.length; i++)
            existing.put(local[i].getName(), local[i]);
        Vector result = new Vector();
        Vector resume = new Vector();
        for (Object o : selected) {
            RemoteFile file = (RemoteFile) o;
            File target = existing.get(file.getName());
            if (context.overwritePromptEnabled && !file.isReadable() && target != null) {
                int answer = context.askOverwrite(file.getName(), context.resumeEnabled && target.length() < file.getSize());
                if (answer == CANCEL)
                    return new Vector();
                if (answer == SKIP)
                    continue;
                if (answer == RESUME) {
                    resume.add(file.getName());
                    continue;
                }
            }
            result.add(file);
        }
        if (!resume.isEmpty())
            context.resumeTransfers(false, resume, context.getRemotePath(), new File(context.getLocalPath()));
        return result;
    }

    /**
     * The overwrite prompt: OVERWRITE, RESUME (offered where canResume), SKIP, or CANCEL (the whole batch).
     * Called from a worker thread.
     */
    protected int askOverwrite(final String name, final boolean canResume) {
        final int[] answer = { CANCEL };
        final String[] options = canResume
                ? new String[] { localize("overwrite.yes"), localize("overwrite.resume"), localize("overwrite.skip"), localize("button.cancel") }
                : new String[] { localize("overwrite.yes"), localize("overwrite.skip"), localize("button.cancel") };
        Runnable ask = new Runnable() {
            public void run() {
                int i = JOptionPane.showOptionDialog(getDialogParent(), name + " " + localize("overwrite.text"),
                        localize("overwrite.title"), JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null,
                        options, options[0]);
                answer[0] = i < 0 ? CANCEL : canResume || i == 0 ? i : i + 1;
            }
        };
        try {
            if (SwingUtilities.isEventDispatchThread())
                ask.run();
            else
                SwingUtilities.invokeAndWait(ask);
        } catch (Exception e) {
            // no answer: the batch stops
        }
        return answer[0];
    }

    /**
     * Sends (upload) or fetches files of one folder again over the remote pane's connection, resuming those
     * cut short (DirectoryTransferThread, RemoteListingThread); the connection then returns to its folders.
     */
    void resumeTransfers(boolean upload, Vector names, String remoteDir, File localDir) {
        synchronized (remoteLock) {
            FileTransfer client = fileTransfer;
            if (client == null)
                return;
            try {
                String dir = client.getDir();
                File local = client.getLocalDir();
                client.setDir(remoteDir);
                client.setLocalDir(localDir);
                if (upload)
                    new DirectoryTransferThread(client, this, names).run();
                else
                    new RemoteListingThread(client, this, names).run();
                client.setDir(dir);
                client.setLocalDir(local);
            } catch (Exception e) {
                showErrorLater(messageOf(e));
            }
        }
    }

    /** A path history of the local folders listed; none is kept. */
    public Hashtable getHistory() {
        return null;
    }

    /** The transfers of DirectoryTransferThread or RemoteListingThread have ended: the folders are listed again. */
    public void onTransferComplete() {
        refreshViews();
    }

    public void onListingDone() {
        refreshViews();
    }

    /** Whether the remote pane's connection, whose local folder a transfer thread borrowed, still stands. */
    public boolean isTransferring() {
        return isConnected();
    }

    private static List<TransferItem> selectedItems(JTable table) {
        List<TransferItem> items = new ArrayList<TransferItem>();
        if (table == null)
            return items;
        for (int row : table.getSelectedRows()) {
            TransferItem item = (TransferItem) table.getModel().getValueAt(row, 1);
            if (!item.getName().equals(".."))
                items.add(item);
        }
        return items;
    }

    /** Whether the user must confirm a host key: it is not one saved with the site being connected to. */
    public boolean needsConfirmation(String fingerprint) {
        SiteNode site = getSiteNode();
        return site == null || site.getExclusions() == null || !site.getExclusions().contains(fingerprint);
    }

    /** Set when the user ends a connection at a prompt (a rejected host key). */
    public void setAborted(boolean aborted) {
        this.aborted = aborted;
    }

    // ------------------------------------------------------------------ commands
    // Each control of the window calls one of these.

    /** Opens the site manager (File > Connect). */
    public void connect() {
        if (siteManager == null) {
            siteManager = new JDialog(getOwnerWindow(), localize("sites.title"));
            siteManager.getContentPane().add(new OptionsPanel(this, getArchiveWriter()));
            siteManager.pack();
            positionWindow(siteManager);
        }
        siteManager.setVisible(true);
    }

    /** Opens a site file chosen by the user in the site manager; it is remembered for the next start. */
    public void showBookmarks() {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showOpenDialog(getDialogParent()) != JFileChooser.APPROVE_OPTION)
            return;
        BookmarksItem.setLastOpened(chooser.getSelectedFile());
        try {
            loadSites(chooser.getSelectedFile(), true);
        } catch (Exception e) {
            showError(e.getMessage(), localize("error.title"));
        }
    }

    public void showSettings() {
        new SettingsDialog(this, ownerFrame()).showDialog();
    }

    /** Opens a site file (one the settings named). */
    public void open(File file, boolean connect) throws Exception {
        loadSites(file, connect);
    }

    /** The connect button: reconnects (in the background) while connected, else connects to the site chosen last or opens the site manager. */
    public void updateConnectState() {
        if (isConnected())
            new SessionWorker(this).execute();
        else if (selectedSite != null)
            connectSite(selectedSite);
        else
            connect();
    }

    /** The disconnect button and popup item. */
    public void updateDisconnectState() {
        disconnect();
    }

    /** Uploads the selected local files and folders into the remote folder, in the background. */
    public void startLocal() {
        uploadSelectedFiles();
    }

    /** Downloads the selected remote files and folders into the local folder, in the background. */
    public void startRemote() {
        Vector files = new Vector();
        for (TransferItem item : selectedItems(remoteView == null ? null : ColumnConfig.getTable(remoteView))) {
            RemoteFile file = new RemoteFile(item.getName(), item.getType() == 1, false);
            if (item.getSize() != null)
                file.setSize(item.getSize().longValue());
            files.add(file);
        }
        if (isConnected() && !files.isEmpty())
            new DirectoryTransferWorker(this, files).execute();
    }

    /** Stops the transfers under way (the cancel button and popup item of either pane). */
    public void cancelLocal() {
        if (transferPanel != null)
            transferPanel.getTransferController().cancelAll();
    }

    public void cancelRemote() {
        cancelLocal();
    }

    public void editLocal() {
        List<TransferItem> items = localSelection();
        if (items.size() == 1 && items.get(0).getType() == 0)
            openInEditor(localFile(items.get(0)));
    }

    public void editRemote() {
        List<TransferItem> items = remoteSelection();
        if (items.size() == 1 && items.get(0).getType() == 0 && checkConnected())
            new RemoteEditThread(items.get(0)).start();
    }

    public void renameLocal() {
        List<TransferItem> items = localSelection();
        if (items.size() <= 1)
            askName(items.isEmpty() ? null : items.get(0), false);
    }

    public void renameRemote() {
        List<TransferItem> items = remoteSelection();
        if (items.size() <= 1 && checkConnected())
            askName(items.isEmpty() ? null : items.get(0), true);
    }

    public void deleteLocal() {
        final List<TransferItem> items = localSelection();
        if (items.isEmpty())
            return;
        confirmedAction = new Runnable() {
            public void run() {
                for (TransferItem item : items)
                    if (!deleteTree(localFile(item)))
                        SwingUtilities.invokeLater(new ErrorMessageTask(AppContext.this));
                refresh();
            }
        };
        if (confirmDeleteEnabled)
            new ConfirmDialog(this, false, ownerFrame(), localize("delete.title"),
                    format("delete.local", new String[] { namesOf(items) })).setVisible(true);
        else
            onConfirm();
    }

    public void deleteRemote() {
        if (remoteView == null || !checkConnected())
            return;
        final int[] rows = remoteRows();
        if (rows.length == 0)
            return;
        confirmedAction = new Runnable() {
            public void run() {
                new RemoteDeleteThread(AppContext.this, remoteView.getTableModel(), rows).start();
            }
        };
        if (confirmDeleteEnabled)
            new DialogThread(this, null).start();
        else
            onConfirm();
    }

    public void copy() {
        List<TransferItem> items = remoteSelection();
        boolean remote = !items.isEmpty();
        if (!remote)
            items = localSelection();
        StringBuffer paths = new StringBuffer();
        for (TransferItem item : items)
            paths.append(paths.length() > 0 ? "\n" : "").append(remote ? item.getPath() : localFile(item).getPath());
        if (paths.length() > 0)
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(paths.toString()), null);
    }

    public void move() {
        List<TransferItem> items = remoteSelection();
        boolean remote = !items.isEmpty();
        if (!remote)
            items = localSelection();
        if (items.isEmpty() || remote && !checkConnected())
            return;
        itemsToMove = items;
        inputDialog = new TextInputDialog(this, null, remote ? remoteDirectory : getLocalPath(), remote,
                ownerFrame(), localize("move.title"), localize("move.label"));
        inputDialog.setVisible(true);
        itemsToMove = null;
    }

    public void close() {
    }

    /** Retries the failed transfers (the panes' popup), in the background. */
    public void refreshTransfers() {
        if (transferPanel != null)
            new Thread(new com.elrorio.ftpapplet.FileTransfer(this, ((RowTableModel) transferPanel.getThirdTable().getModel()).getSelectedItems(), true)).start();
    }

    /** The refresh item (ContextAction): both panes are listed again. */
    public void refreshActions() {
        refreshViews();
    }

    /** The buttons follow the connection (RegisteredActionButton). */
    public void updateToolbarState() {
        showConnectState();
    }

    /** The remote table and its button bar follow the connection (StateActionButton). */
    public void updateActionState() {
        setRemoteState(isConnected());
    }

    /** The path fields take typed paths again, or no longer (ToolbarButton). */
    public void activate() {
        setPathFieldsEditable(true);
    }

    public void deactivate() {
        setPathFieldsEditable(false);
    }

    private void setPathFieldsEditable(boolean editable) {
        for (InputField field : new InputField[] { getPathField(), getRemotePathField() })
            if (field != null)
                field.setEditable(editable);
    }

    /** The page the help action opens: the start parameter "helpUrl"; null: the default one. */
    public String getConfiguredUrl() {
        return getParameter("helpUrl");
    }

    /**
     * Runs entries of the transfer queue (ui.TransferItem) again, in the calling thread, each from and into
     * the folders of its entry: resuming what was cut short, or anew (ParallelUploader, RemoteCopyTask).
     */
    public void retryTransfers(List items, boolean resume) {
        for (Object o : items) {
            com.elrorio.ftpapplet.ui.TransferItem item = (com.elrorio.ftpapplet.ui.TransferItem) o;
            File local = item.getLocalFile();
            String remote = item.getRemotePath();
            String remoteDir = remote.substring(0, remote.lastIndexOf('/') + 1);
            Vector files = new Vector();
            boolean upload = item.getDirection() == com.elrorio.ftpapplet.ui.TransferItem.DIRECTION_UPLOAD;
            if (resume) {
                files.add(upload ? local.getName() : remote.substring(remoteDir.length()));
                resumeTransfers(upload, files, remoteDir, local.getParentFile());
            } else if (upload) {
                files.add(local);
                new ParallelUploader(this, files, local.getParent(), remoteDir).run();
            } else {
                files.add(new RemoteFile(remote.substring(remoteDir.length()), false, false));
                new RemoteCopyTask(this, files, local.getParent(), remoteDir).run();
            }
        }
        refreshViews();
    }

    /** The remote popup's folder item: the directory chooser over the remote folders. */
    public void applyWithNewSession() {
        if (isConnected())
            chooseDirectory(true);
    }

    /** The local popup's folder item: the directory chooser over the local drives and the home folder. */
    public void applyInCurrentSession() {
        chooseDirectory(false);
    }

    /** The remote popup's rename item. */
    public void updateStateWithSelection() {
        renameRemote();
    }

    /** The local popup's rename item. */
    public void updateStateWithoutSelection() {
        renameLocal();
    }

    // ------------------------------------------------------------------ file operations and their dialogs

    private TextInputDialog inputDialog;
    private List<TransferItem> itemsToMove;
    private Runnable confirmedAction;
    private Hashtable rootTable = new Hashtable();

    public Component getLocationComponent() {
        return getFrame();
    }

    public Window getOwnerWindow() {
        Component frame = getFrame();
        return frame instanceof Window ? (Window) frame : null;
    }

    /** The owner of the dialogs: the program's frame, or none where the applet stands in another window. */
    public JFrame ownerFrame() {
        Window window = getOwnerWindow();
        return window instanceof JFrame ? (JFrame) window : null;
    }

    public Color getDialogBackground() {
        return backgroundColor;
    }

    public Color getBackground() {
        return backgroundColor;
    }

    public Color getLabelBackground() {
        return backgroundColor;
    }

    public Color getLabelForeground() {
        return Color.BLACK;
    }

    public String getResourceString(String key) {
        return localize(key);
    }

    /** The text of a key with its {0}, {1}... replaced by the given values. */
    public String format(String key, String[] values) {
        return MessageFormat.format(localize(key), (Object[]) values);
    }

    public FileTransfer getTransfer() {
        return fileTransfer;
    }

    private List<TransferItem> localSelection() {
        if (localView == null)
            return new ArrayList<TransferItem>();
        return selectedItems(FileTablePanel.tableOf(localView));
    }

    private List<TransferItem> remoteSelection() {
        if (remoteView == null || !isConnected())
            return new ArrayList<TransferItem>();
        return selectedItems(ColumnConfig.getTable(remoteView));
    }

    /** The selected rows of the remote table, less "..". */
    private int[] remoteRows() {
        List<Integer> rows = new ArrayList<Integer>();
        for (int row : ColumnConfig.getTable(remoteView).getSelectedRows())
            if (!remoteView.getTableModel().getRow(row).getName().equals(PARENT))
                rows.add(row);
        int[] result = new int[rows.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = rows.get(i);
        return result;
    }

    private File localFile(TransferItem item) {
        return new File(localDirectory, item.getName());
    }

    private static String namesOf(List<TransferItem> items) {
        StringBuffer names = new StringBuffer();
        for (int i = 0; i < items.size() && i < 5; i++)
            names.append(i > 0 ? ", " : "").append(items.get(i).getName());
        return items.size() > 5 ? names + ", ..." : names.toString();
    }

    /** Deletes a file, or a folder with all it holds; false if something stays. */
    static boolean deleteTree(File file) {
        File[] children = file.isDirectory() && !Files.isSymbolicLink(file.toPath()) ? file.listFiles() : null;
        boolean done = true;
        for (int i = 0; children != null && i < children.length; i++)
            done &= deleteTree(children[i]);
        return file.delete() && done;
    }

    /**
     * Whether the remote side can be used; a connection that was lost offers to connect again
     * (MessageDialog, which runs ConnectThread on OK).
     */
    private boolean checkConnected() {
        if (isConnected())
            return true;
        if (selectedSite != null)
            new MessageDialog(this, ownerFrame(), localize("reconnect.title")).setVisible(true);
        return false;
    }

    /** Asks for the new name of an item (TextInputDialog), or for the name of a new folder where there is none. */
    private void askName(TransferItem item, boolean remote) {
        if (item == null && remote && isS3Enabled() && "/".equals(remoteDirectory)) {
            new CreateBucketDialog(this, true, ownerFrame(), localize("newbucket.title")).setVisible(true);
            return;
        }
        String title = localize(item == null ? "newfolder.title" : "rename.title");
        inputDialog = new TextInputDialog(this, item, item == null ? "" : item.getName(), remote,
                ownerFrame(), title);
        inputDialog.setVisible(true);
    }

    /** Keeps the dialog that asks for a name, and places it over the window. */
    public void prepareDialog(TextInputDialog dialog) {
        inputDialog = dialog;
        dialog.setLocationRelativeTo(getLocationComponent());
    }

    /** The cancel button of the name dialog. */
    public void closeDialog() {
        if (inputDialog != null)
            inputDialog.dispose();
        inputDialog = null;
    }

    /** The confirm dialog's OK: the operation it asked about is carried out. */
    public void onConfirm() {
        Runnable action = confirmedAction;
        confirmedAction = null;
        if (action != null)
            action.run();
    }

    /** The OK of a confirm dialog shown by DialogThread. */
    public void onConfirmAutoClose() {
        onConfirm();
    }

    /**
     * The OK of the name dialog on the local side: renames the item, makes the new folder, or moves the
     * items into the folder named. An empty name is refused and the dialog stays open.
     */
    public void applyLocalInput(String oldText, String newText, TransferItem target) {
        String name = newText.trim();
        if (name.length() == 0) {
            showError(localize("error.emptyname"), localize("error.title"));
            return;
        }
        closeDialog();
        boolean done = true;
        if (itemsToMove != null) {
            File dir = new File(name).isAbsolute() ? new File(name) : new File(localDirectory, name);
            for (TransferItem item : itemsToMove)
                done &= moveLocal(localFile(item), new File(dir, item.getName()));
        } else if (target == null)
            done = new File(localDirectory, name).mkdir();
        else if (!name.equals(oldText))
            done = moveLocal(localFile(target), new File(localDirectory, name));
        if (!done)
            SwingUtilities.invokeLater(new ErrorMessageTask(this));
        refresh();
    }

    /** Renames a local file; a file in the way is replaced only if the user agrees (ChoiceDialog). */
    private boolean moveLocal(File from, File to) {
        if (to.exists()) {
            if (to.isDirectory())
                return false;
            if (new ChoiceDialog(this, format("replace.question", new String[] { to.getPath() })).getResult() != DialogResult.OK)
                return true;
            to.delete();
        }
        return from.renameTo(to);
    }

    /**
     * The OK of the name dialog on the remote side: renames the item, makes the new folder, or moves the
     * items into the folder named, in the background; then the remote folder is listed again.
     */
    public void applyRemoteInput(String oldText, String newText, final TransferItem target) {
        final String name = newText.trim();
        if (name.length() == 0) {
            showError(localize("error.emptyname"), localize("error.title"));
            return;
        }
        closeDialog();
        if (target != null && name.equals(oldText))
            return;
        final List<TransferItem> items = itemsToMove;
        final String dir = remoteDirectory;
        poller.begin();
        new Thread() {
            public void run() {
                try {
                    synchronized (remoteLock) {
                        if (items != null) {
                            String to = name.startsWith("/") ? name : remoteChild(dir, name);
                            for (TransferItem item : items)
                                fileTransfer.rename(item.getPath(), remoteChild(to, item.getName()));
                        } else if (target == null)
                            fileTransfer.makeDir(remoteChild(dir, name));
                        else
                            fileTransfer.rename(target.getPath(), remoteChild(dir, name));
                    }
                } catch (Exception e) {
                    showErrorLater(messageOf(e));
                } finally {
                    poller.end();
                }
                refreshView();
            }
        }.start();
    }

    /** RemoteDeleteThread, before it starts: a remote listing under way ends first. */
    public void prepareForOperation() {
        synchronized (remoteLock) {
            // the listing holds the lock until it is done
        }
    }

    /** S3 sites delete folders by their keys (S3FileTransfer.g). */
    public boolean useAlternateDelete() {
        return fileTransfer instanceof S3FileTransfer;
    }

    /** Remote listings are not kept: each is read anew. */
    public Hashtable getDirectoryCache() {
        return null;
    }

    /** After a remote delete: the deleted rows are no longer selected. */
    public void reloadRemoteListing() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                clearRemoteSelection();
            }
        });
    }

    /**
     * Opens a file in the editor: the program named by the "editor" setting, else the system's editor
     * for the file.
     */
    void openInEditor(File file) {
        try {
            String editor = getParameter("editor");
            if (editor != null)
                new ProcessBuilder(editor, file.getPath()).start();
            else if (Desktop.getDesktop().isSupported(Desktop.Action.EDIT))
                Desktop.getDesktop().edit(file);
            else
                Desktop.getDesktop().open(file);
        } catch (Exception e) {
            showErrorLater(localize("error.edit") + " " + file.getName() + ": " + messageOf(e));
        }
    }

    /**
     * Edits a remote file: downloads it into a temporary folder, opens it in the editor, and uploads it
     * again each time it is saved there, until the program ends.
     */
    class RemoteEditThread extends Thread {
        private final String remotePath;
        private final String name;

        RemoteEditThread(TransferItem item) {
            remotePath = item.getPath();
            name = item.getName();
            setDaemon(true);
        }

        public void run() {
            File file;
            try {
                File dir = Files.createTempDirectory("edit").toFile();
                file = new File(dir, name);
                synchronized (remoteLock) {
                    File old = fileTransfer.getLocalDir();
                    fileTransfer.setLocalDir(dir);
                    try {
                        fileTransfer.download(name, remotePath);
                    } finally {
                        fileTransfer.setLocalDir(old);
                    }
                }
                TempFileRegistry.register(file);
                TempFileRegistry.register(dir);
            } catch (Exception e) {
                showErrorLater(localize("error.edit") + " " + remotePath + ": " + messageOf(e));
                return;
            }
            long saved = file.lastModified();
            openInEditor(file);
            while (file.exists()) {
                try {
                    Thread.sleep(500);
                    if (file.lastModified() == saved)
                        continue;
                    saved = file.lastModified();
                    synchronized (remoteLock) {
                        if (fileTransfer == null)
                            continue;
                        fileTransfer.upload(file, remotePath);
                    }
                    log.log(localize("log.edited") + " " + remotePath);
                    refreshView();
                } catch (InterruptedException e) {
                    return;
                } catch (Exception e) {
                    showErrorLater(localize("error.edit") + " " + remotePath + ": " + messageOf(e));
                }
            }
        }
    }

    /**
     * While one local folder is selected, its size (FileSizeCalculator, in the background) shows in the
     * size column.
     */
    private void showFolderSize() {
        List<TransferItem> items = localSelection();
        if (items.size() != 1 || items.get(0).getType() != 1 || items.get(0).getSize() != null)
            return;
        final TransferItem item = items.get(0);
        FileSizeCalculator calculator = new FileSizeCalculator(localFile(item), this);
        calculator.addListener(new DataChangeListener() {
            public void dataChanged(final FileProgressEvent event) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        item.setSize(Long.valueOf(event.getBytes()));
                        TransferTableModel model = localView.getTableModel();
                        for (int row = 0; row < model.getRowCount(); row++)
                            if (model.getRow(row) == item)
                                model.fireTableRowsUpdated(row, row);
                    }
                });
            }
        });
        calculator.start();
    }

    public void uploadSelectedFiles() {
        Vector files = new Vector();
        for (TransferItem item : selectedItems(localView == null ? null : localView.getTable()))
            files.add(new File(localDirectory, item.getName()));
        if (isConnected() && !files.isEmpty())
            new DirectoryListingWorker(this, files).execute();
    }

    /** A drop on the local table (BooleanSettingPanel): the remote rows dragged there are downloaded. */
    public void applyPanelSetting() {
        startRemote();
    }

    /** A drop on the remote table (BooleanSettingToggle): the local rows dragged there are uploaded. */
    public void applyToggleSetting() {
        startLocal();
    }

    /** The Delete key of the remote table (ShortcutKeyAdapter2): a remote delete may start while connected. */
    public boolean canDelete() {
        return isConnected();
    }

    public void delete() {
        deleteRemote();
    }

    /** The binary radio. */
    public void defaultSelected() {
        asciiMode = !defaultButton.isSelected();
        setParameter("transferType", asciiMode ? "ascii" : "binary");
    }

    /** The ASCII radio. */
    public void alternateSelected() {
        asciiMode = alternateButton.isSelected();
        setParameter("transferType", asciiMode ? "ascii" : "binary");
    }
}
