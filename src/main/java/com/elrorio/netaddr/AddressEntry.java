package com.elrorio.netaddr;

import com.elrorio.util.ArgChecks;

/**
 * An address book entry.
 */

public class AddressEntry {

    private Endpoint primary;
    private Endpoint secondary;
    private long timeout;


    /**
     * Constructor. Creates a new instance, initialized with the given
     * arguments.
     * 
     * @param primary
     *            the primary host identifier (or null);
     * @param secondary
     *            the IP address (or hostname);
     * @param timeout
     *            the connection timeout (in milliseconds);
     * 
     * @throws NullPointerException
     *             if secondary is null;
     * @throws IllegalArgumentException
     *             if timeout is negative.
     */
    public AddressEntry(Endpoint primary, Endpoint secondary, long timeout) {

        this.setPrimary(primary);
        this.setSecondary(secondary);
        this.setTimeout(timeout);

    }


    /**
     * Constructor. Creates a new instance, initialized with the given
     * arguments.
     * 
     * @param ip
     *            the IP address (or hostname);
     * @param timeout
     *            the connection timeout (in milliseconds).
     * 
     * @throws NullPointerException
     *             if ip is null;
     * @throws IllegalArgumentException
     *             if timeout is negative.
     */
    public AddressEntry(Endpoint ip, long timeout) {

        this(null, ip, timeout);

    }


    /**
     * Constructor. Creates a new empty instance.
     */
    public AddressEntry() {
        // no-op
    }


    /**
     * Returns the primary address.
     * 
     * @return the address.
     */
    public Endpoint getPrimary() {

        return this.primary;

    }


    /**
     * Sets the primary address.
     * 
     * @param primary
     *            the primary address.
     */
    public void setPrimary(Endpoint primary) {

        this.primary = primary;

    }


    /**
     * Returns the secondary address.
     * 
     * @return the secondary address.
     */
    public Endpoint getSecondary() {

        return (this.secondary);

    }


    /**
     * Sets the secondary address.
     * 
     * @param secondary
     *            the secondary address.
     * @throws NullPointerException
     *             if secondary is null.
     */
    public void setSecondary(Endpoint secondary) {

        ArgChecks.requireNonNull(secondary);
        this.secondary = secondary;

    }


    /**
     * Returns the connection timeout.
     * 
     * @return the timeout (in milliseconds).
     */
    public long getTimeout() {

        return this.timeout;

    }


    /**
     * Sets the connection timeout.
     * 
     * @param timeout
     *            the timeout (in milliseconds).
     * @throws IllegalArgumentException
     *             if the timeout is negative.
     */
    public void setTimeout(long timeout) {

        ArgChecks.requireAtLeast(timeout, 0, strings[0]);
        this.timeout = timeout;

    }


    /**
     * Returns the timeout, or the given default if the timeout is not positive.
     */
    public long timeoutOr(long defaultTimeout) {

        ArgChecks.checkLowerBound(defaultTimeout, 0, strings[1]);

        long timeout = this.timeout;
        if (timeout <= 0) {
            timeout = defaultTimeout;

        }
        return timeout;

    }


    /**
     * Compares the specified object with this address book entry for equality.
     * For two address book entries to be considered equals (by this method),
     * their secondary address must be the equals.
     * 
     * @return true if obj has the same address;
     *         false otherwise.
     */
    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;

        }
        if (obj == null) {
            return false;

        }
        if (this.getClass() != obj.getClass()) {
            return false;

        }
        final AddressEntry other = (AddressEntry) obj;
        return this.secondary.equals(other.secondary);

    }


    /**
     * Returns the secondary address hash code.
     * 
     * @return the hash code described above.
     */
    @Override
    public int hashCode() {

        return this.secondary.hashCode();

    }


    /**
     * Returns the string representation of this entry.
     * 
     * @return the string representation.
     */
    @Override
    public String toString() {

        return strings[3] + this.primary + strings[2]
                + this.secondary + strings[4] + this.timeout + "";

    }

    
    
    // ------------------------------------------------------------------------
    // Strings
    // ------------------------------------------------------------------------

    private static final String[] strings;


    static { // static

        strings = new String[] {
            decodeString("".toCharArray()),
            decodeString("".toCharArray()),
            decodeString("".toCharArray()),
            decodeString("".toCharArray()),
            decodeString("".toCharArray())
        };

    } // static


    /**
     * Decodes a string obfuscated with this class's XOR key.
     */
    private static String decodeString(char[] elements) {

        for (int i = 0, length = elements.length; i < length; i++) {
            elements[i] = (char) (elements[i] ^ key(i));

        }
        return new String(elements).intern();

    }


    /**
     * Returns the XOR key for the given character position.
     */
    private static int key(int index) {

        switch (index % 5) {
            case 0:
                return 25;
            case 1:
                return 59;
            case 2:
                return 22;
            case 3:
                return 30;
            default:
                return 117;
        }

    }

}
