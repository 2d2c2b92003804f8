/*
 * Adds no fields or behavior; all state comes from BaseCommandResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class AcknowledgePushNotificationResponse extends BaseCommandResponse
{
     /**
     * Constructor
     */
    public AcknowledgePushNotificationResponse() {}
}
