// Stand-in for Reprint (com.github.ajalt.reprint, not served by any reachable registry): receives the outcome of a fingerprint authentication.
package com.github.ajalt.reprint.core;

public interface AuthenticationListener {

    void onSuccess(int moduleTag);

    void onFailure(AuthenticationFailureReason failureReason, boolean fatal, CharSequence errorMessage, int moduleTag,
                   int errorCode);
}
