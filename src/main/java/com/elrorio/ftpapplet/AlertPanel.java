/*
 * Builds a panel holding one label, drawn in bold red over the context's panel background.
 */
package com.elrorio.ftpapplet;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class AlertPanel extends JPanel {
	private static final String LABEL_TEXT;

	public AlertPanel(AppContext appLocalAppContext) {
		JLabel appLocalJComponent = null;

		// Alignment 1 is FlowLayout.CENTER.
		setLayout(new FlowLayout(1));

		setBackground(appLocalAppContext.getPanelBackground());

		appLocalJComponent = new JLabel(LABEL_TEXT);

		appLocalJComponent.setForeground(Color.RED);

		// An int argument changes only the style, 1 being Font.BOLD, and keeps the label's current
		// face and size.
		appLocalJComponent.setFont(appLocalJComponent.getFont().deriveFont(1));

		add(appLocalJComponent);
	}

	static
	{
		LABEL_TEXT = "".intern();
	}
}
