package com.elrorio.ftpapplet;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

//
//  Class TextAreaPopupListener
//


class TextAreaPopupListener extends MouseAdapter {

    //
    //  Members
    //

    final ClipboardTextField textArea;

    //
    //  Constructors
    //

    private TextAreaPopupListener(ClipboardTextField textArea) {

        super();

        this.textArea = textArea;

    } //  end of <ctor>

    TextAreaPopupListener(ClipboardTextField textArea, EditMenu marker) {

        this(textArea);

    }

    //
    //  Public Methods
    //

    /**
     * Updates the enabled state of the popup menu items.
     */

    private void updateMenuState() {

        String selection = textArea.getSelectedText();

        if (selection == null) {

            ClipboardTextField.getCutItem(textArea).setEnabled(false);

            ClipboardTextField.getCopyItem(textArea).setEnabled(false);

        }
        else {

            ClipboardTextField.getCutItem(textArea).setEnabled(true);

            ClipboardTextField.getCopyItem(textArea).setEnabled(true);

        }

        try {

            if (ClipboardTextField.getClipboardText(textArea) == null) {

                ClipboardTextField.getPasteItem(textArea).setEnabled(false);

            }
            else {

                ClipboardTextField.getPasteItem(textArea).setEnabled(true);

            }

        }
        catch (Exception ex) {

            ClipboardTextField.getPasteItem(textArea).setEnabled(false);

        }

    } //  end of updateMenuState

    /**
     * Handle mouse released event.
     */

    @Override
    public void mouseReleased(MouseEvent event) {

        if (event.isPopupTrigger()) {

            updateMenuState();

            // show the context menu

            ClipboardTextField.getPopupMenu(textArea).show(event.getComponent(),
                    event.getX(), event.getY());

        } //  end of if

    } //  end of mouseReleased

    /**
     * Handle mouse pressed event.
     */

    @Override
    public void mousePressed(MouseEvent event) {

        if (event.isPopupTrigger()) {

            updateMenuState();

            // show the context menu

            ClipboardTextField.getPopupMenu(textArea).show(event.getComponent(),
                    event.getX(), event.getY());

        } //  end of if

    } //  end of mousePressed

} //  end of class TextAreaPopupListener
