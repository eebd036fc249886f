package com.elrorio.ftpapplet;

import java.util.Hashtable;

/**
 * The start settings of the program, from named parameters (as an applet page gives them).
 */
public class SiteSettings {

    /** The parameter holding the local start folder. */
    public static final String LOCAL_DIR = "startPath";

    private final Hashtable parameters;

    public SiteSettings(Hashtable parameters) {
        this.parameters = parameters;
    }

    public String getParameter(String name) {
        Object value = parameters.get(name);
        return value == null ? null : value.toString();
    }

    public String getLocalDir() {
        return getParameter(LOCAL_DIR);
    }

    public void setLocalDir(String dir) {
        if (dir == null)
            parameters.remove(LOCAL_DIR);
        else
            parameters.put(LOCAL_DIR, dir);
    }
}
