package com.elrorio.util;

/**
 * A time source backed by the {@link System#currentTimeMillis()}.
 *
 */
public class SystemTimeSource implements TimeSource {

  /**
   * {@inheritDoc}
   */
  public long now() {
    return System.currentTimeMillis();
  }
}
