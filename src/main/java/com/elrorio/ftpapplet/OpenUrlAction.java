package com.elrorio.ftpapplet;

import java.applet.AppletContext;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JApplet;

/**
 * <p>
 * Action implementation that opens a URL in the browser
 */
public class OpenUrlAction extends ToolbarButton2 implements
    Refreshable {
  private static final String[] strings = {decode(""), "https://www.elrorio.com/help/index.", "View html help"};

  // Reverses the XOR obfuscation applied to the string literals
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for(int i = 0; i < chars.length; i++) {
      int key;
      switch(i % 5) {
        case 0:
          key = 103;
          break;
        case 1:
          key = 54;
          break;
        case 2:
          key = 59;
          break;
        case 3:
          key = 28;
          break;
        default:
          key = 85;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * Constructs OpenUrlAction with specified actionListener, context and key.
   *
   * @param actionListener the actionListener.
   * @param applet         the context.
   * @param key            the key.
   */
  public OpenUrlAction(ActionListener actionListener, AppContext applet, String key) {
    super(actionListener, applet, key);
  }

  /**
   * Opens the configured URL, or a default one when none is configured.
   */
  public void refresh() {
    try {
      String key = context.getConfiguredUrl();
      String[] tokens = strings[2].split(" ");
      if(key == null) {
        key = strings[1] + tokens[1].substring(0, 3);
      }
      JApplet jApplet = (JApplet)context.getRootContainer();
      AppletContext appletContext = jApplet.getAppletContext();
      URL url = new URL(key);
      appletContext.showDocument(url, strings[0]);
    } catch(MalformedURLException murle) {
      murle.printStackTrace();
    }
  }
}
