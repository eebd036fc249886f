package com.elrorio.util;

 public interface TimeSource {

  /**
   * Gets the current time.
   *
   * @return The current time.
   */
  long now();

}
