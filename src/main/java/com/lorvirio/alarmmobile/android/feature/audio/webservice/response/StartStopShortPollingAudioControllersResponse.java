/*
 * Typed reply to starting or stopping short polling of audio controllers, with no members of its
 * own.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseCommandResponse;

public class StartStopShortPollingAudioControllersResponse extends BaseCommandResponse {
}
