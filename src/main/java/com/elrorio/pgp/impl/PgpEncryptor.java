/*
 * Encrypts a file, a byte array or a stream to an OpenPGP public key, optionally signing with a
 * private key, and can armor, compress and integrity-protect the output as configured. All three
 * public entry points funnel into encryptStreamNamed, which wraps the output in a
 * PgpEncryptingStream and copies the input through it. Checked and unchecked failures alike come
 * back to callers as EncryptionException.
 */
package com.elrorio.pgp.impl;

import com.elrorio.pgp.EncryptionException;
import com.elrorio.pgp.Encryptor;
import com.elrorio.util.ArgChecks;
import com.elrorio.util.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;

public class PgpEncryptor implements Encryptor {
    private final PGPPublicKey publicKey;
    private final int cipherAlgorithm;
    private final PGPPrivateKey privateKey;
    private final int keyAlgorithm;
    private final int digestAlgorithm;
    private final String userId;
    private final boolean armored;
    private final boolean compressed;
    private final boolean integrityProtected;

    /**
     * Name recorded with the encrypted data when the input has no file behind it; encryptBytes and
     * encryptStream both use it.
     */
    private static final String defaultName =
        "_CONSOLE".intern();

    public PgpEncryptor(PGPPublicKey publicKey, int cipherAlgorithm,
                        PGPPrivateKey privateKey, int keyAlgorithm, int digestAlgorithm,
                        String userId, boolean armored, boolean compressed,
                        boolean integrityProtected) {

        this.publicKey=publicKey;
        this.cipherAlgorithm = cipherAlgorithm;
        this.privateKey=privateKey;
        this.keyAlgorithm = keyAlgorithm;
        this.digestAlgorithm = digestAlgorithm;
        // Only userId is checked for null; both keys are stored as given, and the factory passes a
        // null privateKey together with keyAlgorithm 0 when no signing key was supplied.
        ArgChecks.notNull(userId);
        this.userId = userId;
        this.armored = armored;
        this.compressed = compressed;
        this.integrityProtected = integrityProtected;
    }



    public void encryptFile(File source, File dest) throws EncryptionException {
        FileInputStream fin = null;
        FileOutputStream fout = null;
        try {
            fin = new FileInputStream(source);  
            fout = new FileOutputStream(dest);
            // The name recorded is the source file's own name without its directory, so encrypting
            // /tmp/a/report.txt records report.txt.
            encryptStreamNamed(fin, fout, source.getName());
        } catch (Exception e) {
            throw new EncryptionException(e);
        } finally {
            // Both streams are closed in finally, so they are released whether encryption succeeds
            // or throws; either may still be null if opening failed.
            IoUtils.closeQuietly(fin);
            IoUtils.closeQuietly(fout);
        }
    }

    public byte[] encryptBytes(byte[] bytes) throws EncryptionException {
        try {
            ByteArrayInputStream fin = new ByteArrayInputStream(bytes);  
            ByteArrayOutputStream fout = new ByteArrayOutputStream();
            encryptStreamNamed(fin, fout, defaultName);
            // The buffer is read only after encryptStreamNamed has returned, by which point the
            // wrapping stream has been closed.
            return fout.toByteArray();
        } catch (Exception e) {
            throw new EncryptionException(e);
        }
    }

    public void encryptStream(InputStream is, OutputStream os) throws EncryptionException {
        try {
            encryptStreamNamed(is, os, defaultName);
        }
        catch(Exception e) {
            throw new EncryptionException(e);
        }
    }

    protected void encryptStreamNamed(InputStream is, OutputStream os, String name)
        throws Exception {

        PgpEncryptingStream pout;

        // The timestamp passed is the moment of this call, and the length argument is whatever
        // is.available() reports at that point.
        pout = new PgpEncryptingStream(os, cipherAlgorithm, publicKey,
                        privateKey, keyAlgorithm, digestAlgorithm, userId, name,
                        is.available(), new Date(), armored, compressed,
                        integrityProtected);

        // The wrapping stream is closed only after the whole input has been copied.
        IoUtils.copy(is, pout);
        pout.close();
    }

}
