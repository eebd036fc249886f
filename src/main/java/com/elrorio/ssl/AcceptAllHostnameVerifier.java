/*
 * Hostname verifier that accepts every host name for every SSL session, ignoring both arguments.
 */
package com.elrorio.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class AcceptAllHostnameVerifier implements HostnameVerifier {
    public boolean verify(String s, SSLSession sslSession) {
        return true;
    }
}
