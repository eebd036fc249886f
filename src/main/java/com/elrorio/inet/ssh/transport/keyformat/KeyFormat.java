package com.elrorio.inet.ssh.transport.keyformat;

import com.elrorio.inet.ssh.transport.TransportException;
import com.elrorio.inet.ssh.types.SshString;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPublicKey;

/**
 * An SSH public key algorithm: the encoding of its keys and signatures, and the signature itself.
 */
public abstract class KeyFormat {

    protected final String name;
    private final String signatureAlgorithm;

    protected KeyFormat(String name, String signatureAlgorithm) {
        this.name = name;
        this.signatureAlgorithm = signatureAlgorithm;
    }

    /**
     * Gets the KeyFormat of an algorithm name.
     * @param name The name as negotiated, e.g. rsa-sha2-256.
     * @return The KeyFormat.
     * @throws TransportException The algorithm is not supported.
     */
    public static KeyFormat forName(String name) throws TransportException {
        if (name.equals(RSAKeyFormat.SHA256))
            return new RSAKeyFormat(name, "SHA256withRSA");
        if (name.equals(RSAKeyFormat.SHA512))
            return new RSAKeyFormat(name, "SHA512withRSA");
        if (name.equals(RSAKeyFormat.NAME))
            return new RSAKeyFormat(name, "SHA1withRSA");
        if (name.equals(DSSKeyFormat.NAME))
            return new DSSKeyFormat();
        if (name.equals(ECDSAKeyFormat.PREFIX + "nistp256"))
            return new ECDSAKeyFormat("nistp256", "secp256r1", 32, "SHA256withECDSAinP1363Format");
        if (name.equals(ECDSAKeyFormat.PREFIX + "nistp384"))
            return new ECDSAKeyFormat("nistp384", "secp384r1", 48, "SHA384withECDSAinP1363Format");
        if (name.equals(ECDSAKeyFormat.PREFIX + "nistp521"))
            return new ECDSAKeyFormat("nistp521", "secp521r1", 66, "SHA512withECDSAinP1363Format");
        throw new TransportException("Unsupported key format: " + name);
    }

    /**
     * Gets the KeyFormat used to sign with a user key.
     * @param key The public key.
     * @return The KeyFormat.
     * @throws TransportException The key type is not supported.
     */
    public static KeyFormat forKey(PublicKey key) throws TransportException {
        if (key instanceof RSAPublicKey)
            return forName(RSAKeyFormat.SHA256);
        if (key instanceof DSAPublicKey)
            return forName(DSSKeyFormat.NAME);
        throw new TransportException("Unsupported key: " + key.getAlgorithm());
    }

    public String getName() {
        return name;
    }

    /**
     * Gets the signature from a signature blob.
     * @param signatureBlob The blob: string format name, string signature.
     * @return The signature.
     * @throws IOException The blob is of another format.
     */
    public byte[] getSignatureFrom(byte[] signatureBlob) throws IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(signatureBlob);
        String format = SshString.readValue(in, "US-ASCII");
        if (!format.equals(name))
            throw new TransportException("Signature format " + format + " is not " + name);
        return fromWire(SshString.readValue(in));
    }

    /**
     * Turns a signature as SSH encodes it into the form of the JCA signature algorithm.
     * @param signature The signature in SSH encoding.
     * @return The signature for the JCA.
     * @throws IOException The signature is malformed.
     */
    protected byte[] fromWire(byte[] signature) throws IOException {
        return signature;
    }

    /**
     * Turns a signature of the JCA signature algorithm into its SSH encoding.
     * @param signature The signature from the JCA.
     * @return The signature in SSH encoding.
     * @throws IOException A problem occurs.
     */
    protected byte[] toWire(byte[] signature) throws IOException {
        return signature;
    }

    /**
     * Verifies a signature.
     * @param signature The signature.
     * @param data The signed data.
     * @param key The public key.
     * @throws IOException The signature is not valid.
     */
    public void verifySignature(byte[] signature, byte[] data, PublicKey key) throws IOException {
        boolean valid;
        try {
            Signature verifier = Signature.getInstance(signatureAlgorithm);
            verifier.initVerify(key);
            verifier.update(data);
            valid = verifier.verify(signature);
        } catch (Exception e) {
            throw new TransportException(e);
        }
        if (!valid)
            throw new TransportException("Invalid signature");
    }

    /**
     * Signs data.
     * @param data The data.
     * @param key The private key.
     * @return The signature blob.
     * @throws IOException A problem occurs.
     */
    public byte[] sign(byte[] data, PrivateKey key) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Signature signer = Signature.getInstance(signatureAlgorithm);
            signer.initSign(key);
            signer.update(data);
            SshString.writeValue(name, "US-ASCII", out);
            SshString.writeValue(toWire(signer.sign()), out);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new TransportException(e);
        }
        return out.toByteArray();
    }

    /**
     * Gets a public key from its blob.
     * @param keyBlob The key blob.
     * @return The key.
     * @throws IOException The blob is not of this format.
     */
    public abstract PublicKey getKeyFrom(byte[] keyBlob) throws IOException;

    /**
     * Encodes a public key as blob.
     * @param key The key.
     * @return The key blob.
     * @throws IOException A problem occurs.
     */
    public abstract byte[] format(PublicKey key) throws IOException;
}
