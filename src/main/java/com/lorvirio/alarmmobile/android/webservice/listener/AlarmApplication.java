/*
 * Declares the shared application services and callbacks that the request listeners in this
 * package reach through one instance. These cover the request processor, preference and session
 * adapters, cached responses, the polling manager, and notify methods that pass request outcomes
 * on to registered model and geofence delegates. A token listener reports one outcome through a
 * notify method and then usually calls one of the two doRequestFinished overloads.
 */
package com.lorvirio.alarmmobile.android.webservice.listener;

import android.content.Context;
import android.os.Bundle;

import com.lorvirio.alarmmobile.android.businessobject.AppTypeEnum;
import com.lorvirio.alarmmobile.android.database.CustomerPermissionsPreferencesAdapter;
import com.lorvirio.alarmmobile.android.database.LocalCameraSettingsManager;
import com.lorvirio.alarmmobile.android.database.SessionInfoAdapter;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.listener.GeoFenceDelegate;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.BaseGeoFenceResponse;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.AlarmRingtoneManager;
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.util.BrandingManager;
import com.lorvirio.alarmmobile.android.util.WebUrlCacher;
import com.lorvirio.alarmmobile.android.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SeamlessLoginNewResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SendTwoFactorCodeResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SubmitTwoFactorChallengeCodeResponse;

public interface AlarmApplication
{
    /**
     * Token listeners use the processor to store a new session token, put a request back at the
     * front of the queue, or clear the queue after an account-setup response.
     */
    IRequestProcessor getRequestProcessor();

    /**
     * Seamless-login handling persists the returned customer permissions through this adapter,
     * keyed by the default customer id.
     */
    CustomerPermissionsPreferencesAdapter getCustomerPermissionsPreferencesAdapter();

    SessionInfoAdapter getSessionInfoAdapter();

    UrlBuilder getUrlBuilder();

    LocalCameraSettingsManager getLocalCameraSettingsManager();

    WebUrlCacher getWebUrlCacher();

    BrandingManager getBrandingManager();

    /**
     * Token listeners call this when the token status is expired or lacks permissions, and when an
     * embedded seamless login fails.
     */
    void clearSession();

    int getSelectedCustomerId();

    boolean isTaskInBackground();

    <T extends BaseResponse> void cacheResponse(T response);

    <T extends BaseResponse> T getCachedResponse(Class<T> c);

    /**
     * Registers a receiver for the responses passed through notifyModelDelegates together with a
     * listener's extras Bundle.
     */
    void addModelDelegate(ModelDelegate delegate);

    void removeModelDelegate(ModelDelegate delegate);

    <T extends BaseResponse> void notifyModelDelegates(T response, Bundle extraData);

    void addGeoFenceDelegate(GeoFenceDelegate delegate);

    void removeGeoFenceDelegate(GeoFenceDelegate delegate);

    <T extends BaseGeoFenceResponse> void notifyGeoFenceDelegateSuccess(T response, Bundle extras);

    <T extends BaseGeoFenceResponse> void notifyGeoFenceDelegateAuthenticationFailure(T response, Bundle extras);

    void notifyGeoFenceHttpRequestFailed(Bundle extras);

    void notifySessionExpired();

    void notifyInsufficientPermissions();

    void notifyServerError();

    void notifyVersionTooOld(String newVersionDownloadUrl);

    <T extends BaseTokenRequest> void notifyUnexpectedError(T request);

    /**
     * Raised with the default customer id and the instructions text when an embedded seamless
     * login reports that a challenge code is required.
     */
    void notifyChallengeCodeRequired(int customerId, String instructionsText);

    void notifyTwoFactorCodeResponseStatus(SendTwoFactorCodeResponse response, boolean challengeCodeRequired);

    void notifyTwoFactorResponseStatus(SubmitTwoFactorChallengeCodeResponse requestResponse, String errorMessageText, int errorMessageColor);

    void notifyAccountSetup(SeamlessLoginNewResponse response);

    /**
     * The token listener's default completion callback; model listeners use the Bundle overload
     * instead to pass their request class and customer id extras.
     */
    void doRequestFinished();

    void doRequestFinished(Bundle extraData);

    void notifyPollingStarted(Bundle extraData);

    /**
     * Source of the security, thermostat, common-device, lights, audio and
     * irrigation-initialization polls that listeners start after a response.
     */
    UberPollingManager getUberPollingManager();

    <T extends BaseResponse> void notifyUberPollingSucceeded(T response, Bundle extraData);

    <T extends BaseResponse> void notifyUberPollingTimedOut(T response, Bundle extraData);

    AppTypeEnum getCurrentAppType();

    void refreshAppType();

    Context getContext();

    void setCustomerChanged(boolean changed);

    boolean hasCustomerChanged();

    AlarmRingtoneManager getAlarmRingtoneManager();

    void addReorderableCard(ReorderableCard reorderableCard);

    ReorderableCard getDashboardCardFragment(int position);

    void clearReorderableCards();
}
