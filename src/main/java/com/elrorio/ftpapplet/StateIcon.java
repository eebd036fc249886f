package com.elrorio.ftpapplet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A small box for a two-state button: empty (0, off) or filled (1, on).
 */
public class StateIcon implements Icon {

    private static final int SIZE = 10;

    private final int state;

    public StateIcon(int state) {
        this.state = state;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        g.setColor(c == null ? Color.GRAY : c.getForeground());
        g.drawRect(x, y, SIZE - 1, SIZE - 1);
        if (state == 1)
            g.fillRect(x + 2, y + 2, SIZE - 4, SIZE - 4);
    }

    public int getIconWidth() {
        return SIZE;
    }

    public int getIconHeight() {
        return SIZE;
    }
}
