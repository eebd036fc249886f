package com.elrorio.inet.sftp.v4.packets;

/**
 * The attributes a version 4 STAT, LSTAT or FSTAT request asks for.
 */
public class AttributePresenceFlags2 {

    private int flags;

    public AttributePresenceFlags2() {
    }

    public int getFlags() {
        return flags;
    }

    public void setSizePresent() {
        flags |= SftpFileAttributes2.FLAG_SIZE;
    }

    public void setPermissionsPresent() {
        flags |= SftpFileAttributes2.FLAG_PERMISSIONS;
    }

    public void setCreateTimePresent() {
        flags |= SftpFileAttributes2.FLAG_CREATETIME;
    }

    public void setOwnerGroupPresent() {
        flags |= SftpFileAttributes2.FLAG_OWNERGROUP;
    }
}
