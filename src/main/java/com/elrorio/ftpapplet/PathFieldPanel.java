package com.elrorio.ftpapplet;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;

/**
 * The holder of a pane's path field, in the given background colour (the context's when none).
 */
public class PathFieldPanel extends JPanel {

    private final InputField field;

    public PathFieldPanel(InputField field, Color background, AppContext context) {
        super(new BorderLayout());
        this.field = field;
        setBackground(background != null ? background : context.getBackgroundColor());
        add(field, BorderLayout.CENTER);
    }

    public InputField getField() {
        return field;
    }
}
