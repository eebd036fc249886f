package com.elrorio.pgp;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Encrypts data for a public key.
 */
public interface Encryptor {

    void encryptFile(File source, File dest) throws EncryptionException;

    byte[] encryptBytes(byte[] bytes) throws EncryptionException;

    void encryptStream(InputStream is, OutputStream os) throws EncryptionException;
}
