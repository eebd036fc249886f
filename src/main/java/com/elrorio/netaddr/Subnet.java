/*
 * Builds and tests inclusive IPv4 or IPv6 address ranges for CIDR blocks. parse splits text at the
 * last separator and passes the resolved address and prefix length to of, which picks a builder by
 * the address's exact class. Each builder keeps the given address as the lower bound and sets
 * every host bit for the upper bound. contains then compares a candidate with both bounds by raw
 * unsigned bytes.
 */
package com.elrorio.netaddr;

import com.elrorio.util.BigEndianCodec;
import com.elrorio.util.NotNull;

import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * CIDR subnet block, internally represented as an inclusive range of {@link InetAddress}es (bounds included).
 */
public class Subnet {

    /**
     * Subnet representation separator
     */
    public static final char SEPARATOR = '/';

    /**
     * Lower endpoint, which also acts as identifier in {@link Subnet#parse(String)}
     */
    public final InetAddress lower;

    /**
     * Upper endpoint
     */
    public final InetAddress upper;

    public static Subnet of(InetAddress address, int length) {
        return address.getClass() == Inet4Address.class ? fromIpv4((Inet4Address) address, length) : fromIpv6((Inet6Address) address, length);
    }

    public static Subnet parse(String string) {
        try {
            int position = string.lastIndexOf(SEPARATOR);
            String identifier = string.substring(0, position);
            String length = string.substring(position + 1);
            return of(InetAddress.getByName(identifier), Integer.parseInt(length));
        } catch (Exception e) {
            // Any failure, such as a missing separator, an unresolvable host or a bad length,
            // surfaces as IllegalArgumentException wrapping the cause.
            throw new IllegalArgumentException(e);
        }
    }

    private static Subnet fromIpv4(Inet4Address address, int length) {
        NotNull.requireInRange(length, 0, 32, strings[3]);
        try {
            BigEndianCodec codec = new BigEndianCodec();
            byte[] array = address.getAddress();
            // The lower bound is the given address unchanged, so host bits already set in it are
            // kept and ORed into the upper bound.
            int lower = codec.readInt(array, 0);
            // a shift by 32 would leave the mask unchanged, so a /32 block has no host bits
            int upper = length == 32 ? 0 : 0xffffffff >>> length;
            byte[] upperAddress = codec.writeInt(lower | upper, new byte[4], 0);
            return new Subnet(address, Inet4Address.getByAddress(upperAddress));
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Subnet fromIpv6(Inet6Address address, int length) {
        NotNull.requireInRange(length, 0, 128, strings[3]);
        try {
            BigInteger bigInteger = new BigInteger(1, address.getAddress());
            // strings[4] holds 128 one bits, so shifting right by length leaves the low 128 -
            // length host bits set; length 64 sets the last 8 bytes.
            byte[] bytes = bigInteger.or(new BigInteger(strings[4], 16).shiftRight(length)).toByteArray();
            byte[] upper = new byte[16];
            // toByteArray may return 17 bytes with a leading sign byte, or fewer than 16 when high
            // bytes are zero; the copy right-aligns the value into exactly 16 bytes.
            System.arraycopy(bytes, Math.max(0, bytes.length - 16), upper, Math.max(0, 16 - bytes.length), Math.min(16, bytes.length));
            return new Subnet(address, Inet6Address.getByAddress(upper));
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public Subnet(InetAddress lower, InetAddress upper) {
        NotNull.requireNonNull(lower);
        NotNull.requireNonNull(upper);
        NotNull.requireTrue(lower.getClass() == upper.getClass(), strings[0]);
        NotNull.requireTrue(InetAddressComparator.isAtMost(lower, upper), strings[0]);
        this.lower = lower;
        this.upper = upper;
    }

    public boolean contains(InetAddress address) {
        // Because shorter byte arrays rank lower, an address of the other family always falls
        // outside: IPv4 fails this lower check against an IPv6 range, IPv6 fails the upper check
        // against an IPv4 range.
        boolean invalid = !InetAddressComparator.isAtMost(lower, address);
        boolean invalidUpper = invalid;
        if (invalidUpper) {
            return false;
        }
        boolean valid = InetAddressComparator.isAtMost(address, upper);
        boolean validUpper = valid;
        if (validUpper) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return strings[1] + lower + strings[2] + upper + '}';
    }

    // ------------------------------------------------------------------------
    // Strings
    // ------------------------------------------------------------------------

    private static final String[] strings;

    static {
        strings = new String[]{
            decodeString("".toCharArray()),
            decodeString("".toCharArray()),
            decodeString("".toCharArray()),
            decodeString("".toCharArray()),
            "ffffffffffffffffffffffffffffffff"
        };
    }

    /**
     * XORs each character in place with its position key, which repeats every five positions, and
     * interns the result.
     */
    private static String decodeString(char[] elements) {
        for (int i = 0, length = elements.length; i < length; i++) {
            elements[i] = (char) (elements[i] ^ key(i));
        }
        return new String(elements).intern();
    }

    // XOR key for the given character position
    private static int key(int index) {
        switch (index % 5) {
            case 0:
                return 39;
            case 1:
                return 111;
            case 2:
                return 111;
            case 3:
                return 92;
            default:
                return 9;
        }
    }
}
