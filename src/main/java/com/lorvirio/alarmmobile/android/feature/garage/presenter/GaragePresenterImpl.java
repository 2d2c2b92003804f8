/*
 * Drives the garage door command dialog. It supplies a garage client, finds the selected door in
 * the cached door list, reports which state to show, and turns button presses into open or close
 * commands. mDeviceId, held by the base presenter, is the key shared by every lookup and command.
 * Presses have no effect until getClient() returns a client.
 */
package com.lorvirio.alarmmobile.android.feature.garage.presenter;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.garage.businessobject.GarageDoorItem;
import com.lorvirio.alarmmobile.android.feature.garage.client.GarageClient;
import com.lorvirio.alarmmobile.android.feature.garage.client.GarageClientImpl;
import com.lorvirio.alarmmobile.android.feature.garage.ui.view.CommandGarageView;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.response.GetGarageDoorsListResponse;
import com.lorvirio.alarmmobile.android.presenter.CommandDevicePresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

public class GaragePresenterImpl extends CommandDevicePresenterImpl<CommandGarageView, GarageClient> implements GaragePresenter {

    public GaragePresenterImpl(final AlarmApplication alarmApplication) {
        super(alarmApplication);
    }

    @Override
    protected GarageClientImpl createClient() {
        return new GarageClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    protected GarageDoorItem getDialogItem() {
        // Returns the door whose id equals mDeviceId from the cached list response, or null when
        // nothing is cached, the list is empty or no id matches.
        final GetGarageDoorsListResponse response = mAlarmApplication.getCachedResponse(GetGarageDoorsListResponse.class);
        if (response != null && response.getGarageDoorsList().size() > 0) {
            for (final GarageDoorItem garageDoorItem : response.getGarageDoorsList()) {
                if (mDeviceId == garageDoorItem.getId()) {
                    return garageDoorItem;
                }
            }
        }

        return null;
    }

    @Override
    protected int getDesiredState() {
        // A door the polling manager is tracking reports the state it was commanded toward, so the
        // dialog shows the pending target rather than the cached status. Otherwise the cached door
        // status is used, or 0 when the door is missing from the cache.
        if (mAlarmApplication.getUberPollingManager().getPollingGarageDoorIds().contains(mDeviceId)) {
            return mAlarmApplication.getUberPollingManager().getDesiredGarageDoorState(mDeviceId);
        } else {
            final GarageDoorItem garageDoorItem = getDialogItem();
            return garageDoorItem != null ? garageDoorItem.getGarageDoorStatus() : 0;
        }
    }

    @Override
    protected PermissionEnum getRequiredPermission() {
        return PermissionEnum.GARAGE_DOORS;
    }

    @Override
    public void onCommandButtonPress(final int buttonIndex) {

        // Only button indices 0 and 1 send a command, each for the single selected door and the
        // selected customer; any other index, or a null client, does nothing.
        if (getClient() != null) {
            switch (buttonIndex) {
                case 0:
                    // desired state 3: open
                    getClient().openCloseSingleGarageDoor(
                            3,
                            mAlarmApplication.getSelectedCustomerId(),
                            mDeviceId,
                            true
                    );
                    break;

                case 1:
                    // desired state 2: close
                    getClient().openCloseSingleGarageDoor(
                            2,
                            mAlarmApplication.getSelectedCustomerId(),
                            mDeviceId,
                            true
                    );
                    break;
            }
        }
    }
}
