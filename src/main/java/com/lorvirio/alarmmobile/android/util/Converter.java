/*
 * Turns a string of hex digit pairs into the bytes they stand for.
 */
package com.lorvirio.alarmmobile.android.util;

/**
 * Converts text forms of binary data.
 */
public class Converter
{
    /**
     * Two hex digits a byte, upper or lower case, for example "0aFF" gives {0x0A, 0xFF}.
     *
     * @throws IllegalArgumentException for an odd length or a character that is no hex digit
     */
    public static byte[] hexStringToByteArray(String hex)
    {
        int length = hex.length();
        if (length % 2 != 0)
        {
            throw new IllegalArgumentException("Hex string of odd length: " + length);
        }
        byte[] data = new byte[length / 2];
        for (int i = 0; i < length; i += 2)
        {
            // Character.digit returns -1 for a character that is no digit in base 16. It also
            // accepts other Unicode digit forms, such as fullwidth digits.
            int high = Character.digit(hex.charAt(i), 16);
            int low = Character.digit(hex.charAt(i + 1), 16);
            if (high < 0 || low < 0)
            {
                throw new IllegalArgumentException("Not a hex digit at " + i + " of the hex string");
            }
            // The high digit shifted by 4 plus the low digit gives 0..255. The byte cast makes
            // values from 0x80 up negative, so 0xFF is stored as -1.
            data[i / 2] = (byte) ((high << 4) + low);
        }
        return data;
    }
}
