/*
 * Checks AdcNetworkUtils' int form of IPv4 addresses, whose lowest byte holds the first octet. It
 * also checks that netmasks built from a prefix length use that same byte order.
 */
package com.lorvirio.alarmmobile.android.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class AdcNetworkUtilsTest {

    @Test
    public void aDhcpAddressHasItsFirstOctetInTheLowestByte() {
        // 0x0100007F: the lowest byte 0x7F gives 127 first and the highest byte 0x01 comes last,
        // giving 127.0.0.1.
        assertEquals("127.0.0.1", AdcNetworkUtils.intToIp(0x0100007F));
        assertEquals("127.0.0.1", AdcNetworkUtils.intToInetAddress(0x0100007F).getHostAddress());
    }

    @Test
    public void aPrefixLengthGivesTheNetmaskInTheSameByteOrder() {
        assertEquals("255.255.255.0", AdcNetworkUtils.intToIp(AdcNetworkUtils.prefixLengthToNetmaskInt((short) 24)));
        assertEquals("0.0.0.0", AdcNetworkUtils.intToIp(AdcNetworkUtils.prefixLengthToNetmaskInt((short) 0)));
    }

    @Test(expected = IllegalArgumentException.class)
    public void aPrefixLengthOver32IsRefused() {
        // 33 is more bits than an IPv4 mask holds.
        AdcNetworkUtils.prefixLengthToNetmaskInt((short) 33);
    }
}
