/*
 * Interface for objects that create an SSLContext on demand, reporting any failure as
 * SSLContextException.
 */
package com.elrorio.ssl;

import com.elrorio.util.Tagged;

import javax.net.ssl.SSLContext;

@Tagged
public interface SSLContextFactory {
    SSLContext create() throws SSLContextException;
}
