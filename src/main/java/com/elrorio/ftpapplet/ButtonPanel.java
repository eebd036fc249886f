/*
 * Builds a one-row strip holding a rigid spacer, an OK control and a Cancel control, with labels
 * looked up from the context's messages. Both controls get the same action and key listeners, so
 * the listener must tell them apart by type: TextInputDialog treats an InputFieldPanel source as
 * submit and a KeyActionButton source as close. The three constructors differ only in the spacer
 * width, the column weights and whether OK starts enabled.
 */
package com.elrorio.ftpapplet;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

import javax.swing.Box;
import javax.swing.JPanel;

public class ButtonPanel extends JPanel {
    private InputFieldPanel okButton;
    private KeyActionButton cancelButton;


    /**
     * Index 0 is the OK label key and index 1 the Cancel label key; each constructor reads them in
     * that order.
     */
    private static final String[] buttonKeys = { "button.ok", "button.cancel" };

    // Resource keys are stored XOR-masked.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 19;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public ButtonPanel( final AppContext context,
                        final ActionListener listener,
                        final KeyListener keyListener,
                        final Dimension buttonSize ) {
        okButton =
                new InputFieldPanel( listener, keyListener, context,
                                     context.getMessage( buttonKeys[0] ) );
        cancelButton =
                new KeyActionButton( listener, keyListener, context,
                                     context.getMessage( buttonKeys[1] ) );
        this.setBackground(context.getPanelBackground());

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        // HORIZONTAL fill stretches each control to the full width of its cell while keeping its
        // preferred height.
        c.fill = GridBagConstraints.HORIZONTAL;

        this.setLayout( gridbag );

        // A third of the given width, so a 240-pixel-wide text field yields an 80 by 25 pixel
        // spacer to the left of OK.
        int spacingGap = buttonSize.width / 3;

        //lay out the buttons

        c.gridx = 0;
        // GridBagLayout copies the constraints on each add, so reusing one object is possible, but
        // every field is set again before each add so that no value carries over by accident.
        c.gridy = 0;
        // Extra width is shared in proportion to weightx: the spacer takes half and each button a
        // quarter.
        c.weightx = 0.5;
        c.insets = new Insets( 3, 0, 0, 0 );
        this.add(
                Box.createRigidArea( new Dimension( spacingGap, 25 ) ), c );

        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 0.25;
        c.insets = new Insets( 3, 0, 0, 0 );
        this.add( okButton, c );

        c.gridx = 2;
        c.gridy = 0;
        c.weightx = 0.25;
        c.insets = new Insets( 3, 0, 0, 0 );
        this.add( cancelButton, c );
    }

    public ButtonPanel(
            final AppContext context, final ActionListener listener,
            final KeyListener keyListener, final Dimension buttonSize,
            final boolean enabled ) {
        okButton =
                new InputFieldPanel( listener, keyListener, context,
                                     context.getMessage( buttonKeys[0] ) );
        cancelButton =
                new KeyActionButton( listener, keyListener, context,
                                     context.getMessage( buttonKeys[1] ) );
        this.setBackground(context.getPanelBackground());

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        c.fill = GridBagConstraints.HORIZONTAL;

        this.setLayout( gridbag );

        int spacingGap = buttonSize.width / 3;

        //lay out the buttons

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.5;
        c.insets = new Insets( 3, 0, 0, 0 );
        this.add(
                Box.createRigidArea( new Dimension( spacingGap, 25 ) ), c );

        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 0.25;
        c.insets = new Insets( 3, 0, 0, 0 );
        // Lets the caller start with OK disabled; TextInputDialog passes false when the initial
        // text is blank.
        okButton.setEnabled( enabled );
        this.add( okButton, c );

        c.gridx = 2;
        c.gridy = 0;
        c.weightx = 0.25;
        c.insets = new Insets( 3, 0, 0, 0 );
        this.add( cancelButton, c );
    }

    /**
     * Allows OK to be turned on or off after construction, for example as the user edits the text.
     */
    public void setOkEnabled( boolean enabled ) {
        okButton.setEnabled( enabled );
    }

    /**
     * Constructor method for the ButtonPanel class.
     *
     * @param context
     *          the application context.
     * @param listener
     *          the ActionListener for button clicks.
     * @param keyListener
     *          the KeyListener for key events on the buttons.
     */
    public ButtonPanel(final AppContext context,
                       final ActionListener listener,
                       final KeyListener keyListener) {
        okButton =
        new InputFieldPanel(listener, keyListener, context, context.getMessage(buttonKeys[0]));
        cancelButton =
        new KeyActionButton(listener, keyListener, context,
                            context.getMessage(buttonKeys[1]));

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        c.fill = GridBagConstraints.HORIZONTAL;

        this.setLayout(gridbag);
        this.setBackground(context.getPanelBackground());

        //Put empty space to the left of the OK button
        int spacingGap = 100;

        //lay out the buttons

        c.gridx = 0;
        // weightx keeps its default of 0, so the spacer takes no extra width; the leftover width
        // goes to OK and Cancel in a 0.75 to 1.0 ratio.
        c.gridy = 0;
        c.insets = new Insets(3, 0, 0, 0);
        this.add(Box.createRigidArea(new Dimension(spacingGap, 25)), c);

        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 0.75;
        c.insets = new Insets(3, 0, 0, 0);
        this.add(okButton,c);

        c.gridx = 2;
        c.gridy = 0;
        c.weightx = 1.0;
        c.insets = new Insets(3, 0, 0, 0);
        this.add(cancelButton, c);
      }
}
