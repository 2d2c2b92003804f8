/*
 * Shared base for audio command listeners that update cached controller data locally and then poll
 * for the real state. When notifyTokenValid runs, the subclass's updateCachedResponse is applied
 * from the original request. The subclass's startPolling runs afterwards, only if the request
 * asked for polling.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.listener;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.BaseAudioCommandRequest;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * Base audio command service listener.
 */
public abstract class BaseAudioCommandRequestListener<R extends BaseAudioCommandRequest<T>, T extends BaseResponse> extends BaseModelRequestListener<T> {

    /**
     * Kept so the cache update can read the command's parameters, which the response itself does
     * not carry.
     */
    protected R mRequest;

    private boolean mShouldPoll;
    private boolean mShouldUpdateView;

    public BaseAudioCommandRequestListener(final R request, final AlarmApplication alarmApp) {
        this(request, alarmApp, true);
    }

    public BaseAudioCommandRequestListener(final R request, final AlarmApplication alarmApp, final boolean shouldUpdateView) {
        super(request, alarmApp);
        this.mRequest = request;
        // The polling decision is read once, at construction; later changes to the request have no
        // effect on it.
        mShouldPoll = request.shouldStartPolling();
        mShouldUpdateView = shouldUpdateView;
    }

    @Override
    protected void notifyTokenValid(final T response) {
        // The cache is updated before polling starts, and the response argument itself is not used
        // here.
        updateCachedResponse(mRequest);
        if (mShouldPoll) {
            startPolling();
        }
    }

    /**
     * Deliberately left empty.
     */
    @Override
    protected void doRequestFinished() {

    }

    /**
     * The flag given at construction, true by default for the two-argument constructor, is passed
     * to the polling code under the key "EXTRA_SHOULD_UPDATE_VIEW".
     */
    protected Bundle getPollingExtraData() {
        final Bundle extraData = new Bundle();
        extraData.putBoolean("EXTRA_SHOULD_UPDATE_VIEW", mShouldUpdateView);
        return extraData;
    }

    /**
     * Implementations locate the request's controller in the cached controllers response and
     * change only its items.
     */
    protected abstract void updateCachedResponse(final R request);

    protected abstract void startPolling();

}
