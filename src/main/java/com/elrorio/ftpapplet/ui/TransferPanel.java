/*
 * Assembles the transfer area: an outer tab pane holding an inner tab pane of three transfer
 * tables and a read-only log text area, each colored and enabled according to the AppContext. The
 * constructor runs init, which builds the output area, then the popup menu, then the tabs. The
 * three RowTableModels are created together and handed to a TransferController, and listeners on
 * the first two models rewrite their tab titles from row counts. Package-level static accessors
 * let those listeners and the mouse listeners reach the panel's private widgets. Work from other
 * threads is posted to the Swing event thread with invokeLater.
 */
package com.elrorio.ftpapplet.ui;

import com.elrorio.ftpapplet.AppContext;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.PrintStream;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * TransferPanel holds the transfer tables and the log output, each shown in its own tab.
 * TransferPanel tracks the components for each pane to support interaction between them.
 */ 
public class TransferPanel extends JPanel {

    /**
     * The cast applies to the first factor, so the product 20,971,520 (20 MiB) is computed in
     * long.
     */
    private static final long MAX_LOG_SIZE = (long) 1024 * 1024 * 20;

    private AppContext config;

    private JTable firstTable = null;
    private JTable secondTable = null;
    private JTable thirdTable = null;

    private RowTableModel firstModel = null;
    private RowTableModel secondModel = null;
    private RowTableModel thirdModel = null;

    // wrapper for coordinating table models
    private TransferController modelSet = null;

    // popup menu for the output area
    private MenuStrings popupMenu = null;

    private JTextArea outputArea = null;

    private TextAreaPrintStream logWriter;

    /**
     * The synchronized getter and setter guard this flag with the panel's monitor.
     */
    private boolean active = true;

    private JTabbedPane tabs;

    /**
     * This flag is static, so it is shared by every panel and by the tab listeners and
     * IconLabelPanel. It is read during construction and again on every table change.
     */
    public static boolean verbose = false;

    public TransferPanel(AppContext config) {
        super();
        // init replaces this with a BorderLayout, so only that layout takes effect.
        setLayout(new GridLayout(1, 0));

        this.config = config;
        init();
    }

	/**
	 * The output area must exist before the popup menu is built, because the menu's listener is
	 * given outputArea; in the reverse order the listener would get null. The tabs are added at
	 * the center only when verbose is off and the transfer panel is enabled, and their height then
	 * comes from the config while the width stays as computed.
	 */
	private void init() {
        createOutputArea();
        createPopupMenu();
        setLayout(new BorderLayout());
        if (!verbose) {
            if (config.isTransferPanelEnabled()) {
                add(createTabs(), strings[0]);
                setPreferredSize(new Dimension(getPreferredSize().width, config.getTransferPanelHeight()));
            }
        }
        setBackground(config.getBackgroundColor());
    }

    /**
     * createTransferTabs runs even when the transfers tab is disabled, so the models, tables and
     * controller still exist for the getters. With verbose off, the log tab holds the scrolled
     * output area.
     */
    private JTabbedPane createTabs() {
        JTabbedPane result = new JTabbedPane(JTabbedPane.TOP);
        result.setForeground(config.getForegroundColor());
        result.setBackground(config.getBackgroundColor());

        JComponent firstPanel = createTransferTabs();
        if (!verbose) {
            if (config.isTransfersTabEnabled()) {
                result.addTab(config.translate(strings[1]), firstPanel);
            }
            firstPanel = createLogPanel();
        } else {
            firstPanel = this;
        }
        if (config.isLogTabEnabled()) {
            result.addTab(config.translate(strings[2]), firstPanel);
        }

        return result;
    }

    /**
     * Both items share one listener bound to the output area and are told apart by their action
     * command. Their labels are looked up directly in the message bundle, while tab titles go
     * through translate.
     */
    private void createPopupMenu() {
        TextAreaActionListener listener = new TextAreaActionListener(outputArea);
        popupMenu = new MenuStrings();
        JMenuItem popupItem = new JMenuItem(config.getMessages().getString(strings[4]));
        popupItem.setActionCommand(MenuStrings.clearCommand);
        popupItem.addActionListener(listener);
        popupMenu.add(popupItem);
        popupItem = new JMenuItem(config.getMessages().getString(strings[3]));
        popupItem.setActionCommand(MenuStrings.copyCommand);
        popupItem.addActionListener(listener);
        popupMenu.add(popupItem);
    }

