/*
 * View side of the temperature-sensors card. The presenter calls it to hide or show the card and
 * to hand over the sensor list for display.
 */
package com.lorvirio.alarmmobile.android.feature.temperaturesensors;

import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.webservice.response.RemoteTemperatureSensorItem;

import java.util.ArrayList;

public interface CardTemperatureSensorsView extends AlarmView<CardTemperatureSensorsPresenter>
{
    void showHideCard(boolean showCard);

    void setTemperatureSensorsAdapter(ArrayList<RemoteTemperatureSensorItem> thermostatsList);
}
