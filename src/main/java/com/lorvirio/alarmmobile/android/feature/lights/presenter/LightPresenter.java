/*
 * Presenter contract for one light's command view, adding dimmer slider callbacks to the generic
 * command-device presenter typed for lights.
 */
package com.lorvirio.alarmmobile.android.feature.lights.presenter;

import com.lorvirio.alarmmobile.android.feature.lights.client.LightClient;
import com.lorvirio.alarmmobile.android.feature.lights.ui.view.CommandLightView;
import com.lorvirio.alarmmobile.android.presenter.CommandDevicePresenter;

public interface LightPresenter extends CommandDevicePresenter<CommandLightView, LightClient> {


    void onDimmerChange(int dimValue);

    void onStopTrackingDimmerChange(int dimValue);

}
