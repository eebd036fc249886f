package com.elrorio.ftpapplet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A small triangle for a sorted table header: pointing up (0, ascending) or down (1, descending).
 */
public class ArrowIcon implements Icon {

    private static final int SIZE = 8;

    private final int direction;

    public ArrowIcon(int direction) {
        this.direction = direction;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        g.setColor(c == null ? Color.GRAY : c.getForeground());
        int[] xs = { x, x + SIZE / 2, x + SIZE };
        int[] ys = direction == 0 ? new int[] { y + SIZE - 2, y + 1, y + SIZE - 2 }
                : new int[] { y + 1, y + SIZE - 2, y + 1 };
        g.fillPolygon(xs, ys, 3);
    }

    public int getIconWidth() {
        return SIZE;
    }

    public int getIconHeight() {
        return SIZE;
    }
}
