/*
 * After an action set runs, forwards the response to the model delegates and then starts a poll
 * for each sent action that asks for one. This covers partitions, locks, garage doors, water
 * devices, access-control doors and thermostats. For lights and audio zones it instead edits the
 * cached list responses in place to match the requested state, then starts a single lights or
 * audio poll if any cached item matched. The security, thermostat and common-device polls carry
 * the customer id from the base class extras and the origin label given at construction.
 */
package com.lorvirio.alarmmobile.android.webservice.listener;

import com.lorvirio.alarmmobile.android.businessobject.DeviceTypeEnumForActions;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourcePlayStateEnum;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.ActionAudioZone;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.request.ExecuteActionSetRequest;
import com.lorvirio.alarmmobile.android.webservice.response.ActionLight;
import com.lorvirio.alarmmobile.android.webservice.response.ActionPartition;
import com.lorvirio.alarmmobile.android.webservice.response.ActionThermostat;
import com.lorvirio.alarmmobile.android.webservice.response.ExecuteActionSetResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetLightsListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SimpleAction;
import com.lorvirio.alarmmobile.android.webservice.response.ThermostatActionValueItem;

import java.util.ArrayList;
import java.util.HashMap;

public class ExecuteActionSetRequestListener extends BaseModelRequestListener<ExecuteActionSetResponse>
{
    /**
     * Origin label passed unchanged to each security, thermostat and common-device poll; the
     * lights and audio polls take no arguments.
     */
    private String mComingFrom;

    // ***** ---Constructor--- *****
    public ExecuteActionSetRequestListener(ExecuteActionSetRequest request, AlarmApplication appInstance, String comingFrom)
    {
        super(request, appInstance);
        mComingFrom = comingFrom;
    }

