/*
 * Toolbar-style button that shows the given label, forwards clicks to the given ActionListener and
 * takes its colors from the context; the four-argument constructor also attaches a KeyListener.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

import javax.swing.JButton;


//
//  Public Class ToolbarButton2
//


public class ToolbarButton2 extends JButton {

    //
    //  Constructors
    //

    public ToolbarButton2(ActionListener a,
                          AppContext context, String label) {

        super(label);

        this.context = context;

        addActionListener(a);


        setBackground(context.getButtonBackground());

        setForeground(context.getButtonForeground());

    } //  end of <ctor>

    public ToolbarButton2(ActionListener a, KeyListener k,
                          AppContext context, String label) {

        // Delegates first, so the context and colors are set before the key listener is added.
        this(a, context, label);

        addKeyListener(k);

    } //  end of <ctor>

    //
    //  Protected Members
    //

    protected AppContext context;

} //  end of class ToolbarButton2
