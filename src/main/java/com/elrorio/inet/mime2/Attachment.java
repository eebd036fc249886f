package com.elrorio.inet.mime2;

/**
 * A body part handed to a MIME builder as an attachment.
 */
public class Attachment extends MimeMessage {
}
