/*
 * When the token is valid, starts the irrigation-controller initialization poll with the customer
 * id and origin label, and suppresses the request-finished callback.
 */
package com.lorvirio.alarmmobile.android.webservice.listener;

import com.lorvirio.alarmmobile.android.webservice.request.InitializeAllIrrigationControllersRequest;
import com.lorvirio.alarmmobile.android.webservice.response.InitializeAllIrrigationControllersResponse;

public class InitializeAllIrrigationControllersRequestListener extends BaseModelRequestListener<InitializeAllIrrigationControllersResponse>
{
    private String mComingFrom;

    // ***** ---Constructor--- *****

    public InitializeAllIrrigationControllersRequestListener(InitializeAllIrrigationControllersRequest request, AlarmApplication appInstance, String comingFrom)
    {
        super(request, appInstance);
        mComingFrom = comingFrom;
    }

    // ***** ---Child Override Methods--- *****

    @Override
    protected void notifyTokenValid(InitializeAllIrrigationControllersResponse response)
    {

        // super is not called, so model delegates never receive this response; starting the poll
        // is the only effect.
        mApplication.getUberPollingManager().startPollingInitializeAllIrrigationControllers(getCustomerId(), mComingFrom);
    }

    /**
     * Left empty, so the application gets no doRequestFinished for this request, not even after a
     * transport failure or an expired-token status.
     */
    @Override
    protected void doRequestFinished()
    {
        // do nothing
    }
}
