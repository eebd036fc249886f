package com.elrorio.pgp;

import java.io.IOException;
import java.io.InputStream;

/**
 * Checks detached signatures; a signature that does not match throws.
 */
public interface Verifier {

    void verify(InputStream in, byte[] signature) throws IOException;

    void verifyBytes(byte[] in, byte[] signature) throws IOException;
}
