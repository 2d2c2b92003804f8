/*
 * Listens for the reply to an UpdateRingtoneSettingsRequest, building on the token-checking base
 * listener; its one hook marks ringtone settings as registered in the session info held by the
 * global application instance.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.webservice.listener;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.notifications.webservice.request.UpdateRingtoneSettingsRequest;
import com.lorvirio.alarmmobile.android.feature.notifications.webservice.response.UpdateRingtoneSettingsResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseTokenRequestListener;

public class UpdateRingtoneSettingsRequestListener extends BaseTokenRequestListener<UpdateRingtoneSettingsResponse> {

    public UpdateRingtoneSettingsRequestListener(UpdateRingtoneSettingsRequest request, AlarmApplication appInstance) {
        // The base constructor takes the app instance first, the reverse of this constructor's
        // parameter order.
        super(appInstance, request);
    }

    @Override
    protected void notifyTokenValid(UpdateRingtoneSettingsResponse response) {
        // Ignores the response body and only records in the session adapter that ringtone settings
        // have been registered.
        AlarmMobile.getApplicationInstance().getSessionInfoAdapter().setHasRegisteredRingtoneSettings();
    }
}
