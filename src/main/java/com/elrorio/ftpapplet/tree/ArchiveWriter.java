package com.elrorio.ftpapplet.tree;

import com.elrorio.ftpapplet.CertificateInfo;
import com.elrorio.ftpapplet.SiteSettings;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The site file: the sites of the site manager, read from and written to one XML properties file,
 * <code>site.N.property</code> for each property of a {@link SiteNode}; passwords are stored encrypted
 * by {@link PasswordCipher}. A site given by the start settings (one with a host) heads the list, locked.
 */
public class ArchiveWriter implements TreeDataSource {

    /** Properties stored encrypted. */
    private static final List SECRETS = Arrays.asList(new String[] {"password", "proxyPassword", "iconPath", "encoding", "passphrase"});
    /** Properties that only repeat another under a second name (username, password). */
    private static final List ALIASES = Arrays.asList(new String[] {"remoteDir", "localDir"});
    private static final String PREFIX = "site.";

    private final File file;
    private final SiteNode root = new SiteNode("Sites");
    private Vector nodes = new Vector();
    private final Properties buffer = new Properties();
    private final PasswordCipher cipher = new PasswordCipher();
    private SiteNode selected;

    public ArchiveWriter(SiteSettings settings, File file) {
        this.file = file;
        root.setRootNode(true);
        if (settings != null && settings.getHost() != null) {
            SiteNode site = new SiteNode(settings);
            site.setUsername(settings.getLoginName());
            nodes.add(site);
        }
        try {
            load();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // the bean properties of a site, or of its accepted server certificate
    private static PropertyDescriptor[] properties(Object bean) throws Exception {
        return Introspector.getBeanInfo(bean.getClass(), bean instanceof SiteNode ? DefaultMutableTreeNode.class : Object.class)
                .getPropertyDescriptors();
    }

    private void load() throws Exception {
        if (file == null || !file.isFile())
            return;
        Properties in = new Properties();
        try (InputStream stream = new FileInputStream(file)) {
            in.loadFromXML(stream);
        }
        for (int i = 0; in.getProperty(PREFIX + i + ".name") != null; i++) {
            SiteNode site = new SiteNode();
            read(site, in, PREFIX + i + ".");
            if (findNode(site.getName()) == null)
                nodes.add(site);
        }
    }

    // sets the bean's properties found under the prefix; an accepted certificate's under its property's name
    private void read(Object bean, Properties in, String prefix) throws Exception {
        for (PropertyDescriptor p : properties(bean)) {
            Class type = p.getPropertyType();
            if (type == CertificateInfo.class && in.getProperty(prefix + p.getName() + ".subject") != null) {
                CertificateInfo certificate = new CertificateInfo();
                read(certificate, in, prefix + p.getName() + ".");
                p.getWriteMethod().invoke(bean, certificate);
            }
            String value = in.getProperty(prefix + p.getName());
            if (value == null || p.getWriteMethod() == null)
                continue;
            if (SECRETS.contains(p.getName()))
                value = cipher.decrypt(value);
            Object arg = type == String.class ? value : type == int.class ? Integer.valueOf(value)
                    : type == long.class ? Long.valueOf(value) : Boolean.valueOf(value);
            p.getWriteMethod().invoke(bean, arg);
        }
    }

    /** Puts the properties of a site into the file's buffer, under the site's place in the list. */
    public void writeEntry(SiteNode site) {
        try {
            write(site, PREFIX + nodes.indexOf(site) + ".");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // puts the bean's String, int, long and boolean properties under the prefix; an accepted certificate's under its property's name
    private void write(Object bean, String prefix) throws Exception {
        for (PropertyDescriptor p : properties(bean)) {
            Class type = p.getPropertyType();
            if (type == CertificateInfo.class && p.getReadMethod().invoke(bean) != null)
                write(p.getReadMethod().invoke(bean), prefix + p.getName() + ".");
            if (p.getReadMethod() == null || p.getWriteMethod() == null || ALIASES.contains(p.getName())
                    || !(type == String.class || type == int.class || type == long.class || type == boolean.class))
                continue;
            Object value = p.getReadMethod().invoke(bean);
            if (value == null || value.equals(""))
                continue;
            String text = value.toString();
            buffer.setProperty(prefix + p.getName(), SECRETS.contains(p.getName()) ? cipher.encrypt(text) : text);
        }
    }

    /** Writes the buffer to the file. */
    public void flush() throws Exception {
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null)
            dir.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            buffer.storeToXML(out, null);
        }
    }

    /** Writes all sites to the file; a locked site (from the start settings) is not written. */
    public void save() throws Exception {
        buffer.clear();
        Vector saved = nodes;
        nodes = new Vector();
        for (Object node : saved)
            if (!((SiteNode) node).isProxyAuth())
                nodes.add(node);
        for (Object node : nodes)
            writeEntry((SiteNode) node);
        nodes = saved;
        flush();
    }

    public Vector getEntries() {
        return nodes;
    }

    public void setEntries(Vector entries) {
        nodes = entries;
    }

    public void clear() {
        nodes.clear();
        buffer.clear();
    }

    public void addEntry(SiteNode site) {
        if (!nodes.contains(site))
            nodes.add(site);
    }

    /** Adds a site, or replaces the site of the same name. */
    public void addSite(SiteNode site) {
        SiteNode old = findNode(site.getName());
        if (old == null)
            nodes.add(site);
        else
            nodes.set(nodes.indexOf(old), site);
    }

    public File getFile() {
        return file;
    }

    public File getResult() {
        return file;
    }

    // ------------------------------------------------------------------ TreeDataSource

    /** The tree's model has appended the new site to the shared list already. */
    public void attachNode(SiteNode node) {
        addEntry(node);
    }

    /** Puts the site at the index of the list (moving it there if it is in the list). */
    public void insertNode(SiteNode node, int index) {
        nodes.remove(node);
        nodes.add(Math.max(0, Math.min(index, nodes.size())), node);
    }

    public void renameNode(SiteNode node, int index, String newValue) throws Exception {
        if (!isValidName(newValue))
            throw new SiteException("A site named \"" + newValue + "\" exists already");
    }

    public SiteNode getRoot() {
        return root;
    }

    public Vector getNodes() {
        return nodes;
    }

    /** The name, numbered where a site of that name exists: "New Site", "New Site 2", ... */
    public String normalizeName(String name) {
        String result = name;
        for (int i = 2; findNode(result) != null; i++)
            result = name + " " + i;
        return result;
    }

    public boolean isValidName(String name) {
        return name != null && name.trim().length() > 0 && findNode(name) == null && !name.equals(root.getName());
    }

    public void removeNodeAt(SiteNode node, int nodeIndex) {
        nodes.remove(node);
    }

    public void deleteNode(SiteNode node) throws Exception {
        nodes.remove(node);
        save();
    }

    public void markRenamed(String renamedNodeName) {
    }

    public void updateNode(SiteNode siteNode) {
        selected = siteNode;
    }

    public SiteNode getSelected() {
        return selected;
    }

    public boolean isReadOnly() {
        return false;
    }

    public SiteNode findNode(String name) {
        for (Object node : nodes)
            if (((SiteNode) node).getName().equals(name))
                return (SiteNode) node;
        return null;
    }
}
