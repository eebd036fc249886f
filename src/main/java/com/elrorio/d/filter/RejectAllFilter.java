package com.elrorio.d.filter;

/**
 * Filter which restricts accepted files to the empty set.
 */
public class RejectAllFilter implements NameFilter {
    public boolean accepts(String name) {
        return false;
    }
}
