/*
 * Home view form of the security state adapter for an ArmingDeviceView. It passes true as the base
 * constructor's last argument and then registers the given checkbox listener on the view holder,
 * which reports the set of chosen arming options.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;

import com.lorvirio.alarmmobile.android.feature.security.adapter.SecurityStateAdapter;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;

import java.util.Set;

public class HomeViewSecurityStateAdapter extends SecurityStateAdapter<ArmingDeviceView> {

    public HomeViewSecurityStateAdapter(Context context, ArmingDeviceView viewHolder, UberPollingManager uberPollingManager, ArmingStateItem armingState, HomeViewArmingOptionCheckBoxListener listener) {
        super(context, viewHolder, uberPollingManager, armingState, true);
        viewHolder.setCheckBoxCheckListener(listener);
    }

    public interface HomeViewArmingOptionCheckBoxListener {
        public void onArmingOptionSelectionChange(Set<ArmingOptionEnum> armingOption);
    }
}
