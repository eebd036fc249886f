/*
 * A mutable set of ten flags: read, write and execute for owner, group and others, plus sticky.
 * Each flag has a plain getter and setter with no rules linking the flags, so any combination can
 * be stored. The copy constructor duplicates every flag, which is how ParsedEntry hands out
 * independent copies.
 */
package com.elrorio.inet.transfer;

public final class Permissions {

    /**
     * All flags start false, the Java default for boolean fields.
     */
    public Permissions() {
    }

    /**
     * Copies all ten fields, and a null argument fails with NullPointerException on the first
     * read. Any flag added to this class must also be copied here, or ParsedEntry's copies will
     * drop it.
     */
    public Permissions(Permissions permissions) {
        ownerRead = permissions.ownerRead;
        ownerWrite = permissions.ownerWrite;
        ownerExecute = permissions.ownerExecute;
        groupRead = permissions.groupRead;
        groupWrite = permissions.groupWrite;
        groupExecute = permissions.groupExecute;
        otherRead = permissions.otherRead;
        otherWrite = permissions.otherWrite;
        otherExecute = permissions.otherExecute;
        sticky = permissions.sticky;
    }

    public boolean getOwnerRead() {
        return ownerRead;
    }

    public void setOwnerRead(boolean ownerRead) {
        this.ownerRead = ownerRead;
    }

    public boolean getOwnerWrite() {
        return ownerWrite;
    }

    public void setOwnerWrite(boolean ownerWrite) {
        this.ownerWrite = ownerWrite;
    }

    public boolean getOwnerExecute() {
        return ownerExecute;
    }

    public void setOwnerExecute(boolean ownerExecute) {
        this.ownerExecute = ownerExecute;
    }

    public boolean getGroupRead() {
        return groupRead;
    }

    public void setGroupRead(boolean groupRead) {
        this.groupRead = groupRead;
    }

    public boolean getGroupWrite() {
        return groupWrite;
    }

    public void setGroupWrite(boolean groupWrite) {
        this.groupWrite = groupWrite;
    }

    public boolean getGroupExecute() {
        return groupExecute;
    }

    public void setGroupExecute(boolean groupExecute) {
        this.groupExecute = groupExecute;
    }

    public boolean getOtherRead() {
        return otherRead;
    }

    public void setOtherRead(boolean otherRead) {
        this.otherRead = otherRead;
    }

    public boolean getOtherWrite() {
        return otherWrite;
    }

    public void setOtherWrite(boolean otherWrite) {
        this.otherWrite = otherWrite;
    }

    public boolean getOtherExecute() {
        return otherExecute;
    }

    public void setOtherExecute(boolean otherExecute) {
        this.otherExecute = otherExecute;
    }

    /**
     * DirectoryListingParser reads sticky only when building the string for a non-directory entry.
     */
    public boolean getSticky() {
        return sticky;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    private boolean ownerRead;
    private boolean ownerWrite;
    private boolean ownerExecute;
    private boolean groupRead;
    private boolean groupWrite;
    private boolean groupExecute;
    private boolean otherRead;
    private boolean otherWrite;
    private boolean otherExecute;
    private boolean sticky;
}
