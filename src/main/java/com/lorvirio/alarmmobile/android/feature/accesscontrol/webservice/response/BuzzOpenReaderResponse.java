/*
 * Reply to the buzz-open-reader call, carrying only what BaseResponse holds.
 */
package com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

public class BuzzOpenReaderResponse extends BaseResponse {
}
