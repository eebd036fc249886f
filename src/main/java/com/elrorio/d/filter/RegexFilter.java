package com.elrorio.d.filter;

import java.util.regex.Pattern;

/**
 * {@code NameFilter} implementation which restricts accepted values using a compiled regular expression. Typically this
 * kind of filter is constructed by a {@code PatternFilterFactory} based on user-supplied regex.
 *
 * @see NameFilter
 * @see Pattern
 * @see PatternFilterFactory
 */
public class RegexFilter implements NameFilter {
    private final Pattern pattern;
    private static final String TO_STRING_PREFIX;

    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        TO_STRING_PREFIX = new String(chars).intern();
    }

    /**
     * Instantiates a {@code RegexFilter} which rejects names that don't match the given pattern.
     *
     * @param pattern pattern to match names against
     */
    public RegexFilter(Pattern pattern) {
        this.pattern = pattern;
    }

    public boolean accepts(String name) {
        return pattern.matcher(name).matches();
    }

    @Override
    public String toString() {
        return TO_STRING_PREFIX +
                pattern +
                '}';
    }
}
