/*
 * Mouse listener on a table header that turns clicks into sorting of a TransferTableModel.
 * Clicking a new column makes it the sort column; clicking the current sort column flips the
 * direction. After changing the model's sort fields, it refreshes the header labels, re-sorts the
 * rows, reports a data change to the table and notifies the sort indicator renderer. The table
 * must be supplied, through the two-argument constructor or setTable, and a sort listener set
 * before the first click.
 */
package com.elrorio.ftpapplet;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class HeaderClickHandler extends MouseAdapter
{

  public HeaderClickHandler(com.elrorio.ftpapplet.TransferTableModel transfertablemodel)
  {
    model = transfertablemodel;
  }

  public HeaderClickHandler(com.elrorio.ftpapplet.TransferTableModel transfertablemodel, JTable jtable)
  {
    model = transfertablemodel;
    table = jtable;
  }

  public void setTable(JTable jtable)
  {
    table = jtable;
  }

  public void setSortListener(SortIndicatorRenderer sortindicatorrenderer)
  {
    sortListener = sortindicatorrenderer;
  }

  public void mouseClicked(MouseEvent mouseevent)
  {
    // When the table is disabled, header clicks leave the sort order untouched.
    if(!table.isEnabled())
    {
      return;
    }
    else
    {
      TableColumnModel tablecolumnmodel = table.getColumnModel();
      int i = tablecolumnmodel.getColumnIndexAtX(mouseevent.getX());
      int j = tablecolumnmodel.getColumn(i).getModelIndex();
      if(j < 0)
      {
        return;
      }
      
      // Clicking the current sort column flips the direction
      if(model.sortColumn == j)
      {
        model.ascending = ! model.ascending;
      }
      else
      {
        // A newly chosen column keeps the previous direction, because ascending is not reset here.
        model.sortColumn = j;
      }
      
      // Header text is reset from the model's getColumnName only for the first sortMode view
      // columns.
      for(int k = 0; k < model.sortMode; k++)
      {
        TableColumn tablecolumn = tablecolumnmodel.getColumn(k);
        int l = tablecolumn.getModelIndex();
        tablecolumn.setHeaderValue(model.getColumnName(l));
      }
  
      table.getTableHeader().repaint();
      model.sortRows();
      table.tableChanged(new TableModelEvent(model));
      table.repaint();
      // The renderer receives the view column under the click, whereas the model was sorted by the
      // model index j. The two differ once columns are reordered.
      int i1 = table.columnAtPoint(new Point(mouseevent.getX(), mouseevent.getY()));
      sortListener.cycleSortState(i1);
      return;
    }
  }

  private SortIndicatorRenderer sortListener;
  protected JTable table;
  final com.elrorio.ftpapplet.TransferTableModel model;
}
