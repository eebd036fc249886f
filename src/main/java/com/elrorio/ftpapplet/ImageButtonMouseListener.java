package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Presses an enabled ImageButton: it shows its hover image while held, and a release over it
 * tells its action listeners.
 */
class ImageButtonMouseListener extends MouseAdapter {

    final ImageButton button;

    ImageButtonMouseListener(ImageButton button) {
        this.button = button;
    }

    public void mousePressed(MouseEvent e) {
        if (!button.enabled)
            return;
        button.pressed = true;
        button.hovered = true;
        button.repaint();
    }

    public void mouseReleased(MouseEvent e) {
        boolean fire = button.pressed && button.hovered;
        button.pressed = false;
        button.hovered = false;
        button.repaint();
        if (!fire)
            return;
        ActionEvent event = new ActionEvent(button, ActionEvent.ACTION_PERFORMED, "");
        for (Object listener : (java.util.Vector) button.listeners.clone())
            ((ActionListener) listener).actionPerformed(event);
    }
}
