/*
 * Parses a font description with Font.decode and puts that font into every Swing default entry
 * whose value is a FontUIResource.
 */
package com.elrorio.ftpapplet;

import java.awt.Font;
import java.util.Enumeration;

import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

public class UiFontSetter {
    public static void applyFont(String fontDef) {
        Font font = Font.decode(fontDef);

        if (font != null) {
            // Wrapping the font as a FontUIResource keeps it marked as a look-and-feel resource,
            // so a later look-and-feel change can replace it.
            replaceFonts(new FontUIResource(font));
        }
    }
    private static void replaceFonts(FontUIResource font) {
        Enumeration<Object> keys = UIManager.getDefaults().keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            Object value = UIManager.get(key);
            if (value instanceof FontUIResource) {
                UIManager.put(key, font);
            }
        }
    }

}
