/*
 * Keeps its own success flag: setSuccess overrides the base setter and writes the field that
 * getSuccess reads.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class EnableDisableRecordingScheduleResponse extends BaseCommandResponse {

    private boolean mSuccess;

    public boolean getSuccess() {
        return mSuccess;
    }

    @Override
    public void setSuccess(boolean mSuccess) {
        this.mSuccess = mSuccess;
    }
}
