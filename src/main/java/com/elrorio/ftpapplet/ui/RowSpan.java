/*
 * Value holder for a span of rows in a RowTableModel: start, end, a count and whether the span may
 * be removed. All fields are set in the constructor and only read afterwards.
 */
package com.elrorio.ftpapplet.ui;

public class RowSpan {
    /**
     * The style argument becomes the removable flag. The zero and true values assigned first are
     * always overwritten by the arguments.
     */
    public RowSpan(RowTableModel modelSet, int start, int end, int count, boolean style) {
        this.model = modelSet;
        this.start = 0;
        this.end = 0;
        this.count = 0;
        removable = true;
        this.start = start;
        this.end = end;
        this.count = count;
        removable = style;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getCount() {
        return count;
    }

    public boolean isRemovable() {
        return removable;
    }

    private int start;
    private int end;
    private int count;
    private boolean removable;
    final RowTableModel model;
}
