package com.elrorio.inet.ssh.transport.keyformat;

import com.elrorio.inet.ssh.transport.TransportException;
import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.inet.ssh.types.SshString;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.util.Arrays;

/**
 * ECDSA keys on the NIST curves (ecdsa-sha2-nistp256/384/521, RFC 5656); the point is uncompressed, the signature
 * is r and s as mpints.
 */
public class ECDSAKeyFormat extends KeyFormat {

    public static final String PREFIX = "ecdsa-sha2-";
    private final String curve;
    private final String jcaCurve;
    private final int fieldSize;

    public ECDSAKeyFormat(String curve, String jcaCurve, int fieldSize, String signatureAlgorithm) {
        super(PREFIX + curve, signatureAlgorithm);
        this.curve = curve;
        this.jcaCurve = jcaCurve;
        this.fieldSize = fieldSize;
    }

    public PublicKey getKeyFrom(byte[] keyBlob) throws IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(keyBlob);
        if (!name.equals(SshString.readValue(in, "US-ASCII")) || !curve.equals(SshString.readValue(in, "US-ASCII")))
            throw new TransportException("Not an " + name + " key");
        byte[] point = SshString.readValue(in);
        if (point.length != 1 + 2 * fieldSize || point[0] != 4)
            throw new TransportException("Unsupported EC point encoding");
        BigInteger x = new BigInteger(1, Arrays.copyOfRange(point, 1, 1 + fieldSize));
        BigInteger y = new BigInteger(1, Arrays.copyOfRange(point, 1 + fieldSize, point.length));
        try {
            AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
            parameters.init(new ECGenParameterSpec(jcaCurve));
            ECParameterSpec spec = parameters.getParameterSpec(ECParameterSpec.class);
            return KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(new ECPoint(x, y), spec));
        } catch (Exception ex) {
            throw new TransportException(ex);
        }
    }

    public byte[] format(PublicKey key) throws IOException {
        ECPoint w = ((ECPublicKey) key).getW();
        byte[] point = new byte[1 + 2 * fieldSize];
        point[0] = 4;
        put(w.getAffineX(), point, 1);
        put(w.getAffineY(), point, 1 + fieldSize);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        SshString.writeValue(name, "US-ASCII", out);
        SshString.writeValue(curve, "US-ASCII", out);
        SshString.writeValue(point, out);
        return out.toByteArray();
    }

    protected byte[] fromWire(byte[] signature) throws IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(signature);
        byte[] rs = new byte[2 * fieldSize];
        put(SshMpint.readBigIntegerFrom(in), rs, 0);
        put(SshMpint.readBigIntegerFrom(in), rs, fieldSize);
        return rs;
    }

    protected byte[] toWire(byte[] signature) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        SshMpint.writeBigIntegerTo(new BigInteger(1, Arrays.copyOfRange(signature, 0, fieldSize)), out);
        SshMpint.writeBigIntegerTo(new BigInteger(1, Arrays.copyOfRange(signature, fieldSize, 2 * fieldSize)), out);
        return out.toByteArray();
    }

    // Writes a non-negative number into fieldSize bytes, big-endian.
    private void put(BigInteger value, byte[] buffer, int offset) throws TransportException {
        byte[] bytes = value.toByteArray();
        int start = 0;
        while (bytes.length - start > fieldSize && bytes[start] == 0)
            start++;
        if (bytes.length - start > fieldSize)
            throw new TransportException("EC value too large");
        System.arraycopy(bytes, start, buffer, offset + fieldSize - (bytes.length - start), bytes.length - start);
    }
}
