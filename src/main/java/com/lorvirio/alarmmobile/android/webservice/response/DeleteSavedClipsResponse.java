package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Extends BaseCommandResponse with a single boolean flag, recorded through setSavedClipsFound.
 */
public class DeleteSavedClipsResponse extends BaseCommandResponse {

    private boolean mSavedClipsFound;

    public void setSavedClipsFound(boolean mSavedClipsFound) {
        this.mSavedClipsFound = mSavedClipsFound;
    }
}
