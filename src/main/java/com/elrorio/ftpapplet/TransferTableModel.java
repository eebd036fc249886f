/*
 * Table model over a Vector of TransferItem rows with four columns: icon, name, size and date. The
 * table cannot edit cells, but setValueAt writes straight into the row item. The name column
 * returns the whole item rather than a string. sortRows groups rows by type, sorts each group with
 * RecordComparator on sortColumn, and lays the groups out as types 1, 2, 0 when ascending and 0,
 * 2, 1 otherwise. Column names stay null until setColumnName sets them.
 */
package com.elrorio.ftpapplet;

import java.util.Collections;
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

public class TransferTableModel extends AbstractTableModel {

  protected boolean ascending;
  protected int sortMode;
  protected int sortColumn;
  private HeaderClickHandler eventHandler;
  private static final int ICON_COLUMN = 0;
  private static final int NAME_COLUMN = 1;
  private static final int SIZE_COLUMN = 2;
  private static final int DATE_COLUMN = 3;
  private String[] columnNames;
  private Class[] columnClasses;
  private Vector rows;

  /**
   * Only this constructor creates the header click handler; rows stay null, which counts as zero
   * rows until setRows is called.
   */
  public TransferTableModel() {
    ascending = true;
    sortMode = 1;
    sortColumn = 0;
    columnNames = new String[4];
    columnClasses = (new Class[] {
      javax.swing.ImageIcon.class, java.lang.String.class, java.lang.Long.class, java.util.Date.class
    });
    eventHandler = new HeaderClickHandler(this);
  }

  public HeaderClickHandler getEventHandler() {
    return eventHandler;
  }

  /**
   * The given Vector is used as the row store itself, and eventHandler stays null with this
   * constructor.
   */
  public TransferTableModel(Vector vector) {
    ascending = true;
    sortMode = 1;
    sortColumn = 0;
    columnNames = new String[4];
    columnClasses = (new Class[] {
      javax.swing.ImageIcon.class, java.lang.String.class, java.lang.Long.class, java.util.Date.class
    });
    rows = vector;
  }

  public TransferItem getRow(int i) {
    return (TransferItem) rows.get(i);
  }

  public int getColumnCount() {
    return columnNames.length;
  }

  public int getRowCount() {
    // A null row Vector reports zero rows rather than failing.
    return ((rows == null) ? 0 : rows.size());
  }

  public void setValueAt(Object obj, int i, int j) {
    TransferItem item = (TransferItem) rows.elementAt(i);
    switch (j) {
    case 0:
      item.setIcon((ImageIcon) obj);
      break;

    case 1:
      item.setName(obj.toString());
      break;

    case 2:
      item.setSize((Long) obj);
      break;

    case 3:
      item.setDate((Date) obj);
      break;

    default:
      break;
    }
  }

  public String getColumnName(int i) {
    return columnNames[i];
  }

  public Class getColumnClass(int i) {
    return columnClasses[i];
  }

  public Object getValueAt(int i, int j) {
    TransferItem item = (TransferItem) rows.elementAt(i);
    switch (j) {
    case 0:
      return item.getIcon();

    case 1:
      return item;

    case 2:
      return item.getSize();

    case 3:
      return item.getDate();
    }
    // Any column outside 0 to 3 yields an empty string.
    return new String();
  }

  public void setRows(Vector vector) {
    rows = vector;
    // Fires a structure change, not just a data change, so the table rebuilds its columns as well
    // as its rows.
    fireTableStructureChanged();
  }

  public boolean isCellEditable(int i, int j) {
    return false;
  }

  /**
   * No table event is fired here.
   */
  public void removeRow(int i) {
    rows.removeElementAt(i);
  }

  public void setColumnName(String s, int i) {
    // Index must be 0 to 3, since the array has exactly four slots.
    columnNames[i] = s;
  }

  protected void sortRows() {
    if (rows == null)
      return;
    // Rows are split by getType. For example, types [0, 1, 2, 1] sorted ascending give both type-1
    // rows, then the type-2 row, then the type-0 row, each group in comparator order. Only types
    // 0, 1 and 2 are collected before the Vector is cleared, so rows of any other type do not come
    // back.
    Vector vector = rowsOfType(1);
    Vector vector1 = rowsOfType(2);
    Vector vector2 = rowsOfType(0);
    RecordComparator recordcomparator = new RecordComparator(ascending, sortColumn);
    Collections.sort(vector, recordcomparator);
    Collections.sort(vector1, recordcomparator);
    Collections.sort(vector2, recordcomparator);
    // The Vector is refilled in place, so any other holder of it, such as the caller of setRows,
    // sees the new order.
    rows.removeAllElements();
    if (ascending) {
      rows.addAll(vector);
      rows.addAll(vector1);
      rows.addAll(vector2);
    } else {
      rows.addAll(vector2);
      rows.addAll(vector1);
      rows.addAll(vector);
    }
  }

  private Vector rowsOfType(int i) {
    Vector vector = new Vector();
    for (int j = 0; j < rows.size(); j++) {
      TransferItem item = (TransferItem) rows.elementAt(j);
      if (item.getType() == i)
        vector.add(item);
    }
    return vector;
  }

}
