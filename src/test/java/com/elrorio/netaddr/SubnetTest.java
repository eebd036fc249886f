package com.elrorio.netaddr;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetAddress;

import org.junit.jupiter.api.Test;

class SubnetTest {

    private static InetAddress ip(String literal) throws Exception {
        return InetAddress.getByName(literal);
    }

    @Test
    void parsesIpv4AndIpv6Subnets() throws Exception {
        Subnet v4 = Subnet.parse("192.168.4.0/22");
        assertEquals(ip("192.168.7.255"), v4.upper);
        assertTrue(v4.contains(ip("192.168.4.0")));
        assertTrue(v4.contains(ip("192.168.7.200")));
        assertFalse(v4.contains(ip("192.168.8.0")));
        assertEquals(ip("10.0.0.1"), Subnet.parse("10.0.0.1/32").upper);

        Subnet v6 = Subnet.parse("2001:db8::/32");
        assertEquals(ip("2001:db8:ffff:ffff:ffff:ffff:ffff:ffff"), v6.upper);
        assertTrue(v6.contains(ip("2001:db8:1::5")));
        assertFalse(v6.contains(ip("2001:db9::")));
        assertEquals(ip("febf:ffff:ffff:ffff:ffff:ffff:ffff:ffff"), Subnet.parse("fe80::/10").upper);
        assertEquals(ip("::1"), Subnet.parse("::1/128").upper);

        for (String bad : new String[] {"10.0.0.0/33", "2001:db8::/129", "10.0.0.0", "10.0.0.0/x"}) {
            assertThrows(IllegalArgumentException.class, () -> Subnet.parse(bad), bad);
        }
    }

    @Test
    void expandsCidrRanges() throws Exception {
        InetAddress[] range = AddressUtil.expandCidr("10.1.2.252/30");
        assertEquals(4, range.length);
        assertEquals(ip("10.1.2.252"), range[0]);
        assertEquals(ip("10.1.2.255"), range[3]);
        assertThrows(IllegalArgumentException.class, () -> AddressUtil.expandCidr("10.1.2.253/30"));
        assertEquals(ip("10.1.3.0"), AddressUtil.nextAddress(ip("10.1.2.255")));
        assertTrue(AddressUtil.sameEndpoint(new Endpoint("127.0.0.1", 21), new Endpoint(ip("127.0.0.1"), 21)));
    }
}
