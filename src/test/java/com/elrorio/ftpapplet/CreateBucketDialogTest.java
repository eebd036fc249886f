package com.elrorio.ftpapplet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazonaws.services.s3.model.Region;
import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.S3FileTransfer;
import com.elrorio.filetransfer.S3TestServer;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class CreateBucketDialogTest {

    static void collect(Container c, List<Component> all) {
        for (Component child : c.getComponents()) {
            all.add(child);
            if (child instanceof Container) {
                collect((Container) child, all);
            }
        }
    }

    /** OK is on while a name is typed; a name typed, a region picked and OK or Enter pressed make the bucket in that region on the connected S3 site. */
    @Test
    void bucketIsCreatedInTheChosenRegion() throws Exception {
        S3FileTransfer transfer = S3TestServer.connect();
        AtomicReference<Region> region = new AtomicReference<>();
        AppContext context = new AppContext() {
            public FileTransfer getFileTransfer() {
                return transfer;
            }

            public void createBucketInRegion(String name, Region chosen) {
                region.set(chosen);
                super.createBucketInRegion(name, chosen);
            }
        };
        SwingUtilities.invokeAndWait(() -> {
            CreateBucketDialog dialog = new CreateBucketDialog(context, true, null, "Bucket");
            List<Component> all = new ArrayList<>();
            collect(dialog.getContentPane(), all);
            InputFieldPanel ok = (InputFieldPanel) all.stream().filter(c -> c instanceof InputFieldPanel).findFirst().get();
            assertFalse(ok.isEnabled());
            for (String name : new String[] {"frankfurt-bucket", " ", "frankfurt-bucket"}) {
                CreateBucketDialog.getNameField(dialog).setText(name);
                for (KeyListener l : CreateBucketDialog.getNameField(dialog).getKeyListeners()) {
                    l.keyReleased(new KeyEvent(dialog, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_T, 't'));
                }
                assertEquals(!name.isBlank(), ok.isEnabled(), name);
            }
            all.stream().filter(c -> c instanceof JComboBox).forEach(c -> ((JComboBox) c).setSelectedItem("EU_Frankfurt"));
            ok.doClick();
        });
        assertEquals(Region.EU_Frankfurt, region.get());
        assertTrue(transfer.exists("/frankfurt-bucket"));
        region.set(null);
        SwingUtilities.invokeAndWait(() -> {
            CreateBucketDialog dialog = new CreateBucketDialog(context, true, null, "Bucket");
            List<Component> all = new ArrayList<>();
            collect(dialog.getContentPane(), all);
            all.stream().filter(c -> c instanceof JComboBox).forEach(c -> ((JComboBox) c).setSelectedItem("EU_Ireland"));
            CreateBucketDialog.getNameField(dialog).setText("ireland-bucket");
            CreateBucketDialog.getNameField(dialog).postActionEvent();
        });
        assertEquals(Region.EU_Ireland, region.get());
        assertTrue(transfer.exists("/ireland-bucket"));
    }
}
