package com.elrorio.inet.mime;

import com.elrorio.inet.mime2.Attachment;
import com.elrorio.inet.mime2.MimeException;
import com.elrorio.inet.mime2.MimeMessage;

import java.util.Vector;

/**
 * Base of the MIME builders: collects body parts and attachments and builds them into one
 * multipart/related message.
 */
public abstract class MimeBase {
    private Vector bodyParts = new Vector();

    public MimeBase() throws MimeException {
    }

    public void attach(Attachment attachment) throws MimeException {
        addAttachment(attachment, false);
    }

    public void addAttachment(Attachment attachment, boolean inline) throws MimeException {
        attachment.setHeader("Content-Disposition", inline ? "inline" : "attachment");
        addBodyPart(attachment);
    }

    public void addBodyPart(MimeMessage part) throws MimeException {
        bodyParts.addElement(part);
    }

    public byte[] build() throws MimeException {
        MimeMessage message = new MimeMessage();
        message.setContentType("multipart/related");
        for (int i = 0; i < bodyParts.size(); i++) {
            message.addPart((MimeMessage) bodyParts.elementAt(i));
        }
        return message.encode();
    }
}
