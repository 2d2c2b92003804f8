/*
 * Typed reply of the unenhance request, adding nothing to BaseCameraResponse.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseCameraResponse;

public class UnenhanceCameraResponse extends BaseCameraResponse
{
}
