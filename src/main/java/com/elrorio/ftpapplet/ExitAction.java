package com.elrorio.ftpapplet;

import java.awt.Container;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

/**
 * <p>
 * Action implementation that performs the exit operation
 */
public class ExitAction extends ActionBase implements
    Refreshable {

  /**
   * Constructs ExitAction with specified actionListener, context, and key.
   *
   * @param actionListener the listener.
   * @param applet         the context
   * @param key            the key.
   */
  public ExitAction(ActionListener actionListener, AppContext applet, String key) {
    super(actionListener, applet, key);
  }

  /**
   * Closes the application frame and exits; does nothing when not running in a frame.
   */
  public void refresh() {
    Container container = context.getRootContainer();
    if(!(container instanceof JFrame)) return;
    context.shutdown();
    JFrame frame = (JFrame)container;
    frame.setVisible(false);
    frame.dispose();
    System.exit(1);
  }
}
