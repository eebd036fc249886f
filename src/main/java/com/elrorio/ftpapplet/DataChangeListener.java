/*
 * Listener contract for receiving a FileProgressEvent when observed data changes.
 */
package com.elrorio.ftpapplet;

import java.util.EventListener;

public interface DataChangeListener extends EventListener {
  void dataChanged(FileProgressEvent fileProgressEvent);
}
