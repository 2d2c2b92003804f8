// Stand-in for Reprint (com.github.ajalt.reprint, not served by any reachable registry): why a fingerprint authentication failed (the values the app handles, and NO_HARDWARE).
package com.github.ajalt.reprint.core;

public enum AuthenticationFailureReason {
    NO_HARDWARE,
    SENSOR_FAILED,
    AUTHENTICATION_FAILED,
    LOCKED_OUT
}
