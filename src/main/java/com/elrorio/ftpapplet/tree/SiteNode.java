/*
 * Holds the connection settings of one site as a Swing tree node, with a stored field and a
 * get/set pair for each setting. Every other constructor ends in the all-argument one: the name
 * constructor fills fixed defaults, the no-argument one adds the name "New Site", the copy
 * constructor takes a source node's values, and the SiteSettings one reads a settings object.
 * Several accessors are aliases over one field (username and remoteDir, password and localDir,
 * remote path and startDir, protocol and type, proxy type and proxyHost), so writing through one
 * name changes what the other returns. A string table filled by the static initializer supplies,
 * by index, the protocol names, default name, default server type and exclusion separator. matches
 * compares a node's identity fields, hasCompleteCredentials checks its protocol and stored key
 * fields, and the exclusion text methods turn the set into comma text and back.
 */
package com.elrorio.ftpapplet.tree;

import com.elrorio.filetransfer.TransferDefaults;
import com.elrorio.ftpapplet.CertificateInfo;
import com.elrorio.ftpapplet.CommaList;
import com.elrorio.ftpapplet.SiteSettings;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Settings live in the fields below, not in the superclass user object; the isRoot and toString
 * overrides make tree code see the rootNode flag and the name instead.
 */
public class SiteNode extends DefaultMutableTreeNode {
    /**
     * Returned by toString and one of the four values matches compares.
     */
    private String name;

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    private String displayName;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Compared by matches; in the SiteSettings constructor its nullness also picks the node name
     * and the proxyAuth value.
     */
    private String host;
    private String iconPath;
    private int port;
    /**
     * Protocol key; getProtocol returns it, and hasCompleteCredentials calls equals on it, so a
     * null type makes that method throw NullPointerException.
     */
    private String type;
    private boolean passiveMode;
    private boolean resumeDownloads;
    /**
     * Also read and written by getUsername/setUsername, so the remote directory and the user name
     * are one stored value.
     */
    private String remoteDir;
    /**
     * Also read and written by getPassword/setPassword, so the local directory and the password
     * are one stored value.
     */
    private String localDir;
    private String initialDir;
    private boolean proxyEnabled;
    private String encoding;
    private boolean anonymous;
    private boolean sendKeepAlive;
    private boolean binaryMode;
    /**
     * Held by reference: the all-argument constructor stores the caller's set and the copy
     * constructor passes the source node's set, so two copies share one set and addExclusion on
     * either shows in both.
     */
    private Set<String> exclusions;
    /**
     * Stored by reference like exclusions; the copy constructor shares it with the source node and
     * the name and SiteSettings constructors leave it null.
     */
    private CertificateInfo proxySettings;
    private boolean skipHidden;
    private String comment;
    private int proxyPort;
    /**
     * Also returned by getProxyType; the name constructor fills it with "SOCKS".
     */
    private String proxyHost;
    private String proxyUser;
    private String proxyPassword;
    private String proxyCredential;
    private boolean proxyAuth;
    /**
     * Backs the isRoot override instead of the tree parent link; the name and SiteSettings
     * constructors pass false, the copy constructor passes the source's value.
     */
    private boolean rootNode;
    /**
     * Also returned by getRemotePath, so setStartDir changes that result.
     */
    private String startDir;
    private String homeDir;
    private boolean autoReconnect;
    private String charset;
    private String serverType;
    /**
     * Both the name and SiteSettings constructors set this and readTimeout to 45000000L; the
     * SiteSettings constructor does not read timeouts from the settings object.
     */
    private long connectTimeout;
    private long readTimeout;
    private boolean resumeEnabled;
    private String certPath;
    private String keyPath;
    private boolean verbose;
    /**
     * This field and the ones through prefix are set only by their initializers, the copy
     * constructor and their setters, never by the all-argument constructor; hasCompleteCredentials
     * reads all five.
     */
    private boolean rememberPassword = false;
    private String sshKey = null;
    private String passphrase = null;
    private String cipher = null;
    private String prefix = null;

    /**
     * The name constructor turns this on; the SiteSettings constructor copies isTlsEnabled.
     */
    private boolean tlsEnabled;

    public boolean isTlsEnabled() {
        return tlsEnabled;
    }

