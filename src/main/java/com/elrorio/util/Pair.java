package com.elrorio.util;

/**
 * A struct for a pair of objects.
 *
 */
public final class Pair<F, S> {

  /**
   * The first object.
   */
  public F first;

  /**
   * The second object.
   */
  public S second;

  public static <F,S> Pair<F,S> of(F f, S s) {
    return new Pair<F, S>(f, s);
  }

  public static <F> Pair<F,F> ofSame(F obj) {
    return Pair.of(obj, obj);
  }

  /**
   * Constructs a new pair.
   *
   * @param first The first object.
   * @param second The second object.
   */
  public Pair(F first, S second) {
    this.first = first;
    this.second = second;
  }

  /**
   * Constructs a new pair with a null values.
   */
  public Pair() {
    this(null, null);
  }

  /**
   * Gets the first object.
   *
   * @return The first object.
   */
  public F getFirst() {
    return first;
  }

  /**
   * Sets the first object.
   *
   * @param first The first object.
   */
  public void setFirst(F first) {
    this.first = first;
  }

  /**
   * Gets the second object.
   *
   * @return The second object.
   */
  public S getSecond() {
    return second;
  }

  /**
   * Sets the second object.
   *
   * @param second The second object.
   */
  public void setSecond(S second) {
    this.second = second;
  }

  private final static String[] strings = new String[]{"", ""};

  public String toString() {
    return strings[0] + first + strings[1] + second + '}';
  }
}
