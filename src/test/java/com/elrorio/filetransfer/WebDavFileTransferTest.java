package com.elrorio.filetransfer;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import jakarta.servlet.Filter;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import com.elrorio.ftpapplet.AppContext;
import com.elrorio.ftpapplet.transfer.TransferFactory;
import com.elrorio.ftpapplet.tree.SiteNode;
import com.elrorio.ssl.TestKeys;

import org.apache.catalina.Context;
import org.apache.catalina.Wrapper;
import org.apache.catalina.connector.Connector;
import org.apache.catalina.servlets.WebdavServlet;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.descriptor.web.FilterDef;
import org.apache.tomcat.util.descriptor.web.FilterMap;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * WebDAV jobs against Tomcat's WebdavServlet on loopback, behind basic authentication (user "joe", "secret"), on
 * transfers that the program's factory makes from a WebDAV site.
 */
class WebDavFileTransferTest {

    static Tomcat tomcat;
    static File root;
    static String url;

    @TempDir
    File local;
    WebDavFileTransfer dav;

    @BeforeAll
    static void startServer() throws Exception {
        File base = Files.createTempDirectory("webdav").toFile();
        root = new File(base, "root");
        root.mkdirs();
        tomcat = new Tomcat();
        tomcat.setBaseDir(base.getPath());
        Connector connector = new Connector();
        connector.setPort(0);
        connector.setProperty("address", "127.0.0.1");
        tomcat.setConnector(connector);
        Context context = tomcat.addContext("", root.getPath());
        Wrapper servlet = Tomcat.addServlet(context, "dav", new WebdavServlet());
        servlet.addInitParameter("readonly", "false");
        servlet.addInitParameter("listings", "true");
        context.addServletMappingDecoded("/dav/*", "dav");
        String expected = "Basic " + Base64.getEncoder().encodeToString("joe:secret".getBytes(StandardCharsets.UTF_8));
        FilterDef auth = new FilterDef();
        auth.setFilterName("auth");
        auth.setFilter((Filter) (request, response, chain) -> {
            if (expected.equals(((HttpServletRequest) request).getHeader("Authorization"))) {
                chain.doFilter(request, response);
            } else {
                ((HttpServletResponse) response).setHeader("WWW-Authenticate", "Basic realm=\"dav\"");
                ((HttpServletResponse) response).sendError(401);
            }
        });
        context.addFilterDef(auth);
        FilterMap map = new FilterMap();
        map.setFilterName("auth");
        map.addURLPattern("/*");
        context.addFilterMap(map);
        tomcat.start();
        context.getResources().setCachingAllowed(false);
        url = "http://127.0.0.1:" + connector.getLocalPort() + "/dav/";
    }

    @AfterAll
    static void stopServer() throws Exception {
        tomcat.stop();
        tomcat.destroy();
    }

    @BeforeEach
    void connect() throws Exception {
        for (File file : root.listFiles()) {
            delete(file);
        }
        TransferFactory.applet = new AppContext();
        dav = (WebDavFileTransfer) TransferFactory.createTransfer(site("secret"));
        dav.setLocalDir(local);
        dav.connect();
    }

    static SiteNode site(String password) {
        SiteNode site = new SiteNode();
        site.setType(TransferFactory.WEBDAV);
        site.setHost(url);
        site.setUsername("joe");
        site.setPassword(password);
        return site;
    }

    static void delete(File file) {
        File[] list = file.listFiles();
        for (int i = 0; list != null && i < list.length; i++) {
            delete(list[i]);
        }
        file.delete();
    }

