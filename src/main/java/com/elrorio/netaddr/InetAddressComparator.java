package com.elrorio.netaddr;

import java.net.InetAddress;
import java.util.Comparator;

/**
 * A comparator of InetAddress objects. This comparator does not rely on the
 * hostname information contained in the arguments (if present) but only the
 * actual address.
 */
public class InetAddressComparator implements Comparator<InetAddress> {

    /**
     * Compares two IP addresses by their raw bytes.
     * <p>
     * A shorter address is considered smaller; addresses of equal length are
     * compared byte by byte as unsigned values.
     * 
     * @param a
     *            the first address to compare;
     * @param b
     *            the second address to compare;
     * @return an int less than 0, if a is 'less than' b; 0 if a and b are
     *         equal; an int greater than 0 if a is 'greater than' b.
     */
    public static int compareAddresses(InetAddress a, InetAddress b) {

        final byte[] a1 = a.getAddress();
        final byte[] b1 = b.getAddress();

        if (a1.length < b1.length) {
            return -1;
        }
        if (a1.length > b1.length) {
            return 1;
        }

        for (int idx = 0; idx < a1.length; ++idx) {
            final int e1 = a1[idx] & 0xFF;
            final int e2 = b1[idx] & 0xFF;
            if (e1 != e2) {
                return (e1 < e2) ? -1 : 1;
            }
        }

        return 0;

    }


    /**
     * Indicates whether a is 'less or equal' to b.
     * 
     * @param a
     *            the first address to compare;
     * @param b
     *            the second address to compare;
     * @return true if a is less or equal to b;
     *         false otherwise.
     */
    public static boolean isAtMost(InetAddress a, InetAddress b) {
        return (compareAddresses(a, b) <= 0);
    }


    /**
     * Indicates whether a is 'greater or equal' to b.
     * 
     * @param a
     *            the first address to compare;
     * @param b
     *            the second address to compare;
     * @return true if a is greater or equal to b;
     *         false otherwise.
     */
    public static boolean isAtLeast(InetAddress a, InetAddress b) {
        return (compareAddresses(a, b) >= 0);
    }


    // ------------------------------------------------------------------------
    // Comparator<InetAddress>
    // ------------------------------------------------------------------------

    /**
     * Compares its two addresses for order.
     * 
     * @param a
     *            the first object to be compared;
     * @param b
     *            the second object to be compared.
     * @return a negative integer, zero, or a positive integer as the first
     *         argument is less than, equal to, or greater than the second.
     */
    public int compare(InetAddress a, InetAddress b) {
        return compareAddresses(a, b);
    }

}
