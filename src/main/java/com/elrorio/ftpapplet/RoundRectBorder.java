/*
 * Paints a one-pixel rounded outline with 8-pixel corner arcs in a darker shade of the component's
 * own background.
 */
package com.elrorio.ftpapplet;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.AbstractBorder;

class RoundRectBorder extends AbstractBorder {
    final InputField owner;
    private RoundRectBorder(InputField owner) {
        this.owner = owner;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
        g.translate(x, y);

        g.setColor(c.getBackground().darker());
        // drawRoundRect covers width plus one pixels, so w - 2 and h - 2 keep the outline inside
        // the border area.
        g.drawRoundRect(0, 0, w - 2, h - 2, 8, 8);

        // Restores the origin so later painting with g is not offset.
        g.translate(-x, -y);
    }

    @Override
    public boolean isBorderOpaque() {
        return true;
    }

    RoundRectBorder(InputField owner, PlaceholderHolder marker) {
        this(owner);
    }
}
