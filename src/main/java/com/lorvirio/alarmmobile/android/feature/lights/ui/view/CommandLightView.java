/*
 * Marker view contract that ties the shared device command view to the light presenter, declaring
 * nothing of its own.
 */
package com.lorvirio.alarmmobile.android.feature.lights.ui.view;

import com.lorvirio.alarmmobile.android.feature.lights.presenter.LightPresenter;
import com.lorvirio.alarmmobile.android.view.CommandDeviceView;

public interface CommandLightView extends CommandDeviceView<LightPresenter> {
}
