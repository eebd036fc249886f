package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.ArgChecks;

/**
 * The parts of a PEM key file: key algorithm, cipher (empty if not encrypted), IV and key data.
 */
public class Record {

    private final String algorithm;
    private final String cipher;
    private final String ivLabel;
    private final byte[] iv;
    private final byte[] keyPairData;

    public Record(String algorithm, String cipher, String ivLabel, byte[] iv, byte[] keyPairData) {
        ArgChecks.checkNotNull(algorithm);
        ArgChecks.checkNotNull(cipher);
        ArgChecks.checkNotNull(iv);
        ArgChecks.checkNotNull(keyPairData);
        this.algorithm = algorithm;
        this.cipher = cipher;
        this.ivLabel = ivLabel;
        this.iv = (byte[]) iv.clone();
        this.keyPairData = (byte[]) keyPairData.clone();
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public boolean isEncrypted() {
        return cipher.length() > 0;
    }

    public String getIvLabel() {
        return ivLabel;
    }

    public byte[] getIv() {
        return (byte[]) iv.clone();
    }

    public byte[] getKeyPairData() {
        return (byte[]) keyPairData.clone();
    }

    /**
     * Decrypts the key data and removes its PKCS#5 padding.
     * @throws FormatException if the cipher is unknown, or the padding or the start of the data is wrong (wrong passphrase)
     */
    public Record decrypt(CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
        ArgChecks.checkNotNull(cipherFactory);
        ArgChecks.checkNotNull(keyFactory);
        if (!isEncrypted()) {
            return this;
        }
        byte[] clear;
        try {
            clear = cipherFactory.createDecipher(cipher, keyFactory).doFinal(keyPairData);
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
        int pad = clear.length == 0 ? 0 : clear[clear.length - 1] & 0xff;
        boolean padded = pad > 0 && pad <= Math.min(16, clear.length);
        for (int i = clear.length - pad; padded && i < clear.length; i++) {
            padded = (clear[i] & 0xff) == pad;
        }
        // the clear data is a DER sequence
        if (!padded || clear.length <= pad || clear[0] != 0x30) {
            throw new FormatException("wrong passphrase");
        }
        byte[] data = new byte[clear.length - pad];
        System.arraycopy(clear, 0, data, 0, data.length);
        return new Record(algorithm, "", ivLabel, iv, data);
    }
}
