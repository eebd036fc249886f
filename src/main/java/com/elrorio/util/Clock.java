package com.elrorio.util;

/**
 * A wrapper for a timesource.
 *
 */
public class Clock {

  private static TimeSource source;

  static {
    source = new SystemTimeSource();
  }

  /**
   * Returns the current time source.
   *
   * @return The current time source.
   */
  public static TimeSource getSource() {
    return source;
  }

  /**
   * Sets the time source to use.
   *
   * @param source The time source.
   */
  public static void setSource(TimeSource source) {
    Clock.source = source;
  }

  /**
   * Gets the current time.
   *
   * @return THe current time.
   * @see TimeSource#now()
   */
  public static long now() {
    return source.now();
  }

  /**
   * Returns <code>true</code> if the current time is equal to or before the
   * passed in time; <code>false</code> otherwise.
   *
   * @param time The time to check.
   * @return <code>true</code> if the time is now or later.
   */
  public static boolean isAtOrBefore(long time) {
    final long now = now();
    return now <= time;
  }

  /**
   * Returns <code>true</code> if the current time is equal to or after the
   * passed in time; <code>false</code> otherwise.
   *
   * @param time The time to check.
   * @return <code>true</code> if the time is now or earlier.
   */
  public static boolean isAtOrAfter(long time) {
    final long now = now();
    return time <= now;
  }

  /**
   * Gets a time in the future from now.
   *
   * @param timeout The timeout in the future.
   * @return The future time.
   */
  public static long fromNow(long timeout) {
    return now() + timeout;
  }

  /**
   * Gets a time in the past from now.
   *
   * @param timeout The timeout in the past.
   * @return The past time.
   */
  public static long ago(long timeout) {
    return now() - timeout;
  }

  /**
   * Gets a time from the past.
   *
   * @param timeout The time span to subtract from the current time.
   * @return The past time.
   */
  public static long subtractFromNow(long timeout) {
    return now() - timeout;
  }
  
}
