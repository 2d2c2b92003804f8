/*
 * Turns the presenter's geo-location calls into queued web requests and sends geo-fence results
 * back to the presenter on the main thread. Settings and start-tracking requests are queued
 * without a custom listener and picked out by isUpdateRelevant. Pause/unpause is queued with a
 * geo-fence delegate listener whose extras Bundle carries the pause flag under "EXTRA_PAUSE". The
 * handle callbacks are the GeoFenceDelegate methods, reached once registerAsDelegate has added
 * this client as a geo-fence delegate. Each callback casts mAlarmClientListener to
 * LocationPresenter, so the listener given at construction must be one.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.client;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lorvirio.alarmmobile.android.feature.geoservices.presenter.LocationPresenter;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.listener.BaseGeoFenceDelegateRequestListener;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.listener.GeoFenceDelegate;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request.GetGeoLocationSettingsRequest;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request.PauseUnpauseTrackingRequest;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request.StartTrackingPhoneRequest;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.BaseGeoFenceResponse;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.PauseUnpauseTrackingResponse;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.RequestListener;

/**
 * Client that provides the presenter with the results of geo location models/delegates/requests.
 */
public class LocationClientImpl extends AlarmClientImpl implements LocationClient, GeoFenceDelegate
{
    /**
     * Constructor.
     * @param alarmApplication    The AlarmApplication singleton.
     * @param requestProcessor    The IRequestProcessor.
     * @param listener            The AlarmClientListener.
     */
    public LocationClientImpl(final AlarmApplication alarmApplication,
                              final IRequestProcessor requestProcessor,
                              final AlarmClient.AlarmClientListener listener)
    {
        super(alarmApplication, requestProcessor, listener);
    }

    @Override
    public void registerAsDelegate()
    {
        super.registerAsDelegate();
        // Geo-fence registration is added on top of the base registration; the handle methods
        // below are this client's GeoFenceDelegate callbacks.
        mAlarmApplication.addGeoFenceDelegate(this);
    }

    @Override
    public void unregisterFromDelegates()
    {
        super.unregisterFromDelegates();
        // Pairs with registerAsDelegate, dropping both the base registration and the geo-fence
        // delegate entry.
        mAlarmApplication.removeGeoFenceDelegate(this);
    }

    @Override
    public boolean isUpdateRelevant(final String requestClass)
    {
        // Matches by canonical class name; pause/unpause is not listed here and is instead matched
        // by isGeoFenceUpdateRelevant.
        return StartTrackingPhoneRequest.class.getCanonicalName().equals(requestClass)
                || GetGeoLocationSettingsRequest.class.getCanonicalName().equals(requestClass);
    }

    @Override
    public void doGetGeoLocationSettingsRequest(final int customerId)
    {
        final GetGeoLocationSettingsRequest request = new GetGeoLocationSettingsRequest(customerId);
        queueBaseModelRequest(request);
    }

    @Override
    public void doPauseUnpauseTrackingRequest(final String deviceUid, final String haiku, final String password, final int customerId, final boolean pause)
    {
        final PauseUnpauseTrackingRequest request = new PauseUnpauseTrackingRequest(deviceUid, haiku, password, customerId, pause);
        
        final Bundle extras = new Bundle();
        // The flag travels in the extras so each callback can tell the presenter whether a pause
        // (true) or an unpause (false) succeeded or failed, with no state kept in this client.
        extras.putBoolean("EXTRA_PAUSE", pause);
        
        // A geo-fence delegate listener is built from the request, the application and the extras,
        // unlike the other two requests, which pass no listener.
        final RequestListener listener = new BaseGeoFenceDelegateRequestListener<>(request, mAlarmApplication, extras);
        queueBaseModelRequest(request, listener);
    }

    @Override
    public void doStartTrackingPhoneRequest(final int customerId, final String phoneDescription)
    {
        final StartTrackingPhoneRequest request = new StartTrackingPhoneRequest(customerId, phoneDescription);
        queueBaseModelRequest(request);
    }

    @Override
    public boolean isGeoFenceUpdateRelevant(final String requestClass)
    {
        // On the geo-fence path, only pause/unpause results count as relevant to this client.
        return PauseUnpauseTrackingRequest.class.getCanonicalName().equals(requestClass);
    }

    @Override
    public <T extends BaseGeoFenceResponse> void handleSuccess(final T response, final Bundle extras)
    {
        // create a handler to allow this to run on the UI thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final Runnable myRunnable = new Runnable()
        {
            public void run() 
            {
                // Responses of any other BaseGeoFenceResponse type are ignored, so only
                // pause/unpause success reaches the presenter.
                if (response instanceof PauseUnpauseTrackingResponse)
                {
                    ((LocationPresenter) mAlarmClientListener).onPauseUnpauseRequestSuccess(extras.getBoolean("EXTRA_PAUSE"));
                }
            }
        };
        mainHandler.post(myRunnable);
    }

    @Override
    public <T extends BaseGeoFenceResponse> void handleAuthenticationFailure(final T response, final Bundle extras)
    {
        // create a handler to allow this to run on the UI thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final Runnable myRunnable = new Runnable()
        {
            public void run() 
            {
                // As in handleSuccess, only a pause/unpause response is reported, with the
                // original pause flag read back from the extras.
                if (response instanceof PauseUnpauseTrackingResponse)
                {
                    ((LocationPresenter) mAlarmClientListener).onPauseUnpauseRequestAuthenticationFailure(extras.getBoolean("EXTRA_PAUSE"));
                }
            }
        };
        mainHandler.post(myRunnable);
    }

    @Override
    public void handleHttpRequestFailed(final Bundle extras)
    {
        // create a handler to allow this to run on the UI thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final Runnable myRunnable = new Runnable()
        {
            public void run() 
            {
                // An HTTP failure comes with no response, so the request class stored in the
                // extras identifies the request; a missing key gives an empty string, which
                // matches no class, and nothing is reported.
                final String requestClass = extras.getString("REQUEST_CLASS", "");

                if (PauseUnpauseTrackingRequest.class.getCanonicalName().equals(requestClass))
                {
                    ((LocationPresenter) mAlarmClientListener).onPauseUnpauseRequestHttpFailure(extras.getBoolean("EXTRA_PAUSE"));
                }
            }
        };
        mainHandler.post(myRunnable);
    }
}
