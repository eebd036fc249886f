package com.elrorio.inet.mime2;

import com.elrorio.util.ByteBuilder;

import java.io.Serializable;

/**
 * A header parameter, name=value, as in "charset=utf-8".
 */
public class HeaderField implements Serializable {
    private static final String SPECIALS = "()<>@,;:\\\"/[]?= \t";
    protected String name;
    protected String value;

    public HeaderField() {
    }

    public HeaderField(String name, String value) throws MimeException {
        if (name == null || name.trim().length() == 0) {
            throw new MimeException("empty header field name");
        }
        this.name = name;
        this.value = value;
    }

    public void parse(ByteBuilder token) {
        String text = token.toString().trim();
        int equals = text.indexOf('=');
        if (equals == -1) {
            this.name = text;
            this.value = "";
            return;
        }
        this.name = text.substring(0, equals).trim();
        this.value = MimeMessage.stripChar(text.substring(equals + 1).trim(), '"');
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        String text = this.value == null ? "" : this.value;
        for (int i = 0; i < text.length(); i++) {
            if (SPECIALS.indexOf(text.charAt(i)) != -1) {
                return this.name + "=\"" + text + "\"";
            }
        }
        return this.name + "=" + text;
    }
}
