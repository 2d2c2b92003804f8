/*
 * Typed reply to initializing all audio controllers, adding nothing to BaseCommandResponse.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseCommandResponse;

public class InitializeAllAudioControllersResponse extends BaseCommandResponse {

}
