/*
 * Shows the local directory listing as a four-column JTable of TransferItem rows inside a scroll
 * pane, styled from AppContext parameters. Mouse and key input on the table and its viewport
 * update which actions AppContext enables, open directories, start uploads or show the popup menu.
 * Listings arrive through setItems, which queues a TableRefreshTask on the Swing event thread;
 * startLoading starts a DirectoryListingThread that is handed this panel. Headers, renderers and
 * the sort handler are wired once in the constructor and rewired by reload after a language
 * change, and helper classes reach private state through the static accessors at the end.
 */
package com.elrorio.ftpapplet;

import java.awt.AWTEvent;
import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Scrollbar;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class FileTablePanel extends RoundedBackgroundPanel implements MouseListener {

	private JTable table;

	private DateCellRenderer listHelper;

	private SizeCellRenderer actionHelper;

	private ObjectCellRenderer statusHelper;

	private TransferTableModel tableModel;

	/**
	 * Base directory for resolving row names when a directory row is opened; it must be set before
	 * any directory row is opened.
	 */
	private File currentDirectory;

	/**
	 * Latest listing passed to setItems, or null after clearItems; other classes read it through
	 * itemsOf.
	 */
	private Vector items;

	private AppContext settings;

	private JScrollPane scrollPane;

	private SortIndicatorRenderer headerRenderer;

	private ActionPopupMenu popupMenu;

	/**
	 * Stays null until configureTable creates it, and the scroll pane reuses the same instance.
	 */
	private BooleanSettingPanel transferHandler = null;

	// Localized strings
	private String	column0Name,
					column1Name,
					column2Name,
					column3Name;

	/**
	 * Keys used for localized column names and for grid parameters; entry 0 is the name that marks
	 * the parent-directory row.
	 */
	private static final String[] stringTable =
	{
		"..",
		"column.size",
		"column.date",
		"column.icon",
		"column.name",
		"verticalLines",
		"horizontalLines",
		"showGrid",
	};

	public FileTablePanel(AppContext settings, LocalizedStrings strings) {
		super(settings);

		this.settings = settings;

		setLayout(new GridLayout(1,0));

		actionHelper = new SizeCellRenderer(settings);
		listHelper = new DateCellRenderer(settings);
		statusHelper = new ObjectCellRenderer(settings);

		tableModel = new TransferTableModel();
		headerRenderer = new SortIndicatorRenderer(settings);

		// Column names are pushed into the model before the table is built from it.
		loadColumnNames();

		table = new FileTable(this, tableModel);

		// The model's header handler needs the table to map clicks to columns, and it notifies the
		// header renderer so the sort indicator follows the sort.
		HeaderClickHandler handler = tableModel.getEventHandler();
		handler.setTable(table);
		handler.setSortListener(headerRenderer);

		table.getTableHeader().addMouseListener(tableModel.getEventHandler() );

		popupMenu = new ActionPopupMenu("", strings, settings, false);

		// Must run before the scroll pane is built, because configureTable creates the
		// transferHandler that is given to the scroll pane below.
		configureTable();

		setHeaderRenderers();

		settings.registerPopupMenu(this,popupMenu);

		table.addKeyListener(new ShortcutKeyAdapter(this));

		table.setIntercellSpacing(new Dimension(0, 0));

		applyTableStyle();

		scrollPane = new JScrollPane(table);
		scrollPane.setTransferHandler(transferHandler);
		table.setPreferredScrollableViewportSize(new Dimension(200, this.settings.getTableHeight()));
		// The table's parent is the scroll pane's viewport only after the JScrollPane is
		// constructed; listening there lets clicks on the empty area below the last row reach this
		// panel.
		table.getParent().setBackground(Color.WHITE);
		table.getParent().addMouseListener(this);

		add(scrollPane);

		initStyle();
	}

	/** XOR-decodes an embedded string with the repeating five-value key. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 100;
					break;
				case 1:
					key = 54;
					break;
				case 2:
					key = 76;
					break;
				case 3:
					key = 81;
					break;
				default:
					key = 54;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	public ActionPopupMenu getPopupMenu() {
		return popupMenu;
	}
	

	/**
	 * The refresh is queued with invokeLater, so the table changes on the event thread and not on
	 * the caller's thread.
	 */
	public void setItems(Vector items) {
		this.items = items;
		SwingUtilities.invokeLater(new TableRefreshTask(this));
	}

	public void setCurrentDirectory(File currentDirectory) {
		this.currentDirectory = currentDirectory;
	}

	public File getCurrentDirectory() {
		return currentDirectory;
	}

	public void setHeaderRenderers() {
		table.getColumnModel().getColumn(0).setHeaderRenderer(headerRenderer);
		table.getColumnModel().getColumn(1).setHeaderRenderer(headerRenderer);
		table.getColumnModel().getColumn(2).setHeaderRenderer(headerRenderer);
		table.getColumnModel().getColumn(3).setHeaderRenderer(headerRenderer);
	}


	/**
	 * Each column gets the panel's preferred width times its share of the sum of proportions, so
	 * the values need not add up to anything. With reload's {8, 48, 19, 25} the sum is 100, and a
	 * 400 pixel panel gives 32, 192, 76 and 100. The array needs at least as many entries as the
	 * table has columns.
	 */
	public void setColumnWidths(double[] proportions) {
		// Preferred size of this panel.
		Dimension dim = getPreferredSize();
		double total = 0;

		for (int x=0; x<table.getColumnModel().getColumnCount(); x++)
			total += proportions[x];

		for (int x=0; x<table.getColumnModel().getColumnCount(); x++)
			table.getColumnModel().getColumn(x).setPreferredWidth((int)(dim.width * (proportions[x] / total)));
	}

	public JTable getTable() {
		return table;
	}

	public TransferTableModel getTableModel() {
		return tableModel;
	}

	/**
	 * A single click runs the same update as mousePressed, so that update runs twice for one
	 * click; a double click opens the selected row.
	 */
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 1)
			handleMousePress(e);
		if (e.getClickCount() == 2)
			openSelected(e);
	}

	public void mouseEntered(MouseEvent e) { }

	public void mouseExited(MouseEvent e) { }

	public void mousePressed(MouseEvent e) {
		handleMousePress(e);
	}

	/**
	 * The popup appears only on right-button release over an enabled table, after the enabled
	 * actions are brought in line with the selected row.
	 */
	public void mouseReleased(MouseEvent e) {
		if (!SwingUtilities.isRightMouseButton(e))
			return;

		if (!table.isEnabled())
			return;

		updateSelectionActions();
		showPopup(e);
	}

	/**
	 * Any exception while creating or starting the listing thread is swallowed, leaving the table
	 * as it was.
	 */
	public void startLoading() {
		try {
			DirectoryListingThread dlThread = new DirectoryListingThread(settings, this);
			dlThread.start();
		}
		catch (Exception e) { }
	}

	/**
	 * Deselect the specified row
	 */
	public void deselectRow(TransferItem item) {
		// Uses the row index stored in the item, so that index must still match the item's row in
		// the table.
		table.getSelectionModel().removeSelectionInterval(item.getRowIndex(), item.getRowIndex());
	}

	public void clearItems() {
		setItems(null);
	}

	protected Adjustable createScrollBar(int orientation) {
		return new Scrollbar(orientation);
	}

	private void applyTableStyle() {
		Color color;

		if ((color = settings.getTableBackground()) != null)
			table.setBackground(settings.getTableBackground());

		if ((color = settings.getTableForeground()) != null)
			table.setForeground(settings.getTableForeground());

		if ((color = settings.getTableGridColor()) != null)
			table.setGridColor(color);

		if ((color = settings.getSelectionBackground()) != null)
			table.setSelectionBackground(color);

		if ((color = settings.getSelectionForeground()) != null)
			table.setSelectionForeground(color);

		// Applied after the general selection background, so when both are set the local one is
		// the one used.
		if ((color = settings.getLocalSelectionBackground()) != null)
			table.setSelectionBackground(color);

		// Each grid option is changed only when its parameter is present; any value other than
		// "true", ignoring case, turns it off.
		if (settings.getParameter(stringTable[7]) != null) {
			boolean temp = Boolean.valueOf(settings.getParameter(stringTable[7])).booleanValue();
			table.setShowGrid(temp);
		}

		if (settings.getParameter(stringTable[5]) != null) {
			boolean temp = Boolean.valueOf(settings.getParameter(stringTable[5])).booleanValue();
			table.setShowVerticalLines(temp);
		}

		if (settings.getParameter(stringTable[6]) != null) {
			boolean temp = Boolean.valueOf(settings.getParameter(stringTable[6])).booleanValue();
			table.setShowHorizontalLines(temp);
		}
	}

	/** Set the menus and toolbar buttons to enabled state */
	private void setActionsEnabled(boolean temp) {
		settings.setLocalSelectionEnabled(temp);
		settings.setLocalTransferEnabled(temp);
		settings.setLocalEditEnabled(temp);
		settings.setLocalTransferEnabled(temp);
	}

	/** Enable or disable the single-file actions as requested. */
	private void applyOption(boolean temp) {
		settings.setSingleFileActionsEnabled(temp);
	}

	/** Apply localized Strings */
	protected void loadColumnNames() {
		// Column 0 takes the icon label, 1 the name, 2 the size and 3 the date, and reload keeps
		// the same order.
		column0Name = settings.getLocalizedString(stringTable[3]);
		column1Name = settings.getLocalizedString(stringTable[4]);
		column2Name = settings.getLocalizedString(stringTable[1]);
		column3Name = settings.getLocalizedString(stringTable[2]);

		tableModel.setColumnName(column0Name, 0);
		tableModel.setColumnName(column1Name, 1);
		tableModel.setColumnName(column2Name, 2);
		tableModel.setColumnName(column3Name, 3);
	}

	/**
	 * Reload localized strings to reflect any change in current language
	 */
	protected void reload() {
		// Apply localized Strings
		column0Name = settings.getLocalizedString(stringTable[3]);
		column1Name = settings.getLocalizedString(stringTable[4]);
		column2Name = settings.getLocalizedString(stringTable[1]);
		column3Name = settings.getLocalizedString(stringTable[2]);

		tableModel.setColumnName(column0Name, 0);
		tableModel.setColumnName(column1Name, 1);
		tableModel.setColumnName(column2Name, 2);
		tableModel.setColumnName(column3Name, 3);

		// A structure change makes the table rebuild its columns, which drops the preferred widths
		// and header renderers, so both are set again below.
		tableModel.fireTableStructureChanged();

		setColumnWidths(new double[] { 8, 48, 19, 25 });

		setHeaderRenderers();
		popupMenu.refreshTexts();
	}

	/*== Private methods	=======================================================*/

	/**
	 * 	Configure the table for viewing constraints
	 */
	private void configureTable() {
		table.setDragEnabled(true);
		transferHandler = new BooleanSettingPanel(settings);
		table.setTransferHandler(transferHandler);

		table.setAutoResizeMode(32);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		table.addMouseListener(this);
	}

	private void openSelected(AWTEvent event) {
		// Ignore while the table is disabled
		if (!table.isEnabled())
			return;

		TransferItem item = null;

		int row = table.getSelectedRow();

		if (row < 0)
			return;

		// Change the current directory
		item = (TransferItem) tableModel.getValueAt(row, 1);

		// Rows of type 1 change the local directory: the parent row moves to the parent, or stays
		// in place at a file-system root where getParent is null, and any other name is resolved
		// against currentDirectory.
		if (item.getType() == 1) {
			String toTransfer;
			File newDir;
			if (item.getName().equals(stringTable[0])) {
				toTransfer = currentDirectory.getParent();

				if (toTransfer == null)
					newDir = currentDirectory;
				else
					newDir = new File(toTransfer);
			}
			else
				newDir = new File(currentDirectory, item.getName());

			settings.changeLocalDirectory(newDir);

			return;
		}

		// Only rows of type 0 are uploaded; rows of any other type are ignored.
		if (item.getType() != 0)
			return;

		// A double-clicked file is transferred only when all conditions allow it
		if (settings.isDoubleClickTransferEnabled() && settings.isConnected() && settings.isUploadEnabled()) {
			settings.uploadSelectedFiles();
		}
	}

	/**
	 * Reads the first selected row. The parent row turns the selection actions off and any other
	 * row turns them on; non-type-0 rows turn the single-file actions off, while a type-0 row
	 * turns them on only when exactly one row is selected and leaves them unchanged otherwise.
	 */
	protected void updateSelectionActions() {
		TransferItem item;

		int row = table.getSelectedRow();

		if (row >= 0) {
			item = (TransferItem) tableModel.getValueAt(row, 1);

			/* The parent entry disables the selection actions; the single-file
			 * actions need exactly one selected file. */
			if (item.getName().equals(stringTable[0]))
				setActionsEnabled(false);
			else
				setActionsEnabled(true);
			if (item.getType() != 0)
				applyOption(false);
			else if (table.getSelectedRowCount() == 1)
				applyOption(true);
		}
	}

	private void handleMousePress(AWTEvent event) {
		if (!table.isEnabled())
			return;

		// The remote selection is cleared before the local actions are recomputed.
		clearSettingsSelection();
		int count = table.getSelectedRowCount();

		// One selected row gets the row-specific rules, several rows enable only the selection
		// actions, and no rows disable both groups.
		if (count == 1) {
			updateSelectionActions();
		}
		else if (count > 0) {
			setActionsEnabled(true);
			applyOption(false);
		}
		else {
			setActionsEnabled(false);
			applyOption(false);
		}
	}

	private void showPopup(MouseEvent e) {
		if (!table.isEnabled())
			return;

		if (settings.isPopupMenuEnabled())
			popupMenu.show(e.getComponent(),e.getX(),e.getY());
	}

	private void clearSettingsSelection() {
		settings.clearRemoteSelection();
	}

	// Accessors for the helper classes working on this panel.

	static JTable tableOf(FileTablePanel panel) {
		return panel.table;
	}

	static String column2NameOf(FileTablePanel panel) {
		return panel.column2Name;
	}

	static SizeCellRenderer actionHelperOf(FileTablePanel panel) {
		return panel.actionHelper;
	}

	static String column3NameOf(FileTablePanel panel) {
		return panel.column3Name;
	}

	static DateCellRenderer listHelperOf(FileTablePanel panel) {
		return panel.listHelper;
	}

	static String column1NameOf(FileTablePanel panel) {
		return panel.column1Name;
	}

	static ObjectCellRenderer statusHelperOf(FileTablePanel panel) {
		return panel.statusHelper;
	}

	static AppContext settingsOf(FileTablePanel panel) {
		return panel.settings;
	}

	static void invokeOpenSelected(FileTablePanel panel, AWTEvent event) {
		panel.openSelected(event);
	}

	// The delete button of the local pane, which the Delete key presses
	static ActionButton getHost(FileTablePanel panel) {
		return panel.settings.getLocalResources().getButton(4);
	}

	static Vector itemsOf(FileTablePanel panel) {
		return panel.items;
	}

	static TransferTableModel tableModelOf(FileTablePanel panel) {
		return panel.tableModel;
	}

}
