/*
 * Formats a byte count as a number scaled by a SizeUnit chosen from the value, followed by a space
 * and that unit's label.
 */
package com.elrorio.util;

import java.text.DecimalFormat;

public class SizeFormat {

    private static final String[] texts = new String[]{
            "#,##0",
            "#,##0.0"
    };

    public static String formatSize(double bytes) {

        SizeUnit unit = SizeUnit.forValue(bytes);
        // A divisor of 1 prints whole numbers, so 1234 prints as 1,234 in an English locale; any
        // other unit keeps one decimal place.
        String pattern = (unit.divisor == 1L) ? texts[0] : texts[1];
        return new DecimalFormat(pattern + " " + unit.label).format(bytes / unit.divisor);
    }

    public static String formatSize(double bytes, String precision) {

        SizeUnit unit = SizeUnit.forValue(bytes);
        // precision is any DecimalFormat pattern from the caller, used as given.
        return new DecimalFormat(precision + " " + unit.label).format(bytes / unit.divisor);
    }

    private static String xorDecode(char[] chars) {
        int len = chars.length;
        for (int i = 0; len > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 13;
            }
            chars[i] = (char) (key ^ chars[i]);
        }

        return new String(chars).intern();
    }
}
