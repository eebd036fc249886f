package com.elrorio.util;

/**
 * Licence check of the HTTP component. No licence is installed, so the check fails.
 */
public class Checker {

    public boolean isValid() {
        return false;
    }

    public String getMessage() {
        return "The HTTP component is not licensed.";
    }
}