    /**
     * The area is read-only and does not wrap; the word-wrap style matters only if line wrapping
     * is turned on. The mouse listener handles the popup, and the log stream writes into this same
     * area.
     */
    private void createOutputArea() {
        outputArea = new JTextArea();
        outputArea.setOpaque(true);
        outputArea.setBackground(config.getLogBackground());
        outputArea.setForeground(config.getLogForeground());
        outputArea.setLineWrap(false);
        outputArea.setVisible(true);
        outputArea.setEditable(false);
        outputArea.setWrapStyleWord(true);
        outputArea.addMouseListener(new PopupMouseListener(this));
        logWriter = new TextAreaPrintStream(outputArea, true);
    }

    private JComponent createLogPanel() {
        JPanel result = new JPanel();
        result.setBackground(config.getBackgroundColor());
        result.setLayout(new BorderLayout());

        // Pack panel with elements
        JScrollPane outputAreaScroll =
                new JScrollPane(outputArea);
        // Removing the scroll pane border lets the log sit flush inside the tab.
        outputAreaScroll.setBorder(BorderFactory.createEmptyBorder());
        result.add(outputAreaScroll, strings[0]);
        return result;
    }

    /*
     * Builds the tabs holding the three tables and drops the ones
     * the configuration disables.
     */
    private JComponent createTransferTabs() {
        // The models are built and their listeners attached before the TransferController and the
        // tables, so that every table and the controller see the same three models.
        boolean condition = verbose; 
        tabs = new JTabbedPane(JTabbedPane.BOTTOM);
        tabs.setBackground(config.getBackgroundColor());
        tabs.setForeground(config.getForegroundColor());

        firstModel = new RowTableModel(config);
        firstModel.addTableModelListener(new FirstTabListener(this));
        secondModel = new RowTableModel(config);
        secondModel.addTableModelListener(new SecondTabListener(this));
        thirdModel = new RowTableModel(config);
        thirdModel.addTableModelListener(new TableRowListener(this));
        modelSet = new TransferController(config, firstModel, secondModel,
                thirdModel);

        ItemPopupMenu menu = new ItemPopupMenu(config.getMessages(), modelSet);
        modelSet.setPopupMenu(menu);

        MouseListener menuListener = new ContextMenuListener(this);
        // The panes are inserted in a fixed order: index 0 uses key 6, index 1 key 5 and index 2
        // key 7. The tab listeners write titles at indexes 0 and 1 to match this order.
        tabs.insertTab(config.translate(strings[6]), null, createFirstPane(menuListener), null, 0);
        tabs.insertTab(config.translate(strings[5]), null, createSecondPane(menuListener), null, 1);
        tabs.insertTab(config.translate(strings[7]), null, createThirdPane(menuListener), null, 2);

        // Trace with verbose off. If the first tab is disabled, index 0 goes and 2 tabs remain. If
        // the last tab is disabled, the current last tab goes, or the only tab when one is left.
        // With both disabled: 3, then 2, then 1 tab. With only the last disabled: index 2 is
        // removed and 2 remain.
        boolean enabled = config.isFirstTabEnabled();
        if (!condition) {
            if (!enabled) {
                tabs.removeTabAt(0);
            }
            enabled = config.isLastTabEnabled();
        }
        if (!enabled) {
            if (!condition) {
                if (tabs.getTabCount() >= 2) {
                    tabs.removeTabAt(tabs.getTabCount() - 1);
                    return tabs;
                }
                if (tabs.getTabCount() == 1) {
                    tabs.removeTabAt(0);
                }
            } else if (tabs.getTabCount() == 2) {
                tabs.removeTabAt(0);
            }
        }
        return tabs;
    }

    /**
     * Both getters return the same table.
     */
    public JTable getSecondTable() {
        return secondTable;
    }

    public JTable getSecondTableView() {
        return secondTable;
    }

    public JTable getThirdTable() {
        return thirdTable;
    }

