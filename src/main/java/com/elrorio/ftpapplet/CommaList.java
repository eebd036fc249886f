/*
 * Joins strings into one comma-separated string and splits such a string back into parts.
 */
package com.elrorio.ftpapplet;

public class CommaList {
    public static String joinStrings(String[] strings) {
        StringBuilder builder = new StringBuilder();
        for( int i = 0; i < strings.length; i++ ) {
            // Every element, the last included, gets a comma, so {"a","b"} gives "a,b,". split
            // drops the trailing empty part, so it returns {"a","b"}.
            builder.append(strings[i]).append(",");
        }
        return builder.toString();
    }

    public static String[] splitString(String string) {
        return string.split(",");
    }
}
