package com.elrorio.ftpapplet;

import java.util.Hashtable;

/**
 * The start settings of the program, from named parameters (as an applet page gives them).
 */
public class SiteSettings {

    /** The parameter naming a folder that ConnectThread makes on the server at the first connect. */
    public static final String LOCAL_DIR = "localDir";

    private final Hashtable parameters;
    private final AppContext context;

    /** The parameters given here, then the context's (an applet's page). */
    public SiteSettings(Hashtable parameters, AppContext context) {
        this.parameters = parameters;
        this.context = context;
    }

    public String getParameter(String name) {
        Object value = parameters.get(name);
        return value == null ? context.getParameter(name) : value.toString();
    }

    public String getLocalDir() {
        return getParameter(LOCAL_DIR);
    }

    /** Null leaves "" here, so that a page's folder is not read again after the first connect. */
    public void setLocalDir(String dir) {
        parameters.put(LOCAL_DIR, dir == null ? "" : dir);
    }

    /** The kind of remote view: "s3" shows S3 buckets (ConnectThread). */
    public String getLogin() {
        return getParameter("login");
    }

    /** Whether the parameters name a site type. */
    public boolean hasType() {
        return getParameter("type") != null;
    }

    public String getType() {
        return getParameter("type");
    }

    public int getPort() {
        return getInt("port", 21);
    }

    public int getProxyPort() {
        return getInt("proxyPort", 1080);
    }

    public String getHost() {
        return getParameter("host");
    }

    public String getRemoteDir() {
        return getParameter("remoteDir");
    }

    public String getInitialDir() {
        return getParameter("initialDir");
    }

    public String getEncoding() {
        return getParameter("encoding");
    }

    public String getComment() {
        return getParameter("comment");
    }

    public String getProxyHost() {
        return getParameter("proxyHost");
    }

    public String getProxyUser() {
        return getParameter("proxyUser");
    }

    public String getProxyPassword() {
        return getParameter("proxyPassword");
    }

    public String getProxyCredential() {
        return getParameter("proxyCredential");
    }

    public String getStartDir() {
        return getParameter("startDir");
    }

    public String getHomeDir() {
        return getParameter("homeDir");
    }

    public String getLoginName() {
        return getParameter("loginName");
    }

    public String getServer() {
        return getParameter("server");
    }

    public String getAlias() {
        return getParameter("alias");
    }

    public String getTag() {
        return getParameter("tag");
    }

    public String getRemark() {
        return getParameter("remark");
    }

    public String getCertPath() {
        return getParameter("certPath");
    }

    public String getKeyPath() {
        return getParameter("keyPath");
    }

    public String getDisplayName() {
        return getParameter("displayName");
    }

    public String getIconPath() {
        return getParameter("iconPath");
    }

    public boolean isPassiveMode() {
        return Boolean.valueOf(getParameter("passiveMode")).booleanValue();
    }

    public boolean isResumeDownloads() {
        return Boolean.valueOf(getParameter("resumeDownloads")).booleanValue();
    }

    public boolean isAnonymous() {
        return Boolean.valueOf(getParameter("anonymous")).booleanValue();
    }

    public boolean isSendKeepAlive() {
        return Boolean.valueOf(getParameter("sendKeepAlive")).booleanValue();
    }

    public boolean isProxyEnabled() {
        return Boolean.valueOf(getParameter("proxyEnabled")).booleanValue();
    }

    public boolean isSkipHidden() {
        return Boolean.valueOf(getParameter("skipHidden")).booleanValue();
    }

    public boolean isAutoReconnect() {
        return Boolean.valueOf(getParameter("autoReconnect")).booleanValue();
    }

    public boolean isTlsEnabled() {
        return Boolean.valueOf(getParameter("tlsEnabled")).booleanValue();
    }

    public boolean isStrictHost() {
        return Boolean.valueOf(getParameter("strictHost")).booleanValue();
    }

    public boolean isVerifyCert() {
        return Boolean.valueOf(getParameter("verifyCert")).booleanValue();
    }

    public boolean isAutoLogin() {
        return Boolean.valueOf(getParameter("autoLogin")).booleanValue();
    }

    public boolean isRetryOnFail() {
        return Boolean.valueOf(getParameter("retryOnFail")).booleanValue();
    }

    public boolean isLogEnabled() {
        return Boolean.valueOf(getParameter("logEnabled")).booleanValue();
    }

    public boolean isDeleteOnExit() {
        return Boolean.valueOf(getParameter("deleteOnExit")).booleanValue();
    }

    public boolean isCacheEnabled() {
        return Boolean.valueOf(getParameter("cacheEnabled")).booleanValue();
    }

    public boolean isActive() {
        return Boolean.valueOf(getParameter("active")).booleanValue();
    }

    public boolean isEncrypted() {
        return Boolean.valueOf(getParameter("encrypted")).booleanValue();
    }

    public boolean isSorted() {
        return Boolean.valueOf(getParameter("sorted")).booleanValue();
    }

    public boolean isVisible() {
        return Boolean.valueOf(getParameter("visible")).booleanValue();
    }

    public boolean isVerbose() {
        return Boolean.valueOf(getParameter("verbose")).booleanValue();
    }

    public boolean isDefault() {
        return Boolean.valueOf(getParameter("default")).booleanValue();
    }

    private int getInt(String name, int otherwise) {
        try {
            return Integer.parseInt(getParameter(name));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
