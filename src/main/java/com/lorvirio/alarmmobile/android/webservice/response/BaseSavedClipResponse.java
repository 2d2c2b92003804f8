package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Simple class to encapsulate a response containing a clip found flag.
 */
public class BaseSavedClipResponse extends BaseCommandResponse
{
    /**
     * Defaults to false until set.
     */
    private boolean mSavedClipFound;

    public boolean getSavedClipFound()
    {
        return mSavedClipFound;
    }

    public void setSavedClipFound(boolean savedClipFound)
    {
        mSavedClipFound = savedClipFound;
    }
}
