/*
 * Fixes the dialog item type to MultiStateItem and implements updateUI. When a view is attached,
 * it pushes the dialog item and then the button state, which comes from the desired state and a
 * write-permission check. Subclasses supply the desired state and the required permission.
 */
package com.lorvirio.alarmmobile.android.presenter;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.util.MultiStateItem;
import com.lorvirio.alarmmobile.android.view.CommandDeviceView;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

public abstract class CommandDevicePresenterImpl<V extends CommandDeviceView, C extends AlarmClient>
        extends BaseDevicePresenterImpl<V, C, MultiStateItem> implements CommandDevicePresenter<V, C> {


    public CommandDevicePresenterImpl(AlarmApplication alarmApplication) {
        super(alarmApplication);
    }

    @Override
    protected void updateUI() {

        if (getView() != null) {
            getView().updateMultiStateItem(getDialogItem());
            getView().updateButtons(getDesiredState(), hasWritePermission());
        }
    }

    protected boolean hasWritePermission() {
        // Returns false when the application reference is null, as the base check does.
        return hasWritePermission(getRequiredPermission());
    }

    protected abstract int getDesiredState();

    protected abstract PermissionEnum getRequiredPermission();

}
