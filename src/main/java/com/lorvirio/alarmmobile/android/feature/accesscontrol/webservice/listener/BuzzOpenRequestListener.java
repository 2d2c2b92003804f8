/*
 * Handles the result of a buzz-open request by starting buzz-open polling for that one reader
 * through the application's polling manager. It passes along the customer id and the source label
 * given at construction.
 */
package com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.listener;

import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.request.BuzzOpenReaderRequest;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.response.BuzzOpenReaderResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;

public class BuzzOpenRequestListener extends BaseModelRequestListener<BuzzOpenReaderResponse>
{
    protected int mDeviceId;
    protected String mComingFrom;

    public BuzzOpenRequestListener(BuzzOpenReaderRequest request, AlarmApplication appInstance, int deviceId, String comingFrom)
    {
        super(request, appInstance);
        mDeviceId = deviceId;
        mComingFrom = comingFrom;
    }

    @Override
    protected void notifyTokenValid(BuzzOpenReaderResponse response)
    {
        // The response body is not read; only the stored device id and source label are passed on.
        mApplication.getUberPollingManager().startPollingBuzzOpenReaders(mDeviceId, getCustomerId(), mComingFrom);
    }

    /**
     * Nothing extra is done when the request finishes.
     */
    @Override
    protected void doRequestFinished()
    {

    }
}
