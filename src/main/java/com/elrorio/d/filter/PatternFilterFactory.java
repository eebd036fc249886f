package com.elrorio.d.filter;

import java.util.regex.Pattern;

/**
 * {@code FilterFactory} implementation for instantiating {@code NameFilter}s which determine which file and folder
 * names to accept based on regular expressions.
 *
 * @see FilterFactory
 * @see RegexFilter
 * @see WildcardFilterFactory
 * @see com.elrorio.util.Wildcard
 */
public class PatternFilterFactory implements FilterFactory {
    private int flags;
    public static int useCount = 0;

    /**
     * Instantiates a {@code PatternFilterFactory} that will use the specified regex flags when compiling patterns.
     *
     * @param flags the regex flags to set for filter instances
     */
    public PatternFilterFactory(int flags) {
        this.flags = flags;
    }

    /**
     * Instantiates a {@code PatternFilterFactory}.
     *
     * @see Pattern#compile(String)
     */
    public PatternFilterFactory() {
        this(0);
    }

    public NameFilter create(String path) throws FilterException {
        try {
            return new RegexFilter(Pattern.compile(path, flags));
        } catch (Exception ex) {
            throw new FilterException(ex);
        }
    }

    public PatternFilterFactory ignoreCase() {
        flags = Pattern.CASE_INSENSITIVE;
        return this;
    }
}
