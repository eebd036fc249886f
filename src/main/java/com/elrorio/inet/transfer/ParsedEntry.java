/*
 * A mutable record of one parsed listing line. It has a name fixed at construction, optional
 * fields that stay null until set, and a map of extra string attributes. Permissions are copied
 * both in and out, and getAttributes returns a copy of the map, so changes to those results leave
 * the entry unchanged. Other values, including Date objects, are stored and returned as given.
 */
package com.elrorio.inet.transfer;

import com.elrorio.util.ArgChecks;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class ParsedEntry {

    public ParsedEntry(String name) {
        ArgChecks.notNull((Object) name);
        this.name = name;
        attributes = new HashMap();
    }

    public String getName() {
        return name;
    }

    /**
     * Null means no size was set; DirectoryListingParser checks for this before copying.
     */
    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public CookieOption getType() {
        return type;
    }

    public void setType(CookieOption type) {
        this.type = type;
    }

    public String getLinkTarget() {
        return linkTarget;
    }

    public void setLinkTarget(String linkTarget) {
        this.linkTarget = linkTarget;
    }

    public Permissions getPermissions() {
        // Copied in both directions, so a caller can never share the stored instance; null stays
        // null.
        return permissions != null ? new Permissions(permissions) : null;
    }

    public void setPermissions(Permissions permissions) {
        this.permissions = permissions != null ? new Permissions(permissions) : null;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getRawLine() {
        return rawLine;
    }

    public void setRawLine(String rawLine) {
        this.rawLine = rawLine;
    }

    public String getAttribute(String name) {
        // Returns null for a name never put; a repeated put replaces the earlier value.
        return (String)attributes.get(name);
    }

    public void putAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public Map getAttributes() {
        // A shallow copy: later puts on the entry do not show in the returned map, and changes to
        // the returned map do not reach the entry.
        return new HashMap(attributes);
    }

    private Long size;
    private Date modifiedDate;
    private String linkTarget;
    private Date createdDate;
    private CookieOption type;
    private String name;
    private Map attributes;
    private Permissions permissions;
    private String owner;
    private String group;
    private String rawLine;
}
