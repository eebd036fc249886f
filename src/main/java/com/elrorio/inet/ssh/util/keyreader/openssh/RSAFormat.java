package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;

/**
 * PEM RSA private keys (<tt>BEGIN RSA PRIVATE KEY</tt>, PKCS#1), as <tt>ssh-keygen -m PEM</tt> writes them.
 */
public class RSAFormat extends OpenSSHFormat {

    private static final String algorithmName = "RSA";

    @Override
    protected String getAlgorithm() {
        return algorithmName;
    }

    @Override
    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        DataReader dataReader = new DataReader(new ByteArrayInputStream(record.getKeyPairData()));
        if (dataReader.readByte() != 0x30) {
            throw new FormatException("no RSA key sequence");
        }
        dataReader.readLength();
        if (readInteger(dataReader).signum() != 0) {
            throw new FormatException("unknown RSA key version");
        }
        BigInteger n = readInteger(dataReader);
        BigInteger e = readInteger(dataReader);
        BigInteger d = readInteger(dataReader);
        BigInteger p = readInteger(dataReader);
        BigInteger q = readInteger(dataReader);
        BigInteger dp = readInteger(dataReader);
        BigInteger dq = readInteger(dataReader);
        BigInteger qInv = readInteger(dataReader);
        return new KeyPairSpec(algorithmName, new RSAPublicKeySpec(n, e),
                new RSAPrivateCrtKeySpec(n, e, d, p, q, dp, dq, qInv));
    }

    private static BigInteger readInteger(DataReader dataReader) throws IOException {
        if (dataReader.readByte() != 0x02) {
            throw new FormatException("no RSA key integer");
        }
        return dataReader.readBigInteger();
    }
}
