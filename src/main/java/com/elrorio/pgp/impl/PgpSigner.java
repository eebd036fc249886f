/*
 * Produces detached OpenPGP signatures over a stream or byte array with a fixed private key. sign
 * creates a fresh generator from the stored key and hash algorithms, feeds it every input byte,
 * then encodes the resulting signature packet, armored or binary. signBytes is a wrapper that
 * signs a byte array through the same path.
 */
package com.elrorio.pgp.impl;

import com.elrorio.pgp.Signer;
import com.elrorio.util.ArgChecks;
import com.elrorio.util.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.bcpg.BCPGOutputStream;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureGenerator;
import org.bouncycastle.openpgp.PGPSignatureSubpacketGenerator;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentSignerBuilder;

public class PgpSigner implements Signer {

    private static final String providerName =
        "BC".intern();

    private final PGPPrivateKey signingKey;
    private final int keyAlgorithm;
    private final int hashAlgorithm;
    private final String signerUserId;

    public PgpSigner(PGPPrivateKey signingKey,
                        int keyAlgorithm, int hashAlgorithm, String signerUserId) {
        ArgChecks.notNull(signingKey);
        this.signingKey = signingKey;
        this.keyAlgorithm = keyAlgorithm;
        this.hashAlgorithm = hashAlgorithm;
        this.signerUserId = signerUserId;
    }

    public byte[] sign(InputStream in, boolean armored) throws IOException {
        try {
            PGPSignatureGenerator sigGen = createGenerator();
            feedStream(in, sigGen);
            return encodeSignature(sigGen, armored);
        } catch (Exception e) {
            // Every failure is reported as an IOException created here.
            throw new IOException();
        }
    }

    public byte[] signBytes(byte[] data, boolean armored) throws IOException {
        return sign(new ByteArrayInputStream(data), armored);
    }

    protected PGPSignatureGenerator createGenerator()
        throws NoSuchAlgorithmException, NoSuchProviderException, PGPException {
        
        PGPSignatureGenerator sigGen = new PGPSignatureGenerator(
            new JcaPGPContentSignerBuilder(keyAlgorithm, hashAlgorithm)
            .setProvider(providerName)
            .setDigestProvider(providerName));

        // BINARY_DOCUMENT means the bytes are signed exactly as read, with no line-ending
        // normalisation.
        sigGen.init(PGPSignature.BINARY_DOCUMENT, signingKey);

        // With a null signerUserId no hashed subpackets are set, so the signature carries no
        // signer user ID.
        if(signerUserId != null) {
            PGPSignatureSubpacketGenerator spGen = new PGPSignatureSubpacketGenerator();
            spGen.setSignerUserID(false, signerUserId);
            sigGen.setHashedSubpackets(spGen.generate());
        }

        return sigGen;
    }

    protected void feedStream(InputStream in, PGPSignatureGenerator generator)
        throws IOException, SignatureException {
            int ch;

            while ((ch = in.read()) != -1) {
                // read() returns 0 to 255 for data, so the byte cast keeps the exact byte value;
                // -1 alone ends the loop at end of input.
                generator.update((byte) ch);
            }
    }

    protected byte[] encodeSignature(PGPSignatureGenerator generator, boolean armored)
        throws Exception {

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // When armored, the packet stream writes into an ArmoredOutputStream layered over out, so
        // the text encoding lands in the same buffer.
        BCPGOutputStream pgo = new BCPGOutputStream((armored? new ArmoredOutputStream(out) 
                                    : out));

        generator.generate().encode(pgo);
        // Closing before toByteArray ensures the armor trailer, written on close, is already in
        // out; reading the buffer first would return truncated armored output.
        IoUtils.closeQuietly(pgo);
        return out.toByteArray();
    }


}
