/*
 * Builds one-entry argument bundles and reads values from a bundle that may be null. The
 * getAndRemove helpers delete the key after reading, so each value is read only once.
 */
package com.lorvirio.alarmmobile.android.util;

import android.os.Bundle;
import android.os.Parcelable;

public class BundleUtils
{
    public static Bundle newBundle(String argKey, String argValue)
    {
        Bundle args = new Bundle();
        args.putString(argKey, argValue);
        return args;
    }

    public static Bundle newBundle(String argKey, Parcelable argValue)
    {
        Bundle args = new Bundle();
        args.putParcelable(argKey, argValue);
        return args;
    }

    /**
     * Returns null for a null bundle or a missing key. Because the key is then removed, a second
     * call also gets null.
     */
    public static String getAndRemoveString(Bundle arguments, String argKey)
    {
        String result = null;

        if (arguments != null)
        {
            result = arguments.getString(argKey);
            arguments.remove(argKey);
        }

        return result;
    }

    /**
     * A null bundle, a missing key and a stored false all return false, and callers cannot tell
     * them apart.
     */
    public static boolean getAndRemoveBoolean(Bundle arguments, String argKey)
    {
        boolean result = false;

        if (arguments != null)
        {
            result = arguments.getBoolean(argKey);
            arguments.remove(argKey);
        }

        return result;
    }

    /**
     * Unlike the getAndRemove helpers, this leaves the entry in place.
     */
    public static Parcelable getParcelable(Bundle arguments, String argKey)
    {
        return (arguments != null) ? arguments.getParcelable(argKey) : null;
    }
}
