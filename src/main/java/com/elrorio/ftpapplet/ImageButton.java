/*
 * Draws a button on a plain AWT Canvas from three images: a normal one, a hover one, and a
 * disabled one derived from the normal image. Mouse and motion events go to an
 * ImageButtonMouseListener and an EdgeDragHandler, and each is given this button. Action listeners
 * are kept in a Vector through the add and remove methods.
 */
package com.elrorio.ftpapplet;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ImageIcon;

public class ImageButton extends Canvas
{
    /**
     * Registered ActionListeners in order of addition; removeElement drops only the first equal
     * entry.
     */
    protected Vector listeners;
    ImageIcon normalIcon;
    ImageIcon hoverIcon;
    ImageIcon disabledIcon;
    int width;
    int height;
    boolean pressed;
    boolean hovered;
    boolean enabled;
    
    public ImageButton(ImageIcon normalIcon, ImageIcon hoverIcon)
    {
        this.listeners = new Vector();
        this.pressed = false;
        this.hovered = false;
        this.enabled = true;
        // setIcons must run before setSize, because it fills width and height from the normal
        // icon, which would otherwise still be 0.
        this.setIcons(normalIcon, hoverIcon);
        this.setSize(this.width, this.height);
        this.addMouseListener(new ImageButtonMouseListener(this));
        this.addMouseMotionListener(new EdgeDragHandler(this));
    }
    
    public void setIcons(final ImageIcon imageIcon, final ImageIcon hoverIcon) {
        this.normalIcon = imageIcon;
        this.hoverIcon = hoverIcon;
        // Rebuilt on every call, so later icon swaps also refresh the disabled image. width and
        // height are updated, but the component is not resized here.
        this.disabledIcon = new ImageIcon(this.createImage(new java.awt.image.FilteredImageSource(imageIcon.getImage().getSource(), new RgbOpaqueFilter(this))));
        this.width = imageIcon.getIconWidth();
        this.height = imageIcon.getIconHeight();
    }
    
    @Override
    public void paint(final Graphics appLocalGraphics) {
        final int appLocalGuard = AppContext.flowGuard;
        if (appLocalGuard != 0) {
            return;
        }
        // The hover image is checked first, so it is drawn whenever hovered is set, whatever the
        // enabled flag.
        if (this.hovered) {
            appLocalGraphics.drawImage(this.hoverIcon.getImage(), 0, 0, this);
        }
        else if (this.enabled) {
            appLocalGraphics.drawImage(this.normalIcon.getImage(), 0, 0, this);
        }
        else {
            appLocalGraphics.drawImage(this.disabledIcon.getImage(), 0, 0, this);
        }
    }
    
    @Override
    public void setEnabled(final boolean appLocalBo) {
        // Kept in this class's own field without calling Component.setEnabled, so isEnabled and
        // paint read this flag; repaint switches the drawn image.
        this.enabled = appLocalBo;
        this.repaint();
    }
    
    @Override
    public boolean isEnabled() {
        return this.enabled;
    }
    
    public void addActionListener(final ActionListener appLocalActionListener) {
        this.listeners.addElement(appLocalActionListener);
    }
    
    public void removeActionListener(final ActionListener appLocalActionListener) {
        this.listeners.removeElement(appLocalActionListener);
    }
    
    @Override
    public Dimension getPreferredSize() {
        // Read from the normal icon on each call, so it follows icons set later through setIcons.
        return new Dimension(this.normalIcon.getIconWidth(), this.normalIcon.getIconHeight());
    }
    
    @Override
    public Dimension getMinimumSize() {
        return this.getPreferredSize();
    }
}
