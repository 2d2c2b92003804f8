/*
 * Handles the result of an open/close request by starting reader polling for the requested devices
 * and desired state. It uses the application's polling manager, the customer id and the source
 * label given at construction.
 */
package com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.listener;

import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.OpenCloseReaderRequest;
import com.lorvirio.alarmmobile.android.webservice.response.OpenCloseReaderResponse;

import java.util.ArrayList;

public class OpenCloseReaderRequestListener extends BaseModelRequestListener<OpenCloseReaderResponse>
{
    /**
     * Kept by reference, not copied; the fragment builds a new one-element list for each command.
     */
    protected ArrayList<Integer> mDeviceIds;
    protected int mDesiredState;
    protected String mComingFrom;

    public OpenCloseReaderRequestListener(OpenCloseReaderRequest request, AlarmApplication appInstance, ArrayList<Integer> deviceIds, int desiredState, String comingFrom)
    {
        super(request, appInstance);
        mDeviceIds = deviceIds;
        mDesiredState = desiredState;
        mComingFrom = comingFrom;
    }

    @Override
    protected void notifyTokenValid(OpenCloseReaderResponse response)
    {
        // The response itself is not used; polling is driven by the ids and state captured when
        // the request was built.
        mApplication.getUberPollingManager().startPollingReaders(mDeviceIds, mDesiredState, getCustomerId(), mComingFrom);
    }

    @Override
    protected void doRequestFinished()
    {

    }
}
