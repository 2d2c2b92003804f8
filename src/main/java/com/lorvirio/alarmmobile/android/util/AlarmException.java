/*
 * Checked exception type for the app's own failures; it carries only a message.
 */
package com.lorvirio.alarmmobile.android.util;

/**
 * Checked exception the app throws for its own failures, such as a passcode that cannot be
 * decrypted; callers show or log getMessage().
 */
public class AlarmException extends Exception
{
    public AlarmException(String message)
    {
        super(message);
    }
}
