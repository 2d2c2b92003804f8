/*
 * Typed reply to activating a favorite; all behavior comes from BaseCommandResponse.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseCommandResponse;

public class ActivateFavoriteResponse extends BaseCommandResponse {

    public ActivateFavoriteResponse() {
    }

}
