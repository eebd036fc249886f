/*
 * Puts the button panel into its nothing-selected state. It disables rename, edit, delete and,
 * when the panel has one, connect, and leaves the new button as it is.
 */
package com.elrorio.ftpapplet.tree;

class ButtonDisabler implements Refreshable {
    final ButtonPanel panel;

    ButtonDisabler(ButtonPanel panel) {
        this.panel = panel;
    }

    public void refresh() {
        ButtonPanel.getRenameButton(panel).setEnabled(false);
        ButtonPanel.getEditButton(panel).setEnabled(false);
        ButtonPanel.getDeleteButton(panel).setEnabled(false);
        if (ButtonPanel.getConnectButton(panel) != null) {
            ButtonPanel.getConnectButton(panel).setEnabled(false);
        }
    }
}
