// Stand-in for Reprint (com.github.ajalt.reprint, not served by any reachable registry): fingerprint authentication. In this stand-in no fingerprint hardware is present: nothing is
// registered, and an authentication fails at once with NO_HARDWARE.
package com.github.ajalt.reprint.core;

import android.content.Context;

public final class Reprint {

    private Reprint() {
    }

    public static void initialize(Context context) {
    }

    public static boolean isHardwarePresent() {
        return false;
    }

    public static boolean hasFingerprintRegistered() {
        return false;
    }

    public static void authenticate(AuthenticationListener listener) {
        listener.onFailure(AuthenticationFailureReason.NO_HARDWARE, true, "No fingerprint hardware", 0, 0);
    }

    public static void cancelAuthentication() {
    }
}
