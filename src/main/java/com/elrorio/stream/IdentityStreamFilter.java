/*
 * Implements both directions of StreamCipher by returning each input or output stream unchanged,
 * so encryption and decryption pass the bytes through as they are.
 */
package com.elrorio.stream;

import java.io.InputStream;
import java.io.OutputStream;

public class IdentityStreamFilter implements StreamCipher {
    @Override
    public InputStream encrypt(InputStream stream) {
        return stream;
    }

    @Override
    public InputStream decrypt(InputStream stream) {
        return stream;
    }

    @Override
    public OutputStream encrypt(OutputStream stream) {
        return stream;
    }

    @Override
    public OutputStream decrypt(OutputStream stream) {
        return stream;
    }
}