    /**
     * Column 1 gets a renderer that adjusts row height, so the model must expose at least two
     * columns or getColumn throws. Single selection is set so that only one row is selected at a
     * time.
     */
    private JScrollPane createThirdPane(MouseListener listener) {
        thirdTable = new JTable(thirdModel);
        thirdTable.addMouseListener(listener);
        thirdTable.setRowSelectionAllowed(true);
        thirdTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        thirdTable.getColumnModel().getColumn(1).setCellRenderer(new AutoHeightCellRenderer());
        JScrollPane scrollPane = new JScrollPane(thirdTable);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.setBackground(config.getBackgroundColor());
        return scrollPane;
    }

    private JScrollPane createSecondPane(MouseListener listener) {
        secondTable = new JTable(secondModel);
        secondTable.addMouseListener(listener);
        secondTable.setRowSelectionAllowed(true);
        secondTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        secondTable.getColumnModel().getColumn(1).setCellRenderer(new AutoHeightCellRenderer());
        JScrollPane scrollPane = new JScrollPane(secondTable);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.setBackground(config.getBackgroundColor());
        return scrollPane;
    }

    /**
     * The first table also needs at least four columns, because column 3 shows components. Its
     * fixed 50-pixel rows give those components room.
     */
    private JScrollPane createFirstPane(MouseListener listener) {
        firstTable = new JTable(firstModel);
        firstTable.addMouseListener(listener);
        firstTable.setRowSelectionAllowed(true);
        firstTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        firstTable.getColumnModel().getColumn(1).setCellRenderer(new AutoHeightCellRenderer());
        firstTable.getColumnModel().getColumn(3).setCellRenderer(new ComponentCellRenderer());
        firstTable.setRowHeight(50);
        firstTable.setShowVerticalLines(false);
        JScrollPane scrollPane = new JScrollPane(firstTable);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.setBackground(config.getBackgroundColor());
        return scrollPane;
    }

    /**
     * This works only after createTransferTabs has built the tables. Only the first two tables are
     * refreshed here.
     */
    public synchronized void revalidateTables() {
        firstTable.invalidate();
        firstTable.revalidate();
        firstTable.repaint();
        secondTable.invalidate();
        secondTable.revalidate();
        secondTable.repaint();
    }

    /**
     * appendOutput hands the text to a task run on the Swing event thread
     */
    public synchronized void appendOutput(String text) {
        // invokeLater runs tasks in the order they were posted, so text appears in call order. The
        // lock covers only the posting, not the append itself.
        SwingUtilities.invokeLater(new AppendPropertyTask(this, text));
    }

    /**
     * passes the flag to the log stream and clears the output area
     */
    public synchronized void resetLog(boolean autoScroll) {
        // Unlike appendOutput, the clear runs on the calling thread. Appends already posted but
        // not yet run still land after the clear.
        logWriter.setFollow(autoScroll);
        outputArea.setText("");
    }

    public PrintStream getLogWriter() {
        return logWriter;
    }

    public synchronized boolean isActive() {
        return active;
    }

    public synchronized void setActive(boolean active) {
        this.active = active;
    }

    /**
     * All three models are refreshed under the panel's monitor, in the order first, second, third.
     */
    public synchronized void refreshModels() {
        firstModel.refresh();
        secondModel.refresh();
        thirdModel.refresh();
    }

    public RowTableModel getFirstModel() {
        return firstModel;
    }

    public RowTableModel getSecondModel() {
        return secondModel;
    }

    /**
     * getModelSet and getTransferController return the same controller.
     */
    public TransferController getModelSet() {
        return modelSet;
    }

    public TransferController getTransferController() {
        return modelSet;
    }

