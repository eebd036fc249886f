package com.elrorio.inet.transfer2;

import javax.net.ssl.SSLSession;

/**
 * Decides on a server certificate that the default trust store does not trust:
 * {@link #handleSession(SSLSession)} receives the TLS session of the control
 * connection, then {@link #shouldRetry()} says whether the session may go on.
 */
public interface SslSessionListener {

    boolean shouldRetry();

    void handleSession(SSLSession session);
}
