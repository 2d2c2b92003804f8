/*
 * Binds the shared command-device view contract to GaragePresenter and adds no methods.
 */
package com.lorvirio.alarmmobile.android.feature.garage.ui.view;

import com.lorvirio.alarmmobile.android.feature.garage.presenter.GaragePresenter;
import com.lorvirio.alarmmobile.android.view.CommandDeviceView;

public interface CommandGarageView extends CommandDeviceView<GaragePresenter> {
}