    static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
        return file;
    }

    Set<String> names() throws Exception {
        Set<String> names = new HashSet<>();
        for (Enumeration e = dav.getDirListing(); e.hasMoreElements();) {
            RemoteFileEntry entry = (RemoteFileEntry) e.nextElement();
            names.add(entry.isDirectory() ? entry.getFilename() + "/" : entry.getFilename() + ":" + entry.getSize());
        }
        return names;
    }

    @Test
    void connectsWithBasicAuthenticationAndListsTheFolder() throws Exception {
        write(new File(root, "a.txt"), "hello");
        new File(root, "sub").mkdir();
        assertTrue(dav.isConnected());
        assertEquals("/dav", dav.getDir());
        assertEquals(Set.of("a.txt:5", "sub/"), names());
    }

    @Test
    void siteWithAClientKeyStoreConnects() throws Exception {
        File store = new File(local, "client.p12");
        try (FileOutputStream out = new FileOutputStream(store)) {
            TestKeys.keyStore().store(out, TestKeys.PASSWORD.toCharArray());
        }
        SiteNode site = site("secret");
        site.setDefault(true);
        site.setDisplayName(store.getPath());
        site.setIconPath(TestKeys.PASSWORD);
        FileTransfer transfer = TransferFactory.createTransfer(site);
        transfer.connect();
        assertTrue(transfer.isConnected());
    }

    @Test
    void wrongPasswordFailsWithAMessage() throws Exception {
        FileTransfer wrong = TransferFactory.createTransfer(site("wrong"));
        FileTransferException e = assertThrows(FileTransferException.class, wrong::connect);
        assertTrue(e.getMessage().contains("401"), e.getMessage());
        assertFalse(wrong.isConnected());
    }

    @Test
    void entersFoldersAndRefusesMissingOnes() throws Exception {
        new File(root, "sub/deep").mkdirs();
        dav.setDir("sub");
        dav.setDir("deep");
        assertEquals("/dav/sub/deep", dav.getDir());
        dav.setDir("..");
        assertEquals("/dav/sub", dav.getDir());
        assertThrows(FileTransferException.class, () -> dav.setDir("missing"));
        assertEquals("/dav/sub", dav.getDir());
    }

    @Test
    void makesFoldersWithTheFoldersAbove() throws Exception {
        dav.makeDir("one");
        dav.makeDirRecursive("two/three");
        dav.makeDirRecursive("two/three");
        assertTrue(new File(root, "one").isDirectory());
        assertTrue(new File(root, "two/three").isDirectory());
    }

    @Test
    void uploadsAndDownloadsAFile() throws Exception {
        dav.upload(write(new File(local, "up.txt"), "upload me"), "remote.txt");
        assertEquals("upload me", Files.readString(new File(root, "remote.txt").toPath()));
        assertTrue(dav.exists("remote.txt"));
        dav.download("remote.txt");
        assertEquals("upload me", Files.readString(new File(local, "remote.txt").toPath()));
        assertThrows(FileTransferException.class, () -> dav.download("missing.txt"));
    }

    @Test
    void uploadsAFolderTreeOnSeveralConnections() throws Exception {
        File tree = new File(local, "tree");
        write(new File(tree, "a.txt"), "a");
        write(new File(tree, "sub/b.txt"), "bb");
        write(new File(tree, "sub/deep/c.txt"), "ccc");
        dav.uploadDir(tree, 2);
        assertEquals("ccc", Files.readString(new File(root, "tree/sub/deep/c.txt").toPath()));
        assertEquals("bb", Files.readString(new File(root, "tree/sub/b.txt").toPath()));
        assertEquals("a", Files.readString(new File(root, "tree/a.txt").toPath()));
    }

    @Test
    void downloadsAFolderTreeOnSeveralConnections() throws Exception {
        write(new File(root, "tree/a.txt"), "a");
        write(new File(root, "tree/sub/deep/c.txt"), "ccc");
        dav.downloadDir("tree", 2);
        assertEquals("a", Files.readString(new File(local, "tree/a.txt").toPath()));
        assertEquals("ccc", Files.readString(new File(local, "tree/sub/deep/c.txt").toPath()));
    }

    @Test
    void writesAFileFromAStream() throws Exception {
        try (OutputStream out = dav.getOutputStream("piped.txt", 5)) {
            out.write("piped".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals("piped", Files.readString(new File(root, "piped.txt").toPath()));
        assertThrows(IOException.class, () -> {
            try (OutputStream out = dav.getOutputStream("missing/piped.txt", 5)) {
                out.write("piped".getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    @Test
    void deletesAFileAndAFolder() throws Exception {
        write(new File(root, "gone.txt"), "x");
        write(new File(root, "dir/inner.txt"), "y");
        dav.deleteFile("gone.txt");
        dav.deleteDir("dir", true);
        assertEquals(Set.of(), names());
    }

    @Test
    void renamesAFile() throws Exception {
        write(new File(root, "old.txt"), "x");
        dav.rename("old.txt", "new.txt");
        assertEquals(Set.of("new.txt:1"), names());
    }
}
