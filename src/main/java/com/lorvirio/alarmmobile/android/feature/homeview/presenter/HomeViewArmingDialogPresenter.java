/*
 * Declares the presenter contract for the arming dialog, adding one callback for arming option
 * selection changes.
 */
package com.lorvirio.alarmmobile.android.feature.homeview.presenter;

import com.lorvirio.alarmmobile.android.feature.homeview.ui.view.HomeViewArmingDialogView;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.client.ArmingClient;
import com.lorvirio.alarmmobile.android.presenter.CommandDevicePresenter;

import java.util.Set;

public interface HomeViewArmingDialogPresenter extends CommandDevicePresenter<HomeViewArmingDialogView, ArmingClient> {

    /**
     * The view calls this whenever the set of checked arming options changes; an empty set
     * restores the default enabled state.
     */
    void onArmingOptionsChanged(Set<ArmingOptionEnum> armingOptions);

}
