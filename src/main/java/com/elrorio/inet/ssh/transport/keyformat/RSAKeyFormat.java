package com.elrorio.inet.ssh.transport.keyformat;

import com.elrorio.inet.ssh.transport.TransportException;
import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.inet.ssh.types.SshString;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

/**
 * RSA keys (ssh-rsa) with SHA-1, SHA-256 (rsa-sha2-256) or SHA-512 (rsa-sha2-512) signatures.
 */
public class RSAKeyFormat extends KeyFormat {

    public static final String NAME = "ssh-rsa";
    public static final String SHA256 = "rsa-sha2-256";
    public static final String SHA512 = "rsa-sha2-512";

    public RSAKeyFormat(String name, String signatureAlgorithm) {
        super(name, signatureAlgorithm);
    }

    public PublicKey getKeyFrom(byte[] keyBlob) throws IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(keyBlob);
        if (!NAME.equals(SshString.readValue(in, "US-ASCII")))
            throw new TransportException("Not an RSA key");
        BigInteger e = new BigInteger(SshString.readValue(in));
        BigInteger n = new BigInteger(SshString.readValue(in));
        try {
            return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(n, e));
        } catch (Exception ex) {
            throw new TransportException(ex);
        }
    }

    public byte[] format(PublicKey key) throws IOException {
        RSAPublicKey rsa = (RSAPublicKey) key;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        SshString.writeValue(NAME, "US-ASCII", out);
        SshMpint.writeBigIntegerTo(rsa.getPublicExponent(), out);
        SshMpint.writeBigIntegerTo(rsa.getModulus(), out);
        return out.toByteArray();
    }
}
