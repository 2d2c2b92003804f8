/*
 * Adds the camera's MAC address to the form as "MacAddress", alongside whatever the token request
 * constructor posts for the customer.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * Token request addressed to one camera, which is identified by its MAC address.
 */
public abstract class BaseCameraRequest<T extends BaseResponse> extends BaseTokenRequest<T> {

    public BaseCameraRequest(int customerId, String macAddress) {
        super(customerId);
        setPostData("MacAddress", macAddress);
    }
}
