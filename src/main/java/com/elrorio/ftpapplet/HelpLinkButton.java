/*
 * An action button whose refresh opens the help page in the system browser through
 * java.awt.Desktop. Failures are only printed, such as a platform without desktop support or an
 * invalid URI.
 */
package com.elrorio.ftpapplet;

import java.awt.Desktop;
import java.awt.event.ActionListener;
import java.net.URI;

public class HelpLinkButton extends ActionBase implements Refreshable {
	
	private static final String[] links = new String[] {"View html help", 
			"https://www.elrorio.com/help/index."};
	
  	public HelpLinkButton(ActionListener listener, AppContext context, 
  			String label) {
  		super(listener, context, label);
  	}
  	
  	public void refresh() {
  		try {
  			String[] codes = links[0].split(" "); //$NON-NLS-1$
  			// The URI is links[1] followed by the first three characters of the second
  			// space-separated word of links[0]: "View html help" gives "html", which is cut to
  			// "htm".
  			URI uri = new URI(links[1] + codes[1].substring(0, 3));
  			
  			Desktop dt = Desktop.getDesktop();
  			dt.browse(uri);
  		} catch(Exception e) {
  			e.printStackTrace();
  		}
    }

  	// Decoding of the encoded string constants above
  	private static String decode(String s) {
  		char[] chars = s.toCharArray();
  		for (int i = 0; i < chars.length; i++) {
  			int key;
  			switch (i % 5) {
  			case 0: key = 14; break;
  			case 1: key = 93; break;
  			case 2: key = 115; break;
  			case 3: key = 102; break;
  			default: key = 32; break;
  			}
  			chars[i] = (char) (chars[i] ^ key);
  		}
  		return new String(chars).intern();
  	}
  	
}
