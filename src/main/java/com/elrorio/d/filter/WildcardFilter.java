package com.elrorio.d.filter;

import com.elrorio.util.Wildcard;

/**
 * Filter that accepts/rejects candidates according to the semantics of a given {@code Wildcard} instance.
 *
 * @see NameFilter
 * @see WildcardFilterFactory
 * @see Wildcard
 */
public class WildcardFilter implements NameFilter {
    private final Wildcard wildcard;
    private static final String TO_STRING_PREFIX;

    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        TO_STRING_PREFIX = new String(chars).intern();
    }

    /**
     * Instantiates a {@code WildcardFilter} which uses the given {@code Wildcard} instance to filter candidates.
     *
     * @param wildcard wildcard used to accept/reject filter candidates
     */
    public WildcardFilter(Wildcard wildcard) {
        this.wildcard = wildcard;
    }

    /**
     * Instantiates a {@code WildcardFilter} using the given pattern.
     *
     * @param pattern wildcard pattern to use
     */
    public WildcardFilter(String pattern) {
        this(new Wildcard(pattern));
    }

    public boolean accepts(String value) {
        return wildcard.matches(value);
    }

    @Override
    public String toString() {
        return TO_STRING_PREFIX +
                wildcard +
                '}';
    }
}
