package com.elrorio.inet.ssh.transport.kex;

import com.elrorio.inet.common.internal.flags.RuntimeFlags;
import com.elrorio.inet.ssh.transport.AlgorithmSuite;
import com.elrorio.inet.ssh.transport.InvalidHostKeyException;
import com.elrorio.inet.ssh.transport.KeyCreator;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.transport.Transport;
import com.elrorio.inet.ssh.transport.TransportException;
import com.elrorio.inet.ssh.transport.kex.messages.SshMsgKexDhInit;
import com.elrorio.inet.ssh.transport.kex.messages.SshMsgKexDhReply;
import com.elrorio.inet.ssh.transport.keyformat.KeyFormat;
import com.elrorio.inet.ssh.transport.messages.SshMsgKexInit;
import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.util.HostKeyVerifier;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

public class DHKeyExchange extends KeyExchange {

    public static final String ALGORITHM        = decode("");

    private static final String defaultAlgorithm = decode("");
    private static final String digestAlgorithm  = decode("");
    private static final String charsetName      = decode("");
    private static final String unexpectedMessage = decode("");
    private static final String invalidHostKeyMessage = decode("");
    private static final String providerProperty = decode("");
    private static final String primeHex         = decode("");
    private static final BigInteger generator    = BigInteger.valueOf(2);
    private static final BigInteger prime        = new BigInteger(primeHex, 16);
    private final MessageDigest digest;
    private static final DHParameterSpec paramSpec = new DHParameterSpec(prime, generator);

    private KeyPair keyPair         = null;
    private BigInteger clientValue  = null;
    private BigInteger serverValue  = null;

    private byte[] serverHostKey    = null;
    protected byte[] sharedSecret   = null;
    protected byte[] exchangeHash   = null;

    // Decodes an XOR-masked string constant.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 125;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public DHKeyExchange(Transport transport) throws KeyExchangeException {

        super(ALGORITHM, transport);

        try {
            digest = MessageDigest.getInstance(digestAlgorithm);
        } catch (Exception e) {
            throw new KeyExchangeException(e);
        }

