/*
 * Token request that also posts the device id as text, added after the base token fields, for
 * calls aimed at one device.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

public abstract class BaseDeviceIdTokenRequest<T extends BaseResponse> extends BaseTokenRequest<T> {

    public BaseDeviceIdTokenRequest(int customerId, int deviceId) {
        super(customerId);
        setPostData("DeviceId", String.valueOf(deviceId));
    }

}
