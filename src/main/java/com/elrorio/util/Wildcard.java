package com.elrorio.util;

import java.util.regex.Pattern;

/**
 * A glob pattern: '*' matches any run of characters, '?' any one character.
 */
public class Wildcard {

    private final String wildcard;
    private final Pattern pattern;

    public Wildcard(String wildcard) {
        this.wildcard = wildcard;
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < wildcard.length(); i++) {
            char c = wildcard.charAt(i);
            if (c == '*') {
                regex.append(".*");
            } else if (c == '?') {
                regex.append('.');
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        this.pattern = Pattern.compile(regex.toString(), Pattern.DOTALL);
    }

    public boolean matches(String value) {
        return pattern.matcher(value).matches();
    }

    @Override
    public String toString() {
        return wildcard;
    }
}
