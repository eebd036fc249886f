package com.elrorio.util;

/**
 * Licence check of the MIME component. No licence is installed, so the check fails.
 */
public class Validator {

    public boolean isValid() {
        return false;
    }

    public String getMessage() {
        return "The MIME component is not licensed.";
    }
}
