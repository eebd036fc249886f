/*
 * Shows a modal dialog with a labelled text field above an OK/Cancel ButtonPanel, and reports the
 * edit to the context. OK actions, and actions from the text field, submit the new text along with
 * the initial text and the target item. The connect flag decides whether the edit goes to the
 * remote or the local handler, and whether a connection is attempted first. Cancel asks the
 * context to close the dialog. The two constructors differ only in where the label text comes from
 * and which focus selector they attach.
 */
package com.elrorio.ftpapplet;

import cz.autel.dmi.HIGConstraints;
import cz.autel.dmi.HIGLayout;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TextInputDialog extends JDialog
  implements ActionListener, KeyListener  {

  /**
   * The item the edit applies to; it is passed unchanged to the context on submit and can be
   * swapped with setTarget.
   */
  private TransferItem target;
  private JTextField textField;
  private JPanel panel;
  private JLabel label;
  private ButtonPanel buttonPanel;
  private AppContext context;
  /**
   * Sent as the old value next to the field's new text on submit, so setInitialText updates it and
   * the field together.
   */
  private String initialText;
  /**
   * When true, submit tries to connect if the transfer is not connected, then calls
   * applyRemoteInput; when false, it calls applyLocalInput.
   */
  private boolean connectOnSubmit;


    private static final String labelKey = "input.name";

    // Resource keys are stored XOR-masked.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public TextInputDialog(AppContext context, TransferItem target, String initialText, boolean connect, JFrame dialogParent, String dialogTitle) {
        super(dialogParent, dialogTitle, true);
        this.context = context;
        this.target = target;
        this.initialText = initialText;
        connectOnSubmit = connect;
        this.getContentPane().setBackground(context.getDialogBackground());
        // The outer columns and the odd rows are fixed 11-pixel margins; content goes in column 2
        // at row 2 (the label and field) and row 4 (the buttons).
        int[] colSpec = { 11, 0, 11 };
        int[] rowSpec = { 11, 0, 11, 0, 11 };
        HIGLayout layout = new HIGLayout(colSpec, rowSpec);
        HIGConstraints cons = new HIGConstraints();
        getContentPane().setLayout(layout);


        panel = new JPanel();
        panel.setBackground(context.getDialogBackground());
        label = new JLabel( context.getMessage( labelKey ) );
        label.setForeground(context.getLabelForeground());
        textField = new ClipboardTextField( initialText, context );
        textField.setColumns( 20 );
        textField.setBackground(context.getFieldBackground());
        textField.setForeground(context.getFieldForeground());
        // Enter in the field fires an action event, which reaches submit through actionPerformed.
        textField.addActionListener(this);

        panel.add(label);
        panel.add(textField);

        getContentPane().add(panel, cons.rc(2, 2));


        // This dialog is both listeners for the buttons. initialText must not be null, since trim
        // is called on it; OK starts disabled when the text is empty or only spaces.
        buttonPanel = new ButtonPanel(context, this, this,
                                      textField.getPreferredSize(), initialText.trim().length() > 0);
        textField.addKeyListener(new TextInputKeyListener(this, null));
        getContentPane().add(buttonPanel, cons.rc(4, 2, ""));
        // pack sizes the dialog to its components' preferred sizes, so it has to follow the last
        // add.
        this.pack();

        // Selects the whole text whenever the field gains focus, so typing replaces it.
        textField.addFocusListener( new FieldFocusSelector(this) );
        context.prepareDialog(this);
    }

    /**
     * Same construction as the first constructor, except the label shows labelText directly
     * instead of a message looked up by key.
     */
    public TextInputDialog(AppContext context, TransferItem target,
                           String initialText,
                           boolean connect,
                           JFrame dialogParent,
                           String dialogTitle,
                           String labelText ) {
        super( dialogParent, dialogTitle, true );
        this.context = context;
        this.target = target;
        this.initialText = initialText;
        connectOnSubmit = connect;
        this.getContentPane().setBackground(context.getDialogBackground());
        int[] colSpec = { 11, 0, 11 };
        int[] rowSpec = { 11, 0, 11, 0, 11 };
        HIGLayout layout = new HIGLayout( colSpec, rowSpec );
        HIGConstraints cons = new HIGConstraints();
        getContentPane().setLayout(layout);


        panel = new JPanel();
        panel.setBackground(context.getDialogBackground());
        label = new JLabel( labelText );
        label.setForeground(context.getLabelForeground());
        textField = new ClipboardTextField( initialText, context );
        textField.setColumns( 20 );
        textField.setBackground(context.getFieldBackground());
        textField.setForeground(context.getFieldForeground());
        textField.addActionListener(this);

        panel.add(label);
        panel.add(textField);

        getContentPane().add(panel, cons.rc(2, 2));


        buttonPanel = new ButtonPanel(context, this, this,
                                      textField.getPreferredSize(), initialText.trim().length() > 0);
        textField.addKeyListener(new TextInputKeyListener(this, null));
        getContentPane().add(buttonPanel, cons.rc(4, 2, ""));
        this.pack();

        textField.addFocusListener( new FieldFocusSelectorAlt(this) );
        context.prepareDialog(this);
    }

  public TransferItem getTarget() {
    return target;
  }

    public void setTarget( TransferItem target ) {
    this.target = target;
  }

  public void selectText() {
    textField.selectAll();
  }

    /**
     * Also moves focus to the field, so the next submit reports this text as the old value.
     */
    public void setInitialText( String text ) {
        initialText = text;
        textField.setText( text );
        textField.requestFocus();
    }

  public void setConnectOnSubmit( boolean connect ) {
    connectOnSubmit = connect;
  }

  /**
   * Invoked when an action occurrs.
   */
  public void actionPerformed(ActionEvent event) {
    submit( event );
  }

  /**
   * Invoked when a key has been released.
   */
  public void keyReleased(KeyEvent event) {
    // Handles Enter on any component this dialog listens to for keys, such as the buttons it was
    // passed to, by routing it through the same submit path as actions.
    if (event.getKeyCode() == KeyEvent.VK_ENTER) { submit( event ); }
  }

  /**
   * Only the event's source decides the outcome: OK or the text field applies the input, Cancel
   * closes the dialog, and any other source does nothing.
   */
  private void submit(AWTEvent event) {
    // The connection attempt runs before the source is checked, so it is made whichever control
    // fired the event.
    if ( connectOnSubmit && !context.getTransfer().isConnected() ) {
      try {
        context.connect();
      } catch (Exception e) {
        // a failed reconnect is ignored; the input is still passed on
      }
    }
    Object eventSource = event.getSource();
    if ( eventSource instanceof InputFieldPanel ||
         eventSource instanceof JTextField ) {
      String newText = textField.getText();
      if ( connectOnSubmit ) {
        context.applyRemoteInput( initialText, newText,
                          target );
      } else {
        context.applyLocalInput( initialText,
                          newText,
                          target );
      }
      // Returning here keeps the Cancel check from running after input has been applied.
      return;
    }
    if ( eventSource instanceof KeyActionButton ) {
      context.closeDialog();
    }
  }

  /**
   * Required by KeyListener; only key releases are handled.
   */
  public void keyPressed(KeyEvent event) {  // do nothing.
  }

  /**
   * Invoked when a key has been typed.
   */
  public void keyTyped(KeyEvent event) {  // do nothing.
  }

  /**
   * Gives the focus selectors access to the private field without widening its visibility.
   */
  static JTextField getTextField(TextInputDialog tinDialog) {
    return tinDialog.textField;
  }

  static ButtonPanel getConfirmPanel(TextInputDialog tinDialog) {
    return tinDialog.buttonPanel;
  }

}
