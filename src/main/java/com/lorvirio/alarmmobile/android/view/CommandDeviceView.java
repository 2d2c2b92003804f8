/*
 * View contract for command devices, bound to a CommandDevicePresenter, adding per-button enabled
 * updates and refreshes of one MultiStateItem.
 */
package com.lorvirio.alarmmobile.android.view;

import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.presenter.CommandDevicePresenter;
import com.lorvirio.alarmmobile.android.util.MultiStateItem;

public interface CommandDeviceView<P extends CommandDevicePresenter> extends AlarmView<P> {

    void updateButtons(int buttonId, boolean enabled);

    void updateMultiStateItem(MultiStateItem item);

}
