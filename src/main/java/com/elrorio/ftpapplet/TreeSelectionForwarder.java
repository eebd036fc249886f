package com.elrorio.ftpapplet;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

//
//  Class TreeSelectionForwarder
//


class TreeSelectionForwarder implements TreeSelectionListener {

    //
    //  Protected Members
    //


    final OptionsPanel panel;


    //
    //  Constructors
    //

    TreeSelectionForwarder(OptionsPanel panel) {

        // initialize

        this.panel = panel;

    } //  end of <ctor>

    //
    //  Public Methods
    //


    /**
     * Event handler for handling value changed events.
     */

    public void valueChanged(TreeSelectionEvent e) {

        OptionsPanel.selectionChanged(panel, e);

    } //  end of valueChanged

} //  end of class TreeSelectionForwarder
