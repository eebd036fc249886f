package com.elrorio.d.filter;

/**
 * Implementations determine whether to accept or reject names of files and folders.
 *
 * @see FilterFactory
 */
public interface NameFilter {
    /**
     * Determines whether the specified name should be included in the operation's results.
     *
     * @param name the filter candidate
     * @return true if the candidate name is acceptable, false otherwise
     */
    boolean accepts(String name);
}
