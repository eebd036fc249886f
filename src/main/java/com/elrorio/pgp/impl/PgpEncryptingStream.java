package com.elrorio.pgp.impl;

import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Date;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.bcpg.BCPGOutputStream;
import org.bouncycastle.openpgp.PGPCompressedData;
import org.bouncycastle.openpgp.PGPCompressedDataGenerator;
import org.bouncycastle.openpgp.PGPEncryptedDataGenerator;
import org.bouncycastle.openpgp.PGPLiteralData;
import org.bouncycastle.openpgp.PGPLiteralDataGenerator;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureGenerator;
import org.bouncycastle.openpgp.PGPSignatureSubpacketGenerator;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePGPDataEncryptorBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePublicKeyKeyEncryptionMethodGenerator;

/**
 * Writes the bytes given to it as an OpenPGP message encrypted for a public key:
 * optional armor, encrypted data, optional compression, an optional one-pass
 * signature (when a private key is given) and the literal data.
 * close() finishes the layers; the underlying stream is flushed, not closed.
 */
public class PgpEncryptingStream extends OutputStream {

    private static final int BUFFER_SIZE = 1 << 16;

    private final OutputStream target;
    private final ArmoredOutputStream armorOut;
    private final PGPEncryptedDataGenerator encryptedGen;
    private final OutputStream encryptedOut;
    private final PGPCompressedDataGenerator compressedGen;
    private final BCPGOutputStream packetOut;
    private final PGPSignatureGenerator signatureGen;
    private final PGPLiteralDataGenerator literalGen;
    private final OutputStream literalOut;
    private boolean closed;

    // The literal data is written in partial packets, so a wrong length cannot corrupt it.
    public PgpEncryptingStream(OutputStream out, int cipherAlg, PGPPublicKey publicKey,
                               PGPPrivateKey privateKey, int keyAlg, int digestAlg,
                               String userId, String fileName, int length, Date modified,
                               boolean armored, boolean compressed, boolean integrityProtected)
        throws Exception {

        String provider = PGPUtil.getDefaultProvider();
        target = out;
        armorOut = armored ? new ArmoredOutputStream(out) : null;

        encryptedGen = new PGPEncryptedDataGenerator(
            new JcePGPDataEncryptorBuilder(cipherAlg)
                .setWithIntegrityPacket(integrityProtected)
                .setSecureRandom(new SecureRandom())
                .setProvider(provider));
        encryptedGen.addMethod(
            new JcePublicKeyKeyEncryptionMethodGenerator(publicKey).setProvider(provider));
        encryptedOut = encryptedGen.open(armored ? armorOut : out, new byte[BUFFER_SIZE]);

        if (compressed) {
            compressedGen = new PGPCompressedDataGenerator(PGPCompressedData.ZIP);
            packetOut = new BCPGOutputStream(compressedGen.open(encryptedOut));
        } else {
            compressedGen = null;
            packetOut = new BCPGOutputStream(encryptedOut);
        }

        if (privateKey != null) {
            signatureGen = new PGPSignatureGenerator(
                new JcaPGPContentSignerBuilder(keyAlg, digestAlg).setProvider(provider));
            signatureGen.init(PGPSignature.BINARY_DOCUMENT, privateKey);
            if (userId != null) {
                PGPSignatureSubpacketGenerator spGen = new PGPSignatureSubpacketGenerator();
                spGen.addSignerUserID(false, userId);
                signatureGen.setHashedSubpackets(spGen.generate());
            }
            signatureGen.generateOnePassVersion(false).encode(packetOut);
        } else {
            signatureGen = null;
        }

        literalGen = new PGPLiteralDataGenerator();
        literalOut = literalGen.open(packetOut, PGPLiteralData.BINARY, fileName,
                                     modified, new byte[BUFFER_SIZE]);
    }

    public void write(int b) throws IOException {
        literalOut.write(b);
        if (signatureGen != null) {
            signatureGen.update((byte) b);
        }
    }

    public void write(byte[] b, int off, int len) throws IOException {
        literalOut.write(b, off, len);
        if (signatureGen != null) {
            signatureGen.update(b, off, len);
        }
    }

    public void close() throws IOException {
        if (closed) {
            return;
        }
        closed = true;
        literalGen.close();
        if (signatureGen != null) {
            try {
                signatureGen.generate().encode(packetOut);
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        if (compressedGen != null) {
            compressedGen.close();
        }
        encryptedGen.close();
        if (armorOut != null) {
            armorOut.close();
        }
        target.flush();
    }
}
