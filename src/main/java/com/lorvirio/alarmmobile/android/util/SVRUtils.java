/*
 * shouldLinkToSVR returns true for the twelve event type codes listed in the switch and false for
 * every other value.
 */
package com.lorvirio.alarmmobile.android.util;

public class SVRUtils {
    public static boolean shouldLinkToSVR(final int eventType) {

        switch (eventType) {
            case 0:
            case 1:
            case 8:
            case 9:
            case 10:
            case 15:
            case 62:
            case 90:
            case 91:
            case 93:
            case 100:
            case 113:
                return true;

            default:
                return false;
        }
    }
}
