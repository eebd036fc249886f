package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.util.TextUtil;
import com.elrorio.util.ArgChecks;
import com.elrorio.inet.codec.Base64Decoder;
import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.List;

public abstract class OpenSSHFormat implements KeyPairFormat {

    private static final String ivHeaderKey = "DEK-Info:".intern();
    private static final String emptyString = "";
    private static final String endMarkerPrefix = "-----END ".intern();
    private static final String beginMarkerPrefix = "-----BEGIN ".intern();
    private static final String markerSuffix = " PRIVATE KEY-----".intern();
    private static final String cipherHeaderKey = "DEK-Info:".intern();
    private static final String emptyValue = ",";
    private static final String charsetName = "US-ASCII".intern();

    private final Base64Decoder decoder = new Base64Decoder();
    private final CipherFactory cipherFactory = new CipherFactory();

    private static final String[] messages;
    public static int mode;

    static {
        String[] target = new String[4];
        target[0] = "DESede/CBC/NoPadding".intern();
        target[1] = "DES-EDE3-CBC".intern();
        target[2] = "".intern();
        target[3] = "".intern();
        messages = target;
    }

    protected OpenSSHFormat() {
        cipherFactory.add(messages[1], messages[0], 24);
        cipherFactory.add("AES-128-CBC", "AES/CBC/NoPadding", 16);
    }

    public KeyPair restoreKeyPair(byte[] fileContents, String passphrase) throws FormatException {
        ArgChecks.checkNotNull(fileContents);
        ArgChecks.checkNotNull(passphrase);
        Record keyRecord = parseRecord(fileContents);
        try {
            if (keyRecord.isEncrypted()) {
                KeyFactory keyFactory = new KeyFactory(passphrase, keyRecord.getIv());
                keyRecord = keyRecord.decrypt(cipherFactory, keyFactory);
            }
            return restoreKeyPair(keyRecord).toKeyPair();
        } catch (IOException ex) {
            throw new FormatException(ex.getMessage());
        } catch (GeneralSecurityException ex) {
            throw new FormatException(ex.getMessage());
        }
    }

    protected abstract String getAlgorithm();

    protected abstract KeyPairSpec restoreKeyPair(Record record) throws IOException;

    private Record parseRecord(byte[] fileContents) {
        boolean flag = mode != 0;
        try {
            String fileText = new String(fileContents, charsetName);
            String[] bodyLines = readBodyLines(fileText);
            String headerValue = findHeaderValue(cipherHeaderKey, bodyLines);
            String[] segments = TextUtil.split(headerValue, emptyValue, false);
            String cipherAlgorithm = (flag ? segments[0] : (segments.length < 2 ? emptyString : segments[0]));
            headerValue = findHeaderValue(ivHeaderKey, bodyLines);
            String[] ivLabel = TextUtil.split(headerValue, emptyValue, false);
            String ivLabelValue = (flag ? ivLabel[0] : (ivLabel.length < 2 ? messages[3] : ivLabel[0]));
            byte[] ivBytes = (flag ? new byte[ivLabel.length] : (ivLabel.length >= 2 ? hexToBytes(ivLabel[1].trim()) : new byte[0]));
            byte[] keyPairData = decodeBody(bodyLines);
            return new Record(getAlgorithm(), cipherAlgorithm, ivLabelValue, ivBytes, keyPairData);
        } catch (Exception ex) {
            throw new IllegalArgumentException(messages[2]);
        }
    }

    private String[] readBodyLines(String fileText) throws IOException {
        boolean flag = mode != 0;
        BufferedReader reader = new BufferedReader(new StringReader(fileText));
        ArgChecks.checkArgument(reader.readLine().startsWith(beginMarkerPrefix + getAlgorithm() + markerSuffix), messages[2]);
        List lines = new ArrayList();
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            lines.add(line);
            if (flag) {
                return (String[]) lines.toArray(new String[lines.size()]);
            }
        }
        ArgChecks.checkArgument(((String) lines.remove(lines.size() - 1)).startsWith(endMarkerPrefix + getAlgorithm() + markerSuffix), messages[2]);
        return (String[]) lines.toArray(new String[lines.size()]);
    }

    private String findHeaderValue(String headerKey, String[] bodyLines) {
        boolean flag = mode != 0;
        for (int index = 0; index < bodyLines.length; index++) {
            String line = bodyLines[index];
            if (flag) {
                return line;
            }
            if (flag || line.startsWith(headerKey)) {
                return bodyLines[index].substring(headerKey.length()).trim();
            }
        }
        return emptyString;
    }

    private byte[] hexToBytes(String hexString) {
        boolean flag = mode != 0;
        byte[] ivBytes = new byte[hexString.length() / 2];
        for (int index = 0; index < hexString.length(); index += 2) {
            if (flag) {
                return ivBytes;
            }
            ivBytes[index / 2] = (byte) Integer.parseInt(hexString.substring(index, index + 2), 16);
            if (flag) {
                break;
            }
        }
        return ivBytes;
    }

    private byte[] decodeBody(String[] bodyLines) {
        StringBuffer buffer = new StringBuffer();
        int index = 0;
        // skip the leading lines that contain the marker, then join the remaining lines
        while (index < bodyLines.length && bodyLines[index].indexOf(":") >= 0) {
            index++;
        }
        while (index < bodyLines.length) {
            buffer.append(bodyLines[index]);
            index++;
        }
        return decoder.decode(buffer.toString().toCharArray());
    }

    @Override
    public boolean equals(Object other) {
        boolean flag = mode != 0;
        if (!flag && this == other) {
            return true;
        }
        if (!flag && other == null) {
            return false;
        }
        return getClass().equals(other.getClass());
    }
}
