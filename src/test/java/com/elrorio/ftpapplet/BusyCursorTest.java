package com.elrorio.ftpapplet;

import static com.elrorio.ftpapplet.GlobalSettingsTest.waitFor;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Cursor;
import java.awt.Window;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The wait cursor while a connection is being opened (ShowBusyTask / HideBusyTask). */
class BusyCursorTest {

    @Test
    void waitCursorWhileConnecting() throws Exception {
        AppContext context = new AppContext();
        JPanel main = new JPanel();
        context.setRootContainer(main);
        try (ServerSocket silent = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            Thread connect = new Thread(() -> context.connect(RemotePaneTest.site(silent.getLocalPort(), "pw"), "pw"));
            connect.start();
            Socket client = silent.accept();
            // the server has not greeted yet: the window is busy
            waitFor(() -> main.getCursor().getType() == Cursor.WAIT_CURSOR);
            assertTrue(context.isBusy());
            client.close();
            connect.join(10000);
            waitFor(() -> main.getCursor().getType() == Cursor.DEFAULT_CURSOR);
            assertFalse(context.isBusy());
            assertFalse(context.isConnected());
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows())
                    w.dispose();
            });
        }
    }
}
