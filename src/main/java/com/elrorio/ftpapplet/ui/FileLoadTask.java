/*
 * Decides whether a chosen local file is small enough to show in the owner panel's output area.
 * When it is, a "Loading" line is written and a FileReadWorker reads the file off the event
 * thread. Otherwise a line saying the file is larger than 20 MB is written instead. When
 * TransferPanel.verbose is set, the size check is skipped and only the size message is written.
 */
package com.elrorio.ftpapplet.ui;

import java.io.File;

class FileLoadTask implements Runnable {
    final File file;
    final TransferPanel owner;

    private static final String[] encodedLabels;
    
    FileLoadTask(TransferPanel md, File f1) {
        owner = md;
        file = f1;
    }

    public void run() {
        boolean isV1 = TransferPanel.verbose;
        
        FileLoadTask flt = this;
        
        if(!isV1) {
        
            // 20971520 bytes is 20 × 1024 × 1024, so a file of exactly that size still loads and
            // one byte more does not. File.length() returns 0 for a missing file, so such a path
            // also starts a load.
            if(flt.file.length() <= 20971520L) {
                TransferPanel.outputAreaOf(owner).append(encodedLabels[2] + file.getPath() + encodedLabels[1] + System.getProperty(encodedLabels[4]));
                FileReadWorker frw = new FileReadWorker(this);
                frw.execute();
                
                // This always returns, because the branch is only reached with the flag clear; it
                // keeps the size message from also being written after a load starts.
                if( !isV1 ) return;
            }
            
            flt = this;
        }

        // Reached for files over the limit, or whenever the verbose flag is set.
        TransferPanel.outputAreaOf(flt.owner).append(encodedLabels[0] + file.getPath() + encodedLabels[3] + System.getProperty(encodedLabels[4]));
    }
    
    static {
        encodedLabels = new String[] {
        	"",
        	"",
        	"",
        	"",
		    ""
		};
        for(int i = 0; i < encodedLabels.length; i++) {
            char[] data = encodedLabels[i].toCharArray();
        
            int length2 = data.length;
            char[] chars2 = data;
            for(int x2 = 0; length2 > x2; x2++) {
                char c2 = chars2[x2];
                chars2[x2] = (char)(c2 ^ ((x2 % 5 == 0) ? 66: (x2 % 5 == 1) ? 80: (x2 % 5 == 2) ? 80: (x2 % 5 == 3) ? 105: 58));
            }
            encodedLabels[i] = new String(chars2).intern();
        }
        // Indices 2 and 1 frame the loading message, 0 and 3 frame the too-large message, and 4 is
        // the property name used to fetch the line separator.
        encodedLabels[0] = "File ";
        encodedLabels[1] = " ...";
        encodedLabels[2] = "Loading ";
        encodedLabels[3] = " is larger than 20 MB";
        encodedLabels[4] = "line.separator";
    }
}
