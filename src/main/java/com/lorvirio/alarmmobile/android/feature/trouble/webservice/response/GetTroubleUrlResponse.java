/*
 * Gives the trouble URL call its own response type, adding nothing to GetWebViewUrlResponse.
 */
package com.lorvirio.alarmmobile.android.feature.trouble.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.GetWebViewUrlResponse;

public class GetTroubleUrlResponse extends GetWebViewUrlResponse {

}
