package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.file.FileType;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.types.SshUint64;
import com.elrorio.util.ArgChecks;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * File attributes (ATTRS) of SFTP version 3: flags, then the flagged fields
 * size, uid and gid, permissions, access and modification times, extended pairs.
 */
public class SftpFileAttributes {

    public static final int FLAG_SIZE = 0x00000001;
    public static final int FLAG_UIDGID = 0x00000002;
    public static final int FLAG_PERMISSIONS = 0x00000004;
    public static final int FLAG_ACMODTIME = 0x00000008;
    public static final int FLAG_EXTENDED = 0x80000000;

    public static boolean flowFlag;

    protected int flags;
    protected long size;
    protected int uid;
    protected int gid;
    protected int permissions;
    protected long accessTime;
    protected long modifiedTime;
    protected final Map extended = new LinkedHashMap();

    public static SftpFileAttributes readFrom(InputStream in, String encoding) throws IOException {
        SftpFileAttributes attrs = new SftpFileAttributes();
        attrs.flags = SshUint32.readIntFrom(in);
        if ((attrs.flags & FLAG_SIZE) != 0) {
            attrs.size = SshUint64.readLongFrom(in);
        }
        if ((attrs.flags & FLAG_UIDGID) != 0) {
            attrs.uid = SshUint32.readIntFrom(in);
            attrs.gid = SshUint32.readIntFrom(in);
        }
        if ((attrs.flags & FLAG_PERMISSIONS) != 0) {
            attrs.permissions = SshUint32.readIntFrom(in);
        }
        if ((attrs.flags & FLAG_ACMODTIME) != 0) {
            attrs.accessTime = SshUint32.readLongFrom(in);
            attrs.modifiedTime = SshUint32.readLongFrom(in);
        }
        if ((attrs.flags & FLAG_EXTENDED) != 0) {
            for (int n = SshUint32.readIntFrom(in); n > 0; n--) {
                attrs.extended.put(SshString.readValue(in, encoding), SshString.readValue(in, encoding));
            }
        }
        return attrs;
    }

    public SftpFileAttributes() {
    }

    public void writeTo(OutputStream out, String encoding) throws IOException {
        ArgChecks.checkNotNull(out);
        SshUint32.writeIntTo(flags, out);
        if ((flags & FLAG_SIZE) != 0) {
            SshUint64.writeLongTo(size, out);
        }
        if ((flags & FLAG_UIDGID) != 0) {
            SshUint32.writeIntTo(uid, out);
            SshUint32.writeIntTo(gid, out);
        }
        if ((flags & FLAG_PERMISSIONS) != 0) {
            SshUint32.writeIntTo(permissions, out);
        }
        if ((flags & FLAG_ACMODTIME) != 0) {
            SshUint32.writeLongTo(accessTime, out);
            SshUint32.writeLongTo(modifiedTime, out);
        }
        if ((flags & FLAG_EXTENDED) != 0) {
            SshUint32.writeIntTo(extended.size(), out);
            for (Iterator i = extended.entrySet().iterator(); i.hasNext();) {
                Map.Entry e = (Map.Entry) i.next();
                SshString.writeValue((String) e.getKey(), encoding, out);
                SshString.writeValue((String) e.getValue(), encoding, out);
            }
        }
    }

    public int getFlags() {
        return flags;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
        flags |= FLAG_SIZE;
    }

    public int getUid() {
        return uid;
    }

    public int getGid() {
        return gid;
    }

    public int getPermissions() {
        return permissions;
    }

    /**
     * @param permissions POSIX permission bits, for example 0755
     */
    public void setPermissions(int permissions) {
        this.permissions = permissions;
        flags |= FLAG_PERMISSIONS;
    }

    /**
     * @return the access time in seconds since 1970
     */
    public long getAccessTime() {
        return accessTime;
    }

    /**
     * @return the modification time in seconds since 1970
     */
    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setTimes(long accessTime, long modifiedTime) {
        this.accessTime = accessTime;
        this.modifiedTime = modifiedTime;
        flags |= FLAG_ACMODTIME;
    }

    /**
     * @return the file type told by the permission bits, UNKNOWN if they are absent
     */
    public FileType getType() {
        if ((flags & FLAG_PERMISSIONS) == 0) {
            return FileType.UNKNOWN;
        }
        switch (permissions & 0170000) {
            case 0100000:
                return FileType.REGULAR;
            case 0040000:
                return FileType.DIRECTORY;
            case 0120000:
                return FileType.SYMLINK;
            default:
                return FileType.SPECIAL;
        }
    }

    public String toString() {
        return "flags=" + Integer.toHexString(flags) + " size=" + size + " permissions=" + Integer.toOctalString(permissions)
                + " mtime=" + modifiedTime;
    }
}
