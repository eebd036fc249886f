package com.elrorio.ftpapplet;

import com.elrorio.ftpapplet.tree.SiteNode;

public class ConnectThread
        extends Thread {

    private AppContext controller;
    private String localDir;
    private String remotePath;
    private String login;
    private SiteSettings transfer;
    private SiteNode settings;
    private boolean done = false;
    private static final String[] strings;

    // XOR-decode the string table
    static {
        String[] decoded = new String[5];
        char[] chars = "".toCharArray();
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ "\u0008^\u0012,\u0002".charAt(i % 5));
        }
        decoded[0] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ "\u0008^\u0012,\u0002".charAt(i % 5));
        }
        decoded[1] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ "\u0008^\u0012,\u0002".charAt(i % 5));
        }
        decoded[2] = "s3";
        chars = "".toCharArray();
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ "\u0008^\u0012,\u0002".charAt(i % 5));
        }
        decoded[3] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ "\u0008^\u0012,\u0002".charAt(i % 5));
        }
        decoded[4] = new String(chars).intern();
        strings = decoded;
    }

    public ConnectThread(AppContext context) {
        controller = context;
        settings = context.getSiteNode();
        transfer = context.getSiteSettings();
        login = transfer.getLogin();
        remotePath = settings.getRemotePath();
        localDir = transfer.getLocalDir();
    }
    
    public void run() {
        try {
            connect();
        }
        catch( Exception e ) { e.printStackTrace(); }
    }

    public void connect() throws Exception {

        if( settings.getHost() == null || settings.getUsername() == null ) {
            controller.requestConnectionInfo();
            return;
        }

        if( settings.getPassword() == null ) {
            controller.requestConnectionInfo();
            return;
        }
        String passwd = settings.getPassword();
        if( settings.isPasswordPrompt() ) {

            LoginDialog d = new LoginDialog(controller, true);
            d.setVisible(true);
            LocalPathOption flag = d.getResult();
            if( !flag.getEnabled() ) return;
            passwd = flag.getPath();
            controller.getSiteNode().setPassword(passwd);
        }

        NamedFlag result = controller.connect(controller.getConnectionTarget(), passwd);
        if( !result.isFlagged() ) return;
        StaticStringHolder.setCurrent(result.getText());
        
        if( login != null ) {
            if( login.equalsIgnoreCase(strings[2]) ) {
                controller.initAlternateView();
                controller.setAlternateViewVisible(true);
            }
            else {
                controller.initStandardView();
                controller.setStandardViewVisible(true);
            }
        }
        else {
            controller.initStandardView();
            controller.setStandardViewVisible(true);
        }

        String encoding = settings.getEncoding();
        if( encoding == null || encoding.equals(strings[3]) ||
            encoding.equals(strings[4]) ||
            encoding.equals(strings[1]) ||
            encoding.equals(strings[0]))
        {
            controller.setConversionEnabled(false);
        }
        else {
            controller.setConversionEnabled(true);
        }
       
        if( localDir != null && localDir.length() > 0 ) {
            try {
                controller.getClient().makeDirRecursive(localDir);
            }
            catch( Exception t ) { t.printStackTrace(); }
            finally {
                transfer.setLocalDir(null);
                controller.applySiteSettings(transfer);
            }
        }

        controller.refreshView();

        if( remotePath != null && remotePath.length() > 0 ) {
            controller.openRemotePath(remotePath);
            controller.completeConnect();
            return;
        }
        
        Poller poller = controller.getPoller();
        while( poller.isBusy() ) {
            Thread.sleep(100);
        }
        controller.completeConnect();
    }
}
