package com.elrorio.ftpapplet;

import java.awt.BorderLayout;

import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JSplitPane;

/**
 * The program as an applet: the same context, menu and main panel as the GlobalSettings frame,
 * built by it for this applet and shown in it.
 */
public class FtpApplet extends JApplet {

    private JComponent mainPanel;

    public void init() {
        GlobalSettings builder = new GlobalSettings(this);
        mainPanel = (JComponent) builder.getContentPane().getComponent(0);
        setJMenuBar(builder.getJMenuBar());
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(mainPanel, BorderLayout.CENTER);
        builder.dispose();
        ((JSplitPane) mainPanel.getComponent(0)).addPropertyChangeListener(new PreferredSizeListener(this, null));
        Runtime.getRuntime().addShutdownHook(new ShutdownThread(this));
    }

    static JComponent getMainPanel(FtpApplet applet) {
        return applet.mainPanel;
    }
}
