/*
 * Checked exception that carries only a message describing an address range error.
 */
package com.elrorio.netaddr;

public final class AddressRangeException extends Exception {

    public AddressRangeException(String message) {
        super(message);
    }

}
