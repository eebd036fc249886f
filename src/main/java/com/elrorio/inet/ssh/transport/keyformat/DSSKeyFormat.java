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
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.DSAPublicKeySpec;

/**
 * DSA keys (ssh-dss); the signature is r and s, 20 bytes each.
 */
public class DSSKeyFormat extends KeyFormat {

    public static final String NAME = "ssh-dss";

    public DSSKeyFormat() {
        super(NAME, "SHA1withDSAinP1363Format");
    }

    public PublicKey getKeyFrom(byte[] keyBlob) throws IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(keyBlob);
        if (!NAME.equals(SshString.readValue(in, "US-ASCII")))
            throw new TransportException("Not a DSA key");
        BigInteger p = new BigInteger(SshString.readValue(in));
        BigInteger q = new BigInteger(SshString.readValue(in));
        BigInteger g = new BigInteger(SshString.readValue(in));
        BigInteger y = new BigInteger(SshString.readValue(in));
        try {
            return KeyFactory.getInstance("DSA").generatePublic(new DSAPublicKeySpec(y, p, q, g));
        } catch (Exception ex) {
            throw new TransportException(ex);
        }
    }

    public byte[] format(PublicKey key) throws IOException {
        DSAPublicKey dsa = (DSAPublicKey) key;
        DSAParams params = dsa.getParams();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        SshString.writeValue(NAME, "US-ASCII", out);
        SshMpint.writeBigIntegerTo(params.getP(), out);
        SshMpint.writeBigIntegerTo(params.getQ(), out);
        SshMpint.writeBigIntegerTo(params.getG(), out);
        SshMpint.writeBigIntegerTo(dsa.getY(), out);
        return out.toByteArray();
    }
}
