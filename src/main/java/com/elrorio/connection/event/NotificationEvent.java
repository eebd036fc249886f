package com.elrorio.connection.event;

/**
 * A message of a batch transfer (what it logs).
 */
public class NotificationEvent {

    private final String message;

    public NotificationEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
