package com.elrorio.util;

import java.util.concurrent.TimeUnit;

public class Duration implements Comparable<Duration> {

  public final long amount;
  public final TimeUnit unit;

  /**
   * Creates a new duration.
   *
   * @param nanos The nanoseconds.
   * @return The duration.
   */
  public static Duration ofNanos(long nanos) {
    return new Duration(nanos, TimeUnit.NANOSECONDS);
  }

  /**
   * Creates a new duration.
   *
   * @param micros The microseconds.
   * @return The duration.
   */
  public static Duration ofMicros(long micros) {
    return new Duration(micros, TimeUnit.MICROSECONDS);
  }

  /**
   * Creates a new duration.
   *
   * @param millis The milliseconds.
   * @return The duration.
   */
  public static Duration ofMillis(long millis) {
    return new Duration(millis, TimeUnit.MILLISECONDS);
  }

  /**
   * Creates a new duration.
   *
   * @param seconds The seconds.
   * @return The duration.
   */
  public static Duration ofSeconds(long seconds) {
    return new Duration(seconds, TimeUnit.SECONDS);
  }

  /**
   * Creates a new duration.
   *
   * @param minutes The minutes.
   * @return The duration.
   */
  public static Duration ofMinutes(long minutes) {
    return new Duration(minutes * 60, TimeUnit.SECONDS);
  }

  /**
   * Creates a new duration.
   *
   * @param hours The hours.
   * @return The duration.
   */
  public static Duration ofHours(long hours) {
    return new Duration(hours * 60 * 60, TimeUnit.SECONDS);
  }

  /**
   * Creates a new duration.
   *
   * @param days The days.
   * @return The duration.
   */
  public static Duration ofDays(long days) {
    return new Duration(days * 60 * 60 * 24, TimeUnit.SECONDS);
  }

  /**
   * Creates a new duration.
   *
   * @param amount The amount of time to represent.
   * @param unit The unit of time to use.
   */
  public Duration(long amount, TimeUnit unit) {
    NotNull.atLeast(amount, 0L, strings[0]);
    this.amount = amount;
    NotNull.nonNull(unit);
    this.unit = unit;
  }

  /**
   * Converts this duration to nanoseconds.
   *
   * @return The duration in nanos.
   * @see TimeUnit#toNanos(long)
   */
  public long toNanos() {
    return unit.toNanos(amount);
  }

  /**
   * Converts this duration to microseconds.
   *
   * @return The duration in micros.
   * @see TimeUnit#toMicros(long)
   */
  public long toMicros() {
    return unit.toMicros(amount);
  }

  /**
   * Converts this duration to milliseconds.
   *
   * @return The duration in millis.
   * @see TimeUnit#toMillis(long)
   */
  public long toMillis() {
    return unit.toMillis(amount);
  }

  /**
   * Converts this duration to seconds.
   *
   * @return The duration in seconds.
   * @see TimeUnit#toSeconds(long)
   */
  public long toSeconds() {
    return unit.toSeconds(amount);
  }

  /**
   * Converts this duration to minutes.
   *
   * @return The duration in minutes.
   * @see TimeUnit#toMinutes(long)
   */
  public long toMinutes() {
    return unit.toMinutes(amount);
  }

  /**
   * Converts this duration to hours.
   *
   * @return The duration in hours.
   * @see TimeUnit#toHours(long)
   */
  public long toHours() {
    return unit.toHours(amount);
  }

  /**
   * Converts this duration to days.
   *
   * @return The duration in days.
   * @see TimeUnit#toDays(long)
   */
  public long toDays() {
    return unit.toDays(amount);
  }

  /**
   * Calls {@link java.lang.Object#wait(long)} on the supplied object after converting this duration to milliseconds.
   *
   * @param o The object to pause.
   * @throws InterruptedException If the current thread is interrupted.
   * @see TimeUnit#timedWait(Object, long)
   */
  public void waitOn(Object o) throws InterruptedException {
    unit.timedWait(o, amount);
  }

  /**
   * Joins a thread for this duration.
   *
   * @param thread The thread to wait for.
   * @throws InterruptedException If the waiting thread is interrupted.
   * @see TimeUnit#timedJoin(Thread, long)
   */
  public void joinThread(Thread thread) throws InterruptedException {
    unit.timedJoin(thread, amount);
  }

  /**
   * Sleeps for the duration.
   *
   * @throws InterruptedException If the sleep is interrupted.
   * @see TimeUnit#sleep(long)
   */
  public void sleep() throws InterruptedException {
    unit.sleep(amount);
  }

  /**
   * Sleeps for the duration. Will not throw an interrupted exception.
   */
  public void sleepQuietly() {
    try {
      sleep();
    } catch (Exception e) {
    }
  }

  /**
   * {@inheritDoc}
   */
  public int compareTo(Duration other) {
    final long thisNanos = toNanos();
    final long otherNanos = other.toNanos();

    if (thisNanos < otherNanos) return -1;
    return thisNanos == otherNanos ? 0 : 1;
  }

  /**
   * Two durations are the same if their nanosecond values are equal.
   */
  @Override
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

    final Duration duration = (Duration) o;

    return toNanos() == duration.toNanos();
  }

  /**
   * Gets a hash code of the nanosecond value, matching {@link #equals(Object)}.
   */
  public int hashCode() {
    final long nanos = toNanos();
    return (int) (nanos ^ (nanos >>> 32));
  }

  private final static String[] strings = new String[]{"",
    "",
    ""};

  public String toString() {
    return strings[2] + amount + strings[1] + unit + '}';
  }

}
