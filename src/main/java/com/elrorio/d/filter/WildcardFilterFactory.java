package com.elrorio.d.filter;

import com.elrorio.util.Wildcard;

/**
 * {@code FilterFactory} implementation that produces filter instances by compiling wildcard expressions.
 *
 * @see FilterFactory
 * @see WildcardFilter
 * @see Wildcard
 */
public class WildcardFilterFactory implements FilterFactory {
    public NameFilter create(String path) throws FilterException {
        try {
            return new WildcardFilter(new Wildcard(path));
        } catch (Exception ex) {
            throw new FilterException(ex);
        }
    }
}
