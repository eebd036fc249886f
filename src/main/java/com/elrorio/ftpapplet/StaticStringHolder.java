/*
 * Keeps one string in a static field that every caller shares; setCurrent replaces it, getCurrent
 * reads it, and clear resets it to null.
 */
package com.elrorio.ftpapplet;

public class StaticStringHolder
{
    private static String current = null;

    public StaticStringHolder()
    {
    }

    public static void setCurrent( String value )
    {
        current = value;
    }

    public static String getCurrent()
    {
        return current;
    }

    public static void clear()
    {
        current = null;
    }

}
