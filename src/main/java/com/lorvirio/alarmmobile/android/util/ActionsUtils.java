/*
 * Builds the scene-action rows that a LinearLayout shows: it creates action objects from device
 * items, maps each action's device type and desired status to a glyph, a tint and a string
 * resource, and inflates and fills row views. Rows are built in one of two modes, the execute
 * layout and the edit layout. In execute mode, actions in malfunction, or partitions whose live
 * panel state warrants a warning, are split out and get their own alert rows. Security, thermostat
 * and audio rows also read responses cached on the application instance. initActions is the entry
 * point that appends every device group to a container in a fixed order.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.businessobject.DeviceTypeEnumForActions;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioFavoriteItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.ActionAudioZone;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.ActionLight;
import com.lorvirio.alarmmobile.android.webservice.response.ActionPartition;
import com.lorvirio.alarmmobile.android.webservice.response.ActionSet;
import com.lorvirio.alarmmobile.android.webservice.response.ActionThermostat;
import com.lorvirio.alarmmobile.android.webservice.response.ActiveSensor;
import com.lorvirio.alarmmobile.android.webservice.response.BaseAction;
import com.lorvirio.alarmmobile.android.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.ICommonDeviceForAction;
import com.lorvirio.alarmmobile.android.webservice.response.SimpleAction;
import com.lorvirio.alarmmobile.android.webservice.response.ThermostatActionValueItem;
import com.lorvirio.alarmmobile.android.webservice.response.ThermostatItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Static methods which help create, initialize, and populate UI elements.
 */
public class ActionsUtils
{
    /**
     * Maps a partition action's desired arming state to its drawable: DISARM, ARM_STAY and
     * ARM_AWAY each have their own icon, and any other state falls to the default. The result is a
     * resource id, so callers pass it straight to ImageView.setImageResource.
     */
    public static int getGlyphFromActionPartition(final ActionPartition action)
    {
        int icon;
        switch (action.getDeviceArmingState())
        {
            case DISARM:
                icon = R.drawable.icn_system_disarmed;
                break;
            case ARM_STAY:
                icon = R.drawable.icn_system_armed_stay;
                break;
            case ARM_AWAY:
                icon = R.drawable.icn_system_armed_away;
                break;
            // Any arming state other than the three handled above ends here, so partitions with an
            // unexpected state still get a drawable id rather than an unset value.
            default:
                icon = R.drawable.color_picker_pointer_gone;
                break;
        }
        return icon;
    }