    public void setTlsEnabled(boolean tlsEnabled) {
        this.tlsEnabled = tlsEnabled;
    }

    public boolean isStrictHost() {
        return strictHost;
    }

    public void setStrictHost(boolean strictHost) {
        this.strictHost = strictHost;
    }

    public boolean isVerifyCert() {
        return verifyCert;
    }

    public void setVerifyCert(boolean verifyCert) {
        this.verifyCert = verifyCert;
    }

    private boolean strictHost;
    private boolean verifyCert;
    /**
     * The name constructor fills this with "anonymous"; the SiteSettings constructor copies
     * getLoginName.
     */
    private String loginName;
    private boolean autoLogin;
    private boolean retryOnFail;
    private boolean logEnabled;
    private boolean deleteOnExit;
    private boolean cacheEnabled;
    private String server;
    private String alias;
    private boolean active;
    private String tag;
    private boolean encrypted;
    private boolean sorted;
    private String remark;
    private boolean visible;
    private boolean defaultFlag;

    public void setDefault(boolean defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    public boolean isDefault() {
        return defaultFlag;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSorted(boolean sorted) {
        this.sorted = sorted;
    }

    public boolean isSorted() {
        return sorted;
    }

    public void setDeleteOnExit(boolean deleteOnExit) {
        this.deleteOnExit = deleteOnExit;
    }

    public boolean isDeleteOnExit() {
        return deleteOnExit;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getServer() {
        return server;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginName() {
        return loginName;
    }

    /**
     * Proxy port given by the name constructor; the SiteSettings constructor takes the port from
     * the settings instead.
     */
    private static final int DEFAULT_PROXY_PORT = 1080;

    /**
     * Stored in proxyHost by the name constructor, so getProxyType returns it for a freshly named
     * node.
     */
    private static final String defaultProxyHost =
            "SOCKS";

    /**
     * Port for nodes built by name or with no arguments; the copy and SiteSettings constructors
     * take theirs from the source.
     */
    private static final int DEFAULT_PORT = 21;

    /**
     * Login name given only by the name constructor.
     */
    private static final String defaultLoginName =
            "anonymous";

    /**
     * Type of named nodes, the fallback when SiteSettings reports no type, and one of the types
     * hasCompleteCredentials accepts.
     */
    private static final String defaultType
            = "FTP";

    /**
     * Stores each argument in its field as given, with no null, range or copy steps. Fields
     * outside this list keep their initializer values (false or null) because Java runs field
     * initializers here, right after the implicit super() call that yields a tree node with no
     * parent, children or user object.
     */
    public SiteNode(String name,
                    String host,
                    int port,
                    String type,
                    boolean passiveMode,
                    boolean resumeDownloads,
                    String remoteDir,
                    String localDir,
                    String initialDir,
                    String encoding,
                    boolean anonymous,
                    boolean sendKeepAlive,
                    boolean proxyEnabled,
                    boolean binaryMode,
                    Set<String> exclusions,
                    CertificateInfo proxySettings,
                    boolean skipHidden,
                    String comment,
                    int proxyPort,
                    String proxyHost,
                    String proxyUser,
                    String proxyPassword,
                    String proxyCredential,
                    boolean proxyAuth,
                    boolean rootNode,
                    String startDir,
                    String homeDir,
                    boolean autoReconnect,
                    String charset,
                    boolean tlsEnabled,
                    boolean strictHost,
                    boolean verifyCert,
                    String loginName,
                    boolean autoLogin,
                    boolean retryOnFail,
                    boolean logEnabled,
                    String serverType,
                    long connectTimeout,
                    long readTimeout,
                    boolean resumeEnabled,
                    boolean deleteOnExit,
                    boolean cacheEnabled,
                    String server,
                    String alias,
                    boolean active,
                    String tag,
                    boolean encrypted,
                    boolean sorted,
                    String remark,
                    boolean visible,
                    String certPath,
                    String keyPath,
                    boolean verbose,
                    boolean defaultFlag,
                    String displayName,
                    String iconPath) {


        this.name = name;
        this.host = host;
        this.port = port;
        this.type = type;
        this.passiveMode = passiveMode;
        this.resumeDownloads = resumeDownloads;
        this.remoteDir = remoteDir;
        this.localDir = localDir;
        this.initialDir = initialDir;
        this.proxyEnabled = proxyEnabled;
        this.encoding = encoding;
        this.anonymous = anonymous;
        this.sendKeepAlive = sendKeepAlive;
        this.binaryMode = binaryMode;
        // No copy is taken: later changes to the caller's set show through getExclusions and
        // getExclusionsText.
        this.exclusions = exclusions;
        this.proxySettings = proxySettings;
        this.skipHidden = skipHidden;
        this.comment = comment;
        this.proxyPort = proxyPort;
        this.proxyHost = proxyHost;
        this.proxyUser = proxyUser;
        this.proxyPassword = proxyPassword;
        this.proxyCredential = proxyCredential;
        this.proxyAuth = proxyAuth;
        this.rootNode = rootNode;
        this.startDir = startDir;
        this.homeDir = homeDir;
        this.autoReconnect = autoReconnect;
        this.charset = charset;
        this.tlsEnabled = tlsEnabled;
        this.strictHost = strictHost;
        this.verifyCert = verifyCert;
        this.loginName = loginName;
        this.autoLogin = autoLogin;
        this.retryOnFail = retryOnFail;
        this.logEnabled = logEnabled;
        this.serverType = serverType;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.resumeEnabled = resumeEnabled;

        this.deleteOnExit = deleteOnExit;
        this.cacheEnabled = cacheEnabled;
        this.server = server;
        this.alias = alias;
        this.active = active;

        this.tag = tag;
        this.encrypted = encrypted;
        this.sorted = sorted;
        this.remark = remark;
        this.visible = visible;
        this.certPath = certPath;
        this.keyPath = keyPath;
        this.verbose = verbose;
        this.defaultFlag = defaultFlag;
        this.displayName = displayName;
        this.iconPath = iconPath;
    }

    /**
     * Fixed defaults: no host, port 21, type "FTP", passive and anonymous on, proxy "SOCKS" on
     * port 1080, TLS and auto-reconnect on, login "anonymous", server type "NONE", both timeouts
     * 45000000L, resume enabled, verbose on, an empty exclusion set, and certificate and key paths
     * taken from TransferDefaults, the certificate list joined by CommaList.
     */
    public SiteNode(String name) {
        this(name,
                null,
                DEFAULT_PORT,
                defaultType,
                true,
                false,
                null,
                null,
                null,
                null,
                true,
                false,
                false,
                false,
                new HashSet(),
                null,
                false,
                null,
                DEFAULT_PROXY_PORT,
                defaultProxyHost,
                null,
                null,
                null,
                false,
                false,
                null,
                null,
                true,
                null,
                true,
                false,
                false,
                defaultLoginName,
                false,
                false,
                false,
                decodedStrings[4],
                45000000L,
                45000000L,
                true,
                false,
                false,
                null,
                null,
                false,
                null,
                false,
                false,
                null,
                false,
                CommaList.joinStrings(TransferDefaults.DEFAULT_CERT_PATHS),
                TransferDefaults.DEFAULT_KEY_PATH.toString(),
                true,
                false,
                null,
                null);
    }

    /**
     * Delegates with "New Site" (decodedStrings[3]) to the name constructor, so it gets the same
     * defaults.
     */
    public SiteNode() {
        this(decodedStrings[3]);
    }

    /**
     * Builds a separate tree node (no parent, children or user object come from the source)
     * carrying the source's settings; the exclusion set and proxySettings object are shared, not
     * duplicated. A null node throws NullPointerException on the first field read.
     */
    public SiteNode(SiteNode node) {
        this(node.name,
                node.host,
                node.port,
                node.type,
                node.passiveMode,
                node.resumeDownloads,
                node.remoteDir,
                node.localDir,
                node.initialDir,
                node.encoding,
                node.anonymous,
                node.sendKeepAlive,
                node.proxyEnabled,
                node.binaryMode,
                node.exclusions,
                node.proxySettings,
                node.skipHidden,
                node.comment,
                node.proxyPort,
                node.proxyHost,
                node.proxyUser,
                node.proxyPassword,
                node.proxyCredential,
                node.proxyAuth,
                node.rootNode,
                node.startDir,
                node.homeDir,
                node.autoReconnect,
                node.charset,
                node.tlsEnabled,
                node.strictHost,
                node.verifyCert,
                node.loginName,
                node.autoLogin,
                node.retryOnFail,
                node.logEnabled,
                node.serverType,
                node.connectTimeout,
                node.readTimeout,
                node.resumeEnabled,
                node.deleteOnExit,
                node.cacheEnabled,
                node.server,
                node.alias,
                node.active,
                node.tag,
                node.encrypted,
                node.sorted,
                node.remark,
                node.visible,
                node.certPath,
                node.keyPath,
                node.verbose,
                node.defaultFlag,
                node.displayName,
                node.iconPath);
        // These twelve fields are outside the all-argument constructor, so they are copied here;
        // they must follow this(...), whose initializers set them to false or null.
        rememberPassword = node.rememberPassword;
        sshKey = node.sshKey;
        passphrase = node.passphrase;
        cipher = node.cipher;
        prefix = node.prefix;
        hidden = node.hidden;
        readOnly = node.readOnly;
        subject = node.subject;
        issuer = node.issuer;
        passwordPrompt = node.passwordPrompt;
        preserveUploadTimestamp = node.preserveUploadTimestamp;
        preserveDownloadTimestamp = node.preserveDownloadTimestamp;
    }

    /**
     * Reads most values from siteSettings but fixes binaryMode and rootNode false, charset "",
     * server type "NONE", both timeouts 45000000L and resumeEnabled true, and starts with an empty
     * exclusion set and null proxySettings. A null siteSettings throws NullPointerException.
     */
    public SiteNode(SiteSettings siteSettings) {
        // A settings object with a host gives the name "New Site" and proxyAuth true; with a null
        // host the name is "" and proxyAuth false. When hasType is false the type falls back to
        // "FTP".
        this((siteSettings.getHost() != null ? decodedStrings[3] : ""
                ),

                siteSettings.getHost(),
                siteSettings.getPort(),
                siteSettings.hasType() ? siteSettings.getType() : defaultType,
                siteSettings.isPassiveMode(),
                siteSettings.isResumeDownloads(),
                siteSettings.getRemoteDir(),
                siteSettings.getLocalDir(),
                siteSettings.getInitialDir(),
                siteSettings.getEncoding(),
                siteSettings.isAnonymous(),
                siteSettings.isSendKeepAlive(),
                siteSettings.isProxyEnabled(),      //proxyEnabled
                false,
                new HashSet(),
                null,
                siteSettings.isSkipHidden(),
                siteSettings.getComment(),
                siteSettings.getProxyPort(),
                siteSettings.getProxyHost(),
                siteSettings.getProxyUser(),
                siteSettings.getProxyPassword(),
                siteSettings.getProxyCredential(),
                (siteSettings.getHost() != null),
                false,
                siteSettings.getStartDir(),    //startDir
                siteSettings.getHomeDir(),    //homeDir
                siteSettings.isAutoReconnect(),    //autoreconnect
                "",
                siteSettings.isTlsEnabled(),    //tls
                siteSettings.isStrictHost(),    //strictHost
                siteSettings.isVerifyCert(),    //verifyCert
                siteSettings.getLoginName(),    //loginName
                siteSettings.isAutoLogin(),    //autoLogin
                siteSettings.isRetryOnFail(),    //retryOnFail
                siteSettings.isLogEnabled(),
                decodedStrings[4],
                45000000L,
                45000000L,
                true,
                siteSettings.isDeleteOnExit(),
                siteSettings.isCacheEnabled(),
                siteSettings.getServer(),
                siteSettings.getAlias(),
                siteSettings.isActive(),
                siteSettings.getTag(),
                siteSettings.isEncrypted(),
                siteSettings.isSorted(),
                siteSettings.getRemark(),
                siteSettings.isVisible(),
                siteSettings.getCertPath(),
                siteSettings.getKeyPath(),
                siteSettings.isVerbose(),
                siteSettings.isDefault(),
                siteSettings.getDisplayName(),
                siteSettings.getIconPath());
    }

    public String getName() {
        return name;
    }

    /**
     * Changes what toString returns and what matches compares; a null name makes matches return
     * false.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    /**
     * No range check: any int is stored, and matches compares it as is.
     */
    public void setPort(int port) {
        this.port = port;
    }

    public String getType() {
        return type;
    }

    /**
     * A null type makes hasCompleteCredentials throw and matches return false.
     */
    public void setType(String type) {
        this.type = type;
    }

    public boolean isPassiveMode() {
        return passiveMode;
    }

    public void setPassiveMode(boolean passiveMode) {
        this.passiveMode = passiveMode;
    }

    public boolean isResumeDownloads() {
        return resumeDownloads;
    }

    public void setResumeDownloads(boolean resumeDownloads) {
        this.resumeDownloads = resumeDownloads;
    }

    public String getRemoteDir() {
        return remoteDir;
    }

    public void setRemoteDir(String remoteDir) {
        this.remoteDir = remoteDir;
    }

    public String getLocalDir() {
        return localDir;
    }

    public void setLocalDir(String localDir) {
        this.localDir = localDir;
    }

    public String getInitialDir() {
        return initialDir;
    }

    public void setInitialDir(String initialDir) {
        this.initialDir = initialDir;
    }

    public String getEncoding() {
        return this.encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public boolean isProxyEnabled() {
        return proxyEnabled;
    }

    public void setProxyEnabled(boolean proxyEnabled) {
        this.proxyEnabled = proxyEnabled;
    }

    public boolean isRetryOnFail() {
        return retryOnFail;
    }

    public void setRetryOnFail(boolean retryOnFail) {
        this.retryOnFail = retryOnFail;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public boolean isSendKeepAlive() {
        return sendKeepAlive;
    }

    public void setSendKeepAlive(boolean sendKeepAlive) {
        this.sendKeepAlive = sendKeepAlive;
    }

    public void setBinaryMode(boolean binaryMode) {
        this.binaryMode = binaryMode;
    }

    public boolean isBinaryMode() {
        return binaryMode;
    }

    /**
     * Returns the live set, not a copy; changes made through it change this node and any copy
     * sharing the set.
     */
    public Set<String> getExclusions() {
        return exclusions;
    }

    /**
     * Stores the reference; passing null makes addExclusion and getExclusionsText throw
     * NullPointerException.
     */
    public void setExclusions(Set<String> exclusions) {
        this.exclusions = exclusions;
    }

    /**
     * Replaces the set with a new HashSet, so copies that shared the old set keep the old one.
     * Each comma-separated piece is trimmed: " a, b ,a" gives {"a","b"} since duplicates collapse.
     * A null text throws NullPointerException.
     */
    public void setExclusionsText(String text) {
        // split drops trailing empty pieces, so "a,b," gives two items, but "" still gives one
        // empty piece and the set {""}, and "a, ,b" keeps "" as an item after trimming.
        String allExclusions[] = text.split(",");
        exclusions = new HashSet<>();
        for (String exclusion : allExclusions) {
            exclusions.add(exclusion.trim());
        }
    }

    /**
     * Joins the set with "," (decodedStrings[5]) in HashSet iteration order, not insertion order:
     * {"a","b"} may come out "a,b" or "b,a". An empty set gives "". Feeding the result to
     * setExclusionsText rebuilds the same set unless the set is empty (it comes back as {""}) or
     * an item holds a comma or surrounding spaces.
     */
    public String getExclusionsText() {
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (Iterator it = exclusions.iterator(); it.hasNext(); ) {
            String exclusion = (String) it.next();
            // count++ > 0 is false only on the first pass, so the separator goes before every item
            // but the first.
            if (count++ > 0) {
                sb.append(decodedStrings[5]);
            }
            sb.append(exclusion);
        }
        return sb.toString();
    }

    /**
     * Adds to the stored set, which may be shared with a copied node; adding an item already
     * present changes nothing.
     */
    public void addExclusion(String str) {
        exclusions.add(str);
    }

    public CertificateInfo getProxySettings() {
        return proxySettings;
    }

    public void setProxySettings(CertificateInfo proxySettings) {
        this.proxySettings = proxySettings;
    }

    public boolean isSkipHidden() {
        return skipHidden;
    }

    public void setSkipHidden(boolean skipHidden) {
        this.skipHidden = skipHidden;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public String getProxyUser() {
        return proxyUser;
    }

    public void setProxyUser(String proxyUser) {
        this.proxyUser = proxyUser;
    }

    public String getProxyPassword() {
        return proxyPassword;
    }

    public void setProxyPassword(String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }

    public String getProxyCredential() {
        return proxyCredential;
    }

    public void setProxyCredential(String proxyCredential) {
        this.proxyCredential = proxyCredential;
    }

    public boolean isProxyAuth() {
        return proxyAuth;
    }

    public void setProxyAuth(boolean proxyAuth) {
        this.proxyAuth = proxyAuth;
    }


    /**
     * Replaces DefaultMutableTreeNode's parent-based test with the rootNode flag, so a node
     * reports root only when marked, wherever it sits in the tree.
     */
    @Override
    public boolean isRoot() {
        return rootNode;
    }

    public void setRootNode(boolean rootNode) {
        this.rootNode = rootNode;
    }


    public String getStartDir() {
        return startDir;
    }

    public void setStartDir(String startDir) {
        this.startDir = startDir;
    }


    public String getHomeDir() {
        return homeDir;
    }

    public void setHomeDir(String homeDir) {
        this.homeDir = homeDir;
    }


    public boolean isAutoReconnect() {
        return this.autoReconnect;
    }

    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }


    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public String getServerType() {
        return this.serverType;
    }

    public void setServerType(String serverType) {
        this.serverType = serverType;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * Stores any long, zero and negative included; no check is made here.
     */
    public void setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
    }

    public boolean isResumeEnabled() {
        return resumeEnabled;
    }

    public void setResumeEnabled(boolean resumeEnabled) {
        this.resumeEnabled = resumeEnabled;
    }

    public void setCertPath(String certPath) {
        this.certPath = certPath;
    }

    public String getCertPath() {
        return certPath;
    }

    public void setKeyPath(String keyPath) {
        this.keyPath = keyPath;
    }

    public String getKeyPath() {
        return keyPath;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public boolean isVerbose() {
        return verbose;
    }

    /**
     * Gates hasCompleteCredentials: while false, that method returns false whatever the four key
     * fields hold.
     */
    public void setRememberPassword(boolean rememberPassword) {
        this.rememberPassword = rememberPassword;
    }

    public boolean isRememberPassword() {
        return rememberPassword;
    }

    public void setSshKey(String sshKey) {
        this.sshKey = sshKey;
    }

    public String getSshKey() {
        return sshKey;
    }

    public void setPassphrase(String passphrase) {
        this.passphrase = passphrase;
    }

    public String getPassphrase() {
        return passphrase;
    }

    public void setCipher(String cipher) {
        this.cipher = cipher;
    }

    public String getCipher() {
        return cipher;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getPrefix() {
        return prefix;
    }

    /**
     * Outside the all-argument constructor; only the copy constructor and the setters change these
     * from false or null.
     */
    private boolean hidden = false;
    private boolean readOnly = false;
    private String subject = null;
    private String issuer = null;

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }


    public boolean isHidden() {
        return hidden;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }


    public boolean isReadOnly() {
        return readOnly;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }


    public String getSubject() {
        return subject;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }


    public String getIssuer() {
        return issuer;
    }

    /**
     * Like hidden and readOnly, only the copy constructor and the setters change these from false.
     */
    private boolean passwordPrompt = false;
    private boolean preserveUploadTimestamp = false;
    private boolean preserveDownloadTimestamp = false;

    /** The login user: the transfer factories hand the remote-dir field to the transfer as its user. */
    public String getUsername() {
        return remoteDir;
    }

    /**
     * Writes remoteDir, so getRemoteDir returns the new user name afterwards and setRemoteDir
     * overwrites it.
     */
    public void setUsername(String username) {
        remoteDir = username;
    }

    /** The login password: the transfer factories hand the local-dir field to the transfer as its password. */
    public String getPassword() {
        return localDir;
    }

    /**
     * Writes localDir, so getLocalDir returns the password afterwards and setLocalDir overwrites
     * it.
     */
    public void setPassword(String password) {
        localDir = password;
    }

    public boolean isPasswordPrompt() {
        return passwordPrompt;
    }

    public void setPasswordPrompt(boolean passwordPrompt) {
        this.passwordPrompt = passwordPrompt;
    }

    /** The remote folder opened after connecting. */
    public String getRemotePath() {
        // Same field as getStartDir, so setStartDir changes this result.
        return startDir;
    }

    /** The protocol: the type, a key of the transfer factories. */
    public String getProtocol() {
        // Same field as getType; a named node returns "FTP" until changed.
        return type;
    }

    /** The proxy type, kept in the proxy-host field (FtpTransferFactory reads it there). */
    public String getProxyType() {
        // Same field as getProxyHost; setProxyHost changes it, and a freshly named node returns
        // "SOCKS".
        return proxyHost;
    }

    public boolean isPreserveUploadTimestamp() {
        return preserveUploadTimestamp;
    }

    public void setPreserveUploadTimestamp(boolean preserveUploadTimestamp) {
        this.preserveUploadTimestamp = preserveUploadTimestamp;
    }

    public boolean isPreserveDownloadTimestamp() {
        return preserveDownloadTimestamp;
    }

    public void setPreserveDownloadTimestamp(boolean preserveDownloadTimestamp) {
        this.preserveDownloadTimestamp = preserveDownloadTimestamp;
    }

    /**
     * True only when name, host, port and type are all equal, with this node's name, host and type
     * non-null; other settings are ignored. Example: ("A","h",21,"FTP") against ("A","h",22,"FTP")
     * is false, and two nodes both with a null host never match. A null site throws
     * NullPointerException unless this node's name is null, which returns false first.
     */
    public boolean matches(SiteNode site) {
        return (name != null && name.equals(site.name))
                && (host != null && host.equals(site.host))
                && (port == site.port)
                && (type != null && type.equals(site.type));
    }

    /**
     * Returns the name field instead of the superclass's user-object text, so the name is what
     * shows wherever this node's string form is used; null when the name is null.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * True only for type "SFTP", "FTPS", "FTP" or "FTPS Implicit" when rememberPassword is set and
     * sshKey, passphrase, cipher and prefix all hold non-blank text. Example: type "SFTP",
     * rememberPassword true, prefix "  " gives false; type "HTTP" gives false without reading the
     * other fields.
     */
    public boolean hasCompleteCredentials() {
        // equals is called on type, so a null type throws NullPointerException; the comparison is
        // case-sensitive, so "sftp" fails.
        boolean hasCredentials = type.equals(decodedStrings[1])
                || type.equals(defaultType)
                || type.equals(decodedStrings[0])
                || type.equals(decodedStrings[2]);

        if (hasCredentials) {
            if (rememberPassword) {
                // trim() makes whitespace-only values count as missing; each failed check returns
                // false at once.
                if (sshKey == null || sshKey.trim().isEmpty())
                    return false;
                if (passphrase == null || passphrase.trim().isEmpty())
                    return false;
                if (cipher == null || cipher.trim().isEmpty())
                    return false;
                if (prefix == null || prefix.trim().isEmpty())
                    return false;
            } else {
                // Without rememberPassword, a matching type still yields false.
                hasCredentials = false;
            }
        }
        return hasCredentials;
    }

    public static Comparator<SiteNode> nodeComparator = new NodeNameComparator();

    public static int reentryCount = 0;
    static {
        // Table read by index elsewhere in the class: 0 "SFTP", 1 "FTPS", 2 "FTPS Implicit", 3
        // "New Site", 4 "NONE", 5 ","; reordering or shrinking it changes or breaks those reads.
        String[] strs = new String[]
        {
                "SFTP",
                "FTPS",
                "FTPS Implicit",
                "New Site",
                "NONE",
                ","
        };
        // Assigns the blank final declared below; Java allows this forward assignment in a static
        // initializer, and it runs once during class initialization, before any constructor reads
        // the table.
        decodedStrings = strs;
    }
    private static final String[] decodedStrings;

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decrypt(String text) {
        // toCharArray returns a new array, so the argument string is left unchanged; a null text
        // throws NullPointerException.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // i % 5 cycles the five masks: positions 0, 5 and 10 use 113, position 7 uses 65,
            // position 9 uses 28.
            switch (i % 5) {
                case 0:
                    mask = 113;
                    break;
                case 1:
                    mask = 36;
                    break;
                case 2:
                    mask = 65;
                    break;
                case 3:
                    mask = 16;
                    break;
                default:
                    mask = 28;
                    break;
            }
            // Applying the same mask twice restores a character, so passing a result back through
            // this method returns the original text.
            chars[i] ^= mask;
        }
        // intern() returns the pooled instance, so equal results share one String object.
        return new String(chars).intern();
    }
}
