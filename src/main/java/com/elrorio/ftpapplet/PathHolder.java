/*
 * Pairs a local File with a path string, both null until set, and gives a display form of the path
 * that hides the root.
 */
package com.elrorio.ftpapplet;

import java.io.File;

public class PathHolder
{
    private File file;
    private String path;
    
    public PathHolder() {
        this.file = null;
        this.path = null;
    }
    
    public PathHolder(final File appLocalFile, final String appLocalString) {
        this.file = null;
        this.path = null;
        this.file = appLocalFile;
        this.path = appLocalString;
    }
    
    public void setFile(final File file) {
        this.file = file;
    }
    
    public File getFile() {
        return this.file;
    }
    
    public void setPath(final String appLocalString) {
        this.path = appLocalString;
    }
    
    public String getPath() {
        return this.path;
    }
    
    // the root path "/" is shown as an empty string
    public String getPathForDisplay() {
        // equals is called on the path, so a null path throws NullPointerException; other paths,
        // such as /pub, come back unchanged.
        if (AppContext.flowGuard != 0 || !this.getPath().equals("/")) {
            return this.getPath();
        }
        return "";
    }
}
