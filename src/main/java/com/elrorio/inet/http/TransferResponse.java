package com.elrorio.inet.http;

import com.elrorio.inet.mime2.MimeException;
import com.elrorio.inet.mime2.MimeMessage;

/**
 * An HTTP response: the headers and body read after the status line, with the status code and text.
 */
public class TransferResponse extends MimeMessage {
    private int responseCode = -1;
    private String responseText;

    public TransferResponse(byte[] data) throws MimeException {
        super(data);
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseText() {
        return responseText;
    }

    public void setResponseText(String responseText) {
        this.responseText = responseText;
    }

    public byte[] getContent() {
        byte[] content = getBodyBytes();
        return content == null ? new byte[0] : content;
    }

    public String getBody() throws MimeException {
        return getBodyText();
    }

    public long getSize() {
        return getContent().length;
    }
}
