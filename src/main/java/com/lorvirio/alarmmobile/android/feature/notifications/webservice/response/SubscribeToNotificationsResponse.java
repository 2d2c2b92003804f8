package com.lorvirio.alarmmobile.android.feature.notifications.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseCommandResponse;

/**
 * Adds no fields; the subscription reply holds only what BaseCommandResponse defines.
 */
public class SubscribeToNotificationsResponse extends BaseCommandResponse {

}
