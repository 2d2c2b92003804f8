/*
 * Typed reply to muting audio zones, adding nothing to BaseCommandResponse.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseCommandResponse;

public class MuteAudioZonesResponse extends BaseCommandResponse {

}
