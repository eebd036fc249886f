package com.elrorio.util;

import java.io.Serializable;

/**
 * Provides walking of a range. This cursor will wrap when reaching its upper bounds.
 *
 */
public class RangeCursor implements Serializable {

  private RangeCounter counter;

  /**
   * Constructs a RangeCursor.
   *
   * @param lower The lower bounds.
   * @param upper The upper bounds.
   */
  public RangeCursor(long lower, long upper) {
    super();
    counter = new RangeCounter(lower, upper, true);
  }

  /**
   * Constructs a RangeCursor from another.
   *
   * @param other The counter to copy.
   */
  public RangeCursor(RangeCursor other) {
    this(other.getLower(), other.getUpper());
  }

  /**
   * Gets the lower bounds.
   *
   * @return The lower bounds.
   */
  public long getLower() {
    return counter.getLower();
  }

  /**
   * Gets the upper bounds.
   *
   * @return The upper bounds.
   */
  public long getUpper() {
    return counter.getUpper();
  }

  /**
   * Gets the current value and moves to the next value. This cursor wraps when
   * it reaches its upper bounds.
   * Thread safe.
   *
   * @return The current value.
   */
  public synchronized long next() {
    final long result = counter.getCurrent();
    counter.advance();
    return result;
  }

  /**
   * Gets the current value and moves to the previous value. This cursor wraps when
   * it reaches its lower bounds.
   * Thread safe.
   *
   * @return The current value.
   */
  public synchronized long previous() {
    final long result = counter.getCurrent();
    counter.retreat();
    return result;
  }

  /**
   * Returns <code>true</code> if the passed in object is also an
   * RangeCursor and has the same bounds.
   *
   * @param o The object to compare.
   * @return <code>true</code> if the objects are equal; <code>false</code>
   *         otherwise.
   */
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null) {
      return false;
    }

    if (!getClass().equals(o.getClass())) {
      return false;
    }

    final RangeCursor that = (RangeCursor) o;

    return counter.equals(that.counter);
  }

  /**
   * Gets a hash code of the bounds of this cursor.
   *
   * @return The hash code.
   */
  public int hashCode() {
    return counter.hashCode();
  }

  public String toString() {
    return counter.toString();
  }
}
