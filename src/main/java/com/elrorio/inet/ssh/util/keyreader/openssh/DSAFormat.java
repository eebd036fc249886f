package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

public class DSAFormat extends OpenSSHFormat {

    private static final String algorithmName = "DSA".intern();

    @Override
    protected String getAlgorithm() {
        return algorithmName;
    }

    @Override
    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        DataReader dataReader = new DataReader(new ByteArrayInputStream(record.getKeyPairData()));
        dataReader.readByte();
        dataReader.readLength();
        dataReader.readByte();
        dataReader.readBigInteger();
        dataReader.readByte();
        BigInteger p = dataReader.readBigInteger();
        dataReader.readByte();
        BigInteger q = dataReader.readBigInteger();
        dataReader.readByte();
        BigInteger g = dataReader.readBigInteger();
        dataReader.readByte();
        BigInteger y = dataReader.readBigInteger();
        dataReader.readByte();
        BigInteger x = dataReader.readBigInteger();
        return new KeyPairSpec(algorithmName, new DSAPublicKeySpec(y, p, q, g),
                new DSAPrivateKeySpec(x, p, q, g));
    }
}
