/*
 * Adds an error flag and message to the fields of BaseSetThermostatResponse, both stored and
 * returned as given.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Reply to saving thermostat schedules, with an error flag and the message to show when it is
 * set.
 */
public class SetThermostatSchedulesResponse extends BaseSetThermostatResponse
{
    private boolean mHasError;
    /**
     * Stays null until set; nothing here ties it to the flag, so a message can be present while
     * the flag is false.
     */
    private String mErrorMessage;

    public boolean isHasError()
    {
        return mHasError;
    }

    public void setHasError(boolean hasError)
    {
        mHasError = hasError;
    }

    public String getErrorMessage()
    {
        return mErrorMessage;
    }

    public void setErrorMessage(String errorMessage)
    {
        mErrorMessage = errorMessage;
    }
}
