/*
 * A subtype of ListingException that adds no state; both constructors pass straight to the parent,
 * so any wrapped exception is held the same way.
 */
package com.elrorio.inet.transfer;

public class ListingFailureException
        extends ListingException {

    public ListingFailureException(String message) {
        super(message);
    }

    public ListingFailureException(String message, Exception cause) {
        super(message, cause);
    }

}
