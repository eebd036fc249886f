/*
 * Turns text lines of a directory listing into RemoteFile objects. Each line is trimmed and handed
 * to a shared CookieCodec. The size, type, permissions and modification date of the resulting
 * ParsedEntry are copied onto a new RemoteFile, which keeps the trimmed line and a reference to
 * this parser. parseAll applies this to every line of a BufferedReader and returns the results as
 * an Enumeration. parseDate and parseModifiedDate turn text back into Date values, using the same
 * date and time patterns that parseLine uses for formatting, joined by one space.
 */
package com.elrorio.inet.transfer;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public final class DirectoryListingParser implements RemoteDirectory {

    /**
     * Static, so one codec instance serves every parser instance and every call to parseLine.
     */
    private static final CookieCodec parser = new CookieCodec();
    /**
     * Matched as a substring of a type's value, not compared for equality.
     */
    private static final String symlinkMarker = "dir";
    private static final String datePattern = "yyyy-MM-dd";
    private static final String timePattern = "HH:mm:ss";
    private static final String dateTimePattern = "yyyy-MM-dd HH:mm:ss";
    /**
     * Nine-character permission tails. formatPermissions appends exactly one of them after the 'd'
     * or '-' type character, so every permission string it builds is ten characters long.
     */
    private static final String unsetMarker = "---------";
    private static final String setMarker = "-w--w--w-";
    private static final String directoryMarker = "r--r--r--";
    private static final String specialMarker = "rw-rw-rw-";

    // Reverses the XOR obfuscation applied to the string constants.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * The line must be non-null, since trim is called on it; RemoteFile keeps the trimmed text,
     * not the raw line. Each optional field is copied only when the codec set it, so absent values
     * leave the matching RemoteFile setter uncalled.
     */
    public RemoteFile parseLine(String line) {
        String trimmed = line.trim();
        ParsedEntry entry = parser.parse(trimmed);
        RemoteFile file = new RemoteFile(entry.getName(), trimmed, this);
        if (entry.getSize() != null) {
            // The Long becomes its decimal text, e.g. a size of 2048 is stored as "2048".
            file.setSize(entry.getSize().toString());
        }
        if (entry.getType() != null) {
            // Any type whose value contains the marker sets the directory flag here. This test
            // differs from isDirectory, which compares against three specific CookieOption
            // constants.
            if (entry.getType().getValue().indexOf(symlinkMarker) != -1) {
                file.setDirectory(true);
            }
        }
        if (entry.getPermissions() != null) {
            file.setPermissions(formatPermissions(entry));
        }
        Date modified = entry.getModifiedDate();
        if (modified != null) {
            modified = entry.getModifiedDate();
            // A fresh SimpleDateFormat is made for each value, using the JVM default time zone.
            // Date and time are stored as separate strings, which parseModifiedDate rejoins with
            // one space to parse with dateTimePattern.
            file.setDate(new SimpleDateFormat(datePattern).format(modified));
            file.setModifiedTime(new SimpleDateFormat(timePattern).format(modified));
        }

        return file;
    }

    /**
     * Reads until readLine returns null, so every line produces one entry, including a blank line.
     * The reader is not closed here. An exception from readLine or parseLine propagates, and the
     * entries gathered so far are discarded.
     */
    public Enumeration parseAll(BufferedReader reader) throws IOException {
        String line;
        Vector entries = new Vector();
        while((line = reader.readLine()) != null) {
            entries.add(parseLine(line));
        }

        return entries.elements();
    }

    /**
     * Called only when the entry has permissions. Two flags are computed by different rules for
     * directories and files, then mapped to one tail: both flags give specialMarker, directoryFlag
     * alone gives directoryMarker, setFlag alone gives setMarker, and neither gives unsetMarker.
     * For example, a file with otherExecute set and sticky clear yields "-r--r--r--".
     */
    private String formatPermissions(ParsedEntry entry) {
        // getPermissions returns a copy, so reading flags here cannot change the entry.
        Permissions permissions = entry.getPermissions();
        StringBuffer buffer = new StringBuffer();
        boolean directoryFlag;
        boolean setFlag;
        if (isDirectory(entry)) {
            buffer.append('d');
            directoryFlag = permissions.getGroupRead() && permissions.getGroupExecute();
            setFlag = permissions.getGroupRead() && permissions.getOtherRead() && permissions.getOwnerWrite()
                    && permissions.getOtherWrite() && permissions.getOwnerExecute();
        } else {
            buffer.append('-');
            directoryFlag = permissions.getOtherExecute();
            setFlag = permissions.getSticky() && permissions.getOwnerRead() && permissions.getOwnerExecute()
                    && permissions.getGroupWrite();
        }
        if (directoryFlag && setFlag) {
            buffer.append(specialMarker);
            return buffer.toString();
        }

        if (directoryFlag) {
            buffer.append(directoryMarker);
            return buffer.toString();
        }

        if (setFlag) {
            buffer.append(setMarker);
        }
        else
        {
            buffer.append(unsetMarker);
        }
        return buffer.toString();
    }

    /**
     * Compares by reference against three constants; a null type or any other option gives false.
     */
    private boolean isDirectory(ParsedEntry entry) {
        CookieOption type = entry.getType();
        if (CookieOption.DIRECTORY == type) {
            return true;
        }

        if (CookieOption.DIRECTORY_LINK == type) {
            return true;
        }

        if (CookieOption.DIRECTORY_SPECIAL == type) {
            return true;
        }

        return false;
    }

    /**
     * Returns null rather than throwing when the text does not parse with dateTimePattern.
     */
    public Date parseDate(String text) {
        try {
            return (new SimpleDateFormat(dateTimePattern)).parse(text);
        }
        catch(ParseException e) {
            return null;
        }
    }

    /**
     * ParseException is caught inside, so callers get null instead of the declared exception. A
     * file with no date or time set contributes "null" to the joined text, which then fails to
     * parse.
     */
    public Date parseModifiedDate(RemoteFile file)
        throws ParseException {
        try {
            return (new SimpleDateFormat(dateTimePattern)).parse((new StringBuilder()).append(file.getDate()).append(" ").append(file.getModifiedTime()).toString());
        }
        catch(ParseException e) {
            return null;
        }
    }

}
