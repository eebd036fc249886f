package com.elrorio.util;

import static com.elrorio.util.Checks.checkNotNull;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * Adapts an {@link Enumeration} to an {@link Iterable}.
 *
 * @param <T> element type
 */
public class EnumerationIterable<T> implements Iterable<T> {

  // region Factories

  public static <T> Iterable<T> of(Enumeration e) {
    return new EnumerationIterable<T>(e);
  }

  // endregion

  // region Fields

  private final Enumeration<T> enumeration;

  // endregion

  // region Constructors

  public EnumerationIterable(Enumeration<T> e) {
    checkNotNull(e);
    enumeration = e;
  }

  // endregion

  // region #toString

  @Override
  public String toString() {
    return "" + enumeration + "}";
  }

  // endregion

  // region #iterator

  public Iterator<T> iterator() {
    return new EnumerationIterator(this);
  }

  // endregion

  // region #getEnumeration

  static Enumeration getEnumeration(EnumerationIterable iterable) {
    return iterable.enumeration;
  }

  // endregion

}
