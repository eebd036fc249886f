/*
 * Asks a yes/no question in a modal dialog and records which button closed it. The constructor
 * builds the layout and looks up the title, question text and button labels from AppContext by
 * resource key. It then calls setVisible(true), which blocks because the dialog is modal, so the
 * constructor returns only after a button has hidden the dialog. Callers then read getResult(),
 * which stays CANCEL unless the confirm button was pressed.
 */
package com.elrorio.ftpapplet;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Generic dialog with two choices.
 */

public class ChoiceDialog extends JDialog implements ActionListener
{
    private JButton confirmButton = null;
    private JButton cancelButton  = null;
    private JLabel    messageLabel = null;
    private AppContext owner = null;
    private DialogResult result = DialogResult.CANCEL;

    /**
     * Entries are picked by index: 2 is the title key, 5 the question key, 4 and 1 the button
     * label keys, and 0 and 3 the action commands that actionPerformed compares against.
     */
    private static final String strings[] = { "yes", "choice.no", "choice.title", "no",
                                                  "choice.yes",
                                                  "choice.question" };

    /**
     * Creates and displays a dialog.
     *
     * @param owner			reference to application context
     * @param question		text of question
     */
    public ChoiceDialog( AppContext owner, String question )
    {
        super( owner.getOwnerWindow(), owner.getString( strings[2] ) );

        // The window's close box does nothing, so the dialog can only be left through its two
        // buttons.
        setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );

        GridBagConstraints gbc;

        this.owner = owner;

        getContentPane().setLayout( new GridBagLayout() );

        gbc = new GridBagConstraints();

        gbc.fill    = GridBagConstraints.HORIZONTAL;
        gbc.gridx   = 0;
        gbc.gridy   = 0;
        gbc.weightx = 1.0;
        gbc.gridwidth = 3;
        gbc.insets = new Insets( 0, 20, 0, 0 );

        // The question is inserted into the localized template stored under the question key, not
        // shown as given.
        String message = this.owner.format( strings[5],
                                            new String[]{ question } );

        getContentPane().add( messageLabel = new JLabel( message ), gbc );

        gbc.gridx   		= 0;
        gbc.gridy   		= 1;
        gbc.gridwidth 	= 1;
        gbc.weightx 		= 0.4;
        gbc.insets 		= new Insets( 4, 0, 0, 0 );
        // This fixed 150 by 25 spacer in column 0 takes the larger weight, which pushes both
        // buttons toward the right edge.
        getContentPane().add( Box.createRigidArea( new Dimension( 150, 25 ) ), gbc );

        gbc.gridx   = 1;
        gbc.gridy   = 1;
        gbc.weightx = 0.3;
        gbc.insets = new Insets( 4, 0, 0, 2 );

        confirmButton = new JButton( this.owner.getString( strings[4] ) );
        confirmButton.addActionListener( this );
        confirmButton.setActionCommand( strings[0] );
        getContentPane().add( confirmButton, gbc );

        gbc.gridx   = 2;
        gbc.gridy   = 1;
        gbc.weightx = 0.3;
        gbc.insets = new Insets( 4, 0, 0, 5 );

        cancelButton = new JButton( this.owner.getString( strings[1] ) );
        cancelButton.addActionListener( this );
        cancelButton.setActionCommand( strings[3] );
        getContentPane().add( cancelButton, gbc );

        confirmButton.requestFocus();

        setSize( 350, 100 );
        setResizable( false );
        setModal( true );

        setBackground( owner.getBackground() );

        // If the owner's frame is a JFrame, the dialog is placed relative to it; otherwise
        // AppContext.centerWindow positions it.
        if( owner.getFrame() instanceof JFrame )
        {
            setLocationRelativeTo( owner.getFrame() );
        }
        else
        {
            AppContext.centerWindow( this );
        }

        setVisible( true );
    }

    public DialogResult getResult()
    {
        return result;
    }

    public void actionPerformed( ActionEvent e )
    {
        // Cancel is checked first and returns at once. Any other command also hides the dialog,
        // but only the confirm command changes the result to OK.
        boolean cancel = e.getActionCommand().equals( strings[3] );

        if( cancel )
        {    
            result = DialogResult.CANCEL;
            setVisible( false );

            return;
        }

        boolean confirm = e.getActionCommand().equals( strings[0] );

        if( confirm )
        {    
            result = DialogResult.OK;
        }
        
        setVisible( false );
    }
}
