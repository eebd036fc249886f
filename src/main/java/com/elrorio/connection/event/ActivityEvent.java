package com.elrorio.connection.event;

/**
 * Activity of a batch transfer.
 */
public class ActivityEvent {
}
