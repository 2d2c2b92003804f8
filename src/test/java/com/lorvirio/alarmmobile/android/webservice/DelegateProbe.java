/*
 * Records what the app's RequestProcessor reports to its delegates, so that tests on the test
 * thread can wait on it. listen registers one probe with the running application. waitUntil then
 * pumps the main looper until a condition over the recorded state holds, and updates(Class) picks
 * responses out by type. Every recorded value sits in a thread-safe list or a volatile field,
 * because the main looper and the request thread write it while the test thread reads it.
 */
package com.lorvirio.alarmmobile.android.webservice;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.util.VideoStreamerClient;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmDelegate;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseTokenRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.ModelDelegate;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SeamlessLoginNewResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SendTwoFactorCodeResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SubmitTwoFactorChallengeCodeResponse;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Stands where the app's screens stand: a model delegate (responses, on the main looper), an alarm
 * delegate (session and error notices, on the request thread) and a video streamer listener. It
 * records what it is told; with retryFailures set it retries a failed request once, the way the
 * app's screens do.
 */
final class DelegateProbe implements ModelDelegate, AlarmDelegate, VideoStreamerClient.VideoStreamerListener {

    /**
     * A wall-clock bound on a single waitUntil, so a request that never answers fails the test
     * instead of hanging it.
     */
    private static final long TIMEOUT_MILLIS = 20000;

    /**
     * Copy-on-write, so the test thread can iterate a snapshot while a delegate call adds to the
     * list, without a ConcurrentModificationException.
     */
    final List<BaseResponse> updates = new CopyOnWriteArrayList<>();
    final List<BaseTokenRequest<?>> failedRequests = new CopyOnWriteArrayList<>();
    final List<Bitmap> frames = new CopyOnWriteArrayList<>();
    volatile boolean sessionExpired;
    volatile boolean streamEnded;
    /**
     * Read on the request thread inside notifyUnexpectedError, so a test must set it before
     * queueing the request it wants retried.
     */
    volatile boolean retryFailures;

    /** A probe listening to the application of the running test. */
    static DelegateProbe listen() {
        // Only the model and alarm delegate roles are registered here; frames reach the probe only
        // when it is passed as the listener, as FrameRequester is given it.
        DelegateProbe probe = new DelegateProbe();
        AlarmMobile.getApplicationInstance().addModelDelegate(probe);
        AlarmMobile.getApplicationInstance().addAlarmDelegate(probe);
        return probe;
    }

    /** The updates of that response type, in the order they came. */
    <T extends BaseResponse> List<T> updates(Class<T> type) {
        // isInstance also matches subclasses, and the result is a fresh list, so responses that
        // arrive later don't change it.
        List<T> found = new ArrayList<>();
        for (BaseResponse update : updates) {
            if (type.isInstance(update)) {
                found.add(type.cast(update));
            }
        }
        return found;
    }

    /**
     * Runs the main looper (so posted delegate calls arrive) while the request thread talks to the
     * server, until the condition holds.
     */
    static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            // Advances the paused main looper by 100 ms and runs what is due, which delivers
            // posted handleUpdate calls; the short real sleep gives the request thread time.
            // Without the idle, conditions fed from the main looper would never turn true.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Turning the interrupt into an AssertionError ends the test as a failure instead
                // of looping on.
                throw new AssertionError(e);
            }
        }
    }

    // ---- ModelDelegate ----

    @Override
    public boolean isUpdateRelevant(String originMethodName) {
        // Accepting every origin makes the probe record answers to any request, including those
        // FrameRequester sends.
        return true;
    }

    @Override
    public <T extends BaseResponse> void handleUpdate(T result, Bundle requestExtras) {
        updates.add(result);
    }

    @Override
    public void doRequestFinished(Bundle requestExtras) {
    }

    @Override
    public <T extends BaseTokenRequest> void handleNoConnection(T request) {
    }

    @Override
    public void handlePollingStarted(Bundle requestExtras) {
    }

    @Override
    public <T extends BaseResponse> void uberPollingTimedOut(T result, Bundle requestExtras) {
    }

    @Override
    public <T extends BaseResponse> void uberPollingSucceeded(T result, Bundle requestExtras) {
    }

    @Override
    public void onRetryDialogConfirmed(String originMethodName) {
    }

    @Override
    public void onRetryDialogCanceled(String originMethodName) {
    }

    // ---- AlarmDelegate ----

    @Override
    public void notifySessionExpired() {
        sessionExpired = true;
    }

    @Override
    public <T extends BaseTokenRequest> void notifyUnexpectedError(T request) {
        failedRequests.add(request);
        // Once per request, as MainActivity retries a request that found no connection.
        if (retryFailures && !request.hasRetried()) {
            // The request is marked before the retry, so a second failure is still added to
            // failedRequests but not retried again. The cast on the next line throws
            // ClassCastException for a listener of any other type.
            request.setHasRetried(true);
            ((BaseTokenRequestListener<?>) request.getListener()).retryRequest();
        }
    }

    @Override
    public void doRequestFinished() {
    }

    @Override
    public void notifyInsufficientPermissions() {
    }

    @Override
    public void notifyServerError() {
    }

    @Override
    public void notifyVersionTooOld(String newVersionDownloadUrl) {
    }

    @Override
    public void notifyTfaError(String errorMessage) {
    }

    @Override
    public void notifyChallengeCodeRequired(int customerId, String instructionsText) {
    }

    @Override
    public void notifyTwoFactorCodeResponseStatus(SendTwoFactorCodeResponse response, boolean challengeCodeRequired) {
    }

    @Override
    public void notifyTwoFactorResponseStatus(SubmitTwoFactorChallengeCodeResponse requestResponse, String errorMessageText, int errorMessageColor) {
    }

    @Override
    public void notifyAccountSetupRequired(SeamlessLoginNewResponse response) {
    }

    // ---- VideoStreamerListener ----

    @Override
    public void onVideoFrameProduced(Bitmap frame) {
        frames.add(frame);
    }

    @Override
    public void onStateConnecting() {
    }

    @Override
    public void onStateConnected() {
    }

    @Override
    public void onStateStreamEnded() {
        // Volatile, so the test thread's waitUntil sees a flag set on the streamer's thread.
        streamEnded = true;
    }

    @Override
    public void onStateCantConnect() {
    }
}