    /** Shows the table of the running transfers, before a batch starts. */
    public void prepare() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The null check is needed because tabs is built only when the transfer panel is
                // enabled. Index 0 is whichever tab is first after any tabs were removed.
                if (tabs != null && tabs.getTabCount() > 0)
                    tabs.setSelectedIndex(0);
            }
        });
    }

    /**
     * Hands the file to a task run on the Swing event thread.
     */
    public void openFile(File file) {
        // The file is handled later on the Swing event thread, in order with other posted tasks.
        SwingUtilities.invokeLater(new FileLoadTask(this, file));
    }

	/*package*/ static MenuStrings popupMenuOf(TransferPanel _inst) {
		// These package-level accessors give the listeners in this package access to private
		// fields. They return null for any widget that has not been built.
		return _inst.popupMenu;
	}

	/*package*/ static AppContext configOf(TransferPanel _inst) {
		return _inst.config;
	}

	/*package*/ static JTabbedPane tabsOf(TransferPanel _inst) {
		return _inst.tabs;
	}

	/*package*/ static JTable firstTableOf(TransferPanel _inst) {
		return _inst.firstTable;
	}

	/*package*/ static JTable secondTableOf(TransferPanel _inst) {
		return _inst.secondTable;
	}

	/*package*/ static JTable thirdTableOf(TransferPanel _inst) {
		return _inst.thirdTable;
	}

	/*package*/ static TransferController modelSetOf(TransferPanel _inst) {
		return _inst.modelSet;
	}

	/*package*/ static JTextArea outputAreaOf(TransferPanel _inst) {
		return _inst.outputArea;
	}

	/**
	 * Index 0 is the BorderLayout center constraint. Indexes 1, 2 and 5 to 7 are translation keys
	 * for tab titles, and indexes 3 and 4 are message keys for the popup items.
	 */
	private static final String[] strings;

	// decodes the string table
	static {
		String[] values = new String[8];
		
	    char[] chars0 = "".toCharArray();
	    for (int i = 0, n = chars0.length; i < n; i++) {
	    	chars0[i] = (char)(chars0[i] ^ (i%5==0 ? 103 : i%5==1 ? 5 : i%5==2 ? 18 : i%5==3 ? 112 : 113));
	    }
	    values[0] = "Center";
	    char[] chars1 = "".toCharArray();
	    for (int i = 0, n = chars1.length; i < n; i++) {
	    	chars1[i] = (char)(chars1[i] ^ (i%5==0 ? 103 : i%5==1 ? 5 : i%5==2 ? 18 : i%5==3 ? 112 : 113));
	    }
	    values[1] = "tab.transfers";
	    char[] chars2 = "".toCharArray();
	    for (int i = 0, n = chars2.length; i < n; i++) {
	    	chars2[i] = (char)(chars2[i] ^ (i%5==0 ? 103 : i%5==1 ? 5 : i%5==2 ? 18 : i%5==3 ? 112 : 113));
	    }
	    values[2] = "tab.log";
	    char[] chars3 = "".toCharArray();
	    for (int i = 0, n = chars3.length; i < n; i++) {
	    	chars3[i] = (char)(chars3[i] ^ (i%5==0 ? 103 : i%5==1 ? 5 : i%5==2 ? 18 : i%5==3 ? 112 : 113));
	    }
	    values[3] = "log.copy";
	    char[] chars4 = "".toCharArray();
	    for (int i = 0, n = chars4.length; i < n; i++) {
	    	chars4[i] = (char)(chars4[i] ^ (i%5==0 ? 103 : i%5==1 ? 5 : i%5==2 ? 18 : i%5==3 ? 112 : 113));
	    }
	    values[4] = "log.clear";
	    char[] chars5 = "".toCharArray();
	    for (int i = 0, n = chars5.length; i < n; i++) {
	    	chars5[i] = (char)(chars5[i] ^ (i%5==0 ? 103 : i%5==1 ? 5 : i%5==2 ? 18 : i%5==3 ? 112 : 113));
	    }
	    values[5] = "tab.completed";
	    char[] chars6 = "".toCharArray();
	    for (int i = 0, n = chars6.length; i < n; i++) {
	    	chars6[i] = (char)(chars6[i] ^ (i%5==0 ? 103 : i%5==1 ? 5 : i%5==2 ? 18 : i%5==3 ? 112 : 113));
	    }
	    values[6] = "tab.active";
	    char[] chars7 = "".toCharArray();
	    for (int i = 0, n = chars7.length; i < n; i++) {
	    	chars7[i] = (char)(chars7[i] ^ (i%5==0 ? 103 : i%5==1 ? 5 : i%5==2 ? 18 : i%5==3 ? 112 : 113));
	    }
	    values[7] = "tab.failed";

		strings = values;
	}
}
