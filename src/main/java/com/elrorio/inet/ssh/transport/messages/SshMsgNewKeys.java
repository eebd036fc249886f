/*
 * Represents the new-keys message, type 21, which has no fields beyond its type. Both readFrom
 * overloads therefore consume nothing from their source; they only check that it is non-null and
 * then build a fresh instance.
 */
package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.util.ArgChecks;

import java.io.InputStream;

public class SshMsgNewKeys extends Message {

    public static final int TYPE = 21;

    public static SshMsgNewKeys readFrom(InputStream inputStream) {
        ArgChecks.notNull(inputStream);
        return new SshMsgNewKeys();
    }

    public static Message readFrom(SshReader sshReader) {
        ArgChecks.notNull(sshReader);
        return new SshMsgNewKeys();
    }

    public SshMsgNewKeys() {
        super(TYPE);
    }

    public String toString() {
        return text;
    }

    private static final String text = "".intern();
}
