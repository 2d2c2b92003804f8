/*
 * Converts these ints to dotted text and to InetAddress objects, and turns a prefix length into a
 * mask in the same byte order.
 */
package com.lorvirio.alarmmobile.android.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Conversions of the IPv4 addresses Android's DhcpInfo gives as ints, with the first octet in the
 * lowest byte: 0x0101A8C0 is 192.168.1.1.
 */
public class AdcNetworkUtils
{
    public static String intToIp(int address)
    {
        // Each shift brings one octet down to the low byte and & 0xFF cuts off the rest, lowest
        // byte first.
        return (address & 0xFF) + "." + ((address >> 8) & 0xFF) + "." + ((address >> 16) & 0xFF) + "." + ((address >>> 24) & 0xFF);
    }

    /**
     * @throws AssertionError if no address can be made of the int
     */
    public static InetAddress intToInetAddress(int address)
    {
        byte[] addressBytes = {
                (byte) (address & 0xFF),
                (byte) ((address >> 8) & 0xFF),
                (byte) ((address >> 16) & 0xFF),
                (byte) ((address >>> 24) & 0xFF)
        };
        try
        {
            return InetAddress.getByAddress(addressBytes);
        }
        catch (UnknownHostException e)
        {
            // Four bytes are always a valid IPv4 length for getByAddress, so this is not reached.
            throw new AssertionError(e);
        }
    }

    /**
     * The net mask of a prefix length in the same byte order, for example 24 gives the int of
     * 255.255.255.0.
     *
     * @throws IllegalArgumentException for a prefix length outside 0 to 32
     */
    public static int prefixLengthToNetmaskInt(short prefixLength)
    {
        if (prefixLength < 0 || prefixLength > 32)
        {
            throw new IllegalArgumentException("Invalid prefix length (0 <= prefix <= 32): " + prefixLength);
        }
        // Java masks int shift counts to five bits, so a shift by 32 would leave all ones; prefix
        // 0 is therefore set to 0 directly. For 24, 0xFFFFFFFF << 8 is 0xFFFFFF00, and
        // reverseBytes gives 0x00FFFFFF, whose low byte holds the first 255.
        int netmask = prefixLength == 0 ? 0 : 0xFFFFFFFF << (32 - prefixLength);
        return Integer.reverseBytes(netmask);
    }
}
