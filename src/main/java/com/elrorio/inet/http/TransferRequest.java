package com.elrorio.inet.http;

import com.elrorio.inet.mime2.MimeMessage;

import java.util.Enumeration;

/**
 * A POST request whose parts may hold a file, which TransferClient.sendRequest streams from disk.
 */
public class TransferRequest extends HttpRequest {

    public TransferRequest(String url) throws WrappedInetException {
        super(url, "POST");
    }

    public boolean hasFile() {
        Enumeration parts = getParts();
        while (parts.hasMoreElements()) {
            if (((MimeMessage) parts.nextElement()).getFile() != null) {
                return true;
            }
        }
        return false;
    }
}
