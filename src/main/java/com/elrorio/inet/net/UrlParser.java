package com.elrorio.inet.net;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Splits a URL into protocol, host, port, path and query. The port is the scheme's default
 * (80 for http, 443 for https) when the URL gives none, otherwise -1.
 */
public class UrlParser {
    private final String fullUrl;
    private final URI uri;

    public UrlParser(String url) throws MalformedURLException {
        if (url == null) {
            throw new MalformedURLException("no URL");
        }
        try {
            this.uri = new URI(url);
        } catch (URISyntaxException e) {
            throw new MalformedURLException(e.getMessage());
        }
        if (uri.getScheme() == null || uri.getHost() == null) {
            throw new MalformedURLException(url);
        }
        this.fullUrl = url;
    }

    public String getProtocol() {
        return uri.getScheme();
    }

    public String getHost() {
        return uri.getHost();
    }

    public int getPort() {
        if (uri.getPort() != -1) {
            return uri.getPort();
        }
        if (getProtocol().equalsIgnoreCase("http")) {
            return 80;
        }
        return getProtocol().equalsIgnoreCase("https") ? 443 : -1;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    public String getPath() {
        return uri.getRawPath();
    }

    public String getQuery() {
        return uri.getRawQuery();
    }
}
