/*
 * On each action, passes the source check box's selected state to OptionsPanel2.setOptionEnabled
 * for the stored panel; the source must be a JCheckBox.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class CheckBoxToggleListener implements ActionListener {
    CheckBoxToggleListener(OptionsPanel2 ob) {
        this.ob = ob;
    }

    public void actionPerformed(ActionEvent ev) {
        OptionsPanel2.setOptionEnabled(ob, ((JCheckBox) ev.getSource()).isSelected());
    }

    final OptionsPanel2 ob;
}
