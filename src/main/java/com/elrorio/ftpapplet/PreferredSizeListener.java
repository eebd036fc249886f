/*
 * Keeps the main panel's height in step with a split pane divider: each divider move grows or
 * shrinks the panel's preferred height by the distance moved, leaving its width unchanged.
 */
package com.elrorio.ftpapplet;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PreferredSizeListener implements PropertyChangeListener {
    final FtpApplet applet;
    private static final String propertyName;

    private PreferredSizeListener(FtpApplet applet) {
        this.applet = applet;
    }



    public void propertyChange(PropertyChangeEvent event) {
        boolean flag = AppContext.controlFlag != 0;
        // Events for any other property are ignored; i is then reused to hold the new divider
        // position.
        int i = event.getPropertyName().equals(propertyName) ? 1 : 0;
        if (!flag) {
            if (i == 0)
                return;
            i = (new Integer(event.getNewValue().toString())).intValue();
        }
        int j = (new Integer(event.getOldValue().toString())).intValue();
        int subtrahend = -1;
        if (!flag) {
            // An old value of -1 is the split pane's unset position, so the first placement causes
            // no resize.
            if (j == -1)
                return;
            subtrahend = i;
        }

        // Height changes by old minus new position. A divider moving from 200 to 150 adds 50, and
        // one moving from 150 to 200 removes 50. Both values are parsed from their string form, so
        // a non-numeric value throws NumberFormatException.
        FtpApplet.getMainPanel(applet).setPreferredSize(new Dimension(FtpApplet.getMainPanel(applet).getPreferredSize().width,
                FtpApplet.getMainPanel(applet).getPreferredSize().height + (j - subtrahend)));
    }

    PreferredSizeListener(FtpApplet ftpapplet, ShutdownThread marker) {
        this(ftpapplet);
    }

    // Decodes the property name with a repeating five-character XOR key.
    static {
        char ac[];
        int k = (ac = "".toCharArray()).length;
        int j = k;
        char ac1[] = ac;
        for (int l = 0; k > l; l++) {
            char[] ac3 = ac1;
            int i1 = l;
            char c = ac3[i1];
            char c1;
            switch (l % 5) {
                case 0:
                    c1 = '\013';
                    break;

                case 1:
                    c1 = 'f';
                    break;

                case 2:
                    c1 = '\\';
                    break;

                case 3:
                    c1 = 'P';
                    break;

                default:
                    c1 = 'S';
                    break;
            }
            ac3[i1] = (char) (c ^ c1);
        }

        propertyName = "dividerLocation";
    }
}
