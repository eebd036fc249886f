/*
 * When the action fires, stores the inverse of the check box state as the text "true" or "false"
 * under PreferenceKeys.option, saves the preferences and hides the notice; a ticked box stores
 * "false".
 */
package com.elrorio.ftpapplet.settings;

import com.elrorio.ftpapplet.prefs.PreferenceKeys;
import com.elrorio.ftpapplet.prefs.PreferenceStore;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class ToggleOptionListener implements ActionListener {
    final StartupNotice owner;
    final JCheckBox checkBox;

    ToggleOptionListener(StartupNotice settingsWindow, JCheckBox jCheckBox) {
        this.owner = settingsWindow;
        this.checkBox = jCheckBox;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        PreferenceStore.set(
                PreferenceKeys.option, new Boolean(!this.checkBox.isSelected()).toString());
        PreferenceStore.save();
        this.owner.setVisible(false);
    }
}
