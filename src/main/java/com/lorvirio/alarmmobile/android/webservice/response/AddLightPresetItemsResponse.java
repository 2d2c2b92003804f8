/*
 * Adds no fields or behavior; all state comes from BaseCommandResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class AddLightPresetItemsResponse extends BaseCommandResponse
{
    /**
     * Constructor
     */
    public AddLightPresetItemsResponse() {}
}
