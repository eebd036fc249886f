/*
 * Holds an amount with a unit and orders values by the amount scaled by the unit's multiplier, so
 * values in different units compare on one scale.
 */
package com.elrorio.util;

import static com.elrorio.util.Checks.checkNotNull;

public class TimeValue implements Comparable<TimeValue> {

    // region Factories

    public static TimeValue ofMilliseconds(long amount) {
        return new TimeValue(amount, Unit.MILLISECONDS);
    }

    public static TimeValue ofSeconds(long amount) {
        return new TimeValue(amount, Unit.SECONDS);
    }

    public static TimeValue ofMinutes(long amount) {
        return new TimeValue(amount, Unit.MINUTES);
    }

    public static TimeValue ofHours(long amount) {
        return new TimeValue(amount, Unit.HOURS);
    }

    // endregion

    // region Fields

    public final long amount;

    public final Unit unit;

    // endregion

    // region Constructors

    public TimeValue(long amount, Unit unit) {
        this.amount = amount;
        checkNotNull(unit);
        this.unit = unit;
    }

    // endregion

    // region #toBaseUnits

    public long toBaseUnits() {
        // This is plain long multiplication, so a product beyond the long range wraps under Java
        // arithmetic.
        return amount * unit.multiplier;
    }

    // endregion

    // region #compareTo

    public int compareTo(TimeValue timeValue) {
        long thisTime = toBaseUnits();
        long otherTime = timeValue.toBaseUnits();
        // Comparing with relational operators rather than subtraction keeps the result at -1, 0 or
        // 1, so a large difference cannot flip the sign.
        int res = thisTime < otherTime ? -1 : thisTime == otherTime ? 0 : 1;
        return res;
    }

    // endregion

    // region #toString

    @Override
    public String toString() {
        return "" + amount + "" + unit + "}";
    }

    // endregion

}
