package com.elrorio.ftpapplet.ui;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

class TableRowListener implements TableModelListener {
    final TransferPanel owner;

    private static final String[] labels;
    
    TableRowListener(TransferPanel owner) {
        this.owner = owner;
    }

    public void tableChanged(TableModelEvent tme) {
        boolean isV1 = TransferPanel.verbose;

        TableModel model = (TableModel) tme.getSource();
        int rowCount = model.getRowCount();
        String labelText = TransferPanel.configOf(owner).getText(labels[0]) + labels[1] + String.valueOf(rowCount) + ")";

        if(!isV1) {
            TransferPanel.tabsOf(owner).setTitleAt(2, labelText);

            if( (rowCount > 0) ) {
                TransferPanel.thirdTableOf(owner).setFillsViewportHeight(true);

                if( !isV1 ) return;
            }
        }

        TransferPanel.thirdTableOf(owner).setFillsViewportHeight(false);
    }
    
    static {
        labels = new String[] {
	    "\u0050\u0053\u003b\u0019\u003d\u0045\u005b\u0035\u0052\u003f", // "tab.failed"
	    "\u0004\u001a" // " ("
	};
        for(int i = 0; i < labels.length; i++) {
            char[] data = labels[i].toCharArray();
        
            int length2 = data.length;
            char[] chars2 = data;
            for(int x2 = 0; length2 > x2; x2++) {
                char c2 = chars2[x2];
                chars2[x2] = (char)(c2 ^ ((x2 % 5 == 0) ? 36: (x2 % 5 == 1) ? 50: (x2 % 5 == 2) ? 89: (x2 % 5 == 3) ? 55: 91));
            }
            labels[i] = new String(chars2).intern();
        }
    }
}
