/*
 * Routes popup menu commands to the TransferController. It compares the action command against
 * ItemPopupMenu's static strings in a fixed order; the first match calls its controller method and
 * returns. An unrecognised command falls through every comparison and nothing happens.
 */
package com.elrorio.ftpapplet.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MenuActionListener implements ActionListener {
    
    final ItemPopupMenu menu;
    final TransferController owner;
    
    MenuActionListener(ItemPopupMenu parent, TransferController tc1) {
        super();
        menu = parent;
        owner = tc1;
    }
    
    /**
     * For example, "retryOverwrite" fails to match the open, close, view and sort commands, then
     * matches viewAltCommand and calls pauseTransfer(false).
     */
    public void actionPerformed(ActionEvent ae) {
	    boolean isV1 = TransferPanel.verbose;
	    
        String ac = ae.getActionCommand();

        // Only this first comparison runs unconditionally; every later one sits inside a block
        // guarded by the verbose flag.
        boolean vuu = ac.equals(ItemPopupMenu.openCommand);        
                
        if(!isV1) {
                
            if( vuu ) {
                owner.queueSelected();
                if( !isV1 ) return;
            }
            
            vuu = ac.equals(ItemPopupMenu.closeCommand);
        }
        
        if(!isV1) {
        
            if( vuu ) {
                owner.startAll();
                if( !isV1 ) return;
            }
            
            vuu = ac.equals(ItemPopupMenu.viewCommand);
        }
        
        if(!isV1) {
        
            if( vuu ) {
                owner.pauseTransfer(true);
                if( !isV1 ) return;
            }
            
            vuu = ac.equals(ItemPopupMenu.sortCommand);
        }
        
        if(!isV1) {
        
            if( vuu ) {
                owner.cancelTransfers(true);
                if( !isV1 ) return;
            }
            
            vuu = ac.equals(ItemPopupMenu.viewAltCommand);
        }

        if(!isV1) {
        
            if( vuu ) {
                owner.pauseTransfer(false);
                if( !isV1 ) return;
            }
            
            vuu = ac.equals(ItemPopupMenu.sortAltCommand);
        }

        if(!isV1) {
        
            if( vuu ) {
                owner.cancelTransfers(false);
                if( !isV1 ) return;
            }
            
            vuu = ac.equals(ItemPopupMenu.deleteCommand);
        }
        
        if(!isV1) {
        
            if( vuu ) {
                owner.removeSelected();
                if( !isV1 ) return;
            }
            
            vuu = ac.equals(ItemPopupMenu.refreshCommand);
        }
        
        // With the verbose flag set, every guarded block is skipped and vuu still holds the
        // openCommand comparison. A "cancel" command therefore ends up calling refreshSelection,
        // and any other command does nothing.
        if( vuu ) {
            owner.refreshSelection();
        }
    }
}
