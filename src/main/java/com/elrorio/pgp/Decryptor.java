package com.elrorio.pgp;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decrypts data encrypted for one of the secret keys it holds.
 */
public interface Decryptor {

    void decryptFile(File source, File dest) throws EncryptionException;

    byte[] decryptBytes(byte[] bytes) throws EncryptionException;

    void decryptStream(InputStream is, OutputStream os) throws EncryptionException;
}
