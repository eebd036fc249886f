/*
 * Builds small white panels that show a 16x16 icon, optionally with a centered text label below
 * it. The static factory loads the two icon images from class-path resources, scales them and
 * keeps them in shared static caches, then picks one by index. The private constructor lays out
 * the image cell and the text cell in a one-column grid.
 */
package com.elrorio.ftpapplet.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class IconLabelPanel extends JPanel {

	/**
	 * Both paths are relative to this class's package, because Class.getResource resolves paths
	 * without a leading slash that way. Index 0 in create uses the first path and any other index
	 * uses the second.
	 */
	private static final String resourcePath;
	private static final String altResourcePath;
	private JLabel textLabel = null;
	/**
	 * Every panel shares these caches and nothing clears them, so each image is read and scaled
	 * once. After a read failure a cache stays null and the next create call tries again.
	 */
	private static ImageIcon cachedIcon = null;
	private static ImageIcon cachedAltIcon = null;

	// decodes the resource paths
	static {
	    char[] chars0 = "".toCharArray();
	    for (int i = 0, n = chars0.length; i < n; i++) {
	    	chars0[i] = (char)(chars0[i] ^ (i%5==0 ? 15 : i%5==1 ? 101 : i%5==2 ? 1 : i%5==3 ? 80 : 99));
	    }
	    resourcePath = "images/upload.png";
	    char[] chars1 = "".toCharArray();
	    for (int i = 0, n = chars1.length; i < n; i++) {
	    	chars1[i] = (char)(chars1[i] ^ (i%5==0 ? 15 : i%5==1 ? 101 : i%5==2 ? 1 : i%5==3 ? 80 : 99));
	    }
	    altResourcePath = "images/download.png";
	}

	/**
	 * The grid has two rows when text is shown and one otherwise. The text label is made only when
	 * showText is set and verbose is off.
	 */
	private IconLabelPanel(ImageIcon icon, boolean showText) {
	    setLayout(new GridLayout(showText ? 2 : 1, 1));
	    setBorder(BorderFactory.createEmptyBorder(4, 1, 1, 1));
	    setBackground(Color.WHITE);
	    JLabel imageLabel = new JLabel(icon);
	    imageLabel.setHorizontalAlignment(JLabel.CENTER);
	    imageLabel.setVerticalAlignment(JLabel.CENTER);
	    add(imageLabel);
	    if (!TransferPanel.verbose) {
		    if (!showText) {
		        return;
		    }
		    textLabel = new JLabel();
		    textLabel.setHorizontalAlignment(JLabel.CENTER);
		    textLabel.setVerticalAlignment(JLabel.CENTER);
	    }
	    add(textLabel);
	}

	/**
	 * With verbose off, an icon-only panel has no text label, so this returns null.
	 */
	public String getText() {
		return TransferPanel.verbose ? textLabel.getText() : (textLabel == null ? null
				: textLabel.getText());
	}

	/**
	 * Null is ignored, so the label keeps its previous text.
	 */
	public void setText(String text) {
		if (text != null)
			textLabel.setText(text);
	}

	/**
	 * With verbose off, both caches are filled as needed before choosing. With verbose on, the
	 * second image is loaded only while the first cache is still empty. This returns null when the
	 * chosen image could not be loaded.
	 */
	public static IconLabelPanel create(int index, boolean showText) {
	    ImageIcon cached = cachedIcon;
	    if (!TransferPanel.verbose) {
		    if (cached == null) {
				try {
			        BufferedImage icon = ImageIO.read(IconLabelPanel.class.getResource(resourcePath));
			        cachedIcon = new ImageIcon(scaleImage(icon, 16, 16));
			    } catch (IOException e) {
			    	e.printStackTrace();
			    }
			}
		    cached = cachedAltIcon;
	    }
		if (cached == null) {
			try {
		        BufferedImage icon = ImageIO.read(IconLabelPanel.class.getResource(altResourcePath));
		        cachedAltIcon = new ImageIcon(scaleImage(icon, 16, 16));
		    } catch (IOException e) {
		    	e.printStackTrace();
		    }
		}
	    ImageIcon actualIcon = index == 0 ? cachedIcon : cachedAltIcon;
	    if (actualIcon != null)
			return new IconLabelPanel(actualIcon, showText);
		return null;
	}

	/**
	 * Stretches the whole source into a new width-by-height premultiplied ARGB image without
	 * keeping its aspect ratio, so a 32x24 source becomes 16x16. The graphics context is disposed
	 * before the image is returned.
	 */
	private static BufferedImage scaleImage(BufferedImage src, int width, int height) {
	    BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB_PRE);
	    Graphics2D g = scaled.createGraphics();
	    g.addRenderingHints(new RenderingHints(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY));
	    g.drawImage(src, 0, 0, width, height, null);
	    g.dispose();
	    return scaled;
	}
}
