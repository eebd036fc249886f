package com.elrorio.inet.sftp.v4.packets;

import com.elrorio.inet.file.FileType;
import com.elrorio.inet.sftp.packets.SftpFileAttributes;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.types.SshUint64;
import com.elrorio.util.ArgChecks;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

/**
 * File attributes (ATTRS) of SFTP version 4: flags, type byte, then the flagged fields
 * size, owner and group, permissions, access, create and modify times, ACL, extended pairs.
 */
public class SftpFileAttributes2 extends SftpFileAttributes {

    public static final int FLAG_ACCESSTIME = 0x00000008;
    public static final int FLAG_CREATETIME = 0x00000010;
    public static final int FLAG_MODIFYTIME = 0x00000020;
    public static final int FLAG_ACL = 0x00000040;
    public static final int FLAG_OWNERGROUP = 0x00000080;
    public static final int FLAG_SUBSECOND_TIMES = 0x00000100;

    private FileType type = FileType.UNKNOWN;
    private String owner = "";
    private String group = "";
    private long createTime;
    private byte[] acl = new byte[0];

    public static SftpFileAttributes2 readFrom(InputStream in, String encoding) throws IOException {
        SftpFileAttributes2 attrs = new SftpFileAttributes2();
        attrs.flags = SshUint32.readIntFrom(in);
        int code = SshByte.readIntFrom(in);
        FileType[] types = FileType.values();
        attrs.type = code >= 1 && code <= types.length ? types[code - 1] : FileType.UNKNOWN;
        if ((attrs.flags & FLAG_SIZE) != 0) {
            attrs.size = SshUint64.readLongFrom(in);
        }
        if ((attrs.flags & FLAG_OWNERGROUP) != 0) {
            attrs.owner = SshString.readValue(in, encoding);
            attrs.group = SshString.readValue(in, encoding);
        }
        if ((attrs.flags & FLAG_PERMISSIONS) != 0) {
            attrs.permissions = SshUint32.readIntFrom(in);
        }
        attrs.accessTime = readTime(in, attrs.flags, FLAG_ACCESSTIME);
        attrs.createTime = readTime(in, attrs.flags, FLAG_CREATETIME);
        attrs.modifiedTime = readTime(in, attrs.flags, FLAG_MODIFYTIME);
        if ((attrs.flags & FLAG_ACL) != 0) {
            attrs.acl = SshString.readValue(in);
        }
        if ((attrs.flags & FLAG_EXTENDED) != 0) {
            for (int n = SshUint32.readIntFrom(in); n > 0; n--) {
                attrs.extended.put(SshString.readValue(in, encoding), SshString.readValue(in, encoding));
            }
        }
        return attrs;
    }

    /** Reads a time (int64 seconds, then uint32 nanoseconds if sub-second times are flagged). */
    private static long readTime(InputStream in, int flags, int flag) throws IOException {
        if ((flags & flag) == 0) {
            return 0;
        }
        long seconds = SshUint64.readLongFrom(in);
        if ((flags & FLAG_SUBSECOND_TIMES) != 0) {
            SshUint32.readLongFrom(in);
        }
        return seconds;
    }

    public SftpFileAttributes2() {
    }

    public void writeTo(OutputStream out, String encoding) throws IOException {
        ArgChecks.checkNotNull(out);
        int written = flags & ~FLAG_SUBSECOND_TIMES;
        SshUint32.writeIntTo(written, out);
        SshByte.writeIntTo(type.getCode(), out);
        if ((written & FLAG_SIZE) != 0) {
            SshUint64.writeLongTo(size, out);
        }
        if ((written & FLAG_OWNERGROUP) != 0) {
            SshString.writeValue(owner, encoding, out);
            SshString.writeValue(group, encoding, out);
        }
        if ((written & FLAG_PERMISSIONS) != 0) {
            SshUint32.writeIntTo(permissions, out);
        }
        if ((written & FLAG_ACCESSTIME) != 0) {
            SshUint64.writeLongTo(accessTime, out);
        }
        if ((written & FLAG_CREATETIME) != 0) {
            SshUint64.writeLongTo(createTime, out);
        }
        if ((written & FLAG_MODIFYTIME) != 0) {
            SshUint64.writeLongTo(modifiedTime, out);
        }
        if ((written & FLAG_ACL) != 0) {
            SshString.writeValue(acl, out);
        }
        if ((written & FLAG_EXTENDED) != 0) {
            SshUint32.writeIntTo(extended.size(), out);
            for (Iterator i = extended.entrySet().iterator(); i.hasNext();) {
                Map.Entry e = (Map.Entry) i.next();
                SshString.writeValue((String) e.getKey(), encoding, out);
                SshString.writeValue((String) e.getValue(), encoding, out);
            }
        }
    }

    public FileType getType() {
        return type;
    }

    public void setType(FileType type) {
        ArgChecks.checkNotNull(type);
        this.type = type;
    }

    public String getOwner() {
        return owner;
    }

    public String getGroup() {
        return group;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setTimes(long accessTime, long modifiedTime) {
        super.setTimes(accessTime, modifiedTime);
        flags |= FLAG_MODIFYTIME;
    }
}
