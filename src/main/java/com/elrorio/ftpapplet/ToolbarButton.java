package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
* A button that switches the state of its <code>InputField</code>'s context when pressed.
*/
public class ToolbarButton extends JButton implements ActionListener {
    private InputField controller;

    /*
     * @param controller A reference to the <code>InputField</code> object 
     * @param img The button icon 
     * @param img2 Not used
     */
    public ToolbarButton(InputField controller, ImageIcon img,
            ImageIcon img2) {
        super();
        
        setIcon(img);

        this.controller = controller;
        super.addActionListener(this);
    }


    public void actionPerformed(ActionEvent e) {
        if (controller.isActive())
            controller.context.deactivate();
        else
            controller.context.activate();
    }
}
