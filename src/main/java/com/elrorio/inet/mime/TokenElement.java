package com.elrorio.inet.mime;

/**
 * One address of an address list: "Personal Name" &lt;user@host&gt;, user@host (Personal Name) or user@host.
 */
public class TokenElement {
    private String personal;
    private String address;

    public TokenElement(String token) {
        String text = token.trim();
        int open = text.lastIndexOf('<');
        int close = text.lastIndexOf('>');
        if (open != -1 && close > open) {
            this.address = text.substring(open + 1, close).trim();
            this.personal = text.substring(0, open).trim();
        } else {
            int paren = text.indexOf('(');
            int endParen = text.lastIndexOf(')');
            if (paren != -1 && endParen > paren) {
                this.address = text.substring(0, paren).trim();
                this.personal = text.substring(paren + 1, endParen).trim();
            } else {
                this.address = text;
            }
        }
        if (this.personal != null && this.personal.length() == 0) {
            this.personal = null;
        }
    }

    public String getPersonal() {
        return this.personal;
    }

    public String getAddress() {
        return this.address;
    }
}
