package com.elrorio.ftpapplet.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.elrorio.ftpapplet.AppContext;

import org.junit.jupiter.api.Test;

/** The rules of the transfer queue tables that the transfer controller rests on. */
class RowTableModelTest {

    @Test
    void equalEntriesAreUpdatedInPlaceAndRemovalGivesTheStoredOne() {
        RowTableModel model = new RowTableModel(new AppContext());
        assertNull(model.getValueAt(0, -1));

        ProgressItem first = new ProgressItem("/l/a.txt", "/r/a.txt", TransferItem.DIRECTION_UPLOAD, 100, 10);
        ProgressItem later = new ProgressItem("/l/a.txt", "/r/a.txt", TransferItem.DIRECTION_UPLOAD, 100, 60);
        model.addItem(first);
        model.addItem(later);
        model.addItem(new StatusItem("/l/b.txt", "/r/b.txt", TransferItem.DIRECTION_DOWNLOAD));
        assertEquals(2, model.getRowCount());
        assertSame(later, model.getValueAt(0, -1));

        RowSpan span = model.getRowSpan();
        assertEquals(1, span.getStart());
        assertEquals(1, span.getCount());
        assertEquals(0, span.getEnd());

        TransferItem probe = new TransferItem("/l/a.txt", "/r/a.txt", TransferItem.DIRECTION_UPLOAD);
        assertSame(later, model.removeItem(probe));
        assertSame(probe, model.removeItem(probe));
        assertEquals(1, model.getRowCount());
    }
}