    /**
     * Chooses the glyph for a simple action from its device type, then its desired open/close
     * status. For locks, garage doors, water valves, lights and access-control doors, status 2 and
     * status 3 each pick a device-specific icon. Any other status, or a type with no case, keeps
     * the icn_help default. For example, LIGHTS with status 3 returns icn_light_on.
     */
    public static int getGlyphFromAction(final SimpleAction action)
    {
        int iconResource = R.drawable.icn_help;
        switch (action.getDeviceType())
        {
            case LOCKS:
                switch (action.getDesiredOpenCloseStatus())
                {
                    case 2:
                        iconResource = R.drawable.icn_lock_locked;
                        break;
                    case 3:
                        iconResource = R.drawable.icn_lock_unlocked;
                        break;
                    default:
                        break;
                }
                break;
            case GARAGE_DOOR:
                switch (action.getDesiredOpenCloseStatus())
                {
                    case 2:
                        iconResource = R.drawable.icn_garage_closed;
                        break;
                    case 3:
                        iconResource = R.drawable.icn_garage_open;
                        break;
                    default:
                        break;
                }
                break;
            case WATER:
                switch (action.getDesiredOpenCloseStatus())
                {
                    case 2:
                        iconResource = R.drawable.icn_water_valve_closed;
                        break;
                    case 3:
                        iconResource = R.drawable.icn_water_valve_open;
                        break;
                    default:
                        break;
                }
                break;
            case LIGHTS:
                switch (action.getDesiredOpenCloseStatus())
                {
                    case 2:
                        iconResource = R.drawable.icn_light_off;
                        break;
                    case 3:
                        iconResource = R.drawable.icn_light_on;
                        break;
                    default:
                        break;
                }
                break;
            // Audio zones use an if-chain instead of a switch so that every status has an icon: 3
            // gives play, 30 gives mute, and anything else, including 2, gives the sound-off
            // glyph.
            case AUDIO_ZONE:
                if (action.getDesiredOpenCloseStatus() == 3)
                {
                    iconResource = R.drawable.icn_play;
                }
                else if (action.getDesiredOpenCloseStatus() == 30)
                {
                    iconResource = R.drawable.icn_sound_mute;
                }
                else
                {
                    iconResource = R.drawable.icn_sound_off;
                }
                break;
            case ACCESS_CONTROL_DOOR:
                switch (action.getDesiredOpenCloseStatus())
                {
                    case 2:
                        iconResource = R.drawable.icn_user_control_closed;
                        break;
                    case 3:
                        iconResource = R.drawable.icn_user_control_open;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return iconResource;
    }

    /**
     * Returns the colour resource that tints a partition's glyph, keyed on the same three arming
     * states as getGlyphFromActionPartition. Any other state falls back to the card text colour,
     * so both methods must be kept in step when a state is added.
     */
    public static int getGlyphColorFromActionPartition(final ActionPartition action)
    {
        int colorValue;
        switch (action.getDeviceArmingState())
        {
            case DISARM:
                colorValue = R.color.system_disarmed;
                break;
            case ARM_STAY:
                colorValue = R.color.system_armed_stay;
                break;
            case ARM_AWAY:
                colorValue = R.color.system_armed_away;
                break;
            default:
                colorValue = R.color.card_text_color;
                break;
        }
        return colorValue;
    }

    /**
     * Picks the tint for a simple action's glyph. The switch is on desired status first and device
     * type second, which is the reverse of getGlyphFromAction. Any status other than 2 or 3 (for
     * example the audio status 30) gets card_text_color, regardless of device type.
     */
    public static int getGlyphColorFromAction(final SimpleAction action)
    {
        int colorValue = R.color.action_icon_black;
        switch (action.getDesiredOpenCloseStatus())
        {
            case 2:
                if (action.getDeviceType() == DeviceTypeEnumForActions.LIGHTS)
                {
                    colorValue = R.color.lights_off;
                }
                else if (action.getDeviceType() == DeviceTypeEnumForActions.WATER)
                {
                    colorValue = R.color.water_valve_closed;
                }
                else if (action.getDeviceType() == DeviceTypeEnumForActions.AUDIO_ZONE)
                {
                    colorValue = R.color.action_icon_black;
                }
                else
                {
                    // Locks, garage doors, access-control doors and any type not tested above all
                    // share the lock_locked colour for status 2.
                    colorValue = R.color.lock_locked;
                }
                break;
            case 3:
                if (action.getDeviceType() == DeviceTypeEnumForActions.LIGHTS)
                {
                    colorValue = R.color.lights_on;
                }
                else if (action.getDeviceType() == DeviceTypeEnumForActions.WATER)
                {
                    colorValue = R.color.water_valve_open;
                }
                else if (action.getDeviceType() == DeviceTypeEnumForActions.AUDIO_ZONE)
                {
                    colorValue = R.color.action_icon_black;
                }
                else
                {
                    // Likewise, every type not singled out shares lock_unlocked for status 3. For
                    // example, GARAGE_DOOR with status 3 is tinted lock_unlocked.
                    colorValue = R.color.lock_unlocked;
                }
                break;
            // This also covers audio status 30. As a result a mute row's icon is tinted with the
            // card text colour, not action_icon_black.
            default:
                colorValue = R.color.card_text_color;
                break;
        }
        return colorValue;
    }

    /**
     * Maps a partition's desired arming state to the disarm, arm-stay or arm-away action label.
     * Any other state returns R.string.unknown, which callers pass to Context.getString, so the
     * result is always a valid resource id.
     */
    private static int getActionPartitionString(final ActionPartition action)
    {
        int actionStringResource;
        switch (action.getDeviceArmingState())
        {
            case DISARM:
                actionStringResource = R.string.scenes_panel_disarm;
                break;
            case ARM_STAY:
                actionStringResource = R.string.scenes_panel_arm_stay;
                break;
            case ARM_AWAY:
                actionStringResource = R.string.scenes_panel_arm_away;
                break;
            default:
                actionStringResource = R.string.unknown;
                break;
        }
        return actionStringResource;
    }

    /**
     * Returns the string resource describing what the action will do, chosen by device type and
     * then desired status. An unmatched type or status leaves R.string.unknown, so callers can
     * always pass the result to getString or TextView.setText. Only AUDIO_ZONE has a case for
     * status 30.
     */
    public static int getActionStringResourceFromAction(final SimpleAction action)
    {
        int actionStringResource = R.string.unknown;
        final int desiredStatus = action.getDesiredOpenCloseStatus();
        switch (action.getDeviceType())
        {
            case LOCKS:
                switch (desiredStatus)
                {
                    case 2:
                        actionStringResource = R.string.scenes_locks_lock;
                        break;
                    case 3:
                        actionStringResource = R.string.scenes_locks_unlock;
                        break;
                    default:
                        break;
                }
                break;
            // Garage doors and water valves fall through to the same close and open strings, so
            // changing one changes both.
            case GARAGE_DOOR:
            case WATER:
                switch (desiredStatus)
                {
                    case 2:
                        actionStringResource = R.string.scenes_garage_water_close;
                        break;
                    case 3:
                        actionStringResource = R.string.scenes_garage_water_open;
                        break;
                    default:
                        break;
                }
                break;
            case LIGHTS:
                switch (desiredStatus)
                {
                    case 2:
                        actionStringResource = R.string.scenes_lights_turn_off;
                        break;
                    case 3:
                        actionStringResource = R.string.scenes_lights_turn_on;
                        break;
                    default:
                        break;
                }
                break;
            case AUDIO_ZONE:
                switch (desiredStatus)
                {
                    case 2:
                        actionStringResource = R.string.scenes_audio_zone_turn_off;
                        break;
                    case 3:
                        actionStringResource = R.string.scenes_audio_zone_source_play;
                        break;
                    case 30:
                        actionStringResource = R.string.scenes_audio_zone_mute;
                        break;
                    default:
                        break;
                }
                break;
            case ACCESS_CONTROL_DOOR:
                switch (desiredStatus)
                {
                    case 2:
                        actionStringResource = R.string.scenes_readers_lock;
                        break;
                    case 3:
                        actionStringResource = R.string.scenes_readers_unlock;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return actionStringResource;
    }

    /**
     * Returns the plural label resource used when a grouped row stands for more than one device.
     * That resource is formatted with the device count in getMultiItemText. Types with no case
     * here, such as AUDIO_ZONE, get R.string.unknown.
     */
    private static int getMultiItemStringResourceFromAction(final BaseAction action)
    {
        int actionStringResource = R.string.unknown;
        switch (action.getDeviceType())
        {
            case LOCKS:
                actionStringResource = R.string.scenes_number_locks;
                break;
            case GARAGE_DOOR:
                actionStringResource = R.string.scenes_number_garge;
                break;
            case WATER:
                actionStringResource = R.string.scenes_number_water;
                break;
            case LIGHTS:
                actionStringResource = R.string.scenes_number_lights;
                break;
            case ACCESS_CONTROL_DOOR:
                actionStringResource = R.string.scenes_number_access_control_doors;
                break;
            case SECURITY:
                actionStringResource = R.string.scenes_number_partitions;
                break;
            default:
                break;
        }
        return actionStringResource;
    }

    /**
     * Builds an empty action set to be filled in by the editor. The -1L id, the empty strings, the
     * "#333333" colour string and the trailing 0 are passed straight to the ActionSet constructor.
     */
    public static ActionSet createNewActionSet()
    {
        // No id is provided yet.
        return new ActionSet(-1L, "", "", "#333333", 0);
    }

    /**
     * Wraps a security panel item as a partition action that starts with DISARM for both
     * arming-state arguments and an empty, mutable set of arming options. The device id and
     * partition name are copied from the panel item.
     */
    public static ActionPartition createActionPartition(final ArmingStateItem securityPanelItem)
    {
        return new ActionPartition(securityPanelItem.getDeviceId(),
                securityPanelItem.getPartitionName(),
                ArmingStateEnum.DISARM,
                ArmingStateEnum.DISARM,
                new HashSet<ArmingOptionEnum>());
    }

    /**
     * Creates a simple action from any device exposing the common id and name. The caller supplies
     * the device type, since ICommonDeviceForAction does not carry one, and that type later drives
     * every glyph, colour and string lookup.
     */
    public static SimpleAction createActionCommon(final ICommonDeviceForAction commonDeviceItem,
            final DeviceTypeEnumForActions deviceTypeEnum)
    {
        return new SimpleAction(commonDeviceItem.getCommonDeviceId(),
                commonDeviceItem.getCommonDeviceName(),
                deviceTypeEnum);
    }

    /**
     * Creates a light action whose colour value is a string whose form depends on the light's
     * colour format. Format 1 stores the hex colour code, and format 3 stores the kelvin
     * percentage as text (a percentage of 40 becomes "40"). The format is passed along unchanged,
     * and the last constructor argument is always 0.
     */
    public static ActionLight createActionLight(final LightItem light)
    {
        final int lightColorFormat = light.getLightColorFormat();
        String colorValue;
        switch (lightColorFormat)
        {
            case 1:
                colorValue = light.getHexStringColorCode();
                break;
            case 3:
                colorValue = String.valueOf(light.getKelvinPercentage());
                break;
            // Any other colour format gets the fixed text "50" rather than data read from the
            // light.
            default:
                colorValue = "50";
                break;
        }
        return new ActionLight(light.getLightId(),
                light.getLightName(),
                colorValue,
                lightColorFormat,
                0);
    }

    /**
     * Builds a thermostat action holding seven value items keyed 1 to 7. Elsewhere in this class
     * key 1 is read as the mode, 2 and 3 as heat and cool setpoints, 4 as fan mode and duration, 5
     * as the schedule, and 6 and 7 as heat and cool remote sensor lists. Every item is created
     * with false as its third argument. setpointType 0 reads the thermostat's setback values, and
     * any other value is used as a key into its preset maps.
     */
    public static ActionThermostat createActionThermostat(final ThermostatItem thermostat, final int setpointType)
    {
        ArrayList<ThermostatActionValueItem> valueItemList = new ArrayList<>();
        // Mode and fan hold -1 placeholders. Fan gets two slots because initFanMode reads index 0
        // as the mode and index 1 as the duration. Key 5 copies the thermostat's current
        // programming mode.
        valueItemList.add(new ThermostatActionValueItem(1, new double[] {-1}, false));
        valueItemList.add(new ThermostatActionValueItem(5, new double[] {thermostat.getProgrammingMode()}, false));
        valueItemList.add(new ThermostatActionValueItem(4, new double[] {-1, -1}, false));

        // Setpoint type 0 takes the heat and cool setback values, and the remote-sensor lists
        // start empty.
        if (setpointType == 0)
        {
            // Constant Preset Temperature values
            valueItemList.add(new ThermostatActionValueItem(2, new double[] {thermostat.getHeaterSetBack()}, false));
            // Only the cool setback is rounded, with Math.round. For example, 77.6 becomes 78,
            // while the heat setback is stored unrounded.
            valueItemList.add(new ThermostatActionValueItem(3, new double[] {Math.round(thermostat.getAcSetBack())}, false));

            // Empty arrays make the keys 6 and 7 present even when there are no sensors. initRts
            // fetches both keys unconditionally.
            valueItemList.add(new ThermostatActionValueItem(6, new double[] {}, false));
            valueItemList.add(new ThermostatActionValueItem(7, new double[] {}, false));
        }
        else
        {
            // Schedule Preset Temperature values
            valueItemList.add(new ThermostatActionValueItem(2, new double[] {thermostat.getHeatPresetSetpointMap().get(setpointType)}, false));
            // setpointType must be a key in both setpoint maps, because each looked-up value is
            // unboxed into a double array element.
            valueItemList.add(new ThermostatActionValueItem(3, new double[] {thermostat.getCoolPresetSetpointMap().get(setpointType)}, false));

            // The remote sensor id lists are stored as integers in the thermostat and converted to
            // doubles to fit the value item's type. The lists for the same preset key are used for
            // heat and cool.
            valueItemList.add(new ThermostatActionValueItem(6, Utils.integerArrayListToDoubleArrayList(thermostat.getHeatPresetRtsMap().get(setpointType)), false));
            valueItemList.add(new ThermostatActionValueItem(7, Utils.integerArrayListToDoubleArrayList(thermostat.getCoolPresetRtsMap().get(setpointType)), false));
        }

        // The action takes the thermostat's id and name, so getThermostatRows can later look the
        // thermostat up again by device id.
        return new ActionThermostat(thermostat.getId(), thermostat.getThermostatName(), valueItemList);
    }

    /**
     * Creates an audio zone action with the given status. getAudioZoneRows groups zones by this
     * status: 3 plays, 30 mutes, and 2 or anything else is shown as off.
     */
    public static ActionAudioZone createActionAudioZone(final AudioZoneItem audioZone, final int status)
    {
        return new ActionAudioZone(audioZone.getDeviceId(),
                audioZone.getName(),
                status);

    }

    /**
     * Divider views are built from the application instance, not the activity, so no Activity
     * context is needed by the callers that append dividers.
     */
    private static View createDivider()
    {
        final AlarmMobile application = AlarmMobile.getApplicationInstance();
        return ViewUtils.createDivider(application);
    }

    /**
     * Appends every device group of the action set to scrollViewContent as execute-layout rows.
     * With removePadding set, each row loses its padding and no dividers are added; otherwise a
     * divider follows each row. armingErrorLayout is made visible if any partition needs an arming
     * warning.
     */
    public static void initActions(final ActionSet actionSet, final LinearLayout scrollViewContent,
            final View armingErrorLayout, final boolean removePadding, final FragmentActivity activity)
    {
        // Groups are appended in this fixed order: security, locks, garages, lights, water,
        // thermostats, audio, access-control doors. Reordering these calls changes the on-screen
        // order.
        initSecurityDevices(actionSet, scrollViewContent, armingErrorLayout, removePadding, activity);
        initDevices(actionSet.getActionLocks(), scrollViewContent, removePadding, activity);
        initDevices(actionSet.getActionGarages(), scrollViewContent, removePadding, activity);
        initDevices(actionSet.getActionLights(), scrollViewContent, removePadding, activity);
        initDevices(actionSet.getActionWaters(), scrollViewContent, removePadding, activity);

        initThermostatDevices(actionSet, scrollViewContent, removePadding, activity);
        initAudioDevices(actionSet, scrollViewContent, removePadding, activity);
        initDevices(actionSet.getActionAccessControlDoors(), scrollViewContent, removePadding, activity);
    }

    /**
     * Adds the security rows in execute mode. Unlike the other groups, it passes the real
     * arming-error view through, so getSecurityRows can reveal it when a partition's panel state
     * warrants a warning.
     */
    private static void initSecurityDevices(final ActionSet actionSet,
            final LinearLayout scrollViewContent, final View armingErrorLayout,
            final boolean removePadding, final FragmentActivity activity)
    {
        if (actionSet.getActionPartitions().size() > 0)
        {
            // The list can be shorter than the number of partitions, because partitions sharing a
            // desired state collapse into one row and some rows are added only when the cached
            // security response exists.
            List<View> rows = getSecurityRows(actionSet, true, armingErrorLayout, activity);
            for (View v : rows)
            {
                // This padding-or-divider branch repeats addActionRow's logic inline.
                if (removePadding)
                {
                    v.setPaddingRelative(0, 0, 0, 0);
                    scrollViewContent.addView(v);
                }
                else
                {
                    scrollViewContent.addView(v);
                    scrollViewContent.addView(createDivider());
                }
            }
        }
    }

    /**
     * Either zeroes the row's relative padding and adds it on its own, or adds it followed by a
     * fresh divider. The row must not already have a parent, since addView would throw for a view
     * that is already attached.
     */
    private static void addActionRow(final LinearLayout scrollViewContent, final View v, final boolean removePadding)
    {
        {
            if (removePadding)
            {
                v.setPaddingRelative(0, 0, 0, 0);
                scrollViewContent.addView(v);
            }
            else
            {
                scrollViewContent.addView(v);
                scrollViewContent.addView(createDivider());
            }
        }
    }

    /**
     * Adds execute-layout rows for one simple-action list. Locks, garages, lights, water and
     * access-control doors all pass through here with the same grouping rules from getDeviceRows.
     */
    private static void initDevices(final ArrayList<? extends SimpleAction> actionsList,
            final LinearLayout scrollViewContent, final boolean removePadding, final FragmentActivity activity)
    {
        // An empty list adds nothing, not even a divider, so groups absent from the scene leave no
        // gap.
        if (actionsList.size() > 0)
        {
            List<View> rows = getDeviceRows(actionsList, true, activity);
            for (View v : rows)
            {
                addActionRow(scrollViewContent, v, removePadding);
            }
        }
    }

    /**
     * Adds one execute-layout card per thermostat action. Unlike device rows, thermostats are
     * never grouped together.
     */
    private static void initThermostatDevices(final ActionSet actionSet,
            final LinearLayout scrollViewContent, final boolean removePadding, final FragmentActivity activity)
    {
        if (actionSet.getActionThermostats().size() > 0)
        {
            List<View> rows = getThermostatRows(actionSet, true, activity);
            for (View v : rows)
            {
                addActionRow(scrollViewContent, v, removePadding);
            }
        }
    }

    /**
     * Adds the audio rows in execute mode: one per play source or favorite, plus at most one mute
     * row and one off row.
     */
    private static void initAudioDevices(final ActionSet actionSet,
            final LinearLayout scrollViewContent, final boolean removePadding, final FragmentActivity activity)
    {
        if (actionSet.getActionAudioZones().size() > 0)
        {
            List<View> rows = getAudioZoneRows(actionSet, true, activity);
            for (View v : rows)
            {
                addActionRow(scrollViewContent, v, removePadding);
            }
        }
    }

    /**
     * Adds at most one row that stands for every partition in the list, which all share one
     * desired arming state. The glyph, colour and label come from the first partition. Execute
     * mode uses the execute row layout and attaches active sensors, while edit mode uses the edit
     * row layout.
     */
    private static void addSecurityRow(final ArrayList<ActionPartition> actionPartitions, final boolean isExecuteLayout, final ArrayList<View> securityRows, final Context context)
    {
        int rowResource;
        if (isExecuteLayout)
        {
            rowResource = R.layout.scenes_execute_action_row;
        }
        else
        {
            rowResource = R.layout.scenes_edit_scene_action_row;
        }

        // An empty list adds nothing, so a state with no partitions produces no row.
        if (actionPartitions.size() > 0)
        {
            ActionPartition action = actionPartitions.get(0);
            int imageResource = ActionsUtils.getGlyphFromActionPartition(action);
            int imageColor = ActionsUtils.getGlyphColorFromActionPartition(action);
            String actionText = context.getString(ActionsUtils.getActionPartitionString(action));
            // One partition shows its own name. Several show the formatted partitions count, for
            // example the scenes_number_partitions text formatted with 3.
            String deviceText = actionPartitions.size() == 1 ? action.getDeviceName() : ActionsUtils.getMultiItemText(ActionsUtils.getMultiItemStringResourceFromAction(action), actionPartitions.size(), context);
            final View v = createActionRow(rowResource, imageResource, imageColor, actionText, deviceText, context);
            // In execute mode the row is handed to addActiveSensors, which decides whether it
            // joins securityRows.
            if (isExecuteLayout)
            {
                addActiveSensors(securityRows, actionPartitions, v, context);
            }
            else
            {
                securityRows.add(v);
            }

        }

    }

    /**
     * Attaches the active-sensor panel for the given partitions to the row's active_sensors_layout
     * and then adds the row. It reads GetSecuritySystemListResponse from the application cache,
     * and the row needs a view with that id.
     */
    private static void addActiveSensors(final ArrayList<View> securityRows, final ArrayList<ActionPartition> actionPartitions, final View row, final Context context)
    {
        GetSecuritySystemListResponse securitySystemListResponse = AlarmMobile.getApplicationInstance().getCachedResponse(GetSecuritySystemListResponse.class);
        if (securitySystemListResponse != null)
        {
            LinearLayout activeSensors = (LinearLayout) row.findViewById(R.id.active_sensors_layout);
            activeSensors.addView(ActionsUtils.createActiveSensors(actionPartitions, securitySystemListResponse, context));
            // The row joins securityRows only when the cached security response exists, so in
            // execute mode no security row is returned without it.
            securityRows.add(row);
        }
    }

    /**
     * Public entry for callers without an error view. It passes a new View that is attached
     * nowhere, so any warning that getSecurityRows sets on it changes nothing on screen.
     */
    public static ArrayList<View> getSecurityRows(final ActionSet actionSet, final boolean isExecuteLayout, final Context context)
    {
        return getSecurityRows(actionSet, isExecuteLayout, new View(context), context);
    }

    /**
     * Sorts partitions into arm-away, arm-stay and disarm groups and emits one grouped row per
     * non-empty group in that order. In execute mode, partitions in malfunction or needing a
     * warning are pulled out first and each gets its own row. Partitions whose desired state
     * matches none of the three groups produce no row.
     */
    private static ArrayList<View> getSecurityRows(final ActionSet actionSet, final boolean isExecuteLayout, final View armingError, final Context context)
    {
        ArrayList<View> securityRows = new ArrayList<>();
        ArrayList<ActionPartition> armAwayActionPartitions = new ArrayList<>();
        ArrayList<ActionPartition> armStayActionPartitions = new ArrayList<>();
        ArrayList<ActionPartition> disarmActionPartitions = new ArrayList<>();
        ArrayList<ActionPartition> malfunctionActionPartitions = new ArrayList<>();

        for (final ActionPartition actionPartition : actionSet.getActionPartitions())
        {
            // Only execute mode splits out problem partitions. In edit mode every partition is
            // grouped by state alone, and the cached response is never read for warnings.
            if (isExecuteLayout && (actionPartition.isInMalfunction() || shouldShowPartitionWarning(actionPartition)))
            {
                malfunctionActionPartitions.add(actionPartition);
            }
            else
            {
                // Each partition lands in at most one group, so a partition is counted once in a
                // grouped row's count.
                if (actionPartition.getDeviceArmingState() == ArmingStateEnum.ARM_AWAY)
                {
                    armAwayActionPartitions.add(actionPartition);
                }
                else if (actionPartition.getDeviceArmingState() == ArmingStateEnum.ARM_STAY)
                {
                    armStayActionPartitions.add(actionPartition);
                }
                else if (actionPartition.getDeviceArmingState() == ArmingStateEnum.DISARM)
                {
                    disarmActionPartitions.add(actionPartition);
                }
            }

        }

        // The call order fixes the row order: away, then stay, then disarm, and after them any
        // malfunction or warning rows.
        addSecurityRow(armAwayActionPartitions, isExecuteLayout, securityRows, context);
        addSecurityRow(armStayActionPartitions, isExecuteLayout, securityRows, context);
        addSecurityRow(disarmActionPartitions, isExecuteLayout, securityRows, context);

        // The cached response is read once here to decide whether to attach sensors.
        // shouldShowPartitionWarning reads it again for each partition.
        if (malfunctionActionPartitions.size() > 0)
        {
            GetSecuritySystemListResponse securitySystemListResponse = AlarmMobile.getApplicationInstance().getCachedResponse(GetSecuritySystemListResponse.class);
            for (ActionPartition action : malfunctionActionPartitions)
            {

                // Any one partition needing a warning makes the shared arming-error view visible.
                // Nothing here hides it again, so it stays visible for the rest of this pass.
                boolean shouldShowPartitionWarning = shouldShowPartitionWarning(action);
                if (shouldShowPartitionWarning)
                {
                    armingError.setVisibility(View.VISIBLE);
                }
                final View v = createArmingMalfunctionActionRow(R.layout.scenes_execute_action_row,
                                                           getGlyphFromActionPartition(action),
                                                           getGlyphColorFromActionPartition(action),
                                                           context.getString(getActionPartitionString(action)),
                                                           action.getDeviceName(),
                                                           action.isInMalfunction(),
                                                           shouldShowPartitionWarning,
                                                           context);
                // Rows for problem partitions are added only with sensor data, each wrapped in a
                // one-element list so that only its own partition's active sensors are shown.
                if (securitySystemListResponse != null)
                {
                    ArrayList<ActionPartition> partition = new ArrayList<>();
                    partition.add(action);
                    addActiveSensors(securityRows, partition, v, context);
                }
            }

        }
        return securityRows;
    }

    /**
     * Returns true only when the partition is to be armed, a cached security response exists, the
     * panel is found by device id, and that panel is not currently disarmed. For example, a
     * desired ARM_AWAY on a panel now in ARM_STAY returns true, while a desired DISARM never
     * warns.
     */
    private static boolean shouldShowPartitionWarning(final ActionPartition actionPartition)
    {
        boolean shouldShowWarning = false;

        //If actionPartition's arming state is disarm, don't give warning
        if (actionPartition.getDeviceArmingState() != ArmingStateEnum.DISARM)
        {

            GetSecuritySystemListResponse response = AlarmMobile.getApplicationInstance().getCachedResponse(GetSecuritySystemListResponse.class);
            if (response != null) {
                // The lookup uses the action's device id. A missing panel returns null and no
                // warning is shown.
                ArmingStateItem panel = response.getArmingStateItemFromId(actionPartition.getDeviceId());

                //If the actual panel is not disarmed, show a warning
                if (panel != null && panel.getArmingState() != ArmingStateEnum.DISARM)
                {
                    shouldShowWarning = true;
                }
            }
        }

        return shouldShowWarning;
    }

    /**
     * Splits simple actions into status-2 and status-3 lists, with actions in malfunction kept
     * apart in execute mode only. Actions with any other status are left out. getRows then turns
     * each non-empty status list into one grouped row and each malfunction into its own row.
     */
    public static ArrayList<View> getDeviceRows(final ArrayList<? extends SimpleAction> actionsList,
            final boolean isExecuteLayout, final Context context)
    {
        ArrayList<SimpleAction> lockActionList = new ArrayList<>();
        ArrayList<SimpleAction> unlockActionList = new ArrayList<>();
        ArrayList<SimpleAction> malfunctionList = new ArrayList<>();

        for (SimpleAction action : actionsList)
        {
            if (isExecuteLayout && action.isInMalfunction())
            {
                malfunctionList.add(action);
            }
            else
            {
                // An action in malfunction that is seen in edit mode is grouped by its status like
                // any other action.
                if (action.getDesiredOpenCloseStatus() == 2)
                {
                    lockActionList.add(action);
                }
                else if (action.getDesiredOpenCloseStatus() == 3)
                {
                    unlockActionList.add(action);
                }
            }
        }
        // The boolean picks one of the two row layouts, which createActionRow expects to contain
        // the icon, action text and device name views.
        return getRows(lockActionList, unlockActionList, malfunctionList, isExecuteLayout ? R.layout.scenes_execute_action_row : R.layout.scenes_edit_scene_action_row, context);
    }

    /**
     * Builds one card per thermostat action. The edit or execute layout is filled by the init
     * helpers: temperature, mode, schedule, fan and remote sensors. The cached thermostat list
     * must be present on the application, because its map is read at once without a null check.
     */
    public static ArrayList<View> getThermostatRows(final ActionSet actionSet,
            final boolean isExecuteLayout, final Context context)
    {
        final AlarmApplication application = (AlarmApplication) context.getApplicationContext();
        final Map<Integer, ThermostatItem> thermostats = application.getCachedResponse(GetThermostatsListResponse.class).getThermostatsMap();

        ArrayList<View> viewList = new ArrayList<>();
        for (final ActionThermostat actionThermostat : actionSet.getActionThermostats())
        {
            // The thermostat may be missing from the cached map. Then the setpoint step value used
            // for formatting falls back to 1.
            final ThermostatItem thermostatItem = thermostats.get(actionThermostat.getDeviceId());
            View newView;
            int layoutId;

            if (isExecuteLayout)
            {
                layoutId = R.layout.actions_thermostat_execute_view;
            }
            else
            {
                layoutId = R.layout.actions_thermostat_edit_view;
            }

            // The card is inflated without a parent and added to the list, so the caller decides
            // where it is attached.
            newView = LayoutInflater.from(context).inflate(layoutId, null, false);

            TextView thermostatName = (TextView) newView.findViewById(R.id.thermostat_name);
            thermostatName.setText(actionThermostat.getDeviceName());

            // The temperature glyph follows the action set's thermostat preset type, which is
            // shared by every thermostat card of the set.
            initTemperature(newView, actionThermostat, context, actionSet.getThermostatPresetType(), (thermostatItem == null ? 1 : thermostatItem.getSetpointStepValue()));
            // initMode also tints the card's main thermostat_image, so it is the only init helper
            // that touches a view outside its own sub-layout.
            initMode(newView, actionThermostat, context);
            initSchedule(newView, actionThermostat, context);

            initFanMode(newView, actionThermostat, context);
            initRts(newView, actionThermostat, context);

            viewList.add(newView);
        }

        return viewList;
    }

    /**
     * Builds the audio rows. Zones set to play are grouped by the unique id of their source or
     * favorite, one row per group with that item's name. All muted zones share one row and all
     * remaining zones share an off row. Names are resolved from the cached audio controllers
     * response, which AudioUtils.initResponse unpacks into the source and favorite lists.
     */
    public static ArrayList<View> getAudioZoneRows(final ActionSet actionSet,
            final boolean isExecuteLayout, final Context context)
    {
        ArrayList<View> viewList = new ArrayList<>();
        ArrayList<AudioSourceItem> audioSources = new ArrayList<>();
        ArrayList<AudioFavoriteItem> audioFavorites = new ArrayList<>();
        final AlarmApplication application = (AlarmApplication) context.getApplicationContext();
        // Passing null for the third list skips whatever that argument would collect. Only sources
        // and favorites are needed here.
        AudioUtils.initResponse(application.getCachedResponse(GetAudioControllersResponse.class), audioSources, null, audioFavorites);

        ArrayList<ActionAudioZone> muteList = new ArrayList<>();
        ArrayList<ActionAudioZone> offList = new ArrayList<>();
        Map<String, ArrayList<ActionAudioZone>> playMap = new HashMap<>();

        // Sort zones by desired status, and creating map for all zones with status "play" (with key "play source id," which is the source or favorite unique id)
        for (ActionAudioZone actionAudioZone : actionSet.getActionAudioZones())
        {
            switch (actionAudioZone.getDesiredOpenCloseStatus())
            {

                // Zones set to play are grouped by unique id. For example, two zones playing the
                // same favorite go into one list and later share a single row.
                case 3:
                {
                    String uniqueId = actionAudioZone.getUniqueId();
                    ArrayList<ActionAudioZone> currentList = playMap.get(uniqueId);
                    if (currentList == null)
                    {
                        currentList = new ArrayList<>();
                        currentList.add(actionAudioZone);
                        playMap.put(uniqueId, currentList);
                    }
                    else
                    {
                        currentList.add(actionAudioZone);
                    }

                    break;
                }
                case 30:
                    muteList.add(actionAudioZone);
                    break;
                case 2:
                    offList.add(actionAudioZone);
                    break;
                // Any status other than 3 or 30 is treated as off, including unknown values.
                default:
                    offList.add(actionAudioZone);
                    break;
            }
        }

        // Making action rows for all "play" items using playMap and the audioSources and audioFavorites lists
        for (Map.Entry<String, ArrayList<ActionAudioZone>> actionZoneListValue : playMap.entrySet())
        {
            // Favorites are checked before sources, so an id present in both lists is labelled
            // with the favorite's name. HashMap gives no iteration order, so the order of play
            // rows is not fixed.
            boolean found = false;
            for (AudioFavoriteItem item : audioFavorites)
            {
                if (item.getUniqueId().equals(actionZoneListValue.getKey()))
                {
                    found = true;
                    View view = initZoneActionRow(isExecuteLayout, 3, actionZoneListValue.getValue(), item.getName(), item.getUniqueId(), context);
                    viewList.add(view);
                    break;
                }
            }
            // A play group whose id matches neither a favorite nor a source produces no row at
            // all.
            if (!found)
            {
                for (AudioSourceItem item : audioSources)
                {
                    if (item.getUniqueId().equals(actionZoneListValue.getKey()))
                    {
                        View view = initZoneActionRow(isExecuteLayout, 3, actionZoneListValue.getValue(), item.getName(), item.getUniqueId(), context);
                        viewList.add(view);
                        break;
                    }
                }
            }
        }

        // Making one action row for all "mute" items.
        if (!muteList.isEmpty())
        {
            // All muted zones collapse into one row. Null name and id mean the row shows no source
            // label and carries a null tag.
            View view = initZoneActionRow(isExecuteLayout, 30, muteList, null, null, context);
            viewList.add(view);
        }

        // Making one action row for all "off" items.
        if (!offList.isEmpty())
        {
            // The off row is built last, so play rows come first, then mute, then off.
            View view = initZoneActionRow(isExecuteLayout, 2, offList, null, null, context);
            viewList.add(view);
        }

        return viewList;
    }

    /**
     * Fills the temperature section of a thermostat card from value items 2 (heat) and 3 (cool).
     * Keys 1, 2 and 3 must be present, and the setpoints are formatted by ThermostatUtils at the
     * given step value. The whole section is hidden when neither setpoint item is enabled.
     */
    public static void initTemperature(final View view, final ActionThermostat actionThermostat, final Context context, final int activePreset, final double stepValue)
    {
        LinearLayout temperatureLayout = (LinearLayout) view.findViewById(R.id.temperature_layout);
        TextView tempText = (TextView) temperatureLayout.findViewById(R.id.row_text);
        ImageView tempImage = (ImageView) temperatureLayout.findViewById(R.id.row_image);
        tempText.setText(context.getString(R.string.temperature));
        // Presets 0 to 3 choose the custom-schedule, away, home or sleep glyph. Any other preset
        // leaves the layout's own image, which is still tinted below.
        switch (activePreset)
        {
            case 0:
                tempImage.setImageResource(R.drawable.icn_schedule_custom);
                break;
            case 1:
                tempImage.setImageResource(R.drawable.icn_thermostat_away);
                break;
            case 2:
                tempImage.setImageResource(R.drawable.icn_thermostat_home);
                break;
            case 3:
                tempImage.setImageResource(R.drawable.icn_thermostat_sleep);
                break;
        }
        BrandingUtils.setImageViewTint(tempImage, context.getResources().getColor(R.color.card_text_color));
        ImageView heatImage = (ImageView) temperatureLayout.findViewById(R.id.heat_temp_glyph);
        TextView heatText = (TextView) temperatureLayout.findViewById(R.id.heat_temp_text);
        ImageView coolImage = (ImageView) temperatureLayout.findViewById(R.id.cool_temp_glyph);
        TextView coolText = (TextView) temperatureLayout.findViewById(R.id.cool_temp_text);
        TextView dash = (TextView) temperatureLayout.findViewById(R.id.temperature_dash);
        // Each setpoint item must hold at least one value, because index 0 is read for display.
        ThermostatActionValueItem heatItem = actionThermostat.getValueItemMap().get(2);
        ThermostatActionValueItem coolItem = actionThermostat.getValueItemMap().get(3);

        // If either setpoint is enabled, both are read, since the mode-disabled branch shows heat
        // and cool together.
        if ((coolItem.isEnabled() || heatItem.isEnabled()))
        {
            //If mode is enabled, display temperature that corresponds with mode
            if (actionThermostat.getValueItemMap().get(1).isEnabled())
            {
                // The first value of the mode item (key 1) decides which setpoints show. A mode
                // other than 1 to 4, such as 0, matches no case and leaves both texts as the
                // layout defines them.
                switch (actionThermostat.getValueItemMap().get(1).getValuesAsIntegers().get(0))
                {
                    // Mode 3 shows both setpoints joined by the dash, with both glyphs hidden. For
                    // example, heat 68 and cool 74 appear as two texts with a dash between them.
                    case 3:
                        dash.setVisibility(View.VISIBLE);
                        heatImage.setVisibility(View.GONE);
                        coolImage.setVisibility(View.GONE);
                        heatText.setText(ThermostatUtils.formatSetpointWithStepValue(heatItem.getValues().get(0), stepValue, true, context.getResources()));
                        coolText.setText(ThermostatUtils.formatSetpointWithStepValue(coolItem.getValues().get(0), stepValue, true, context.getResources()));
                        break;
                    // Mode 2 shows only the cool setpoint. The heat text is hidden, and the dash
                    // keeps its layout visibility.
                    case 2:
                        heatImage.setVisibility(View.GONE);
                        heatText.setVisibility(View.GONE);
                        coolImage.setVisibility(View.GONE);
                        coolText.setText(ThermostatUtils.formatSetpointWithStepValue(coolItem.getValues().get(0), stepValue, true, context.getResources()));
                        break;
                    // Modes 1 and 4 both show only the heat setpoint.
                    case 1:
                    case 4:
                        coolImage.setVisibility(View.GONE);
                        coolText.setVisibility(View.GONE);
                        heatImage.setVisibility(View.GONE);
                        heatText.setText(ThermostatUtils.formatSetpointWithStepValue(heatItem.getValues().get(0), stepValue, true, context.getResources()));
                        break;
                }
            }
            else
            {
                //Mode is disabled, display both cool and heat temperatures
                heatText.setText(ThermostatUtils.formatSetpointWithStepValue(heatItem.getValues().get(0), stepValue, true, context.getResources()));
                coolText.setText(ThermostatUtils.formatSetpointWithStepValue(coolItem.getValues().get(0), stepValue, true, context.getResources()));
            }
        }
        else
        {
            // Neither setpoint is enabled, so the temperature section is hidden entirely instead
            // of showing stale layout text.
            temperatureLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the mode section from value item 1. It also tints the card's main thermostat image to
     * match: heat colour for modes 1 and 4, cool colour for 2, auto colour for 3, and a dimmed
     * card colour for 0. When the mode item is disabled, the section is hidden and the main image
     * gets the card colour.
     */
    public static void initMode(final View view, final ActionThermostat actionThermostat, final Context context)
    {
        LinearLayout modeLayout = (LinearLayout) view.findViewById(R.id.mode_layout);
        TextView modeText = (TextView) modeLayout.findViewById(R.id.row_text);
        modeText.setText(context.getString(R.string.mode));

        TextView modeInfo = (TextView) modeLayout.findViewById(R.id.mode_text);
        ImageView modeImage = (ImageView) modeLayout.findViewById(R.id.row_image);
        ImageView mainImage = (ImageView) view.findViewById(R.id.thermostat_image);

        // Key 1 must be present. A mode value outside 0 to 4 leaves the section visible with the
        // layout's default text and image.
        if (actionThermostat.getValueItemMap().get(1).isEnabled())
        {
            switch (actionThermostat.getValueItemMap().get(1).getValuesAsIntegers().get(0))
            {
                // Mode 0 sets alpha 0.5 on both images. A card is built once per row, so nothing
                // later restores full alpha.
                case 0:
                    modeInfo.setText(context.getString(R.string.off));
                    modeImage.setImageResource(R.drawable.icn_power);
                    modeImage.setAlpha(0.5f);
                    BrandingUtils.setImageViewTint(mainImage, context.getResources().getColor(R.color.card_text_color));
                    BrandingUtils.setImageViewTint(modeImage, context.getResources().getColor(R.color.card_text_color));
                    mainImage.setAlpha(0.5f);
                    break;
                case 1:
                    modeInfo.setText(context.getString(R.string.heat));
                    modeImage.setImageResource(R.drawable.icn_heat);
                    BrandingUtils.setImageViewTint(modeImage, context.getResources().getColor(R.color.thermostat_heat));
                    BrandingUtils.setImageViewTint(mainImage, context.getResources().getColor(R.color.thermostat_heat));
                    break;
                case 2:
                    modeInfo.setText(context.getString(R.string.cool));
                    modeImage.setImageResource(R.drawable.icn_cool);
                    BrandingUtils.setImageViewTint(modeImage, context.getResources().getColor(R.color.thermostat_cool));
                    BrandingUtils.setImageViewTint(mainImage, context.getResources().getColor(R.color.thermostat_cool));
                    break;
                // For mode 3 only the main image is tinted. The auto mode glyph keeps its own
                // drawable colours.
                case 3:
                    modeInfo.setText(context.getString(R.string.auto));
                    modeImage.setImageResource(R.drawable.icn_auto_c);
                    BrandingUtils.setImageViewTint(mainImage, context.getResources().getColor(R.color.thermostat_auto));
                    break;
                case 4:
                    modeInfo.setText(context.getString(R.string.emer));
                    modeImage.setImageResource(R.drawable.icn_heat_emergency);
                    BrandingUtils.setImageViewTint(modeImage, context.getResources().getColor(R.color.thermostat_heat));
                    BrandingUtils.setImageViewTint(mainImage, context.getResources().getColor(R.color.thermostat_heat));
                    break;
            }
        }
        else
        {
            // With no mode in the action, the section is hidden but the main image is still
            // tinted, so the card never shows an untinted icon.
            modeLayout.setVisibility(View.GONE);
            BrandingUtils.setImageViewTint(mainImage, context.getResources().getColor(R.color.card_text_color));
        }
    }

    /**
     * Fills the schedule section from value item 5, whose first value selects off (0, dimmed),
     * basic (1) or smart (2). Other values leave the layout defaults. A disabled item hides the
     * section.
     */
    public static void initSchedule(final View view, final ActionThermostat actionThermostat, final Context context)
    {
        LinearLayout scheduleLayout = (LinearLayout) view.findViewById(R.id.schedules_layout);
        TextView scheduleText = (TextView) scheduleLayout.findViewById(R.id.row_text);
        scheduleText.setText(context.getString(R.string.schedule));

        ImageView scheduleImage = (ImageView) scheduleLayout.findViewById(R.id.row_image);
        TextView scheduleInfo = (TextView) scheduleLayout.findViewById(R.id.schedule_text);

        // Key 5 is set by createActionThermostat from the thermostat's programming mode, so it is
        // always present for actions built there.
        if (actionThermostat.getValueItemMap().get(5).isEnabled())
        {
            switch (actionThermostat.getValueItemMap().get(5).getValuesAsIntegers().get(0))
            {
                case 0:
                    scheduleInfo.setText(context.getString(R.string.off));
                    scheduleImage.setImageResource(R.drawable.icn_schedule);
                    BrandingUtils.setImageViewTint(scheduleImage, context.getResources().getColor(R.color.card_text_color));
                    scheduleImage.setAlpha(0.5f);
                    break;
                case 1:
                    scheduleInfo.setText(context.getString(R.string.basic));
                    scheduleImage.setImageResource(R.drawable.icn_schedule);
                    BrandingUtils.setImageViewTint(scheduleImage, context.getResources().getColor(R.color.card_text_color));
                    break;
                case 2:
                    scheduleInfo.setText(context.getString(R.string.smart));
                    scheduleImage.setImageResource(R.drawable.icn_schedule_smart);
                    BrandingUtils.setImageViewTint(scheduleImage, context.getResources().getColor(R.color.smart_schedule));
                    break;
            }
        }
        else
        {
            scheduleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the fan section from value item 4. ThermostatUtils supplies the glyph and the text
     * from the mode and duration. A disabled item hides the section.
     */
    public static void initFanMode(final View view, final ActionThermostat actionThermostat, final Context context)
    {
        LinearLayout fanLayout = (LinearLayout) view.findViewById(R.id.fan_layout);
        TextView fanText = (TextView) fanLayout.findViewById(R.id.row_text);
        ImageView fanImage = (ImageView) fanLayout.findViewById(R.id.row_image);
        TextView fanInfo = (TextView) fanLayout.findViewById(R.id.fan_text);

        if (actionThermostat.getValueItemMap().get(4).isEnabled())
        {
            // The fan item must hold at least two values. createActionThermostat seeds it with two
            // -1 placeholders for this reason.
            int fanMode = actionThermostat.getValueItemMap().get(4).getValuesAsIntegers().get(0);
            int fanDuration = actionThermostat.getValueItemMap().get(4).getValuesAsIntegers().get(1);
            fanImage.setImageResource(ThermostatUtils.getFanModeGlyph(fanMode));
            fanText.setText(context.getString(R.string.fan));
            fanInfo.setText(ThermostatUtils.getFanModeText(fanMode, fanDuration, context.getResources()));
            BrandingUtils.setImageViewTint(fanImage, context.getResources().getColor(R.color.card_text_color));
        }
        else
        {
            fanLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the remote temperature sensor section from value items 6 (heat) and 7 (cool). The
     * numbers shown are counts of sensor ids, not temperatures. Visibility follows the mode in key
     * 1, as in initTemperature, and mode 0 or no enabled sensor item hides the section.
     */
    public static void initRts(final View view, final ActionThermostat actionThermostat, final Context context)
    {
        LinearLayout sensorLayout = (LinearLayout) view.findViewById(R.id.rts_layout);
        TextView sensorType = (TextView) sensorLayout.findViewById(R.id.row_text);
        sensorType.setText(context.getString(R.string.sensors));

        ImageView sensorImage = (ImageView) sensorLayout.findViewById(R.id.row_image);
        sensorImage.setImageResource(R.drawable.icn_remote_temperature);

        ImageView heatImage = (ImageView) sensorLayout.findViewById(R.id.heat_rts_glyph);
        ImageView coolImage = (ImageView) sensorLayout.findViewById(R.id.cool_rts_glyph);

        TextView heatText = (TextView) sensorLayout.findViewById(R.id.heat_rts_text);
        TextView coolText = (TextView) sensorLayout.findViewById(R.id.cool_rts_text);
        BrandingUtils.setImageViewTint(sensorImage, context.getResources().getColor(R.color.card_text_color));
        ThermostatActionValueItem heatItem = actionThermostat.getValueItemMap().get(6);
        ThermostatActionValueItem coolItem = actionThermostat.getValueItemMap().get(7);

        // Either sensor list being enabled is enough to show the section, although both items are
        // read.
        if (heatItem.isEnabled() || coolItem.isEnabled())
        {
            if (actionThermostat.getValueItemMap().get(1).isEnabled())
            {
                switch (actionThermostat.getValueItemMap().get(1).getValuesAsIntegers().get(0))
                {
                    // Mode 0 hides the sensor section even when sensor lists are enabled.
                    case 0:
                        sensorLayout.setVisibility(View.GONE);
                        break;
                    case 2:
                        // Shows how many cool sensors are chosen. For example, a cool list holding
                        // ids 4 and 9 displays "2".
                        coolText.setText(String.valueOf(coolItem.getValuesAsIntegers().size()));
                        heatText.setVisibility(View.GONE);
                        heatImage.setVisibility(View.GONE);
                        coolImage.setVisibility(View.GONE);
                        break;
                    case 1:
                    case 4:
                        heatText.setText(String.valueOf(heatItem.getValuesAsIntegers().size()));
                        coolText.setVisibility(View.GONE);
                        heatImage.setVisibility(View.GONE);
                        coolImage.setVisibility(View.GONE);
                        break;
                    case 3:
                        heatText.setText(String.valueOf(heatItem.getValuesAsIntegers().size()));
                        coolText.setText(String.valueOf(coolItem.getValuesAsIntegers().size()));
                        break;
                }
            }
            else
            {
                // With mode disabled, both counts show, and the glyphs keep their layout
                // visibility.
                heatText.setText(String.valueOf(heatItem.getValuesAsIntegers().size()));
                coolText.setText(String.valueOf(coolItem.getValuesAsIntegers().size()));
            }

        }
        else
        {
            sensorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * @param executeLayout - If true, inflates an execute_scene layout, else an edit_scene layout
     * @param desiredStatus - An int denoting the desired status of the zone.
     * @param zonesToAdd    - ArrayList of Actionzones to represent on the action row
     * @param nameToAdd     - The name of the audio source, e.g. "Home Radio," to add to the action row. Leave null if not applicable.
     * @param sourceOrFavoriteId   - The unique id of the given source or favorite item, set as the row's tag. Leave null if not applicable.
     * @param context       - The app context.
     */
    public static View initZoneActionRow(final boolean executeLayout, final int desiredStatus, final ArrayList<ActionAudioZone> zonesToAdd, final String nameToAdd, final String sourceOrFavoriteId, final Context context)
    {
        // The first zone's status, not desiredStatus, drives the action text, glyph and tint.
        // desiredStatus drives the source label, the per-zone text and the row id. Callers pass
        // lists whose zones all share desiredStatus, so the two agree. zonesToAdd must not be
        // empty.
        int layoutResource;
        if (executeLayout)
        {
            layoutResource = R.layout.actions_audio_execute_view;
        }
        else
        {
            layoutResource = R.layout.actions_audio_edit_view;
        }

        View view = LayoutInflater.from(context).inflate(layoutResource, null, false);

        TextView audioActionTextView = (TextView) view.findViewById(R.id.audio_action_zone_state);
        TextView targetZonesTextView = (TextView) view.findViewById(R.id.audio_zone_selected_zones);
        TextView sourceOrFavoriteNameTextView = (TextView) view.findViewById(R.id.audio_source_or_favorite_name);
        ImageView actionDeviceIcon = (ImageView) view.findViewById(R.id.audio_action_image);

        // setText with an int treats it as a string resource id, which
        // getActionStringResourceFromAction always returns, R.string.unknown included.
        audioActionTextView.setText(getActionStringResourceFromAction(zonesToAdd.get(0)));
        actionDeviceIcon.setImageResource(getGlyphFromAction(zonesToAdd.get(0)));
        BrandingUtils.setImageViewTint(actionDeviceIcon, context.getResources().getColor(getGlyphColorFromAction(zonesToAdd.get(0))));
        // Only play rows (status 3) show the source or favorite name. Mute, off and any other
        // status hide the label.
        switch (desiredStatus)
        {
            case 3:
                sourceOrFavoriteNameTextView.setText(nameToAdd);
                sourceOrFavoriteNameTextView.setVisibility(View.VISIBLE);
                break;
            case 2:
            case 30:
            default:
                sourceOrFavoriteNameTextView.setVisibility(View.GONE);
        }


        // Builds a comma-separated zone list. Play rows format each zone's name with its volume
        // through scenes_audio_action_volume, while other rows list bare names. For example, three
        // zones give "A, B, C", with no trailing separator after the last one.
        StringBuilder zoneListBuilder = new StringBuilder();
        ActionAudioZone currentZone;
        for (int i = 0; i < zonesToAdd.size(); i++)
        {
            currentZone = zonesToAdd.get(i);
            if (desiredStatus == 3)
            {
                zoneListBuilder.append(String.format(context.getResources().getString(R.string.scenes_audio_action_volume), currentZone.getDeviceName(), currentZone.getZoneVolume()));
            }
            else
            {
                zoneListBuilder.append(currentZone.getDeviceName());
            }

            if (i < zonesToAdd.size() - 1)
            {
                zoneListBuilder.append(", ");
            }
        }
        targetZonesTextView.setText(zoneListBuilder.toString());

        // The row's view id is set to desiredStatus and its tag to the source or favorite id, so
        // code holding the row can recover both without the action list.
        view.setId(desiredStatus);
        view.setTag(sourceOrFavoriteId);

        return view;
    }

    /**
     * Returns the grouped close/lock row first, then the open/unlock row, then one row per action
     * in malfunction. Each non-empty status list becomes exactly one row, whatever its length.
     */
    private static ArrayList<View> getRows(ArrayList<? extends SimpleAction> closeOrLockList,
            ArrayList<? extends SimpleAction> openOrUnlockList, ArrayList<? extends SimpleAction> malfunctionList,
            int layoutResource, Context context)
    {
        ArrayList<View> actionRows = new ArrayList<View>();
        if (closeOrLockList.size() > 0)
        {
            doAddActionRow(closeOrLockList, actionRows, layoutResource, context);
        }
        if (openOrUnlockList.size() > 0)
        {
            doAddActionRow(openOrUnlockList, actionRows, layoutResource, context);
        }
        // Actions in malfunction are never grouped, so each device shows its own alert row.
        if (malfunctionList.size() > 0)
        {
            for (SimpleAction action : malfunctionList)
            {
                doAddMalfunctionRow(layoutResource, context, actionRows, action);
            }
        }
        return actionRows;
    }

    /**
     * Builds one malfunction row for a single action from its own glyph, tint, action string and
     * device name, then appends it to actionRows.
     */
    private static void doAddMalfunctionRow(int layoutResource, Context context, ArrayList<View> actionRows,
            SimpleAction action)
    {
        String actionString = context.getString(ActionsUtils.getActionStringResourceFromAction(action));
        actionRows.add(createMalfunctionActionRow(layoutResource,
                                                  ActionsUtils.getGlyphFromAction(action),
                                                  ActionsUtils.getGlyphColorFromAction(action),
                                                  actionString,
                                                  action.getDeviceName(),
                                                  context));
    }

    /**
     * Turns a status list into a single row that speaks for all its actions, using the first
     * action's glyph, tint and label. The list must be non-empty, and getRows checks this before
     * calling.
     */
    private static void doAddActionRow(ArrayList<? extends SimpleAction> lockOrUnlockList, ArrayList<View> actionRows,
            int layoutResource, Context context)
    {
        SimpleAction action = lockOrUnlockList.get(0);
        int imageResource = ActionsUtils.getGlyphFromAction(action);
        int imageColor = ActionsUtils.getGlyphColorFromAction(action);
        String actionText = context.getString(ActionsUtils.getActionStringResourceFromAction(action));

        // One action shows its device name. Several show a count, for example the
        // scenes_number_lights text formatted with 4 for four lights.
        String deviceText = lockOrUnlockList.size() == 1 ? action.getDeviceName() : getMultiItemText(ActionsUtils.getMultiItemStringResourceFromAction(action), lockOrUnlockList.size(), context);
        actionRows.add(createActionRow(layoutResource, imageResource, imageColor, actionText,
                deviceText,
                context));
    }

    /**
     * The count is substituted by Resources.getString's format arguments. The result then passes
     * through String.format with no further arguments.
     */
    private static String getMultiItemText(final int deviceStringResource,
            final int count,
            final Context context)
    {
        final String actionText = String.format(context.getResources().getString(
                deviceStringResource, count));
        return actionText;
    }

    /**
     * Inflates a row without a parent and fills its icon, action text and device name. The colour
     * resource is resolved and applied as the icon's tint. Every row layout passed in must contain
     * action_device_icon, action_device_action and action_device_name.
     */
    private static View createActionRow(final int layoutResource, final int imageResource, final int imageColor, final String actionText, final String deviceText, final Context context)
    {
        View v = LayoutInflater.from(context).inflate(layoutResource, null, false);
        ImageView actionDeviceIcon = (ImageView) v.findViewById(R.id.action_device_icon);
        TextView actionTextView = (TextView) v.findViewById(R.id.action_device_action);
        TextView deviceTextView = (TextView) v.findViewById(R.id.action_device_name);

        actionDeviceIcon.setImageResource(imageResource);
        BrandingUtils.setImageViewTint(actionDeviceIcon, context.getResources().getColor(imageColor));
        actionTextView.setText(actionText);
        deviceTextView.setText(deviceText);
        return v;
    }

    /**
     * Inflates the active-sensors panel and adds one row for each pair of an active sensor with
     * device status 3 and an action whose partition equals the sensor's partition id. The panel
     * comes back hidden when no sensor matches or the response lists no active sensors. A sensor
     * matching several partitions in the list is added once per match.
     */
    public static View createActiveSensors(final ArrayList<ActionPartition> actionPartitions, final GetSecuritySystemListResponse securitySystemListResponse, final Context context)
    {
        LinearLayout scenesActiveSensors = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.scenes_active_sensors, null, false);
        LinearLayout activeSensorsLayout = (LinearLayout) scenesActiveSensors.findViewById(R.id.active_sensors_layout);
        if (securitySystemListResponse.getActiveSensors().size() > 0)
        {
            // addView starts true and is cleared by the first match. A true value after the loops
            // therefore means nothing was added, and the panel is hidden.
            boolean addView = true;
            for (ActiveSensor sensor : securitySystemListResponse.getActiveSensors())
            {
                for (ActionPartition action : actionPartitions)
                {
                    // The match uses action.getPartition(), not the device id used elsewhere to
                    // find the panel.
                    if ((sensor.getPartitionId() == action.getPartition()) && (sensor.getDeviceStatus() == 3))
                    {
                        addView = false;
                        LinearLayout activeSensorRow = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.active_sensors, activeSensorsLayout, false);
                        TextView sensorName = (TextView) activeSensorRow.findViewById(R.id.active_sensor_name);
                        sensorName.setText(sensor.getActiveSensorName());
                        ImageView sensorIcon = (ImageView) activeSensorRow.findViewById(R.id.active_sensor_icon);
                        sensorIcon.setImageResource(sensor.getSensorGlyphFromDevice());
                        BrandingUtils.setImageViewTint(sensorIcon, context.getResources().getColor(R.color.card_text_color));
                        activeSensorsLayout.addView(activeSensorRow);
                    }
                }
            }
            // An empty panel is hidden instead of removed, so the caller still gets a view to
            // attach.
            if (addView)
            {
                scenesActiveSensors.setVisibility(View.GONE);
            }
        }
        else
        {
            scenesActiveSensors.setVisibility(View.GONE);
        }

        return scenesActiveSensors;
    }

    /**
     * Creates a normal action row and then makes its alert glyph visible. The layout must contain
     * action_device_alert_glyph.
     */
    private static View createMalfunctionActionRow(final int layoutResource, final int imageResource, final int imageColor, final String actionText, final String deviceText, final Context context)
    {
        View malfunctionRow = createActionRow(layoutResource, imageResource, imageColor, actionText, deviceText, context);
        malfunctionRow.findViewById(R.id.action_device_alert_glyph).setVisibility(android.view.View.VISIBLE);
        return malfunctionRow;
    }

    /**
     * Combines the two flags into a row. Malfunction alone gives the alert glyph only. Malfunction
     * with a warning gives both the alert and the ineligible glyph. A warning alone gives a plain
     * row with the ineligible glyph.
     */
    private static View createArmingMalfunctionActionRow(final int layoutResource, final int imageResource, final int imageColor, final String actionText, final String deviceText, final boolean malfunction, final boolean shouldShowPartitionWarning, final Context context)
    {
        View malfunctionRow;
        if (malfunction)
        {
            if (shouldShowPartitionWarning)
            {
                malfunctionRow = createMalfunctionActionRow(layoutResource, imageResource, imageColor, actionText, deviceText, context);
            }
            else
            {
                // Returning early here skips the ineligible glyph, so a partition that is only in
                // malfunction shows just the alert glyph.
                return createMalfunctionActionRow(layoutResource, imageResource, imageColor, actionText, deviceText, context);
            }
        }
        else
        {
            malfunctionRow = createActionRow(layoutResource, imageResource, imageColor, actionText, deviceText, context);
        }

        // The layout must contain action_device_ineligible_glyph. Every path that reaches this
        // line sets it visible.
        malfunctionRow.findViewById(R.id.action_device_ineligible_glyph).setVisibility(android.view.View.VISIBLE);
        return malfunctionRow;
    }

    /**
     * Clamps the heat and cool setpoints in place into the thermostat's valid ranges. In program
     * mode 3 it also keeps cool at least 3 above heat. Each item must hold at least one value. The
     * first values are read, adjusted, and written back through getValues().set, so the change is
     * visible to anyone holding these items.
     */
    public static void ensureValidTempValues(ThermostatActionValueItem heatItem, ThermostatActionValueItem coolItem, ThermostatItem thermostatItem, int programMode)
    {
        double targetHeatValue = heatItem.getValues().get(0);
        double targetCoolValue = coolItem.getValues().get(0);
        // Heat is clamped to its minimum before its maximum. If a thermostat reported a minimum
        // above its maximum, the maximum would win.
        if (targetHeatValue < thermostatItem.getMinValidHeatTemp())
        {
            targetHeatValue = thermostatItem.getMinValidHeatTemp();
        }

        if (targetHeatValue > thermostatItem.getMaxValidHeatTemp())
        {
            targetHeatValue = thermostatItem.getMaxValidHeatTemp();
        }

        if (targetCoolValue > thermostatItem.getMaxValidCoolTemp())
        {
            targetCoolValue = thermostatItem.getMaxValidCoolTemp();
        }

        if (targetCoolValue < thermostatItem.getMinValidCoolTemp())
        {
            targetCoolValue = thermostatItem.getMinValidCoolTemp();
        }

        // In auto mode, keep the cool setpoint at least 3 degrees above the heat setpoint
        if (programMode == 3)
        {
            // For example, heat 72 and cool 73 differ by 1, so cool is raised to 75.
            if (targetCoolValue - targetHeatValue < 3.0)
            {
                targetCoolValue = targetHeatValue + 3.0;
            }

            // Raising cool can push it past the cool maximum. Both setpoints then drop one degree
            // at a time, which keeps the gap. For example, with a cool maximum of 92, heat 90 and
            // cool 93 become heat 89 and cool 92.
            while (targetCoolValue > thermostatItem.getMaxValidCoolTemp())
            {
                targetCoolValue -= 1;
                targetHeatValue -= 1;
            }
        }

        // Index 0 is overwritten, not appended, so each list keeps its length.
        heatItem.getValues().set(0, targetHeatValue);
        coolItem.getValues().set(0, targetCoolValue);

    }

    /**
     * Treats a null list the same as an empty one, so callers can test optional response lists
     * with one call.
     */
    public static boolean isListNullOrEmpty(ArrayList<?> list)
    {
        return list == null || list.size() == 0;
    }
}
