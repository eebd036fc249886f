package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshNameList;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.ArgChecks;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_MSG_KEXINIT: the algorithms one side supports, in order of preference.
 */
public class SshMsgKexInit extends Message {

    public static final int TYPE = 20;
    private final byte[]        cookie;
    private final SshNameList[] lists;
    private final boolean       firstKexPacketFollows;

    public static SshMsgKexInit readFrom(InputStream inputStream) throws IOException {
        ArgChecks.notNull(inputStream);

        byte[] cookie = new byte[16];
        if (inputStream.read(cookie) != 16)
            throw new IOException("Truncated SSH_MSG_KEXINIT");
        SshNameList[] lists = new SshNameList[10];
        for (int i = 0; i < lists.length; i++)
            lists[i] = new SshNameList(SshString.readValue(inputStream, "US-ASCII"));
        boolean follows = inputStream.read() > 0;
        SshUint32.readLongFrom(inputStream);
        return new SshMsgKexInit(cookie, lists, follows);
    }

    /**
     * Constructs an SshMsgKexInit.
     * @param cookie 16 random bytes.
     * @param lists kex, host key, cipher c-s, s-c, MAC c-s, s-c, compression c-s, s-c, language c-s, s-c.
     * @param firstKexPacketFollows Whether a guessed kex packet follows.
     */
    public SshMsgKexInit(byte[] cookie, SshNameList[] lists, boolean firstKexPacketFollows) {
        super(TYPE);
        ArgChecks.checkArgument(cookie.length == 16 && lists.length == 10, "cookie or lists");

        this.cookie = cookie;
        this.lists = lists;
        this.firstKexPacketFollows = firstKexPacketFollows;
    }

    public SshNameList getKexAlgorithms() {
        return lists[0];
    }

    public SshNameList getServerHostKeyAlgorithms() {
        return lists[1];
    }

    public SshNameList getClientServerEncryptionAlgorithms() {
        return lists[2];
    }

    public SshNameList getServerClientEncryptionAlgorithms() {
        return lists[3];
    }

    public SshNameList getClientServerMacAlgorithms() {
        return lists[4];
    }

    public SshNameList getServerClientMacAlgorithms() {
        return lists[5];
    }

    public SshNameList getClientServerCompressionAlgorithms() {
        return lists[6];
    }

    public SshNameList getServerClientCompressionAlgorithms() {
        return lists[7];
    }

    public SshNameList getClientServerLnguages() {
        return lists[8];
    }

    public SshNameList getServerClientLanguages() {
        return lists[9];
    }

    public boolean isFirstKexPacketFollows() {
        return firstKexPacketFollows;
    }

    public void writeTo(OutputStream outputstream) throws IOException {
        super.writeTo(outputstream);
        outputstream.write(cookie);
        for (int i = 0; i < lists.length; i++)
            SshString.writeValue(lists[i].toString(), "US-ASCII", outputstream);
        outputstream.write(firstKexPacketFollows ? 1 : 0);
        SshUint32.writeIntTo(0, outputstream);
    }

    public String toString() {
        return "SSH_MSG_KEXINIT " + lists[0];
    }
}
