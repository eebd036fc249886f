/*
 * Renders table header cells that show which single column is sorted and in which direction.
 * cycleSortState records the state in a Hashtable keyed by column index, and
 * getTableCellRendererComponent reads it back. A column with no entry is drawn by this label
 * itself, while a sorted column is drawn by one of two prebuilt labels with arrow icons. The same
 * three labels are reused for every cell, so each call overwrites the text of the one it returns.
 */
package com.elrorio.ftpapplet;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.table.TableCellRenderer;


public class SortIndicatorRenderer extends JLabel implements TableCellRenderer {

    //
    //  Static Constants
    //


    public static final int NONE = 0;

    /**
     * cycleSortState stores only ASCENDING or DESCENDING; the renderer treats any stored value
     * other than ASCENDING as descending, and an absent key as unsorted.
     */
    public static final int ASCENDING = 1;

    public static final int DESCENDING = 2;


    //
    //  Members
    //

    Hashtable sortStates;

    JLabel descendingLabel;

    JLabel ascendingLabel;

    AppContext context;


    //
    //  Constructors
    //

    public SortIndicatorRenderer() {

        sortStates = new Hashtable();

        setHorizontalTextPosition(SwingConstants.LEFT);

        setBorder(new BevelBorder(BevelBorder.RAISED));

        // One border instance is shared by both arrow labels, giving a sorted column an etched
        // look against the raised bevel on unsorted ones.
        EtchedBorder b = new EtchedBorder(EtchedBorder.LOWERED);

        descendingLabel = new JLabel();

        descendingLabel.setBorder(b);

        descendingLabel.setHorizontalTextPosition(SwingConstants.LEFT);

        descendingLabel.setIcon(new ArrowIcon(1));

        ascendingLabel = new JLabel();

        ascendingLabel.setBorder(b);

        ascendingLabel.setHorizontalTextPosition(SwingConstants.LEFT);

        ascendingLabel.setIcon(new ArrowIcon(0));

    } //  end of <ctor>

    /**
     * Same setup as the no-argument constructor, plus a context; when context is set, rendering
     * takes alignment from it instead of from applyAlignment.
     */
    public SortIndicatorRenderer(AppContext context) {

        sortStates = new Hashtable();

        setHorizontalTextPosition(SwingConstants.LEFT);

        setBorder(new BevelBorder(BevelBorder.RAISED));

        EtchedBorder b = new EtchedBorder(EtchedBorder.LOWERED);

        descendingLabel = new JLabel();

        descendingLabel.setBorder(b);

        descendingLabel.setHorizontalTextPosition(SwingConstants.LEFT);

        descendingLabel.setIcon(new ArrowIcon(1));

        ascendingLabel = new JLabel();

        ascendingLabel.setBorder(b);

        ascendingLabel.setHorizontalTextPosition(SwingConstants.LEFT);

        ascendingLabel.setIcon(new ArrowIcon(0));

        this.context = context;

    } //  end of <ctor>

    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus,
                                                   int row, int column) {

        JLabel result = this;

        // Boxing the column lets the lookup match the key stored by cycleSortState, because
        // Integer keys compare by value.
        Integer state =
                (Integer) sortStates.get(new Integer(column));

        if (state != null) {

            if (state.intValue() == ASCENDING) {

                result = ascendingLabel;

            }
            else {

                result = descendingLabel;

            }

        }

        // A null header value shows as an empty caption rather than the text null.
        result.setText(value == null ? "" : value.toString());

        if (context != null) {

            // The context's alignment is set on this label, whichever label is returned.
            setHorizontalAlignment(context.getCellAlignment());

        }
        else {

            // alignment depends on column

            applyAlignment(table, column, result);

        }

        return result;

    } //  end of getTableCellRendererComponent

    /**
     * Performs one of the following:
     * <p/>
     * <li> Sets sort state of column to ASCENDING.
     * <li> Sets sort state of column to DESCENDING.
     */

    public void cycleSortState(int column) {

        if (column < 0) {

            return;

        }

        // first click is ASCENDING 

        Integer i = null;

        // No entry gives ASCENDING, ASCENDING gives DESCENDING, and DESCENDING gives ASCENDING, so
        // repeated calls on one column alternate and never return it to unsorted.
        Integer state =
                (Integer) sortStates.get(new Integer(column));

        if (state == null) {

            i = new Integer(ASCENDING);


        }
        else if (state.intValue() == ASCENDING) {

            i = new Integer(DESCENDING);

        }
        else {

            i = new Integer(ASCENDING);

        }

        // Clearing first keeps at most one entry, so sorting a new column drops the arrow from the
        // previous one.
        sortStates.clear();

        sortStates.put(new Integer(column), i);

    } //  end of cycleSortState


    /**
     * Maps the column index to an alignment: 0 and 1 go left, 2 goes right, and every later column
     * is centered.
     */
    private void applyAlignment(JTable table, int column, Object result) {

        if (column == 0) {

            ((JLabel) result).setHorizontalAlignment(SwingConstants.LEFT);

            return;

        }

        if (column == 1) {

            ((JLabel) result).setHorizontalAlignment(SwingConstants.LEFT);

            return;

        }

        if (column == 2) {

            ((JLabel) result).setHorizontalAlignment(SwingConstants.RIGHT);

            return;

        }

        ((JLabel) result).setHorizontalAlignment(SwingConstants.CENTER);

    } //  end of applyAlignment

} //  end of class SortIndicatorRenderer
