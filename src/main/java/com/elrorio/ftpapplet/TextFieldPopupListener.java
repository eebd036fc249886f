package com.elrorio.ftpapplet;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

//
//  Class TextFieldPopupListener
//


class TextFieldPopupListener extends MouseAdapter {

    //
    //  Members
    //

    final PasswordField textField;

    //
    //  Constructors
    //

    TextFieldPopupListener(PasswordField textField) {

        super();

        this.textField = textField;

    } //  end of <ctor>

    //
    //  Public Methods
    //


    /**
     * Updates the enabled state of the popup menu items.
     */

    private void updateMenuState() {

        String selection = textField.getSelectedText();

        if (selection == null) {

            PasswordField.getCutItem(textField).setEnabled(false);

            PasswordField.getCopyItem(textField).setEnabled(false);

        }
        else {

            PasswordField.getCutItem(textField).setEnabled(true);

            PasswordField.getCopyItem(textField).setEnabled(true);

        }

        try {

            if (PasswordField.getClipboardText(textField) == null) {

                PasswordField.getPasteItem(textField).setEnabled(false);

            }
            else {

                PasswordField.getPasteItem(textField).setEnabled(true);

            }

        }
        catch (Exception ex) {

            PasswordField.getPasteItem(textField).setEnabled(false);

        }

    } //  end of updateMenuState

    /**
     * Handles mouse released event.
     */

    @Override
    public void mouseReleased(MouseEvent event) {

        if (event.isPopupTrigger()) {

            updateMenuState();

            // show the context menu

            PasswordField.getPopupMenu(textField).show(event.getComponent(),
                    event.getX(), event.getY());

        } //  end of if

    } //  end of mouseReleased

    /**
     * Handles mouse pressed event.
     */

    @Override
    public void mousePressed(MouseEvent event) {

        if (event.isPopupTrigger()) {

            updateMenuState();

            // show the context menu

            PasswordField.getPopupMenu(textField).show(event.getComponent(),
                    event.getX(), event.getY());

        } //  end of if

    } //  end of mousePressed

} //  end of class TextFieldPopupListener
