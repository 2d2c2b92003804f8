package com.lorvirio.alarmmobile.android.feature.garage.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseCommandResponse;

/**
 * Contains information about an open or closed garage door.
 */
public class OpenCloseGarageDoorsResponse extends BaseCommandResponse
{

    /**
     * Instantiates a new instance of this object.
     */
    public OpenCloseGarageDoorsResponse()
    {
        // Adds no fields of its own; all command result data comes from BaseCommandResponse.
        super();
    }
}
