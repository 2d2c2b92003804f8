/*
 * Command response carrying one flag that tells whether saved clips were found.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class ProtectSavedClipsResponse extends BaseCommandResponse {
    private boolean mSavedClipsFound;

    public void setSavedClipsFound(boolean savedClipsFound) {
        mSavedClipsFound = savedClipsFound;
    }
}
