package com.elrorio.ftpapplet.ui;

import java.io.BufferedReader;
import java.io.FileReader;

import javax.swing.JTextArea;
import javax.swing.SwingWorker;

class FileReadWorker extends SwingWorker<Boolean, Void> {
    final FileLoadTask task;
    
    FileReadWorker(FileLoadTask t1) {
        task = t1;
    }
    
    @Override
    public Boolean doInBackground() {
        try {
            JTextArea targetPanel = TransferPanel.outputAreaOf(task.owner);
            targetPanel.read(new BufferedReader(new FileReader(task.file)), null);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
