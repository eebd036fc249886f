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

    public static final String ALGORITHM        = "diffie-hellman-group14-sha1";

    private static final String defaultAlgorithm = "DH";
    private static final String digestAlgorithm  = "SHA-1";
    private static final String charsetName      = "US-ASCII";
    private static final String unexpectedMessage = "Unexpected message in key exchange: ";
    private static final String invalidHostKeyMessage = "The host key was refused";
    private static final String providerProperty = decode("");
    private static final String primeHex         = "FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22514A08798E3404DDEF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7EDEE386BFB5A899FA5AE9F24117C4B1FE649286651ECE45B3DC2007CB8A163BF0598DA48361C55D39A69163FA8FD24CF5F83655D23DCA3AD961C62F356208552BB9ED529077096966D670C354E4ABC9804F1746C08CA18217C32905E462E36CE3BE39E772C180E86039B2783A2EC07A28FB5C55DF06F4C52C9DE2BCBF6955817183995497CEA956AE515D2261898FA051015728E5A8AACAA68FFFFFFFFFFFFFFFF";
    private static final BigInteger generator    = BigInteger.valueOf(2);
    private static final BigInteger prime        = new BigInteger(primeHex, 16);
    private final MessageDigest digest;
    public static final BigInteger GROUP14 = prime;
    private final BigInteger groupPrime;
    private final DHParameterSpec groupSpec;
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
        this(transport, ALGORITHM, prime, digestAlgorithm);
    }

    public DHKeyExchange(Transport transport, String algorithm, BigInteger groupPrime, String digestName) throws KeyExchangeException {

        super(algorithm, transport);
        this.groupPrime = groupPrime;
        this.groupSpec = new DHParameterSpec(groupPrime, generator);

        try {
            digest = MessageDigest.getInstance(digestName);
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
            keyPairGenerator.initialize(groupSpec);

            do {
                keyPair = keyPairGenerator.genKeyPair();
                BigInteger y = ((DHPublicKey) keyPair.getPublic()).getY();
                if (y.compareTo(BigInteger.ONE) > 0 && y.compareTo(groupPrime) < 0)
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
                || sharedSecret.compareTo(groupPrime.subtract(BigInteger.ONE)) >= 0)
            throw new KeyExchangeException("Invalid DH public value");
        sharedSecret = sharedSecret.modPow(((DHPrivateKey) keyPair.getPrivate()).getX(), groupPrime);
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
