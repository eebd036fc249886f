/*
 * Enables the owner's pattern and size fields together with the check box; on selecting it, they
 * are refilled with the joined DEFAULT_CERT_PATHS and the value of DEFAULT_KEY_PATH, while
 * unchecking leaves their contents as they were.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class ToggleActionListener implements ActionListener
{
    final OptionsPanel owner; 
    
    ToggleActionListener(OptionsPanel owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt)
    {
        JCheckBox cb = (JCheckBox) evt.getSource();
        OptionsPanel.getPatternField(owner).setEnabled(cb.isSelected());
        OptionsPanel.getSizeField(owner).setEnabled(cb.isSelected());
        
        if (!cb.isSelected())
            return;
        
        OptionsPanel.getPatternField(owner).setText(
            CommaList.joinStrings(com.elrorio.filetransfer.TransferDefaults.DEFAULT_CERT_PATHS));
        OptionsPanel.getSizeField(owner).setValue(
            com.elrorio.filetransfer.TransferDefaults.DEFAULT_KEY_PATH.longValue());
    }
}
