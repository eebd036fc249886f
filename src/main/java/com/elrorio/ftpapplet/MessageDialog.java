/*
 * A modal dialog that shows the localized reconnect text above a ButtonPanel, registers itself
 * with the AppContext and uses the context's colors. Action events and Enter key releases both go
 * to handleAction. When the source is an InputFieldPanel, handleAction starts a ConnectThread and
 * closes the dialog; a KeyActionButton only closes it; any other source is ignored.
 */
package com.elrorio.ftpapplet;

import java.awt.AWTEvent;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class MessageDialog extends JDialog implements ActionListener, KeyListener {

	private static final String labelKey = "reconnect.text";

	private AppContext settings;
	private JLabel messageLabel;
	private JPanel contentPanel;
	private JPanel actionPanel;

	public MessageDialog(AppContext settings, JFrame parent, String title) {
		super(parent, title, true);

		this.settings = settings;

		settings.registerDialog(this);
		getContentPane().setBackground(settings.getBackgroundColor());

		messageLabel = new JLabel(settings.getString(labelKey));
		messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		messageLabel.setBackground(settings.getLabelBackground());
		messageLabel.setForeground(settings.getLabelForeground());

		contentPanel = new JPanel();
		contentPanel.setBackground(settings.getBackgroundColor());
		// Two rows: the message on top and the buttons below.
		contentPanel.setLayout(new GridLayout(2, 1));
		actionPanel = new ButtonPanel(settings, this, this);

		contentPanel.add(messageLabel);
		contentPanel.add(actionPanel);
		getContentPane().add(contentPanel);

		pack();
	}

	public void actionPerformed(ActionEvent actionevent) {
		handleAction(actionevent);
	}

	private void handleAction(AWTEvent awtevent) {
		Object obj = awtevent.getSource();
		if (obj instanceof InputFieldPanel) {
			// The reconnect runs on its own thread, so the dialog closes without waiting for it.
			new ConnectThread(settings).start();
			dispose();
		} else if (obj instanceof KeyActionButton)
			dispose();
	}

	public void keyPressed(KeyEvent keyevent) {}

	public void keyReleased(KeyEvent keyevent) {
		// Enter is handled on release, and the key event's source decides the outcome just as a
		// click's source would.
		if (keyevent.getKeyCode() == KeyEvent.VK_ENTER)
			handleAction(keyevent);
	}

	public void keyTyped(KeyEvent keyevent) {
	}

}
