package com.elrorio.inet.http;

import java.util.EventListener;

/**
 * The interface to implement for status/data event listening.
 */
public interface InetListener extends EventListener {

  /**
   * Connection event.
   *
   * @param evt The ConnectionEvent object.
   */
  void onStatus(ConnectionEvent evt);

  /**
   * Data event.
   *
   * @param evt The DataEvent object.
   */
  void onData(DataEvent evt);

  /**
   * Error event.
   *
   * @param evt The ErrorEvent.
   */
  void onError(ErrorEvent evt);
}
