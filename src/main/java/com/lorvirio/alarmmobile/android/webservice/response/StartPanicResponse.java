/*
 * Command response that keeps its own success flag, overriding the base accessors, and stores a
 * panic id passed to setPanicId.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class StartPanicResponse extends BaseCommandResponse {

    private int mPanicId;
    private boolean mSuccess;

    public void setPanicId(int panicId) {
        this.mPanicId = panicId;
    }

    @Override
    public boolean isSuccess() {
        return mSuccess;
    }

    @Override
    public void setSuccess(boolean success) {
        this.mSuccess = success;
    }

}
