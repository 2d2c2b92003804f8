/*
 * Drives the command view for one light. It finds the light whose id matches mDeviceId in the
 * cached lights list and changes that item's on state and level when a button or the dimmer is
 * used. It then passes the item to LightClientImpl and refreshes the view. While the slider is
 * being dragged only the view is updated; the command is sent once tracking stops.
 */
package com.lorvirio.alarmmobile.android.feature.lights.presenter;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.lights.client.LightClient;
import com.lorvirio.alarmmobile.android.feature.lights.client.LightClientImpl;
import com.lorvirio.alarmmobile.android.feature.lights.ui.view.CommandLightView;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.presenter.CommandDevicePresenterImpl;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.GetLightsListResponse;

public class LightPresenterImpl extends CommandDevicePresenterImpl<CommandLightView, LightClient> implements LightPresenter {


    public LightPresenterImpl(AlarmApplication alarmApplication) {
        super(alarmApplication);
    }


    @Override
    protected LightClientImpl createClient() {
        return new LightClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    /**
     * Linear search of the cached lights list by id; returns null when nothing is cached, the list
     * is empty, or no light matches mDeviceId.
     */
    @Override
    protected LightItem getDialogItem() {
        GetLightsListResponse response = mAlarmApplication.getCachedResponse(GetLightsListResponse.class);

        if (response != null && response.getLightsList().size() > 0) {
            for (LightItem item : response.getLightsList())  {
                if (mDeviceId == item.getLightId()) {
                    return item;
                }
            }
            return null;
        }

        return null;
    }

    @Override
    protected int getDesiredState() {
        LightItem lightItem = getDialogItem();
        return lightItem != null ? lightItem.getItemStatus() : 0;
    }

    @Override
    protected PermissionEnum getRequiredPermission() {
        return PermissionEnum.ZWAVE_LIGHTS;
    }

    @Override
    public void onCommandButtonPress(int value) {
        if (getClient() != null) {
            LightItem dialogItem = getDialogItem();

            switch (value) {
                case 0:
                    dialogItem.setLightOnState(true);

                    // Only dimmable lights get their level written back. For example, a dimmable
                    // light at 40 stays at 40, while a non-dimmable light keeps whatever level it
                    // already had.
                    int dimValue = dialogItem.getLightLevel();

                    if (dialogItem.supportsDimming()) {
                        // A dimmable light turned on from level 0 goes to full brightness
                        if (dimValue == 0) {
                            dimValue = 100;
                        }

                        dialogItem.setLightLevel(dimValue);
                    }

                    getClient().turnLightOnOffWithDimming(mAlarmApplication.getSelectedCustomerId(), dialogItem);
                    break;

                case 1:
                    dialogItem.setLightOnState(false);
                    getClient().turnLightOnOffWithDimming(mAlarmApplication.getSelectedCustomerId(), dialogItem);
                    break;
            }

            // Refreshes the view from the edited item after the command call has been made.
            updateUI();
        }
    }

    @Override
    public void onDimmerChange(int dimValue) {
        AlarmLogger.i("seekbar changed dimmer value: " + dimValue);

        LightItem lightItem = getDialogItem();
        lightItem.setLightLevel(dimValue);

        getView().updateMultiStateItem(lightItem);
    }

    @Override
    public void onStopTrackingDimmerChange(int dimValue) {
        LightItem lightItem = getDialogItem();
        lightItem.setLightLevel(dimValue);
        // Level 0 means off and any other level means on. For example, releasing at 35 sends on
        // with level 35, and releasing at 0 sends off with level 0.
        lightItem.setLightOnState(dimValue !=0);
        updateUI();
        getClient().turnLightOnOffWithDimming(mAlarmApplication.getSelectedCustomerId(), lightItem);
    }
}