        registerMessages();
    }

    private void registerMessages() {
        transport.registerMessage(30, SshMsgKexDhInit.class);
        transport.registerMessage(31, SshMsgKexDhReply.class);
    }

    @Override
    public synchronized KeyCreator runClient(boolean verifySignature, KeyFormat signature) throws IOException {
        int count = usageCount;
        generateKeyPair();
        clientValue = ((DHPublicKey) keyPair.getPublic()).getY();

        SshMsgKexDhInit msgKexDhInit = new SshMsgKexDhInit(clientValue);
        transport.sendMessage(msgKexDhInit);

        Message msg = transport.receiveMessage();
        validateReply(msg);

        SshMsgKexDhReply msgKexDhReply = (SshMsgKexDhReply) msg;
        serverValue = msgKexDhReply.getF();
        computeSharedSecret(serverValue);
        serverHostKey = msgKexDhReply.getServerHostKey();

        verifyHostKey();
        computeExchangeHash();

        if (verifySignature) {
            signature.verifySignature(signature.getSignatureFrom(msgKexDhReply.getSignature()), exchangeHash,
                    signature.getKeyFrom(serverHostKey));
        }
        KeyCreator creator = new KeyCreator(sharedSecret, exchangeHash, digest);
        if (RuntimeFlags.flag) {
            count++;
            usageCount = count;
        }
        return creator;
    }

    private void verifyHostKey() throws TransportException {
        HostKeyVerifier v = transport.getHostKeyVerifier();
        InetAddress addr = transport.getSocket().getInetAddress();
        try {
            v.verify(addr, serverHostKey);
        } catch (Exception e) {
            throw new InvalidHostKeyException(invalidHostKeyMessage);
        }
    }

    @Override
    public synchronized KeyCreator runServer(KeyPair keyPair, KeyFormat signature) throws IOException {
        int count = usageCount;
        generateKeyPair();
        serverValue = ((DHPublicKey) this.keyPair.getPublic()).getY();

        Message msg = transport.receiveMessage();
        validateInit(msg);

        SshMsgKexDhInit msgKexDhInit = (SshMsgKexDhInit) msg;
        clientValue = msgKexDhInit.getE();
        computeSharedSecret(clientValue);

        serverHostKey = signature.format(keyPair.getPublic());
        computeExchangeHash();

        byte[] sig = signature.sign(exchangeHash, keyPair.getPrivate());
        SshMsgKexDhReply msgKexDhReply = new SshMsgKexDhReply(serverHostKey, serverValue, sig);
        transport.sendMessage(msgKexDhReply);

        KeyCreator creator = new KeyCreator(sharedSecret, exchangeHash, digest);
        if (count != 0) {
            RuntimeFlags.flag = !RuntimeFlags.flag;
        }
        return creator;
    }

    private void generateKeyPair() throws KeyExchangeException {
        int count = usageCount;
        try {
            KeyPairGenerator keyPairGenerator = null;
            String propertyValue = System.getProperties().getProperty(providerProperty);

            if (count != 0)
                keyPairGenerator = KeyPairGenerator.getInstance(propertyValue);
            else if (propertyValue == null)
                keyPairGenerator = KeyPairGenerator.getInstance(defaultAlgorithm);
            else {
                String trimmed = propertyValue.trim();
                keyPairGenerator = trimmed.length() == 0 ? KeyPairGenerator.getInstance(defaultAlgorithm) :
                                                           KeyPairGenerator.getInstance(defaultAlgorithm, propertyValue);
            }
            keyPairGenerator.initialize(paramSpec);

            do {
                keyPair = keyPairGenerator.genKeyPair();
                BigInteger y = ((DHPublicKey) keyPair.getPublic()).getY();
                if (y.compareTo(BigInteger.ONE) > 0 && y.compareTo(prime) < 0)
                    break;
            } while (count == 0);
        } catch (Exception e) {
            throw new KeyExchangeException(e);
        }
    }

    private void validateReply(Message msg) throws KeyExchangeException {
        if (!(msg instanceof SshMsgKexDhReply))
            throw new KeyExchangeException(unexpectedMessage + msg.getType());
    }

    private void validateInit(Message msg) throws KeyExchangeException {
        if (!(msg instanceof SshMsgKexDhInit))
            throw new KeyExchangeException(unexpectedMessage + msg.getType());
    }

    private void computeSharedSecret(BigInteger sharedSecret) throws KeyExchangeException {
        if (sharedSecret == null || sharedSecret.compareTo(BigInteger.ONE) <= 0
                || sharedSecret.compareTo(prime.subtract(BigInteger.ONE)) >= 0)
            throw new KeyExchangeException("Invalid DH public value");
        sharedSecret = sharedSecret.modPow(((DHPrivateKey) keyPair.getPrivate()).getX(), prime);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            SshMpint.writeBigIntegerTo(sharedSecret, os);
            this.sharedSecret = os.toByteArray();
        } catch (IOException e) {
            throw new KeyExchangeException(e);
        }
    }

    private void computeExchangeHash() throws KeyExchangeException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        AlgorithmSuite suite = transport.getCurrentSuite();
        try {
            SshString.writeValue(transport.getClientVersion().toString().getBytes(charsetName), os);
            SshString.writeValue(transport.getServerVersion().toString().getBytes(charsetName), os);
            SshString.writeValue(encodeKexInit(suite.getClientInitMsg()), os);
            SshString.writeValue(encodeKexInit(suite.getServerInitMsg()), os);
            SshString.writeValue(serverHostKey, os);
            SshMpint.writeBigIntegerTo(clientValue, os);
            SshMpint.writeBigIntegerTo(serverValue, os);
            os.write(sharedSecret);
            digest.reset();
            exchangeHash = digest.digest(os.toByteArray());
        } catch (IOException e) {
            throw new KeyExchangeException(e);
        }
    }

    private byte[] encodeKexInit(SshMsgKexInit msg) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        msg.writeTo(baos);
        return baos.toByteArray();
    }

}
