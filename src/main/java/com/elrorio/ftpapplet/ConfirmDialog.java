/*
 * Shows a modal confirmation dialog with one line of text above a button panel. The first
 * constructor takes its text from the localized key delete.remote, and the second takes it from
 * the caller. Action events and Enter key releases go through onAction. It closes the dialog for
 * InputFieldPanel and KeyActionButton sources, and for an InputFieldPanel it also calls back into
 * AppContext.
 */
package com.elrorio.ftpapplet;

import cz.autel.dmi.HIGConstraints;
import cz.autel.dmi.HIGLayout;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ConfirmDialog extends JDialog implements ActionListener, KeyListener {
    private AppContext context;

    private JLabel largeText;
    private JPanel contentPanel;
    private JPanel buttonPanel;

    public ConfirmDialog(AppContext context, boolean autoClose, JFrame parent, String title) {
        super(parent, title, true);
        this.context = context;

        // Chooses which AppContext callback a confirming event triggers.
        this.autoClose = autoClose;

        context.registerDialog(this);
        this.setBackground(context.getBackgroundColor());

        largeText = new JLabel(context.getLocalizedString(labels));
        largeText.setForeground(context.getForegroundColor());

        // These are HIGLayout sizes: 11-pixel margins, with zero entries taking their component's
        // preferred size. The label sits in row 2 and the buttons in row 4, both in the middle
        // column.
        int[] cols = new int[]{11, 0, 11};
        int[] rows = new int[]{11, 0, 11, 0, 11};
        HIGLayout mainLayout = new HIGLayout(cols, rows);
        HIGConstraints mainConstraints = new HIGConstraints();

        contentPanel = new JPanel();
        contentPanel.setLayout(mainLayout);

        // The dialog is both ActionListener and KeyListener, and it is handed to the button panel
        // twice.
        buttonPanel = new ButtonPanel(context, this, this);

        contentPanel.add(largeText, mainConstraints.rc(2, 2));
        contentPanel.add(buttonPanel, mainConstraints.rc(4, 2, ""));
        contentPanel.setBackground(context.getBackgroundColor());

        getContentPane().add(contentPanel);
        // pack sizes the dialog to its layout before it is placed relative to the context's
        // location component.
        pack();
        setLocationRelativeTo(context.getLocationComponent());
    }

    /**
     * Builds the same layout as the first constructor, but the caller supplies the text and the
     * dialog background comes from getDialogBackground.
     */
    public ConfirmDialog(AppContext context, boolean autoClose, JFrame parent, String title, String large) {
        super(parent, title, true);
        this.context = context;
        this.autoClose = autoClose;

        context.registerDialog(this);
        this.setBackground(context.getDialogBackground());

        largeText = new JLabel(large);
        largeText.setForeground(context.getForegroundColor());

        int[] cols = new int[]{11, 0, 11};
        int[] rows = new int[]{11, 0, 11, 0, 11};
        HIGLayout mainLayout = new HIGLayout(cols, rows);
        HIGConstraints mainConstraints = new HIGConstraints();

        contentPanel = new JPanel();
        contentPanel.setLayout(mainLayout);

        buttonPanel = new ButtonPanel(context, this, this);

        contentPanel.setBackground(context.getBackgroundColor());
        contentPanel.add(largeText, mainConstraints.rc(2, 2));
        contentPanel.add(buttonPanel, mainConstraints.rc(4, 2, ""));

        getContentPane().add(contentPanel);
        pack();
        setLocationRelativeTo(context.getLocationComponent());
    }
    
    public void actionPerformed(ActionEvent actionEvent) {
        onAction(actionEvent);
    }

    /**
     * Only Enter, on key release, counts as a submit; other keys are ignored.
     */
    public void keyReleased(KeyEvent keyEvent) {
        if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
            onAction(keyEvent);
        }
    }

    private void onAction(AWTEvent awtActionEvent) {
        Object eventSource = awtActionEvent.getSource();

        // The dialog is disposed before the callback runs, so the callback sees it already closed.
        // Any other source type leaves the dialog open.
        if (eventSource instanceof InputFieldPanel) {
            if (autoClose) {
                this.dispose();
                this.context.onConfirmAutoClose();
            } else {
                this.dispose();
                this.context.onConfirm();
            }
        } else if (eventSource instanceof KeyActionButton) {
            this.dispose();
        }
    }

    public void keyPressed(KeyEvent keyEvent) {
    }

    public void keyTyped(KeyEvent keyEvent) {
    }

    private boolean autoClose;

    ImageIcon icon;

    /**
     * Localization key for the first constructor's label text.
     */
    private static final String labels = "delete.remote";

    // Decodes a string stored in masked form.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 39;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
