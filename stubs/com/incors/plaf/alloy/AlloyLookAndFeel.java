package com.incors.plaf.alloy;

import java.util.HashMap;
import java.util.Map;

import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Stand-in for the commercial Alloy look and feel (not served anywhere): the Metal look and feel
 * under the Alloy name, keeping the properties (licence code, theme) the program sets on it.
 */
public class AlloyLookAndFeel extends MetalLookAndFeel {

    private static final Map<String, String> properties = new HashMap<String, String>();

    public static void setProperty(String key, String value) {
        synchronized (properties) {
            properties.put(key, value);
        }
    }

    public static String getProperty(String key) {
        synchronized (properties) {
            return properties.get(key);
        }
    }

    public String getName() {
        return "Alloy";
    }

    public String getID() {
        return "Alloy";
    }
}
