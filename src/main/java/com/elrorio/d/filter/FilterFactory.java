package com.elrorio.d.filter;

/**
 * Creates filters for a given set of criteria.
 */
public interface FilterFactory {
    /**
     * Instantiates a new {@code NameFilter} for the specified criteria.
     *
     * @param criteria filter criteria
     * @return the new filter
     * @throws FilterException when filter instantiation fails
     */
    NameFilter create(String criteria) throws FilterException;
}
