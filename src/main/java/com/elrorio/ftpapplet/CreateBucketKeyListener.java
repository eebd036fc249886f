package com.elrorio.ftpapplet;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Enables the OK button of a {@link CreateBucketDialog} while its name field holds non-blank text.
 */
class CreateBucketKeyListener implements KeyListener {

    final CreateBucketDialog dialog;

    CreateBucketKeyListener(CreateBucketDialog dialog) {
        this.dialog = dialog;
    }

    public void keyPressed(KeyEvent e) {
        update();
    }

    public void keyReleased(KeyEvent e) {
        update();
    }

    public void keyTyped(KeyEvent e) {
    }

    private void update() {
        CreateBucketDialog.getButtonPanel(dialog).setOkEnabled(CreateBucketDialog.getNameField(dialog).getText().trim().length() > 0);
    }
}
