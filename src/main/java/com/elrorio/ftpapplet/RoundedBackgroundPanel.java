/*
 * Paints the panel as an antialiased rounded rectangle filled with the context's rounded-panel
 * color. The constructor does not call initStyle; until it is called the panel keeps JPanel's
 * default opacity and has no padding border.
 */
package com.elrorio.ftpapplet;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class RoundedBackgroundPanel extends JPanel {

    private AppContext theme = null;

    public RoundedBackgroundPanel( AppContext context ) {
        theme = context;
    }

    @Override
    protected void paintComponent( Graphics g ) {
        int x = 0;
        int y = 0;
        int width = getWidth();
        int height = getHeight();
        // The arc width and height are corner diameters, so each corner has a 4-pixel radius.
        int arcSize = 8;

        // Drawing on a copy keeps the antialiasing hint and color off the shared Graphics; dispose
        // releases the copy.
        Graphics2D g2d = (Graphics2D) g.create();

        g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON );

        g2d.setColor( theme.getRoundedPanelColor() );
        g2d.fillRoundRect( x, y, width, height, arcSize, arcSize );
        g2d.dispose();

    }

    protected void initStyle() {
        // Non-opaque lets the parent show through the corners that lie outside the rounded fill.
        setOpaque( false );

        int padding = 2;    //amount of spacing around content
        setBorder(new EmptyBorder( padding, padding, padding, padding ));
    }

}
