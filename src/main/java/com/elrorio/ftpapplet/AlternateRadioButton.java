package com.elrorio.ftpapplet;

import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class AlternateRadioButton extends JRadioButton implements Refreshable {

    //
    //  Private Members
    //

    private AppContext context;

    private static final String text = "radio.ascii";

    public AlternateRadioButton(ItemListener listener, AppContext context, ButtonGroup group) {

        super(context.localize(text), false);

        addItemListener(listener);

        this.context = context;

        context.registerAlternateButton(this);

        // hand the button group to the context

        context.setButtonGroup(group);

        setBackground(context.getRadioBackground());

        setForeground(context.getRadioForeground());

    } //  end of <ctor>

    public void refresh() {

        context.alternateSelected();

    } //  end of refresh

} //  end of class AlternateRadioButton
