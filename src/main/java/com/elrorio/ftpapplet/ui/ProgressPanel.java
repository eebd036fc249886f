/*
 * A white panel that stacks a centred status label above a progress bar in a two-row grid. Setters
 * change the label text, the bar value and the bar maximum independently. The bar paints its own
 * completion string.
 */
package com.elrorio.ftpapplet.ui;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProgressPanel extends JPanel {
    private JLabel statusLabel = null;
    private JProgressBar progressBar = null;
    
    private static final String encodedLabel;
    
    public ProgressPanel(int maxValue) {
        setLayout(new GridLayout(2,1));
        // A 4-pixel gap at the top and 1 pixel on the other sides keep the label off the panel
        // edge.
        setBorder(BorderFactory.createEmptyBorder(4, 1, 1, 1));
        setBackground(Color.WHITE);

        statusLabel = new JLabel(encodedLabel);
        statusLabel.setHorizontalAlignment(JLabel.CENTER);
        statusLabel.setVerticalAlignment(JLabel.TOP);
        add(statusLabel);
        
        // The minimum stays 0, so maxValue, and later setProgressMax, defines 100%. The bar's
        // model clamps out-of-range values: with a maximum of 50, setProgress(70) shows 100%.
        progressBar = new JProgressBar(0, maxValue);
        progressBar.setStringPainted(true);
        add(progressBar);
    }

    public void setProgressMax(int max) {
        progressBar.setMaximum(max);
    }

    public void setProgress(int value) {
        progressBar.setValue(value);
    }

    public void setStatus(String labelText) {
        statusLabel.setText(labelText);
    }
    static {
        char[] data = "".toCharArray();
        
        int length2 = data.length;
        char[] chars2 = data;
        for(int x2 = 0; length2 > x2; x2++) {
			char c2 = chars2[x2];
			chars2[x2] = (char)(c2 ^ ((x2 % 5 == 0) ? 87: (x2 % 5 == 1) ? 47: (x2 % 5 == 2) ? 62: (x2 % 5 == 3) ? 36: 78));
		}
        encodedLabel = new String(chars2).intern();
	}

}
