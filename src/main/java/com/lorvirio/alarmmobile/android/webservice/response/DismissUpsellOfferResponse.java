/*
 * Overrides both success accessors so that success is stored in and read from this class's own
 * field.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class DismissUpsellOfferResponse extends BaseResponse {
    private boolean mSuccess;

    @Override
    public boolean isSuccess() {
        return mSuccess;
    }

    @Override
    public void setSuccess(boolean success) {
        mSuccess = success;
    }
}
