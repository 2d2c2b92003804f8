/*
 * Binds the shared command-device view contract to the lock presenter, adding no members of its
 * own.
 */
package com.lorvirio.alarmmobile.android.feature.locks.ui.view;

import com.lorvirio.alarmmobile.android.feature.locks.presenter.LockPresenter;
import com.lorvirio.alarmmobile.android.view.CommandDeviceView;

public interface CommandLockView extends CommandDeviceView<LockPresenter>
{
}
