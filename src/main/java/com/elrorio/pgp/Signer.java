package com.elrorio.pgp;

import java.io.IOException;
import java.io.InputStream;

/**
 * Makes detached signatures.
 */
public interface Signer {

    byte[] sign(InputStream in, boolean armored) throws IOException;

    byte[] signBytes(byte[] data, boolean armored) throws IOException;
}
