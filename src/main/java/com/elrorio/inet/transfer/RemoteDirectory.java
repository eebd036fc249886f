package com.elrorio.inet.transfer;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;

/**
 * Parses the lines of a remote directory listing into {@link RemoteFile}s.
 */
public interface RemoteDirectory {

    RemoteFile parseLine(String line);

    Enumeration parseAll(BufferedReader reader) throws IOException;

    Date parseDate(String text);

    Date parseModifiedDate(RemoteFile file) throws ParseException;
}
