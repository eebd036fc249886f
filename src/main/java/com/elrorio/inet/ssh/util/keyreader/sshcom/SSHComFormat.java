package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.codec.Base64Decoder;
import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.util.ArgChecks;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.util.HashMap;
import java.util.Map;

/**
 * SSH Communications Security private key files:
 * <pre>
 * ---- BEGIN SSH2 ENCRYPTED PRIVATE KEY ----
 * Header: value, lines ending in \ go on
 * base64 of: uint32 magic, uint32 length, string key type, string cipher, string key data
 * ---- END SSH2 ENCRYPTED PRIVATE KEY ----
 * </pre>
 */
public abstract class SSHComFormat implements KeyPairFormat {

    public static int flowState;

    private static final int MAGIC = 0x3f6ff9eb;
    private static final String BEGIN_MARKER = "---- BEGIN SSH2 ENCRYPTED PRIVATE KEY ----";
    private static final String END_MARKER = "---- END SSH2 ENCRYPTED PRIVATE KEY ----";

    private final CipherFactory cipherFactory = new CipherFactory();

    protected SSHComFormat() {
        cipherFactory.add("3des-cbc", "DESede/CBC/NoPadding", 24);
    }

    public KeyPair restoreKeyPair(byte[] fileContents, String passphrase) throws FormatException {
        ArgChecks.checkNotNull(fileContents);
        ArgChecks.checkNotNull(passphrase);
        Record record = parseRecord(fileContents);
        try {
            if (record.isEncrypted()) {
                record = record.decrypt(cipherFactory, new KeyFactory(passphrase));
            }
            return restoreKeyPair(record).toKeyPair();
        } catch (IOException e) {
            throw new FormatException(e.getMessage());
        } catch (GeneralSecurityException e) {
            throw new FormatException(e.getMessage());
        }
    }

    protected abstract String getAlgorithm();

    protected abstract KeyPairSpec restoreKeyPair(Record record) throws IOException;

    /**
     * @throws IllegalArgumentException if the file is no key of this format and algorithm
     */
    private Record parseRecord(byte[] fileContents) {
        try {
            BufferedReader reader = new BufferedReader(new StringReader(new String(fileContents, "ISO-8859-1")));
            String line = reader.readLine();
            while (line != null && !line.trim().equals(BEGIN_MARKER)) {
                line = reader.readLine();
            }
            ArgChecks.checkArgument(line != null, "no ssh.com key");
            Map comments = new HashMap();
            StringBuffer body = new StringBuffer();
            for (line = reader.readLine(); line != null && !line.trim().equals(END_MARKER); line = reader.readLine()) {
                int colon = line.indexOf(':');
                if (colon > 0 && body.length() == 0) {
                    StringBuffer value = new StringBuffer(line.substring(colon + 1).trim());
                    while (value.length() > 0 && value.charAt(value.length() - 1) == '\\') {
                        value.setLength(value.length() - 1);
                        value.append(reader.readLine().trim());
                    }
                    comments.put(line.substring(0, colon).trim(), value.toString());
                } else {
                    body.append(line.trim());
                }
            }
            ArgChecks.checkArgument(line != null, "no ssh.com key end");
            DataReader data = new DataReader(new ByteArrayInputStream(new Base64Decoder().decode(body.toString().toCharArray())));
            ArgChecks.checkArgument(data.readInt() == MAGIC, "no ssh.com key magic");
            data.readInt();
            String keyType = data.readString();
            ArgChecks.checkArgument(keyType.indexOf("{sign{" + getAlgorithm().toLowerCase()) >= 0, "other key type");
            String cipher = data.readString();
            return new Record(getAlgorithm(), cipher, comments, data.readStringAsByteArray());
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }
}
