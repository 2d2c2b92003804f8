/*
 * Binds the generic command-device presenter contract to the garage command view and garage
 * client, adding no members of its own.
 */
package com.lorvirio.alarmmobile.android.feature.garage.presenter;

import com.lorvirio.alarmmobile.android.feature.garage.client.GarageClient;
import com.lorvirio.alarmmobile.android.feature.garage.ui.view.CommandGarageView;
import com.lorvirio.alarmmobile.android.presenter.CommandDevicePresenter;

public interface GaragePresenter extends CommandDevicePresenter<CommandGarageView, GarageClient> {
}
