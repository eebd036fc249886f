/*
 * Copies files between two ClientSessions. The source is put into passive mode and the destination
 * is given its address with PORT, after which two worker threads are started. transferFile handles
 * one file, transferFolder filters the source's current listing, and copyTree recurses through
 * directories. Registered listeners get a started event before each file and a finished event
 * after it.
 */
package com.elrorio.inet.transfer;

import com.elrorio.d.filter.AcceptAllFilter;
import com.elrorio.d.filter.FilterFactory;
import com.elrorio.d.filter.NameFilter;
import com.elrorio.d.filter.PatternFilterFactory;
import com.elrorio.util.TextUtil;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class TransferManager {

    private static final FilterFactory factory = new PatternFilterFactory();

    /**
     * The FTP commands used by transferFile: the first goes to the source, and the second, with
     * the address appended, goes to the destination.
     */
    private final static String[] strings = new String[]{"PASV", "PORT "};
    private Vector listeners;

    public TransferManager() {
        listeners = new Vector();
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 46;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public void addListener(TransferListener listener) {
        // Copy-on-write: the clone is built outside the lock and only the reference swap is
        // synchronized. Adding a listener twice makes it get each event twice.
        Vector<TransferListener> temp = (Vector<TransferListener>) listeners.clone();
        temp.addElement(listener);
        synchronized (this) {
            listeners = temp;
        }
    }

    public void removeListener(TransferListener listener) {
        // An unknown listener returns without copying; removeElement drops only the first of any
        // duplicate registrations.
        if (!listeners.contains(listener)) {
            return;
        }
        Vector<TransferListener> temp = (Vector<TransferListener>) listeners.clone();
        temp.removeElement(listener);
        synchronized (this) {
            listeners = temp;
        }
    }

    private void releaseSessions(ClientSession source, ClientSession destination) throws ListingException {
        if (!source.isConnected()) {
            source.connect();
        }
        if (!destination.isConnected()) {
            destination.connect();
        }
    }

    public void copyTree(ClientSession source, ClientSession destination, String path) throws ListingException {
        releaseSessions(source, destination);

        ListingException listingException = null;
        // Both working directories are saved so that finally can put each session back, even after
        // a failed listing.
        String sourcePath = source.getDir();
        String destinationPath = destination.getDir();
        source.setDir(path);
        // Any exception from makeDir is ignored, so the copy goes on and setDir on the destination
        // still runs.
        try {
            destination.makeDir(path);
        } catch (Exception e) {
        }

        destination.setDir(path);
        try {
            Enumeration files = source.getDirListing();
            RemoteFile file;
            while (files.hasMoreElements()) {
                file = (RemoteFile) files.nextElement();
                if (file.isDirectory()) {
                    // Only the entry name is passed while both sessions are inside path; the
                    // recursive call restores the directories it found, so this loop resumes in
                    // place.
                    copyTree(source, destination, file.getName());
                } else {
                    transferFile(source, destination, file.getName());
                }
            }
        } catch (ListingException e) {
            // The exception is held until both directories are restored and is then rethrown.
            listingException = e;
        } finally {
            source.setDir(sourcePath);
            destination.setDir(destinationPath);
        }
        if (listingException != null) {
            throw listingException;
        }
    }

    public void transferFile(ClientSession source, ClientSession destination, String path) throws ListingException {
        releaseSessions(source, destination);

        fireStarted(source, destination, path);

        String command = source.issueCommand(strings[0]);
        StringTokenizer tokenizer = new StringTokenizer(command);
        // the fifth token of the reply is used
        String permissions = null;
        for (int i = 0; i < 5; i++) {
            permissions = tokenizer.nextToken();
        }

        // For the reply 227 Entering Passive Mode (h1,h2,h3,h4,p1,p2). the fifth token is
        // (h1,h2,h3,h4,p1,p2). and this substring yields h1,h2,h3,h4,p1,p2. Fewer than five tokens
        // throws NoSuchElementException; with no closing bracket, substring throws.
        String number = permissions.substring(1, permissions.lastIndexOf(")"));

        // The destination is pointed at the source's passive address, so the file data moves
        // between the two servers rather than through this client.
        destination.issueCommand(strings[1] + number);

        RemoteCommandThread remoteThread = new RemoteCommandThread(this, source, destination, path);
        remoteThread.start();

        SecondaryCommandThread secondaryThread = new SecondaryCommandThread(this, source, destination, path);
        secondaryThread.start();

        // Only the secondary thread is awaited, polling every 100 ms; the finished event follows
        // its end.
        while (secondaryThread.isAlive()) {
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                // keep waiting until the thread has finished
            }
        }

        fireFinished(source, destination, path);
    }

    public void transferFolder(ClientSession source, ClientSession destination, String filter) throws ListingException {
        NameFilter nameFilter = createFilter(filter);

        Enumeration filesList = source.getDirListing();
        RemoteFile file;
        while (filesList.hasMoreElements()) {
            file = (RemoteFile) filesList.nextElement();
            String name = file.getName();
            // Directories are always skipped, so only plain files in the source's current
            // directory are sent and nothing recurses.
            boolean accepted = file.isDirectory() ? false : nameFilter.accepts(name);

            if (accepted) {
                transferFile(source, destination, name);
            }
        }
    }

    protected void fireStarted(ClientSession source, ClientSession destination, String name) {
        StartedEvent event = new StartedEvent(source, destination, name);
        // Listeners run on the calling thread in registration order; one that throws stops the
        // loop, and the exception reaches the caller.
        for (int i = 0; i < listeners.size(); i++) {
            TransferListener listener = (TransferListener) listeners.elementAt(i);
            listener.onStarted(event);
        }
    }

    protected void fireFinished(ClientSession source, ClientSession destination, String name) {
        FinishedEvent event = new FinishedEvent(source, destination, name);
        for (int i = 0; i < listeners.size(); i++) {
            TransferListener listener = (TransferListener) listeners.elementAt(i);
            listener.onFinished(event);
        }
    }

    protected void fireFailed(ClientSession source, ClientSession destination, String name, Exception exception) {
        FailedEvent event = new FailedEvent(source, destination, name, exception);
        for (int i = 0; i < listeners.size(); i++) {
            TransferListener listener = (TransferListener) listeners.elementAt(i);
            listener.onFailed(event);
        }
    }

    private NameFilter createFilter(String filter) throws ListingException {
        try {
            // When TextUtil.isNotEmpty rejects the text, every name is accepted; any factory
            // exception is wrapped in ListingException.
            return TextUtil.isNotEmpty(filter) ? factory.create(filter) : new AcceptAllFilter();
        } catch (Exception e) {
            throw new ListingException(e);
        }
    }

}
