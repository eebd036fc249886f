package com.elrorio.util;

/**
 * Units of a {@link TimeValue}; {@code multiplier} is the length of one unit in milliseconds.
 */
public enum Unit {
    MILLISECONDS(1L),
    SECONDS(1000L),
    MINUTES(60000L),
    HOURS(3600000L);

    public final long multiplier;

    Unit(long multiplier) {
        this.multiplier = multiplier;
    }
}
