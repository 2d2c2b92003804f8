/*
 * Adds nothing to BaseResponse; the LocateCar reply is carried only by the shared fields.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

public class LocateCarResponse extends BaseResponse {
}
