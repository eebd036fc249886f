/*
 * A SwingWorker that reads the FileLoadTask's file into a fresh document built by the text area's
 * own editor kit. It then swaps that document into the area on the event thread, so the slow read
 * never blocks the UI.
 */
package com.elrorio.ftpapplet.ui;

import java.io.BufferedReader;
import java.io.FileReader;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;

class FileReadWorker extends SwingWorker<Boolean, Void> {
    final FileLoadTask task;
    
    FileReadWorker(FileLoadTask t1) {
        task = t1;
    }
    
    @Override
    public Boolean doInBackground() {
        try {
            final JTextArea targetPanel = TransferPanel.outputAreaOf(task.owner);
            // the file is read into a new document here; the area takes it on the event thread
            EditorKit kit = targetPanel.getUI().getEditorKit(targetPanel);
            final Document document = kit.createDefaultDocument();
            // The whole file is read from offset 0; FileReader decodes it with the platform
            // default charset.
            kit.read(new BufferedReader(new FileReader(task.file)), document, 0);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // setDocument replaces the area's contents wholesale, so earlier output lines
                    // are gone once the file is shown.
                    targetPanel.setDocument(document);
                }
            });
        } catch(Exception e) {
            // Any failure, such as a missing or unreadable file, is only printed, and the area
            // keeps its current document.
            e.printStackTrace();
        }
        // The result is true even after a failure, so get() cannot tell success from failure.
        return true;
    }
}
