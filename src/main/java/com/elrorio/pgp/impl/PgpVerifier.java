/*
 * Checks a detached OpenPGP signature over a stream or byte array against keys from one public key
 * ring. extractSignature decodes the signature bytes, unwrapping one layer of compression, takes
 * the first signature and initialises it with the matching key from the ring. verify then feeds
 * every input byte into that signature and throws when it does not match. Success is signalled
 * only by returning without an exception.
 */
package com.elrorio.pgp.impl;

import com.elrorio.pgp.Verifier;
import com.elrorio.util.ArgChecks;
import com.elrorio.util.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.bouncycastle.openpgp.PGPCompressedData;
import org.bouncycastle.openpgp.PGPObjectFactory;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureList;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.jcajce.JcaPGPObjectFactory;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentVerifierBuilderProvider;

public class PgpVerifier  implements Verifier {

    private static final String errorMessage =
        "signature verification failed".intern();

    private static final String providerName =
        "BC".intern();

    private final PGPPublicKeyRing keyRing;

    public PgpVerifier(PGPPublicKeyRing keyRing) {
         ArgChecks.notNull(keyRing);
         this.keyRing = keyRing;
    }


    public void verify(InputStream in, byte[] signature) throws IOException {

        try {
            PGPSignature sig = extractSignature(signature);
            int ch;
            // Input is fed one byte at a time until read() returns -1; the byte cast keeps values
            // 0 to 255 intact.
            while ((ch = in.read()) >= 0) {
                sig.update((byte) ch);
            }

            // A mismatch becomes an IOException here, which the catch below passes on through
            // IoUtils.asIOException like any other failure.
            if (!sig.verify()) {
                throw new IOException(errorMessage);
            }

        } catch (Exception e) {
            throw IoUtils.asIOException(e);
        }
    }


    public void verifyBytes(byte[] in, byte[] signature) throws IOException {
        verify(new ByteArrayInputStream(in), signature);
    }

    protected PGPSignature extractSignature(byte[] signature) throws Exception {
        PGPObjectFactory objF;
        PGPSignatureList sigs;
        InputStream sigin;
        Object obj;


        // getDecoderStream accepts both armored and binary signature bytes.
        objF = new JcaPGPObjectFactory(PGPUtil.getDecoderStream(new ByteArrayInputStream(signature)));

        obj = objF.nextObject();
        // Only one layer of compression is unwrapped; the first object inside it must be the
        // signature list.
        if (obj instanceof PGPCompressedData) {
            PGPCompressedData data = (PGPCompressedData)obj;
            sigin = data.getDataStream();
            objF = new JcaPGPObjectFactory(sigin);
            obj = objF.nextObject();

        }

        // A first object that is not a signature list fails this cast, which verify reports
        // through its catch.
        sigs = (PGPSignatureList) obj;
        // Only the first signature in the list is checked; any others are ignored.
        PGPSignature sig = sigs.get(0);

        // The key is chosen by the key ID recorded in the signature, looked up in the ring given
        // to the constructor.
        PGPPublicKey key = keyRing.getPublicKey(sig.getKeyID());

        sig.init(
            new JcaPGPContentVerifierBuilderProvider().setProvider(providerName), key);

        return sig;
    }
}
