/*
 * Shows a modal dialog with a message line above a single button panel, whose label comes from the
 * localized key button.ok. The dialog is its own action and key listener. An action event, or an
 * Enter key release, whose source is an InputFieldPanel disposes it. Because the dialog is modal,
 * showing it blocks the caller until then.
 */
package com.elrorio.ftpapplet;

import cz.autel.dmi.HIGConstraints;
import cz.autel.dmi.HIGLayout;

import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class MessageDialog2 extends JDialog implements ActionListener, KeyListener {

    
    private AppContext context;
	private static final String BUTTON_LABEL_KEY;

    private InputFieldPanel buttonPanel;
    private JLabel messageLabel;
	
	public MessageDialog2(AppContext appLocalAppContext, JFrame appLocalJFrame, String appLocalString, String appLocalString2)
	{
		// true makes the dialog modal.
		super(appLocalJFrame, appLocalString, true);

		context = appLocalAppContext;
		
		// Columns: 11-pixel margins on both sides of a middle column that is sized by its content.
		int[] appLocalArrint = {11, 0, 11};

		// Rows: 11-pixel gaps above, between and below the message row and the button row.
		int[] appLocalArrint2 = {11, 0, 11, 0, 11};

		setBackground(appLocalAppContext.getDialogBackground());

		HIGLayout appLocalHIGLayout = new HIGLayout(appLocalArrint, appLocalArrint2);

		HIGConstraints appLocalHIGConstraints = new HIGConstraints();

		Container appLocalContainer = getContentPane();

		appLocalContainer.setLayout(appLocalHIGLayout);

		buttonPanel = new InputFieldPanel(this, this, appLocalAppContext, appLocalAppContext.localize(BUTTON_LABEL_KEY));

		buttonPanel.setBackground(appLocalAppContext.getButtonBackground());

		buttonPanel.setForeground(appLocalAppContext.getButtonForeground());

		messageLabel = new JLabel(appLocalString2);
		
		messageLabel.setForeground(appLocalAppContext.getLabelForeground());

		appLocalContainer.add(messageLabel, appLocalHIGConstraints.rc(2, 2));

		appLocalContainer.add(buttonPanel, appLocalHIGConstraints.rc(4, 2, ""));

		// pack sizes the dialog to the layout's preferred size once every component has been
		// added.
		pack();
	}

	public void actionPerformed(ActionEvent appLocalActionEvent)
	{
		handleEvent(appLocalActionEvent);
	}

	private void handleEvent(AWTEvent appLocalAWTEvent)
	{
		// Only events whose source is an InputFieldPanel close the dialog; events from any other
		// source are ignored.
		if ((appLocalAWTEvent.getSource() instanceof InputFieldPanel)) {
			dispose();

			return;
		}
	}

	public void keyPressed(KeyEvent appLocalKeyEvent)
	{
	}

	public void keyReleased(KeyEvent appLocalKeyEvent)
	{
		// Key code 10 is KeyEvent.VK_ENTER; the release still closes the dialog only if its source
		// is an InputFieldPanel.
		if (appLocalKeyEvent.getKeyCode() == 10)
			handleEvent(appLocalKeyEvent);
	}

	public void keyTyped(KeyEvent appLocalKeyEvent)
	{
	}

	static
	{
		BUTTON_LABEL_KEY = "button.ok";
	}
}
