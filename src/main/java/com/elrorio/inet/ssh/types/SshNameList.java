package com.elrorio.inet.ssh.types;

import com.elrorio.util.ArgChecks;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.NoSuchElementException;

/**
 * The SSH <tt>name-list</tt> data type: comma-separated names in a string (RFC 4251, section 5).
 */
public class SshNameList {

    private static final String CHARSET = "US-ASCII";

    private final String[] names;

    public static SshNameList readFrom(InputStream in) throws IOException {
        return new SshNameList(SshString.readValue(in, CHARSET));
    }

    public SshNameList(String[] names) {
        ArgChecks.checkNotNull(names);
        this.names = (String[]) names.clone();
    }

    public SshNameList(String list) {
        ArgChecks.checkNotNull(list);
        this.names = list.length() == 0 ? new String[0] : list.split(",");
    }

    public String[] getNames() {
        return (String[]) names.clone();
    }

    /**
     * Gets the first name of this (client) list that the server list also holds.
     * @throws NoSuchElementException if the lists share no name
     */
    public String getFirstCommonNameFrom(SshNameList server) {
        ArgChecks.checkNotNull(server);
        for (int i = 0; i < names.length; i++) {
            for (int j = 0; j < server.names.length; j++) {
                if (names[i].equals(server.names[j])) {
                    return names[i];
                }
            }
        }
        throw new NoSuchElementException(this + " / " + server);
    }

    public void writeTo(OutputStream out) throws IOException {
        SshString.writeValue(toString(), CHARSET, out);
    }

    public String toString() {
        return String.join(",", names);
    }
}