    // ***** ---Child Override Methods--- *****
    @Override
    protected void notifyTokenValid(ExecuteActionSetResponse response)
    {
        // Delegates get the response before any poll starts or any cached item is changed.
        super.notifyTokenValid(response);

        for (ActionPartition action : response.getPartitionActionsSent())
        {
            if (action.requiresPolling())
            {
                // Each partition that needs polling gets its own one-element list, so two such
                // actions start two separate security polls.
                ArrayList<Integer> partitions = new ArrayList<Integer>();
                partitions.add(action.getPartition());
                mApplication.getUberPollingManager().startPollingSecurity(partitions, action.getDesiredArmingState(), getCustomerId(), mComingFrom);
            }
        }

        // The same per-action polling for four device kinds whose sent actions share the
        // SimpleAction type.
        pollCommonDevice(response.getLockActionsSent(), DeviceTypeEnumForActions.LOCKS);
        pollCommonDevice(response.getGarageActionsSent(), DeviceTypeEnumForActions.GARAGE_DOOR);
        pollCommonDevice(response.getWaterActionsSent(), DeviceTypeEnumForActions.WATER);
        pollCommonDevice(response.getAccessControlDoorActionsSent(), DeviceTypeEnumForActions.ACCESS_CONTROL_DOOR);

        // When no light list is cached, light actions are not merged and no lights poll starts.
        GetLightsListResponse lightsListResponse = mApplication.getCachedResponse(GetLightsListResponse.class);

        if (lightsListResponse != null)
        {
            ArrayList<LightItem> lightsList = lightsListResponse.getLightsList();

            if (lightsList != null)
            {
                boolean shouldRefreshCard = false;

                // Every cached light is compared with every sent light action; a light matched by
                // two actions is merged twice, and the later action wins for the fields both set.
                for (LightItem lightItem : lightsList)
                {
                    for (ActionLight action : response.getLightActionsSent())
                    {
                        if (lightItem.getLightId() == action.getDeviceId())
                        {
                            mergeLightActionWithItem(action, lightItem);
                            shouldRefreshCard = true;
                        }
                    }
                }

                // A single lights poll, however many lights matched.
                if (shouldRefreshCard)
                {
                    mApplication.getUberPollingManager().startPollingLights();
                }
            }
        }

        for (ActionThermostat action : response.getThermostatActionsSent())
        {
            if (action.requiresPolling())
            {
                // Settings are looked up under fixed keys, as the setter calls show: 3 AC setback,
                // 2 heater setback, 5 programming mode, 1 temperature mode and 4 fan mode.
                HashMap<Integer, ThermostatActionValueItem> values = action.getValueItemMap();
                ThermostatStateItem desiredState = new ThermostatStateItem();

                ThermostatActionValueItem acSetBackValue = values.get(3);
                // Only enabled settings with at least one value are copied into desiredState; the
                // others keep ThermostatStateItem's defaults.
                if (updateThermostatRequired(acSetBackValue))
                    desiredState.setAcSetBack(getThermostatSettingDoubleValue(acSetBackValue));

                ThermostatActionValueItem heaterSetBackValue = values.get(2);
                if (updateThermostatRequired(heaterSetBackValue))
                    desiredState.setHeaterSetBack(getThermostatSettingDoubleValue(heaterSetBackValue));

                ThermostatActionValueItem remoteValue = values.get(5);
                if (updateThermostatRequired(remoteValue))
                    desiredState.setProgrammingMode(getThermostatSettingIntValue(remoteValue));

                ThermostatActionValueItem setTempValue = values.get(1);
                if (updateThermostatRequired(setTempValue))
                    desiredState.setTemperatureMode(getThermostatSettingIntValue(setTempValue));

                ThermostatActionValueItem fanValue = values.get(4);
                if (updateThermostatRequired(fanValue))
                    desiredState.setFanMode(getThermostatSettingIntValue(fanValue));

                // One thermostat poll per action that needs it, given the device id and the
                // assembled desiredState.
                mApplication.getUberPollingManager().startPollingThermostat(action.getDeviceId(), desiredState, getCustomerId(), mComingFrom);
            }
        }

        GetAudioControllersResponse audioControllersResponse = mApplication.getCachedResponse(GetAudioControllersResponse.class);

        if (audioControllersResponse != null)
        {
            // Zones and sources from every controller are flattened into two lists, so a zone
            // action can match a source from any controller.
            ArrayList<AudioZoneItem> audioZones = new ArrayList<>();
            ArrayList<AudioSourceItem> audioSources = new ArrayList<>();
            for (AudioControllerItem controllerItem : audioControllersResponse.getAudioControllersList())
            {
                audioZones.addAll(controllerItem.getZones());
                audioSources.addAll(controllerItem.getSources());
            }

            if (audioZones != null)
            {
                boolean shouldRefreshCard = false;

                for (AudioZoneItem zone : audioZones)
                {
                    for (ActionAudioZone action : response.getAudioZoneActionsSent())
                    {
                        if (zone.getDeviceId() == action.getDeviceId())
                        {
                            mergeAudioActionWithItems(action, zone, audioSources);
                            shouldRefreshCard = true;
                        }
                    }
                }

                // A single audio poll when at least one zone matched.
                if (shouldRefreshCard)
                {
                    mApplication.getUberPollingManager().startPollingAudioDevices();
                }
            }
        }
    }

    /**
     * Each action that asks for polling starts its own poll, with a one-element device id list and
     * its desired open/close status.
     */
    private void pollCommonDevice(ArrayList<SimpleAction> actionsSent, DeviceTypeEnumForActions deviceTypeEnum)
    {
        for (SimpleAction action : actionsSent)
        {
            if (action.requiresPolling())
            {
                ArrayList<Integer> deviceId = new ArrayList<Integer>();
                deviceId.add(action.getDeviceId());
                mApplication.getUberPollingManager().startPollingCommonDevice(deviceTypeEnum, deviceId, action.getDesiredOpenCloseStatus(), getCustomerId(), mComingFrom);
            }
        }
    }

