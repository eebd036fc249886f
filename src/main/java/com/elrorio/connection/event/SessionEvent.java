package com.elrorio.connection.event;

/**
 * A change of the session of a batch transfer.
 */
public class SessionEvent {
}
