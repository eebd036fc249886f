package com.elrorio.ftpapplet;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.S3FileTransfer;
import com.elrorio.filetransfer.S3TestServer;
import java.awt.event.KeyEvent;
import org.junit.jupiter.api.Test;

class InputFieldTest {

    /** Enter in the remote path field of an S3 site opens a bucket path; a path that is no folder keeps the current one. */
    @Test
    void enterOpensAnS3PathOrKeepsTheCurrentFolder() throws Exception {
        S3FileTransfer transfer = S3TestServer.connect();
        transfer.makeDir("/path-bucket");
        transfer.makeDir("/path-bucket/inner");
        AppContext context = new AppContext() {
            public FileTransfer getFileTransfer() {
                return transfer;
            }
        };
        InputField field = new InputField(context, e -> { }, true);
        KeyEvent enter = new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n');
        field.setText("/path-bucket/inner");
        field.keyPressed(enter);
        assertEquals("/path-bucket/inner", transfer.getDir());
        field.setText("/no-such-bucket");
        field.keyPressed(enter);
        assertEquals("/path-bucket/inner", transfer.getDir());
    }
}
