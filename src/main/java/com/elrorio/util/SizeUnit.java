package com.elrorio.util;

/**
 * Byte size units for {@link SizeFormat}, in powers of 1024.
 */
public enum SizeUnit {
    B(1L, "B"),
    KB(1L << 10, "KB"),
    MB(1L << 20, "MB"),
    GB(1L << 30, "GB"),
    TB(1L << 40, "TB");

    public final long divisor;
    public final String label;

    SizeUnit(long divisor, String label) {
        this.divisor = divisor;
        this.label = label;
    }

    /**
     * Returns the largest unit not larger than {@code value}.
     */
    public static SizeUnit forValue(double value) {
        SizeUnit[] units = values();
        for (int i = units.length - 1; i > 0; i--) {
            if (Math.abs(value) >= units[i].divisor) {
                return units[i];
            }
        }
        return B;
    }
}
