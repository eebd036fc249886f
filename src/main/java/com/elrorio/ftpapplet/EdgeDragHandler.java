package com.elrorio.ftpapplet;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Keeps the button's hover state in step with a drag: hovered while the
 * pressed button is dragged inside its bounds, cleared otherwise.
 */
public class EdgeDragHandler
    extends MouseMotionAdapter
{

    public EdgeDragHandler(ImageButton imagebutton)
    {
        panel = imagebutton;
    }

    public void mouseDragged(MouseEvent mouseevent)
    {
        Point point = mouseevent.getPoint();
        if (point.x < panel.width && point.y < panel.height &&
            point.x > 0 && point.y > 0)
        {
            if (panel.pressed == true)
            {
                if (panel.hovered)
                    return;
                panel.hovered = true;
                panel.repaint();
                return;
            }
        }
        if (panel.hovered != true)
            return;
        else
        {
            panel.hovered = false;
            panel.repaint();
            return;
        }
    }
    final ImageButton panel;
}
