/*
 * Device presenter that also receives command button presses, with each command passed as an int.
 */
package com.lorvirio.alarmmobile.android.presenter;

import com.lorvirio.alarmmobile.android.view.CommandDeviceView;

public interface CommandDevicePresenter<V extends CommandDeviceView, C extends AlarmClient>
        extends BaseDevicePresenter<V, C> {

    void onCommandButtonPress(int command);

}
