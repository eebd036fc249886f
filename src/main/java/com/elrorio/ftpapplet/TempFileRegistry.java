/*
 * Holds one process-wide Vector of files, created in the static initializer, that callers register
 * and unregister. deleteAll removes from disk each listed file that still exists and prints a line
 * for each one it deletes; it leaves the list itself untouched, while clear empties the list
 * without touching any file.
 */
package com.elrorio.ftpapplet;

import java.io.File;
import java.util.Vector;

public class TempFileRegistry
{
    private static Vector<File> files;

    private static final String[] stringTable =
    {
        decode(""),
        decode(""),
    };

    /** XOR-decodes an embedded string with the repeating five-value key. */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public static void register(File f)
    {
        files.add(f);
    }

    /**
     * Removes the first entry equal to the given File, and does nothing when none matches.
     */
    public static void unregister(File f) {
        files.remove(f);
    }

    public static void clear() {
        files.clear();
    }

    /**
     * A failed delete is skipped without any message, and the file stays in the list.
     */
    public static void deleteAll() {
        for (File file : files) {
            if (file.exists()) {
                String s = file.getAbsolutePath();
                if (file.delete()) {
                    System.out.println(stringTable[0] + s + stringTable[1]);
                }
            }
        }
    }

    static
    {
        files = new Vector();
    }
}
