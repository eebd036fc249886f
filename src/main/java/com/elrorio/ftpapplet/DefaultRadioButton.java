package com.elrorio.ftpapplet;

import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class DefaultRadioButton extends JRadioButton implements Refreshable {

    //
    //  Private Members
    //
    
    private AppContext context;

    private static final String text = "Binary";

    public DefaultRadioButton(ItemListener listener, AppContext context, ButtonGroup group) {

        super(text, true);

        addItemListener(listener);

        this.context = context;

        context.registerDefaultButton(this);

        // hand the button group to the context

        context.setButtonGroup(group);

        setBackground(context.getRadioBackground());

        setForeground(context.getRadioForeground());

    } //  end of <ctor>

    public void refresh() {

        context.defaultSelected();

    } //  end of refresh

} //  end of class DefaultRadioButton
