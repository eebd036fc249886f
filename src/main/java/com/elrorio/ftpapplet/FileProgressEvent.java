/*
 * Carries a file and a byte count as a progress event. The two-argument constructor passes a fresh
 * Object as the source, so getSource() does not identify the sender.
 */
package com.elrorio.ftpapplet;

import java.io.File;
import java.util.EventObject;

public class FileProgressEvent extends EventObject
{
    private File file = null;
    private long bytes = 0;

    public FileProgressEvent( Object source )
    {
        super( source );
    }

    public FileProgressEvent( File f, long b )
    {
        this( new Object() );
        file = f;
        bytes = b;
    }

    public File getFile()
    {
        return file;
    }

    public long getBytes()
    {
        return bytes;
    }
}
