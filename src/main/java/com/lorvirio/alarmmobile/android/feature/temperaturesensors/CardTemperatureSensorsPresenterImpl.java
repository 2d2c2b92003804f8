/*
 * Presenter for the temperature-sensors card that reads cached responses from the application
 * instead of holding its own request results. shouldRefreshCard compares the cached thermostat
 * list with the last one seen and remembers it. doRefreshCalled then shows that remembered list,
 * or hides the card when the cached dashboard does not enable it. Its client reports only
 * thermostat-list requests as updates, and each update runs doRefreshCalled.
 */
package com.lorvirio.alarmmobile.android.feature.temperaturesensors;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetThermostatsListResponse;

public class CardTemperatureSensorsPresenterImpl extends AlarmPresenterImpl<CardTemperatureSensorsView, AlarmClient> implements CardTemperatureSensorsPresenter
{
    /**
     * The last thermostat list seen by shouldRefreshCard, and the source of the rows pushed to the
     * view.
     */
    private GetThermostatsListResponse mLastResponse;

    public CardTemperatureSensorsPresenterImpl(final AlarmApplication application)
    {
        super(application);
    }

    @Override
    protected AlarmClient createClient()
    {
        return new CardTemperatureSensorsClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    /**
     * Has a side effect, because it stores the newly cached list. Trace: the cache holds A and
     * nothing is stored, so it returns true and stores A. Asked again with A or an equal list, it
     * returns false. With B, which is not equal, it returns true and stores B. An empty cache
     * returns false and keeps the old list.
     */
    public boolean shouldRefreshCard()
    {
        final GetThermostatsListResponse newResponse = mAlarmApplication.getCachedResponse(GetThermostatsListResponse.class);
        boolean refresh = true;

        if(newResponse == null)
        {
            refresh = false;
        }
        else if(mLastResponse == null)
        {
            mLastResponse = newResponse;
        }
        else
        {
            if(mLastResponse.equals(newResponse))
            {
                refresh = false;
            }

            mLastResponse = newResponse;
        }

        return refresh;
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle extraData)
    {
        // doRefreshCalled takes care of UI updates here.
        doRefreshCalled();
    }

    /**
     * Does nothing when no view is attached; a missing dashboard response is treated like a
     * disabled card.
     */
    public void doRefreshCalled()
    {
        if(getView() != null)
        {
            final GetDashboardResponse dashboardResponse = mAlarmApplication.getCachedResponse(GetDashboardResponse.class);

            if (dashboardResponse != null && dashboardResponse.showRemoteTempSensorMobileAppCard())
            {
                // mLastResponse is only set by shouldRefreshCard, so it is still null before any
                // thermostat list has been cached.
                if (mLastResponse != null)
                {
                    getView().setTemperatureSensorsAdapter(mLastResponse.getRemoteTemperatureSensorsList());
                }
            }
            else
            {
                getView().showHideCard(false);
            }
        }
    }
}
