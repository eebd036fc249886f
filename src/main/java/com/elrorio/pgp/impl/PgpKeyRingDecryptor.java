package com.elrorio.pgp.impl;

import com.elrorio.pgp.Decryptor;
import com.elrorio.pgp.EncryptionException;
import com.elrorio.util.ArgChecks;
import com.elrorio.util.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import org.bouncycastle.openpgp.PGPCompressedData;
import org.bouncycastle.openpgp.PGPEncryptedDataList;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPLiteralData;
import org.bouncycastle.openpgp.PGPOnePassSignature;
import org.bouncycastle.openpgp.PGPOnePassSignatureList;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyEncryptedData;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSignatureList;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.jcajce.JcaPGPObjectFactory;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentVerifierBuilderProvider;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyDecryptorBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePublicKeyDataDecryptorFactoryBuilder;

/**
 * Decrypts OpenPGP messages (armored or binary) with a secret key of the ring.
 * A one-pass signature is checked when the public ring holds the signer's key.
 */
public class PgpKeyRingDecryptor implements Decryptor {

    private final PGPSecretKeyRing secretKeys;
    private final char[] passphrase;
    private final PGPPublicKeyRing publicKeys;

    public PgpKeyRingDecryptor(PGPSecretKeyRing secretKeys, char[] passphrase,
                               PGPPublicKeyRing publicKeys) {
        ArgChecks.notNull(secretKeys);
        this.secretKeys = secretKeys;
        this.passphrase = passphrase;
        this.publicKeys = publicKeys;
    }

    public void decryptFile(File source, File dest) throws EncryptionException {
        FileInputStream fin = null;
        FileOutputStream fout = null;
        try {
            fin = new FileInputStream(source);
            fout = new FileOutputStream(dest);
            decrypt(fin, fout);
        } catch (Exception e) {
            throw new EncryptionException(e);
        } finally {
            IoUtils.closeQuietly(fin);
            IoUtils.closeQuietly(fout);
        }
    }

    public byte[] decryptBytes(byte[] bytes) throws EncryptionException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            decrypt(new ByteArrayInputStream(bytes), out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new EncryptionException(e);
        }
    }

    public void decryptStream(InputStream is, OutputStream os) throws EncryptionException {
        try {
            decrypt(is, os);
        } catch (Exception e) {
            throw new EncryptionException(e);
        }
    }

    protected void decrypt(InputStream in, OutputStream out) throws Exception {
        String provider = PGPUtil.getDefaultProvider();
        JcaPGPObjectFactory factory = new JcaPGPObjectFactory(PGPUtil.getDecoderStream(in));
        Object obj = factory.nextObject();
        if (!(obj instanceof PGPEncryptedDataList)) {
            // a marker packet may come first
            obj = factory.nextObject();
        }
        if (!(obj instanceof PGPEncryptedDataList)) {
            throw new PGPException("not an encrypted message");
        }

        PGPPublicKeyEncryptedData encrypted = null;
        PGPPrivateKey privateKey = null;
        Iterator<?> it = ((PGPEncryptedDataList) obj).getEncryptedDataObjects();
        while (privateKey == null && it.hasNext()) {
            Object data = it.next();
            if (data instanceof PGPPublicKeyEncryptedData) {
                encrypted = (PGPPublicKeyEncryptedData) data;
                PGPSecretKey secretKey = secretKeys.getSecretKey(encrypted.getKeyID());
                if (secretKey != null) {
                    privateKey = secretKey.extractPrivateKey(
                        new JcePBESecretKeyDecryptorBuilder(
                            new JcaPGPDigestCalculatorProviderBuilder().setProvider(provider).build())
                        .setProvider(provider).build(passphrase));
                }
            }
        }
        if (privateKey == null) {
            throw new PGPException("no secret key for this message");
        }

        InputStream clear = encrypted.getDataStream(
            new JcePublicKeyDataDecryptorFactoryBuilder().setProvider(provider).build(privateKey));
        factory = new JcaPGPObjectFactory(clear);
        obj = factory.nextObject();
        if (obj instanceof PGPCompressedData) {
            factory = new JcaPGPObjectFactory(((PGPCompressedData) obj).getDataStream());
            obj = factory.nextObject();
        }

        PGPOnePassSignature onePass = null;
        if (obj instanceof PGPOnePassSignatureList) {
            onePass = ((PGPOnePassSignatureList) obj).get(0);
            PGPPublicKey signerKey = publicKeys == null ? null : publicKeys.getPublicKey(onePass.getKeyID());
            if (signerKey == null) {
                onePass = null;
            } else {
                onePass.init(new JcaPGPContentVerifierBuilderProvider().setProvider(provider), signerKey);
            }
            obj = factory.nextObject();
        }
        if (!(obj instanceof PGPLiteralData)) {
            throw new PGPException("no literal data in message");
        }

        InputStream literal = ((PGPLiteralData) obj).getInputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = literal.read(buffer)) > 0) {
            out.write(buffer, 0, n);
            if (onePass != null) {
                onePass.update(buffer, 0, n);
            }
        }

        if (onePass != null) {
            PGPSignatureList signatures = (PGPSignatureList) factory.nextObject();
            if (!onePass.verify(signatures.get(0))) {
                throw new PGPException("signature check failed");
            }
        }
        if (encrypted.isIntegrityProtected() && !encrypted.verify()) {
            throw new PGPException("integrity check failed");
        }
        out.flush();
    }
}
