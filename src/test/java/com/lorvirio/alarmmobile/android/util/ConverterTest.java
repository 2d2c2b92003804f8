/*
 * Checks that Converter turns a hex string into bytes two digits at a time, in either letter case,
 * and refuses an odd number of digits.
 */
package com.lorvirio.alarmmobile.android.util;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;

public class ConverterTest {

    @Test
    public void twoHexDigitsMakeOneByteInEitherCase() {
        // "0a" gives 0x0A, "FF" gives the byte 0xFF and "00" gives zero.
        assertArrayEquals(new byte[]{0x0A, (byte) 0xFF, 0x00}, Converter.hexStringToByteArray("0aFF00"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void anOddLengthIsRefused() {
        Converter.hexStringToByteArray("abc");
    }
}
