package com.elrorio.inet.transfer;

import java.util.EventListener;

/**
 * Receives the events of a {@link ClientSession}.
 */
public interface EventVisitor extends EventListener {

    void onEvent(ListingEvent event);

    void onEvent(NameEvent event);

    void onEvent(PathEvent event);

    void onEvent(FileEvent event);

    void onEvent(PropertyEvent event);

    void onEvent(CommandEvent event);

    void onEvent(EntriesEvent event);

    void onEvent(ResponseEvent event);

    void onEvent(ErrorEvent event);

    void onEvent(CookieAttribute event);

    void onEvent(ConnectedEvent event);

    void onEvent(ProgressEvent event);

    void onEvent(StatusEvent event);

    void onEvent(DisconnectedEvent event);
}
