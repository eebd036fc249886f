/*
 * Defines four fixed constants with levels 1 to 4 and orders them by level alone. compareTo and
 * hashCode both come from the level, while the label serves only getLabel and toString.
 */
package com.elrorio.util;

/**
 * Priority level with a label, ordered by its level.
 */
public final class Priority implements Comparable {
    /**
     * The labels are stored out of level order, so each constant picks its own index.
     */
    private static final String[] texts = new String[]{
            "DEBUG",
            "OFF",
            "ERROR",
            "INFO"
    };

    /**
     * By level, DEBUG < INFO < ERROR < OFF.
     */
    public static final Priority DEBUG = new Priority(texts[0], 1);
    public static final Priority INFO = new Priority(texts[3], 2);
    public static final Priority ERROR = new Priority(texts[2], 3);
    public static final Priority OFF = new Priority(texts[1], 4);

    private String label;
    private int level;

    /**
     * As the class is final, only this class and its package can call this; label must not be
     * null.
     */
    protected Priority(String label, int level) {

        ArgChecks.requireNonNull(label);

        this.label = label;
        this.level = level;
    }

    public String getLabel() {
        return label;
    }

    public int getLevel() {
        return level;
    }

    public int hashCode() {
        return level;
    }

    public String toString() {
        return label;
    }

    public int compareTo(Object obj) {

        // Any other type fails the cast with a ClassCastException; equal levels compare as 0.
        Priority priority = (Priority)obj;

        if (level > priority.level) {
            return 1;
        } else if (level < priority.level) {
            return -1;
        } else {
            return 0;
        }
    }

    private static String xorDecode(char[] chars) {
        int len = chars.length;
        for (int i = 0; len > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 100;
            }
            chars[i] = (char) (key ^ chars[i]);
        }

        return new String(chars).intern();
    }
}
