/*
 * Holds the outcome of an arming command sent for partitions: a success flag stored in this
 * class's own field, which the overridden accessors read and write, and an error message.
 */
package com.lorvirio.alarmmobile.android.feature.security.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseCommandResponse;

/**
 * SendArmingCommandForPartitionsResponse Response descendant class
 */
public class SendArmingCommandForPartitionsResponse extends BaseCommandResponse {

    /**
     * Defaults to false, so a response whose success is never set reports failure.
     */
    private boolean mSuccess;
    private String mErrorMessage;

    @Override
    public boolean isSuccess() {
        return mSuccess;
    }

    @Override
    public void setSuccess(boolean success) {
        this.mSuccess = success;
    }

    public void setErrorMessage(String errorMessage) {
        this.mErrorMessage = errorMessage;
    }
}
