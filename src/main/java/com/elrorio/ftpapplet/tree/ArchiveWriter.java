package com.elrorio.ftpapplet.tree;

import com.elrorio.ftpapplet.SiteSettings;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The site file: the list of sites, read when it is opened and written by flush().
 */
public class ArchiveWriter {

    private final File file;
    private Vector entries = new Vector();

    public ArchiveWriter(SiteSettings settings, File file) {
        this.file = file;
        if (file != null && file.isFile()) {
            try (XMLDecoder in = new XMLDecoder(new BufferedInputStream(new FileInputStream(file)))) {
                entries = (Vector) in.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public Vector getEntries() {
        return entries;
    }

    public void setEntries(Vector entries) {
        this.entries = entries;
    }

    public void clear() {
        entries = new Vector();
    }

    public void addEntry(SiteNode node) {
        if (!entries.contains(node))
            entries.add(node);
    }

    /** The values of a site go to the file with the list, in flush(). */
    public void writeEntry(SiteNode node) {
        addEntry(node);
    }

    /** Writes the list of sites to the file. */
    public void flush() throws IOException {
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (XMLEncoder out = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(file)))) {
            out.writeObject(entries);
        }
    }

    public File getFile() {
        return file;
    }

    public File getResult() {
        return file;
    }
}
