package com.elrorio.netaddr;

import com.elrorio.inet.core.protocol.messages.Message2;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Various address-related utility functions.
 */
public class AddressUtil {

    private static final Pattern cidrPattern;
    private static final String invalidRangeMessage;

    
    public static boolean sameHost(String host1, String host2) {
        try {
            return (InetAddress.getByName(host1).equals(InetAddress.getByName(host2)));
        } catch (Throwable t) {
            if (host1 == null) {
                return false;
            }
            return (host1.equalsIgnoreCase(host2));
        }
    }
    
    public static boolean sameHostPort(String host1, int port1, String host2, int port2) {
        return (port1 == port2) && sameHost(host1, host2);
    }
    
    
    public static boolean sameEndpoint(Endpoint ep1, Endpoint ep2) {
        return (ep1.getPort() == ep2.getPort()) && sameHost(ep1.getHost(), ep2.getHost());
    }
    
    
    /**
     * Extracts the {@link InetAddress} immediately following the one specified. Note that the address returned by
     * this method is not guaranteed to be reachable or exist.
     *
     * @param address Address to calculate immediately following address from
     * @return Address immediately following one specified
     * @throws UnknownHostException If address cannot be determined
     */
    public static InetAddress nextAddress(InetAddress address) throws UnknownHostException {
        final byte[] _address = address.getAddress();
        int index = _address.length - 1;
        while (index >= 0 && _address[index] == -1) {
            _address[index--] = 0;
        }
        if (index >= 0) {
            ++_address[index];
            return InetAddress.getByAddress(_address);
        }
        throw new UnknownHostException();
    }

    /**
     * Expands a CIDR IPv4 address to a range of addresses.
     *
     * @param cidr CIDR string to expand
     * @return List of addresses corresponding to the CIDR. If the string contained a host name, the array contains one
     * item.
     * @throws UnknownHostException If a host name cannot be resolved
     */
    public static InetAddress[] expandCidr(String cidr) throws UnknownHostException {
        Matcher matcher = cidrPattern.matcher(cidr);
        if (!matcher.matches()) {
            return new InetAddress[]{ InetAddress.getByName(cidr) };
        }
        int lower = Integer.parseInt(matcher.group(1)) & 0xff;
        lower <<= 8;
        lower |= Integer.parseInt(matcher.group(2)) & 0xff;
        lower <<= 8;
        lower |= Integer.parseInt(matcher.group(3)) & 0xff;
        lower <<= 8;
        lower |= Integer.parseInt(matcher.group(4)) & 0xff;
        int mask = Integer.parseInt(matcher.group(5));
        int upper = 0xffffffff;
        upper <<= 32 - mask;
        if (lower != (lower & upper)) {
            throw new IllegalArgumentException(invalidRangeMessage);
        }
        InetAddress[] addresses = new InetAddress[1 << (32 - mask)];
        int index = 0;
        while (index < addresses.length) {
            addresses[index++] = addressFromInt(lower++);
        }
        return addresses;
    }

    /**
     * Converts an IPv4 address given as an integer to {@link InetAddress}.
     *
     * @param address IPv4 address as a 32 bit integer
     * @return InetAddress
     * @throws UnknownHostException If address cannot be constructed
     */
    public static InetAddress addressFromInt(int address) throws UnknownHostException {
        final byte[] bytes = new byte[4];
        bytes[0] = (byte) ((address >>> 24) & 0xff);
        bytes[1] = (byte) ((address >>> 16) & 0xff);
        bytes[2] = (byte) ((address >>> 8) & 0xff);
        bytes[3] = (byte) (address & 0xff);
        InetAddress addressToReturn = InetAddress.getByAddress(bytes);
        if (Endpoint.mode != 0) {
            Message2.flag = !Message2.flag;
        }
        return addressToReturn;
    }

    /**
     * Maps a host name to an IP address without throwing.
     * 
     * @param hostname
     *            the host name to resolve;
     * @return the IP address or the passed host name.
     */
    public static String resolveHostAddress(String hostname) {
        try {
            return InetAddress.getByName(hostname).getHostAddress();

        } catch (Throwable cause) {
            // fall back to the given host name
        }
        return hostname;
    }

    // disallow instantiation
    private AddressUtil() {
    }
    
    
    // ------------------------------------------------------------------------
    // Strings
    // ------------------------------------------------------------------------

    static { // static

        cidrPattern = Pattern.compile("(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})/(\\d{1,2})");
        invalidRangeMessage = "address has bits set outside the CIDR mask";

    } // static


    /**
     * Prepares an encoded string for decoding; single-character strings get
     * an extra XOR step.
     */
    private static char[] decodeChars(String encodedString) {

        char[] elements = encodedString.toCharArray();

        if (elements.length < 2) {
            elements[0] ^= 0x77;

        }
        return elements;

    }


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
                return 47;
            case 1:
                return 96;
            case 2:
                return 2;
            case 3:
                return 20;
            default:
                return 119;
        }

    }

}
