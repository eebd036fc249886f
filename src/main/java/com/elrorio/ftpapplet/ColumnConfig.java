package com.elrorio.ftpapplet;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

/**
 * The remote file pane: the table of the remote folder (icon, name, size, date) and its popup
 * menu. It stays empty while no site is connected.
 */
public class ColumnConfig extends RoundedBackgroundPanel implements MouseListener {

    private final AppContext context;
    private final TransferTableModel model = new TransferTableModel();
    private final ColumnRendererTable table;
    private final ObjectCellRenderer nameRenderer;
    private final SizeCellRenderer sizeRenderer;
    private final DateCellRenderer dateRenderer;
    private final SortIndicatorRenderer headerRenderer;
    private final ActionPopupMenu popupMenu;
    private String nameColumn, sizeColumn, dateColumn;
    private Vector items;

    public ColumnConfig(AppContext context, LocalizedStrings strings) {
        super(context);
        this.context = context;
        setLayout(new GridLayout(1, 0));
        nameRenderer = new ObjectCellRenderer(context);
        sizeRenderer = new SizeCellRenderer(context);
        dateRenderer = new DateCellRenderer(context);
        headerRenderer = new SortIndicatorRenderer(context);
        loadColumnNames();
        table = new ColumnRendererTable(this, model);
        HeaderClickHandler handler = model.getEventHandler();
        handler.setTable(table);
        handler.setSortListener(headerRenderer);
        table.getTableHeader().addMouseListener(handler);
        table.addMouseListener(this);
        table.addKeyListener(new ShortcutKeyAdapter2(this));
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.setPreferredScrollableViewportSize(new Dimension(200, context.getTableHeight()));
        popupMenu = new ActionPopupMenu("", strings, context, true);
        context.registerPopupMenu(this, popupMenu);
        setHeaderRenderers();
        // a drop of local rows uploads them
        BooleanSettingToggle transferHandler = new BooleanSettingToggle(context);
        table.setDragEnabled(true);
        table.setTransferHandler(transferHandler);
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setTransferHandler(transferHandler);
        add(scrollPane);
        table.getParent().setBackground(Color.WHITE);
        initStyle();
    }

    private void loadColumnNames() {
        model.setColumnName(context.getLocalizedString("column.icon"), 0);
        model.setColumnName(nameColumn = context.getLocalizedString("column.name"), 1);
        model.setColumnName(sizeColumn = context.getLocalizedString("column.size"), 2);
        model.setColumnName(dateColumn = context.getLocalizedString("column.date"), 3);
    }

    private void setHeaderRenderers() {
        for (int i = 0; i < table.getColumnCount(); i++)
            table.getColumnModel().getColumn(i).setHeaderRenderer(headerRenderer);
    }

    public ActionPopupMenu getPopupMenu() {
        return popupMenu;
    }

    /** Shows the given rows (TransferItems) of the remote folder. */
    public void setItems(Vector items) {
        this.items = items;
        SwingUtilities.invokeLater(new BoundsRefresher(this));
    }

    /** The row selected last, or null. */
    public TransferItem getSelectedItem() {
        int row = table.getSelectedRow();
        return row < 0 ? null : model.getRow(row);
    }

    public TransferTableModel getTableModel() {
        return model;
    }

    /** A double-click opens the row (RefreshTask); the right button shows the popup. */
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && table.isEnabled())
            new RefreshTask(this).execute();
    }

    public void mouseReleased(MouseEvent e) {
        if (SwingUtilities.isRightMouseButton(e) && table.isEnabled())
            popupMenu.show(e.getComponent(), e.getX(), e.getY());
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void setColumnWidths(double[] proportions) {
        Dimension dim = getPreferredSize();
        double total = 0;
        for (int x = 0; x < table.getColumnModel().getColumnCount(); x++)
            total += proportions[x];
        for (int x = 0; x < table.getColumnModel().getColumnCount(); x++)
            table.getColumnModel().getColumn(x).setPreferredWidth((int) (dim.width * (proportions[x] / total)));
    }

    public void refreshLayout() {
        setHeaderRenderers();
        setColumnWidths(new double[] { 8, 48, 19, 25 });
        revalidate();
        repaint();
    }

    /** Takes the column names anew in the current language. */
    public void reload() {
        loadColumnNames();
        model.fireTableStructureChanged();
        refreshLayout();
        popupMenu.refreshTexts();
    }

    static TransferTableModel getColumnView(ColumnConfig c) {
        return c.model;
    }

    static Vector getColumnData(ColumnConfig c) {
        return c.items;
    }

    static JTable getTable(ColumnConfig c) {
        return c.table;
    }

    static String getFirstColumnName(ColumnConfig c) {
        return c.nameColumn;
    }

    static String getSecondColumnName(ColumnConfig c) {
        return c.sizeColumn;
    }

    static String getThirdColumnName(ColumnConfig c) {
        return c.dateColumn;
    }

    static TableCellRenderer getFirstColumnRenderer(ColumnConfig c) {
        return c.nameRenderer;
    }

    static TableCellRenderer getSecondColumnRenderer(ColumnConfig c) {
        return c.sizeRenderer;
    }

    static TableCellRenderer getThirdColumnRenderer(ColumnConfig c) {
        return c.dateRenderer;
    }

    static AppContext getAppContext(ColumnConfig c) {
        return c.context;
    }
}
