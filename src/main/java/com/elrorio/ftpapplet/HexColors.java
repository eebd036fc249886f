package com.elrorio.ftpapplet;

import java.awt.Color;

public class HexColors
{
    private HexColors()
    {

    }

    /**
     * Parse a 'RRGGBB' color string and return the Color object
     * returns null on a parse exception
     * @param color RGB string (such as "0000ff")
     * @return Color object
     */
    public static Color parseColor(String color)
    {
        try {
            int r = Integer.parseInt( color.substring(0,2),16 );
            int g = Integer.parseInt( color.substring(2,4),16 );
            int b = Integer.parseInt( color.substring(4,6),16 );
            return new Color( r,g,b );
        } catch (Exception e) {
            return null;
        }
    }
}