    /**
     * Status 3 powers the zone on at the action's volume, unmuted, and may select a source; 30
     * mutes it; 2 powers it off; any other status leaves the zone unchanged.
     */
    private void mergeAudioActionWithItems(ActionAudioZone actionAudioZone, AudioZoneItem zoneItem, ArrayList<AudioSourceItem> sourceItems)
    {
        if (actionAudioZone.getDesiredOpenCloseStatus() == 3)
        {
            if (!StringUtils.isNullOrEmpty(actionAudioZone.getUniqueSourceId()))
            {
                // The first matching source is set to playing and its remote source id is copied
                // to the zone; the search stops there.
                for (AudioSourceItem source : sourceItems)
                {
                    if (actionAudioZone.getUniqueId().equals(source.getUniqueId()))
                    {
                        source.setPlayState(SourcePlayStateEnum.PLAY);
                        zoneItem.setRemoteSourceId(source.getRemoteSourceId());
                        break;
                    }
                }
            }

            // Volume, mute and power are set whether or not a source matched.
            zoneItem.setVolume(actionAudioZone.getZoneVolume());
            zoneItem.setMute(false);
            zoneItem.setPower(true);

        }
        else if (actionAudioZone.getDesiredOpenCloseStatus() == 30)
        {
            zoneItem.setMute(true);
        }
        else if (actionAudioZone.getDesiredOpenCloseStatus() == 2)
        {
            zoneItem.setPower(false);
        }
    }

    /**
     * Status 3 turns the light on at the action's level and 2 turns it off; any other status
     * leaves on/off and level alone, but the color format and state-set flag are still written.
     */
    private void mergeLightActionWithItem(ActionLight actionLight, LightItem lightItem)
    {
        if (actionLight.getDesiredOpenCloseStatus() == 3)
        {
            lightItem.setLightLevel(actionLight.getLightLevel());
            lightItem.setLightOnState(true);
        }
        else if (actionLight.getDesiredOpenCloseStatus() == 2)
        {
            lightItem.setLightOnState(false);
        }

        // Color is applied only when the light supports color control and the action carries a
        // non-empty color value.
        if (lightItem.supportsColorControl() && !StringUtils.isNullOrEmpty(actionLight.getColorValue()))
        {
            switch (actionLight.getLightColorFormat())
            {
                case 1:
                    // Format 1 stores the value as a hex code unless it is white, with or without
                    // the leading #. For example "#00FF00" is stored, while "FFFFFF" leaves the
                    // current color.
                    if (!(actionLight.getColorValue().equals("#FFFFFF") || actionLight.getColorValue().equals("FFFFFF")))
                    {
                        lightItem.setHexStringColorCode(actionLight.getColorValue());
                    }
                    break;
                case 3:
                    // Format 3 reads the value as a whole number, so "40" sets a kelvin percentage
                    // of 40; a non-numeric value makes parseInt throw NumberFormatException.
                    int num = Integer.parseInt(actionLight.getColorValue());
                    lightItem.setKelvinPercentage(num);
                    break;
            }
        }

        // Written for every matched light, even when the color block was skipped.
        lightItem.setLightColorFormat(actionLight.getLightColorFormat());
        lightItem.setLightStateSet(true);
    }

    // ***** ---Private Methods--- *****

    private boolean updateThermostatRequired(ThermostatActionValueItem setting)
    {
        // For example, an enabled setting with an empty value list returns false and is skipped.
        return setting.isEnabled() && setting.getValues().size() > 0;
    }

    private int getThermostatSettingIntValue(ThermostatActionValueItem setting)
    {
        // Only the first value is used; updateThermostatRequired has already ensured the list is
        // not empty.
        return setting.getValuesAsIntegers().get(0);
    }

    private double getThermostatSettingDoubleValue(ThermostatActionValueItem setting)
    {
        return setting.getValues().get(0);
    }
}
