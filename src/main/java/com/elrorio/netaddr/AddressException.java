package com.elrorio.netaddr;

/**
 * Signals that an exception occurred relating to 'addresses'.
 */

public class AddressException
    extends Exception {

    public AddressException() {

        super();

    }


    public AddressException(String s) {

        super(s);

    }


    public AddressException(String s, Throwable e) {

        super(s, e);

    }


    public AddressException(Throwable e) {

        super(e);

    }

}
