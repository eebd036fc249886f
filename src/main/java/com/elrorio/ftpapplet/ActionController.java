package com.elrorio.ftpapplet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The host-key prompt: shows the address and key fingerprint of a server whose key is not known, and hands
 * the user's choice to a {@link TeListener}: accept and save (primary), accept once (secondary), reject (the
 * reject button or closing the window).
 */
public class ActionController extends JDialog {

    private final JLabel hostLabel = new JLabel();
    private final JLabel fingerprintLabel = new JLabel();
    private final AppContext context;
    private TeListener listener;

    public ActionController(Component parent, AppContext context) {
        super(parent instanceof Window || parent == null ? (Window) parent : SwingUtilities.getWindowAncestor(parent),
                context.getMessage("hostkey.title"),
                ModalityType.APPLICATION_MODAL);
        this.context = context;
        JPanel text = new JPanel(new GridLayout(0, 1, 0, 4));
        text.setBorder(BorderFactory.createEmptyBorder(11, 11, 11, 11));
        text.add(hostLabel);
        text.add(fingerprintLabel);
        text.add(new JLabel(context.getMessage("hostkey.question")));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(button("hostkey.save", new PrimaryActionListener(this)));
        buttons.add(button("hostkey.once", new SecondaryActionListener(this)));
        buttons.add(button("hostkey.reject", new FormActionListener(this)));
        getContentPane().add(text, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new DialogCloseListener2(this));
    }

    private JButton button(String key, java.awt.event.ActionListener action) {
        JButton button = new JButton(context.getMessage(key));
        button.addActionListener(action);
        return button;
    }

    public void setHostAddress(String address) {
        hostLabel.setText(context.getMessage("hostkey.host") + " " + address);
    }

    public void setFingerprint(String fingerprint) {
        fingerprintLabel.setText(context.getMessage("hostkey.fingerprint") + " " + fingerprint);
    }

    /** Shows the prompt and returns when the user has chosen. */
    public void showDialog(TeListener listener) {
        this.listener = listener;
        Runnable show = new Runnable() {
            public void run() {
                pack();
                setLocationRelativeTo(getOwner());
                setVisible(true);
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            show.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(show);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
    }

    public void closeDialog() {
        setVisible(false);
    }

    /** Accept and save. */
    public void performPrimaryAction() {
        listener.onAttach(this);
    }

    /** Accept once. */
    public void performSecondaryAction() {
        listener.onDetach(this);
    }

    /** Reject. */
    public void fireAction() {
        listener.onUpdate(this);
    }

    /** The window was closed: reject. */
    public void cancel() {
        fireAction();
    }
}
