package com.elrorio.d.filter;

/**
 * No-op implementation of {@code NameFilter} that accepts all values.
 */
public class AcceptAllFilter implements NameFilter {
    public boolean accepts(String name) {
        return true;
    }
}
