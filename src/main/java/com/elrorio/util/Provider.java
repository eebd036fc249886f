/*
 * Declares a generic interface whose single method get returns a value of type T.
 */
package com.elrorio.util;

 public interface Provider<T> {

  T get();

}
