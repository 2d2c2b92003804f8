/*
 * Client for the temperature-sensors card that reuses the base alarm client's application, request
 * processor and listener wiring. It only narrows which finished requests count as updates for the
 * card.
 */
package com.lorvirio.alarmmobile.android.feature.temperaturesensors;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.ThermostatsListRequest;

public class CardTemperatureSensorsClientImpl extends AlarmClientImpl implements AlarmClient
{
    public CardTemperatureSensorsClientImpl(final AlarmApplication application, final IRequestProcessor requestProcessor, final AlarmClientListener listener)
    {
        super(application, requestProcessor, listener);
    }

    @Override
    public boolean isUpdateRelevant(final String requestClassName)
    {
        // Matches on the canonical class name, so only a ThermostatsListRequest result is
        // relevant, and a null or any other name gives false.
        return ThermostatsListRequest.class.getCanonicalName().equals(requestClassName);
    }
}
