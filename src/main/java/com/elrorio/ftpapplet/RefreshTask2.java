/*
 * Refreshes the owning task's context and then reports that task as finished to the same context,
 * in that order.
 */
package com.elrorio.ftpapplet;

class RefreshTask2 implements Runnable {
  final SessionTask owner;

  RefreshTask2(SessionTask task) {
  owner = task;
  }

  public void run() {
    SessionTask.getContext(owner).refresh();
    SessionTask.getContext(owner).finishTask(owner);
  }
}
