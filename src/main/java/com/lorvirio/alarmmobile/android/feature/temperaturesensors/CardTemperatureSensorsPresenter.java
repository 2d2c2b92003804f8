/*
 * Presenter contract for the temperature-sensors card, binding its view type to the generic alarm
 * client.
 */
package com.lorvirio.alarmmobile.android.feature.temperaturesensors;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

public interface CardTemperatureSensorsPresenter extends AlarmPresenter<CardTemperatureSensorsView, AlarmClient>
{
}
