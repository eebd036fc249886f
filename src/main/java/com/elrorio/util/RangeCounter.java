package com.elrorio.util;

import java.io.Serializable;

/**
 * Provides counting within a range. A wrapping counter moves to the other
 * bound when it passes one of its bounds; a counter that does not wrap
 * cannot move past its bounds.
 * <p/>
 * A RangeCounter is thread safe.
 *
 */
public class RangeCounter implements Serializable {

  private long lower;
  private long upper;
  private long current;
  private boolean wrapping;

  /**
   * Constructs a RangeCounter.
   *
   * @param lower    The lower bounds.
   * @param upper    The upper bounds.
   * @param wrapping Set to <code>true</code> is this counter should wrap
   *                 when moving from the bounds.
   */
  public RangeCounter(long lower, long upper, boolean wrapping) {
    super();
    ArgChecks.atLeast(upper, lower, strings[6]);
    this.lower = lower;
    this.upper = upper;
    reset();
    this.wrapping = wrapping;
  }

  /**
   * Constructs a RangeCounter from another.
   *
   * @param other The counter to copy.
   */
  public RangeCounter(RangeCounter other) {
    this(other.lower, other.upper, other.wrapping);
  }

  /**
   * Gets the lower bounds.
   *
   * @return The lower bounds.
   */
  public long getLower() {
    return lower;
  }

  /**
   * Gets the upper bounds.
   *
   * @return The upper bounds.
   */
  public long getUpper() {
    return upper;
  }

  /**
   * Returns <code>true</code> if this counter wraps when moving from the
   * bounds.
   *
   * @return <code>true</code> if this counter wraps when moving from the
   *         bounds.
   */
  public boolean isWrapping() {
    return wrapping;
  }

  /**
   * Gets the current value.
   *
   * @return The current value.
   */
  public synchronized long getCurrent() {
    return current;
  }

  /**
   * Returns <code>true</code> if this counter can increments; <code>false</code> otherwise.
   *
   * @return <code>true</code> if this counter can increment.
   */
  public synchronized boolean canIncrement() {
    return wrapping ? true : current != upper;
  }

  /**
   * Returns <code>true</code> if this counter can decrements; <code>false</code> otherwise.
   *
   * @return <code>true</code> if this counter can decrement.
   */
  public synchronized boolean canDecrement() {
    return wrapping ? true : current != lower;
  }

  /**
   * Increments this counter after checking {@link #canIncrement()}. If this
   * counter wraps and passes {@link #upper}, the current value becomes
   * {@link #lower}.
   * Thread safe.
   */
  public synchronized void advance() {
    ArgChecks.require(canIncrement(), strings[0]);
    current++;
    if (!wrapping) {
      return;
    }
    if (current == upper + 1) {
      current = lower;
    }
  }

  /**
   * Decrements this counter after checking {@link #canDecrement()}. If this
   * counter wraps and passes {@link #lower}, the current value becomes
   * {@link #upper}.
   * Thread safe.
   */
  public synchronized void retreat() {
    ArgChecks.require(canDecrement(), strings[5]);
    current--;
    if (!wrapping) {
      return;
    }
    if (current == lower - 1) {
      current = upper;
    }
  }

  /**
   * Resets this counter {@link #lower}.
   */
  public synchronized void reset() {
    current = lower;
  }

  /**
   * Returns <code>true</code> if <code>o</code> is a counter and has the
   * same bounds to this counter. The current value is not taken into account.
   * This counter must have the same minimum and maximum range as the passed in
   * counter.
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

    if (getClass() != o.getClass()) {
      return false;
    }

    final RangeCounter that = (RangeCounter) o;

    return lower == that.lower && upper == that.upper;
  }

  /**
   * Gets a hash code based on the min and max bounds. The current value is not
   * taken into account.
   *
   * @return The hash code.
   */
  public int hashCode() {
    int result = (int) (lower ^ (lower >>> 32));
    result = 29 * result + (int) (upper ^ (upper >>> 32));
    return result;
  }

  private final static String[] strings = new String[]{"",
    "",
    "",
    "",
    "",
    "",
    ""};

  public String toString() {
    return strings[1] + lower + strings[4] + upper + strings[3] + current + strings[2] + wrapping + '}';
  }
}
