package com.lorvirio.alarmmobile.android.webservice;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Receives FCM token refreshes and forwards each new token to the push manager.
 */
public class AlarmFirebaseInstanceIdService extends FirebaseInstanceIdService {

    /**
     * Called when the InstanceID token is refreshed; passes the new token on to the push manager.
     */
    @Override
    public void onTokenRefresh() {
        AlarmLogger.i("FCM onTokenRefresh called()");
        super.onTokenRefresh();

        // The token can be null here, and it is still forwarded, so onTokenUpdate must accept
        // null.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        AlarmLogger.i("Refreshed FCM token" + (refreshedToken == null ? ": null" : " received"));

        AlarmMobile.getApplicationInstance().getPushManager().onTokenUpdate(refreshedToken);
    }
}
