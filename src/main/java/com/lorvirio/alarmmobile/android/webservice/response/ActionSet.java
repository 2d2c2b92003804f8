/*
 * Holds one named set of device actions and keeps each action in three views: a flat list of every
 * action in insertion order, a list per device category, and maps per category and desired state
 * keyed by device id. The set* list methods and add* methods keep all three views in step. The
 * clear* methods empty the category lists and maps, but only clearAllActions also empties the flat
 * list. The set leaves the app in two ways: serialize builds an XML string, and writeToParcel
 * writes the category lists, which the Parcel constructor reads back through the same setters so
 * the flat list and maps are rebuilt.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.businessobject.DeviceTypeEnumForActions;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.ActionAudioZone;
import com.lorvirio.alarmmobile.android.util.ActionsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Parcelable, so a set can be passed between Android components; CREATOR and the Parcel
 * constructor are the reading half of writeToParcel.
 */
public class ActionSet implements Parcelable
{
    private long mActionSetId;
    private String mActionSetName;
    private String mActionSetImage;
    /**
     * Written by setActionSetImageColor as a '#'-prefixed string that Color.parseColor accepts, or
     * as "#333333"; the Parcel constructor stores the parcelled value without that check.
     */
    private String mActionSetImageColor;
    private int mActionSetType;
    /**
     * Only carried through the Parcel and compared in equals and hashCode; serialize does not
     * write it.
     */
    private int mThermostatPresetType;
    /**
     * Like the preset type, it goes into the Parcel and into equals and hashCode but not into the
     * XML.
     */
    private boolean mIsEditable;

    /**
     * Every action of every category, in the order the setters and add methods received them;
     * equals and hashCode depend on this order.
     */
    private ArrayList<BaseAction> mBaseActions;

    /**
     * Category lists; each set* method keeps the list object it is given rather than a copy, so
     * the caller's list and this field are the same object.
     */
    private ArrayList<ActionPartition> mActionPartitions;
    private ArrayList<SimpleAction> mActionLocks;
    private ArrayList<SimpleAction> mActionGarages;
    private ArrayList<SimpleAction> mActionWaters;
    private ArrayList<ActionLight> mActionLights;
    private ArrayList<ActionThermostat> mActionThermostats;
    private ArrayList<ActionAudioZone> mActionAudioZones;
    private ArrayList<SimpleAction> mActionAccessControlDoors;

    // Partitions
    private HashMap<Integer, ActionPartition> mDisarmActions;
    /**
     * Each state map is keyed by getDeviceId, so a second action for the same device and state
     * replaces the first in the map while both stay in the lists.
     */
    private HashMap<Integer, ActionPartition> mArmStayActions;
    private HashMap<Integer, ActionPartition> mArmAwayActions;

    // Locks
    private HashMap<Integer, SimpleAction> mLockActions;
    private HashMap<Integer, SimpleAction> mUnlockActions;

    // Garages
    private HashMap<Integer, SimpleAction> mGarageCloseActions;
    private HashMap<Integer, SimpleAction> mGarageOpenActions;

    // Water
    private HashMap<Integer, SimpleAction> mWaterCloseActions;
    private HashMap<Integer, SimpleAction> mWaterOpenActions;

    // Lights
    private HashMap<Integer, ActionLight> mTurnOffActions;
    private HashMap<Integer, ActionLight> mTurnOnActions;

    // Thermostats
    private HashMap<Integer, ActionThermostat> mThermostatActions;

    // Audio Zone
    private HashMap<Integer, ActionAudioZone> mAudioZoneMuteActions;
    /**
     * Filled by placeActionAudioZoneInBucket from the desired status; a status other than 2, 3 or
     * 30 puts the action in no audio map.
     */
    private HashMap<Integer, ActionAudioZone> mAudioZoneTurnOffActions;
    private HashMap<Integer, ActionAudioZone> mAudioZonePlayActions;

    // Access Control Door
    private HashMap<Integer, SimpleAction> mAccessControlDoorLockActions;
    private HashMap<Integer, SimpleAction> mAccessControlDoorUnlockActions;

    // region /*** Getters ***/
    public long getActionSetId()
    {
        return this.mActionSetId;
    }

    public String getActionSetName()
    {
        return this.mActionSetName;
    }

    public String getActionSetImage()
    {
        return this.mActionSetImage;
    }

    public String getActionSetImageColor()
    {
        return this.mActionSetImageColor;
    }

    public int getActionSetType()
    {
        return this.mActionSetType;
    }

    /**
     * Returns the live list; adding to it directly does not update the category lists or the maps.
     */
    public ArrayList<BaseAction> getBaseActions()
    {
        return this.mBaseActions;
    }

    /**
     * The category getters return the stored lists themselves, so changes made through them skip
     * mBaseActions and the state maps.
     */
    public ArrayList<ActionPartition> getActionPartitions()
    {
        return this.mActionPartitions;
    }

    public ArrayList<SimpleAction> getActionLocks()
    {
        return this.mActionLocks;
    }

    public ArrayList<SimpleAction> getActionGarages()
    {
        return this.mActionGarages;
    }

    public ArrayList<SimpleAction> getActionWaters()
    {
        return this.mActionWaters;
    }

    public ArrayList<ActionLight> getActionLights()
    {
        return this.mActionLights;
    }

    public ArrayList<ActionThermostat> getActionThermostats()
    {
        return this.mActionThermostats;
    }

    public ArrayList<ActionAudioZone> getActionAudioZones()
    {
        return mActionAudioZones;
    }

    public ArrayList<SimpleAction> getActionAccessControlDoors()
    {
        return mActionAccessControlDoors;
    }
    // endregion /*** Getters ***/

    public HashMap<Integer, ActionPartition> getDisarmActions()
    {
        // The state maps are also live; they only hold actions that went through the placement
        // helpers.
        return this.mDisarmActions;
    }
    public HashMap<Integer, ActionPartition> getArmStayActions()
    {
        return this.mArmStayActions;
    }
    public HashMap<Integer, ActionPartition> getArmAwayActions()
    {
        return this.mArmAwayActions;
    }
    public HashMap<Integer, SimpleAction> getLockActions()
    {
        return this.mLockActions;
    }
    public HashMap<Integer, SimpleAction> getUnlockActions()
    {
        return this.mUnlockActions;
    }
    public HashMap<Integer, SimpleAction> getGarageCloseActions()
    {
        return this.mGarageCloseActions;
    }
    public HashMap<Integer, SimpleAction> getGarageOpenActions()
    {
        return this.mGarageOpenActions;
    }
    public HashMap<Integer, SimpleAction> getWaterCloseActions()
    {
        return this.mWaterCloseActions;
    }
    public HashMap<Integer, SimpleAction> getWaterOpenActions()
    {
        return this.mWaterOpenActions;
    }
    public HashMap<Integer, ActionLight> getTurnOffActions()
    {
        return this.mTurnOffActions;
    }
    public HashMap<Integer, ActionLight> getTurnOnActions()
    {
        return this.mTurnOnActions;
    }
    public HashMap<Integer, ActionThermostat> getThermostatActions()
    {
        return this.mThermostatActions;
    }
    public HashMap<Integer, ActionAudioZone> getAudioZoneMuteActions()
    {
        return mAudioZoneMuteActions;
    }
    public HashMap<Integer, ActionAudioZone> getAudioZoneTurnOffActions()
    {
        return mAudioZoneTurnOffActions;
    }
    public HashMap<Integer, ActionAudioZone> getAudioZonePlayActions()
    {
        return mAudioZonePlayActions;
    }
    public HashMap<Integer, SimpleAction> getAccessControlDoorLockActions() { return mAccessControlDoorLockActions; }
    public HashMap<Integer, SimpleAction> getAccessControlDoorUnlockActions() { return mAccessControlDoorUnlockActions; }

    public boolean isEditable()
    {
        return this.mIsEditable;
    }

    // region /*** Setters ***/

    public void setActionSetId(final long pActionSetId)
    {
        this.mActionSetId = pActionSetId;
    }

    public void setActionSetName(final String pActionSetName)
    {
        this.mActionSetName = pActionSetName;
    }

    public void setActionSetImage(final String pActionSetImage)
    {
        this.mActionSetImage = pActionSetImage;
    }

    /**
     * Normalizes the color to a leading '#' and keeps it only if Color.parseColor accepts it; the
     * constructor with arguments and updateActionSet also go through here.
     */
    public void setActionSetImageColor(final String pActionSetImageColor)
    {
        String colorStr = pActionSetImageColor;

        // A null argument or an empty string fails on charAt before the try block, so neither
        // reaches the "#333333" fallback.
        if(colorStr.charAt(0) != '#')
        {
            colorStr = "#" + colorStr;
        }

        // Fall back to a default color when the value can't be parsed
        try
        {
            // Parsed only to validate; for example "FF0000" becomes "#FF0000" and is kept, while
            // "zz" becomes "#zz", Color.parseColor throws, and "#333333" is stored.
            Color.parseColor(colorStr);

            this.mActionSetImageColor = colorStr;
        }
        catch(Exception e)
        {
            this.mActionSetImageColor = "#333333";
        }

    }

    public void setActionSetType(final int pActionSetType)
    {
        this.mActionSetType = pActionSetType;
    }

    /**
     * Nothing is cleared first, so calling this twice leaves the earlier partitions in
     * mBaseActions and in the state maps; updateActionSet calls clearAllActions before the setters
     * for this reason.
     */
    public void setActionPartitions(final ArrayList<ActionPartition> pActionPartitions)
    {
        this.mActionPartitions = pActionPartitions;
        // Appended in list order, so mBaseActions holds categories in the order their setters were
        // called.
        mBaseActions.addAll(pActionPartitions);

        // Place each action into its own bucket
        for(ActionPartition action : pActionPartitions)
        {
            // Each partition goes into one of the three arming-state maps according to
            // getDeviceArmingState.
            this.placeActionPartitionInBucket(action);
        }
    }

    /**
     * Same pattern as the partitions: keep the list, append to mBaseActions, then sort each lock
     * into the lock or unlock map by its desired status.
     */
    public void setActionLocks(final ArrayList<SimpleAction> pActionLocks)
    {
        this.mActionLocks = pActionLocks;
        mBaseActions.addAll(pActionLocks);

        // Place each lock into its own bucket
        for(SimpleAction action : pActionLocks)
        {
            this.placeActionCommonInBucket(action, this.mLockActions, this.mUnlockActions);
        }
    }

    /**
     * Garage actions go to the close or open map by desired status; other statuses are only kept
     * in the lists.
     */
    public void setActionGarages(final ArrayList<SimpleAction> pActionGarages)
    {
        this.mActionGarages = pActionGarages;
        mBaseActions.addAll(pActionGarages);

        // Place each garage into its own bucket
        for(SimpleAction action : pActionGarages)
        {
            this.placeActionCommonInBucket(action, this.mGarageCloseActions, this.mGarageOpenActions);
        }
    }

    /**
     * Water actions follow the same close/open split as garages.
     */
    public void setActionWaters(final ArrayList<SimpleAction> pActionWaters)
    {
        this.mActionWaters = pActionWaters;
        mBaseActions.addAll(pActionWaters);

        // Place each water device into its own bucket
        for(SimpleAction action : pActionWaters)
        {
            this.placeActionCommonInBucket(action, this.mWaterCloseActions, this.mWaterOpenActions);
        }
    }

    /**
     * Lights are split into turn-off and turn-on maps by the same 2/3 status codes.
     */
    public void setActionLights(final ArrayList<ActionLight> pActionLights)
    {
        this.mActionLights = pActionLights;
        mBaseActions.addAll(pActionLights);

        // Place each light device into its own bucket
        for(ActionLight actionLight : pActionLights)
        {
            this.placeActionLightInBucket(actionLight);
        }
    }

    /**
     * Thermostats have a single map with no status split, so every thermostat action is placed.
     */
    public void setActionThermostats(final ArrayList<ActionThermostat> pActionThermostats)
    {
        this.mActionThermostats = pActionThermostats;
        mBaseActions.addAll(pActionThermostats);

        // Place each thermostat device into its own bucket
        for(ActionThermostat actionThermostat : pActionThermostats)
        {
            this.placeActionThermostatInBucket(actionThermostat);
        }
    }

    /**
     * Audio zones are split three ways, adding a mute map to the off/play pair.
     */
    public void setActionAudioZones(final ArrayList<ActionAudioZone> pActionAudioZones)
    {
        this.mActionAudioZones = pActionAudioZones;
        mBaseActions.addAll(pActionAudioZones);

        //Place each audio zone into its bucket
        for(ActionAudioZone actionAudioZone : pActionAudioZones)
        {
            this.placeActionAudioZoneInBucket(actionAudioZone);
        }
    }

    /**
     * Door actions reuse the common 2/3 split into the door lock and unlock maps.
     */
    public void setActionAccessControlDoors(final ArrayList<SimpleAction> pActionAccessControlDoors)
    {
        mActionAccessControlDoors = pActionAccessControlDoors;
        mBaseActions.addAll(pActionAccessControlDoors);

        // Place each access control door device into its own bucket
        for(SimpleAction action : pActionAccessControlDoors)
        {
            this.placeActionCommonInBucket(action, this.mAccessControlDoorLockActions, this.mAccessControlDoorUnlockActions);
        }
    }

    /**
     * Takes image, color, name and all action lists from pActionSet; id, type, thermostat preset
     * type and editable flag keep this set's values.
     */
    public void updateActionSet(final ActionSet pActionSet)
    {
        this.setActionSetImage(pActionSet.getActionSetImage());
        // Goes back through the normalizing setter, so a null color in pActionSet fails here on
        // charAt.
        this.setActionSetImageColor(pActionSet.getActionSetImageColor());

        this.setActionSetName(pActionSet.getActionSetName());

        // Copied before clearing, because this set may already share these lists with pActionSet.
        final ArrayList<ActionPartition> actionPartitions = new ArrayList<ActionPartition>(pActionSet.getActionPartitions());
        final ArrayList<SimpleAction> actionLocks = new ArrayList<SimpleAction>(pActionSet.getActionLocks());
        final ArrayList<SimpleAction> actionGarages = new ArrayList<SimpleAction>(pActionSet.getActionGarages());
        final ArrayList<SimpleAction> actionWaters = new ArrayList<SimpleAction>(pActionSet.getActionWaters());
        final ArrayList<ActionLight> actionLights = new ArrayList<ActionLight>(pActionSet.getActionLights());
        final ArrayList<ActionThermostat> actionThermostats = new ArrayList<ActionThermostat>(pActionSet.getActionThermostats());
        final ArrayList<ActionAudioZone> actionAudioZones = new ArrayList<ActionAudioZone>(pActionSet.getActionAudioZones());
        final ArrayList<SimpleAction> actionAccessControlDoors = new ArrayList<SimpleAction>(pActionSet.getActionAccessControlDoors());

        // Empties this set's lists and maps; if those lists are pActionSet's own list objects,
        // pActionSet's lists are emptied too, which is why the copies above come first.
        clearAllActions();

        // After this the lists are copies of pActionSet's lists, so later changes to either set's
        // lists do not show in the other. The actions themselves are still shared.
        this.setActionPartitions(actionPartitions);
        this.setActionLocks(actionLocks);
        this.setActionGarages(actionGarages);
        this.setActionWaters(actionWaters);
        this.setActionLights(actionLights);
        this.setActionThermostats(actionThermostats);
        this.setActionAudioZones(actionAudioZones);
        this.setActionAccessControlDoors(actionAccessControlDoors);
    }

    public void setIsEditable(final boolean pIsEditable)
    {
        mIsEditable = pIsEditable;
    }

    // endregion /*** Setters ***/

    // region /*** First level serialization methods ***/
    public String serialize()
    {
        // Builds the XML by string concatenation: one actnset element with the set's attributes
        // and a fixed sequence of eight category elements.
        StringBuilder stringBuilder = new StringBuilder();

        // The declaration names utf-16 although the result is only a Java String; the encoding
        // happens wherever the caller writes it out.
        stringBuilder.append("<?xml version=\"1.0\" encoding=\"utf-16\"?> ");
        // Locale.US keeps %d in ASCII digits. Only the name is XML-escaped; for id 5, name "A&B"
        // and type 1 the start reads aid="5" aname="A&amp;B" atype="1". Image and color are
        // inserted as they are.
        stringBuilder.append(String.format(Locale.US, "<actnset xmlns:xsd=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" aid=\"%1$d\" aname=\"%2$s\" atype=\"%3$d\" in=\"%4$s\" ic=\"%5$s\"> ",
                this.getActionSetId(),
                StringEscapeUtils.escapeXml11(this.getActionSetName()),
                this.getActionSetType(),
                this.getActionSetImage(),
                this.getActionSetImageColor()));

        // Each category writes a wrapper holding its actions' own serialize output, or an empty
        // self-closing element, so all eight elements are always present in the order apd, ald,
        // agd, awd, alid, atd, aazd, acd.
        if(!ActionsUtils.isListNullOrEmpty(mActionPartitions))
        {
            stringBuilder.append("<apd>");

            for(ActionPartition actionPartition : mActionPartitions)
            {
                stringBuilder.append(actionPartition.serialize());
            }

            stringBuilder.append("</apd>");
        }
        else
        {
            // An empty category still produces its element, so the XML shape does not depend on
            // which categories hold actions.
            stringBuilder.append("<apd />");
        }

        if(!ActionsUtils.isListNullOrEmpty(this.mActionLocks))
        {
            stringBuilder.append("<ald>");

            for(SimpleAction actionLock : this.mActionLocks)
            {
                stringBuilder.append(actionLock.serialize());
            }

            stringBuilder.append("</ald>");
        }
        else
        {
            stringBuilder.append("<ald />");
        }

        if(!ActionsUtils.isListNullOrEmpty(this.mActionGarages))
        {
            stringBuilder.append("<agd>");

            for(SimpleAction actionGarage : this.mActionGarages)
            {
                stringBuilder.append(actionGarage.serialize());
            }

            stringBuilder.append("</agd>");
        }
        else
        {
            stringBuilder.append("<agd />");
        }

        if(!ActionsUtils.isListNullOrEmpty(this.mActionWaters))
        {
            stringBuilder.append("<awd>");

            for(SimpleAction actionWaters : this.mActionWaters)
            {
                stringBuilder.append(actionWaters.serialize());
            }

            stringBuilder.append("</awd>");
        }
        else
        {
            stringBuilder.append("<awd />");
        }

        if(!ActionsUtils.isListNullOrEmpty(this.mActionLights))
        {
            stringBuilder.append("<alid>");

            for(ActionLight actionLight : this.mActionLights)
            {
                stringBuilder.append(actionLight.serialize());
            }

            stringBuilder.append("</alid>");
        }
        else
        {
            stringBuilder.append("<alid />");
        }

        if(!ActionsUtils.isListNullOrEmpty(this.mActionThermostats))
        {
            stringBuilder.append("<atd>");

            for(ActionThermostat actionThermostat : this.mActionThermostats)
            {
                stringBuilder.append(actionThermostat.serialize());
            }

            stringBuilder.append("</atd>");
        }
        else
        {
            stringBuilder.append("<atd />");
        }
        if(!ActionsUtils.isListNullOrEmpty(this.mActionAudioZones))
        {
            stringBuilder.append("<aazd>");

            for(ActionAudioZone actionAudioZone : this.mActionAudioZones)
            {
                stringBuilder.append(actionAudioZone.serialize());
            }

            stringBuilder.append("</aazd>");
        }
        else
        {
            stringBuilder.append("<aazd />");
        }
        if(!ActionsUtils.isListNullOrEmpty(mActionAccessControlDoors))
        {
            stringBuilder.append("<acd>");

            for(SimpleAction actionAccessControlDoor : mActionAccessControlDoors)
            {
                stringBuilder.append(actionAccessControlDoor.serialize());
            }

            stringBuilder.append("</acd>");
        }
        else
        {
            stringBuilder.append("<acd />");
        }

        // mBaseActions and the state maps are not written; the category lists alone carry every
        // action.
        stringBuilder.append("</actnset>");

        return stringBuilder.toString();
    }

    // endregion /*** First level serialization methods ***/

    private void placeActionPartitionInBucket(final ActionPartition pActionPartition)
    {
        // Partitions whose arming state is not DISARM, ARM_STAY or ARM_AWAY are kept in the lists
        // but placed in no map.
        switch(pActionPartition.getDeviceArmingState())
        {
            case DISARM:
            {
                this.mDisarmActions.put(pActionPartition.getDeviceId(), pActionPartition);
                break;
            }
            case ARM_STAY:
            {
                this.mArmStayActions.put(pActionPartition.getDeviceId(), pActionPartition);
                break;
            }
            case ARM_AWAY:
            {
                this.mArmAwayActions.put(pActionPartition.getDeviceId(), pActionPartition);
                break;
            }
        }
    }

    /**
     * Shared by locks, garages, water and access control doors; the caller passes the two maps of
     * that category, closed first.
     */
    private void placeActionCommonInBucket(final SimpleAction pActionCommon, final HashMap<Integer, SimpleAction> pClosedActionBucket, final HashMap<Integer, SimpleAction> pOpenActionBucket)
    {
        // Statuses other than 2 and 3 leave the action in no map, though it is still in the lists.
        if(pActionCommon.getDesiredOpenCloseStatus() == 2) // 2 == close
        {
            pClosedActionBucket.put(pActionCommon.getDeviceId(), pActionCommon);
        }
        else if(pActionCommon.getDesiredOpenCloseStatus() == 3) // 3 == open
        {
            pOpenActionBucket.put(pActionCommon.getDeviceId(), pActionCommon);
        }
    }

    /**
     * A light with status 2 lands in mTurnOffActions and one with status 3 in mTurnOnActions,
     * keyed by device id.
     */
    private void placeActionLightInBucket(final ActionLight pActionLight)
    {
        switch(pActionLight.getDesiredOpenCloseStatus())
        {
            case 2: // 2 == close
            {
                this.mTurnOffActions.put(pActionLight.getDeviceId(), pActionLight);
                break;
            }
            case 3: // 3 == open
            {
                this.mTurnOnActions.put(pActionLight.getDeviceId(), pActionLight);
                break;
            }
        }
    }

    /**
     * Unconditional put, so for two thermostat actions with the same device id the later one is
     * the one in the map.
     */
    private void placeActionThermostatInBucket(final ActionThermostat pActionThermostat)
    {
        this.mThermostatActions.put(pActionThermostat.getDeviceId(), pActionThermostat);
    }

    /**
     * Same codes as the other types for off and play, plus 30 for mute; any other status is placed
     * nowhere.
     */
    private void placeActionAudioZoneInBucket(final ActionAudioZone pActionAudioZone)
    {
        switch (pActionAudioZone.getDesiredOpenCloseStatus())
        {
            case 2: // 2 == turn off
            {
                this.mAudioZoneTurnOffActions.put(pActionAudioZone.getDeviceId(), pActionAudioZone);
                break;
            }
            case 3: // 3 == play
            {
                this.mAudioZonePlayActions.put(pActionAudioZone.getDeviceId(), pActionAudioZone);
                break;
            }
            case 30: // 30 == mute
            {
                this.mAudioZoneMuteActions.put(pActionAudioZone.getDeviceId(), pActionAudioZone);
                break;
            }
        }
    }

    /**
     * The only clear method that also empties mBaseActions; after it all lists and maps are empty,
     * but the list objects stay the same.
     */
    public void clearAllActions()
    {
        // mBaseActions is emptied first because none of the per-category clear methods touch it.
        this.mBaseActions.clear();

        this.clearPartitions();
        this.clearLocks();
        this.clearGarages();
        this.clearWaters();
        this.clearLights();
        this.clearThermostats();
        this.clearAudioZones();
        this.clearAccessControlDoors();
    }

    /**
     * Clears one category's list and maps; mBaseActions keeps the removed actions, so it can then
     * differ from the category lists.
     */
    public void clearDeviceType(final DeviceTypeEnumForActions pDeviceTypeEnum)
    {
        // Switching on a null enum throws NullPointerException.
        switch (pDeviceTypeEnum) {
            case SECURITY:
                clearPartitions();
                break;
            case LOCKS:
                clearLocks();
                break;
            case GARAGE_DOOR:
                clearGarages();
                break;
            case WATER:
                clearWaters();
                break;
            case LIGHTS:
                clearLights();
                break;
            case THERMOSTATS:
                clearThermostats();
                break;
            case ACCESS_CONTROL_DOOR:
                clearAccessControlDoors();
                break;
            // Enum values without a case here, audio zones included since there is no call to
            // clearAudioZones, clear nothing.
            default:
                break;

        }

    }

    /**
     * Clears the list object stored by setActionPartitions, which is the caller's list if one was
     * passed in.
     */
    public void clearPartitions()
    {
        // All three arming-state maps are cleared with the list, so no map keeps a partition that
        // is gone from the list.
        this.mActionPartitions.clear();

        this.mDisarmActions.clear();
        this.mArmStayActions.clear();
        this.mArmAwayActions.clear();
    }

    /**
     * Empties the lock list and both lock maps; mBaseActions keeps the lock actions.
     */
    public void clearLocks()
    {
        this.mActionLocks.clear();

        this.mLockActions.clear();
        this.mUnlockActions.clear();
    }

    /**
     * Empties the garage list and both garage maps; mBaseActions keeps the garage actions.
     */
    public void clearGarages()
    {
        this.mActionGarages.clear();

        this.mGarageCloseActions.clear();
        this.mGarageOpenActions.clear();
    }

    /**
     * Empties the water list and both water maps; mBaseActions keeps the water actions.
     */
    public void clearWaters()
    {
        this.mActionWaters.clear();

        this.mWaterCloseActions.clear();
        this.mWaterOpenActions.clear();
    }

    /**
     * Empties the light list and both light maps; mBaseActions keeps the light actions.
     */
    public void clearLights()
    {
        this.mActionLights.clear();

        this.mTurnOffActions.clear();
        this.mTurnOnActions.clear();
    }

    /**
     * Empties the thermostat list and its single map; mBaseActions keeps the thermostat actions.
     */
    public void clearThermostats()
    {
        this.mActionThermostats.clear();

        this.mThermostatActions.clear();
    }

    /**
     * All three audio maps are cleared together with the audio list.
     */
    public void clearAudioZones()
    {
        this.mActionAudioZones.clear();

        this.mAudioZonePlayActions.clear();
        this.mAudioZoneTurnOffActions.clear();
        this.mAudioZoneMuteActions.clear();
    }

    /**
     * Empties the door list and both door maps; mBaseActions keeps the door actions.
     */
    public void clearAccessControlDoors()
    {
        mActionAccessControlDoors.clear();

        this.mAccessControlDoorLockActions.clear();
        this.mAccessControlDoorUnlockActions.clear();
    }

    /**
     * Adds one partition to all three views at once, so unlike the setters it keeps the existing
     * actions.
     */
    public void addActionPartition(final ActionPartition pActionPartition)
    {
        mActionPartitions.add(pActionPartition);
        mBaseActions.add(pActionPartition);
        placeActionPartitionInBucket(pActionPartition);
    }

    /**
     * Picks the category from the action's device type rather than from a separate method per
     * category.
     */
    public void addSimpleAction(final SimpleAction pActionCommon)
    {
        // Added before the switch, so an action whose device type has no case below stays in
        // mBaseActions but in no category list or map.
        mBaseActions.add(pActionCommon);

        // Only locks, water, garage doors and access control doors are handled; the map pair
        // passed matches the list the action joins.
        switch(pActionCommon.getDeviceType())
        {
            case LOCKS:
            {
                mActionLocks.add(pActionCommon);
                this.placeActionCommonInBucket(pActionCommon, mLockActions, mUnlockActions);
                break;
            }
            case WATER:
            {
                mActionWaters.add(pActionCommon);
                this.placeActionCommonInBucket(pActionCommon, mWaterCloseActions, mWaterOpenActions);
                break;
            }
            case GARAGE_DOOR:
            {
                mActionGarages.add(pActionCommon);
                this.placeActionCommonInBucket(pActionCommon, mGarageCloseActions, mGarageOpenActions);
                break;
            }
            case ACCESS_CONTROL_DOOR:
            {
                mActionAccessControlDoors.add(pActionCommon);
                this.placeActionCommonInBucket(pActionCommon, mAccessControlDoorLockActions, mAccessControlDoorUnlockActions);
                break;
            }
        }
    }

    /**
     * Appends one light to its list and mBaseActions, then places it by status.
     */
    public void addActionLight(final ActionLight pActionLight)
    {
        mActionLights.add(pActionLight);
        mBaseActions.add(pActionLight);
        placeActionLightInBucket(pActionLight);
    }

    /**
     * Appends one thermostat to its list and mBaseActions, then places it by device id.
     */
    public void addActionThermostat(final ActionThermostat pActionThermostat)
    {
        mActionThermostats.add(pActionThermostat);
        mBaseActions.add(pActionThermostat);
        placeActionThermostatInBucket(pActionThermostat);
    }

    /**
     * Appends one audio zone to its list and mBaseActions, then places it by status.
     */
    public void addActionAudioZone(final ActionAudioZone pActionAudioZone)
    {
        mActionAudioZones.add(pActionAudioZone);
        mBaseActions.add(pActionAudioZone);
        placeActionAudioZoneInBucket(pActionAudioZone);
    }

    /**
     * Required by Parcelable; createFromParcel delegates to the Parcel constructor, which rebuilds
     * the derived views.
     */
    public static final Creator<ActionSet> CREATOR = new Creator<ActionSet>()
    {
        @Override
        public ActionSet createFromParcel(Parcel source)
        {
            return new ActionSet(source);
        }

        @Override
        public ActionSet[] newArray(int size)
        {
            return new ActionSet[size];
        }
    };

    /**
     * 0 means the Parcel contains no file descriptors.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * The write order here must match the read order in the Parcel constructor exactly: a long,
     * three strings, three ints, then eight typed lists.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(this.getActionSetId());
        dest.writeString(this.getActionSetName());
        dest.writeString(this.getActionSetImage());
        dest.writeString(this.getActionSetImageColor());
        dest.writeInt(this.getActionSetType());
        // The preset type and editable flag are written right after the set type and read back in
        // the same spot.
        dest.writeInt(this.getThermostatPresetType());
        // Parcel has no plain boolean write here, so the flag is stored as 1 or 0 and read back as
        // != 0.
        dest.writeInt(this.mIsEditable ? 1 : 0);

        // Only the category lists are written; mBaseActions and the maps are rebuilt from them on
        // read.
        dest.writeTypedList(this.getActionPartitions());
        dest.writeTypedList(this.getActionLocks());
        dest.writeTypedList(this.getActionGarages());
        dest.writeTypedList(this.getActionWaters());
        dest.writeTypedList(this.getActionLights());
        dest.writeTypedList(this.getActionThermostats());
        dest.writeTypedList(this.getActionAudioZones());
        dest.writeTypedList(this.getActionAccessControlDoors());
    }

    /**
     * All collections are created empty; the id, name, image, color and type stay at Java
     * defaults, so the color is null until set.
     */
    public ActionSet()
    {
        this.init();
    }

    /**
     * Goes through the setters, so the color is normalized and a null color throws.
     */
    public ActionSet(final long pActionSetid, final String pActionSetName, final String pActionImage, final String pActionImageColor, final int pActionSetType)
    {
        this.init();

        this.setActionSetId(pActionSetid);
        this.setActionSetName(pActionSetName);
        this.setActionSetImage(pActionImage);
        this.setActionSetImageColor(pActionImageColor);
        this.setActionSetType(pActionSetType);
    }

    /**
     * Must run before any list setter or add method, since those append to mBaseActions and put
     * into the maps.
     */
    private void init()
    {
        this.mActionPartitions = new ArrayList<ActionPartition>();
        this.mActionGarages = new ArrayList<SimpleAction>();
        this.mActionLights = new ArrayList<ActionLight>();
        this.mActionLocks = new ArrayList<SimpleAction>();
        this.mActionWaters = new ArrayList<SimpleAction>();
        this.mActionThermostats = new ArrayList<ActionThermostat>();
        this.mActionAudioZones = new ArrayList<ActionAudioZone>();
        mActionAccessControlDoors = new ArrayList<SimpleAction>();

        this.mBaseActions = new ArrayList<BaseAction>();

        this.mDisarmActions = new HashMap<Integer, ActionPartition>();
        this.mArmStayActions = new HashMap<Integer, ActionPartition>();
        this.mArmAwayActions = new HashMap<Integer, ActionPartition>();

        this.mLockActions = new HashMap<Integer, SimpleAction>();
        this.mUnlockActions = new HashMap<Integer, SimpleAction>();

        this.mGarageCloseActions = new HashMap<Integer, SimpleAction>();
        this.mGarageOpenActions = new HashMap<Integer, SimpleAction>();

        this.mWaterCloseActions = new HashMap<Integer, SimpleAction>();
        this.mWaterOpenActions = new HashMap<Integer, SimpleAction>();

        this.mTurnOffActions = new HashMap<Integer, ActionLight>();
        this.mTurnOnActions = new HashMap<Integer, ActionLight>();

        this.mThermostatActions = new HashMap<Integer, ActionThermostat>();

        mAudioZoneMuteActions = new HashMap<>();
        mAudioZonePlayActions = new HashMap<>();
        mAudioZoneTurnOffActions = new HashMap<>();

        mAccessControlDoorLockActions = new HashMap<Integer, SimpleAction>();
        mAccessControlDoorUnlockActions = new HashMap<Integer, SimpleAction>();

    }

    /**
     * Reads fields in the order writeToParcel wrote them, then rebuilds every view through the
     * list setters.
     */
    public ActionSet(Parcel in)
    {
        this.init();

        this.setActionSetId(in.readLong());
        this.setActionSetName(in.readString());
        this.setActionSetImage(in.readString());
        // Assigned directly instead of through the setter, so a null color from a
        // default-constructed set stays null rather than failing on charAt.
        this.mActionSetImageColor = in.readString();
        this.setActionSetType(in.readInt());
        // The preset type is read right after the set type, matching the write order.
        this.setThermostatPresetType(in.readInt());
        this.setIsEditable(in.readInt() != 0);

        // Reading into fresh lists and then calling the setters leaves mBaseActions in category
        // order: partitions, locks, garages, water, lights, thermostats, audio zones, doors.
        ArrayList<ActionPartition> actionPartitions = new ArrayList<ActionPartition>();
        in.readTypedList(actionPartitions, ActionPartition.CREATOR);
        this.setActionPartitions(actionPartitions);

        ArrayList<SimpleAction> actionLocks = new ArrayList<SimpleAction>();
        in.readTypedList(actionLocks, SimpleAction.CREATOR);
        this.setActionLocks(actionLocks);

        ArrayList<SimpleAction> actionGarages = new ArrayList<SimpleAction>();
        in.readTypedList(actionGarages, SimpleAction.CREATOR);
        this.setActionGarages(actionGarages);

        ArrayList<SimpleAction> actionWaters = new ArrayList<SimpleAction>();
        in.readTypedList(actionWaters, SimpleAction.CREATOR);
        this.setActionWaters(actionWaters);

        ArrayList<ActionLight> actionLights = new ArrayList<ActionLight>();
        in.readTypedList(actionLights, ActionLight.CREATOR);
        this.setActionLights(actionLights);

        ArrayList<ActionThermostat> actionThermostats = new ArrayList<ActionThermostat>();
        in.readTypedList(actionThermostats, ActionThermostat.CREATOR);
        this.setActionThermostats(actionThermostats);

        ArrayList<ActionAudioZone> actionAudioZones = new ArrayList<ActionAudioZone>();
        in.readTypedList(actionAudioZones, ActionAudioZone.CREATOR);
        this.setActionAudioZones(actionAudioZones);

        ArrayList<SimpleAction> accessControlDoorActions = new ArrayList<SimpleAction>();
        in.readTypedList(accessControlDoorActions, SimpleAction.CREATOR);
        this.setActionAccessControlDoors(accessControlDoorActions);
    }

    /**
     * Plain accessor; the value comes only from the setter or the Parcel.
     */
    public int getThermostatPresetType()
    {
        return mThermostatPresetType;
    }

    public void setThermostatPresetType(int thermostatPresetType)
    {
        mThermostatPresetType = thermostatPresetType;
    }

    /**
     * Compares every field, including the order of mBaseActions, so sets holding the same category
     * lists can still differ.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ActionSet actionSet = (ActionSet) o;

        if (mActionSetId != actionSet.mActionSetId) return false;
        if (mActionSetType != actionSet.mActionSetType) return false;
        if (mThermostatPresetType != actionSet.mThermostatPresetType) return false;
        if (mIsEditable != actionSet.mIsEditable) return false;
        if (mActionSetName != null ? !mActionSetName.equals(actionSet.mActionSetName) : actionSet.mActionSetName != null) return false;
        if (mActionSetImage != null ? !mActionSetImage.equals(actionSet.mActionSetImage) : actionSet.mActionSetImage != null) return false;
        if (mActionSetImageColor != null ? !mActionSetImageColor.equals(actionSet.mActionSetImageColor) : actionSet.mActionSetImageColor != null) return false;
        // For example, addActionLight then addActionPartition gives a different mBaseActions order
        // than the reverse, so the two sets are unequal even though their category lists and maps
        // can match.
        if (mBaseActions != null ? !mBaseActions.equals(actionSet.mBaseActions) : actionSet.mBaseActions != null) return false;
        if (mActionPartitions != null ? !mActionPartitions.equals(actionSet.mActionPartitions) : actionSet.mActionPartitions != null) return false;
        if (mActionLocks != null ? !mActionLocks.equals(actionSet.mActionLocks) : actionSet.mActionLocks != null) return false;
        if (mActionGarages != null ? !mActionGarages.equals(actionSet.mActionGarages) : actionSet.mActionGarages != null) return false;
        if (mActionWaters != null ? !mActionWaters.equals(actionSet.mActionWaters) : actionSet.mActionWaters != null) return false;
        if (mActionLights != null ? !mActionLights.equals(actionSet.mActionLights) : actionSet.mActionLights != null) return false;
        if (mActionThermostats != null ? !mActionThermostats.equals(actionSet.mActionThermostats) : actionSet.mActionThermostats != null) return false;
        if (mActionAudioZones != null ? !mActionAudioZones.equals(actionSet.mActionAudioZones) : actionSet.mActionAudioZones != null) return false;
        if (mActionAccessControlDoors != null ? !mActionAccessControlDoors.equals(actionSet.mActionAccessControlDoors) : actionSet.mActionAccessControlDoors != null) return false;
        if (mDisarmActions != null ? !mDisarmActions.equals(actionSet.mDisarmActions) : actionSet.mDisarmActions != null) return false;
        if (mArmStayActions != null ? !mArmStayActions.equals(actionSet.mArmStayActions) : actionSet.mArmStayActions != null) return false;
        if (mArmAwayActions != null ? !mArmAwayActions.equals(actionSet.mArmAwayActions) : actionSet.mArmAwayActions != null) return false;
        if (mLockActions != null ? !mLockActions.equals(actionSet.mLockActions) : actionSet.mLockActions != null) return false;
        if (mUnlockActions != null ? !mUnlockActions.equals(actionSet.mUnlockActions) : actionSet.mUnlockActions != null) return false;
        if (mGarageCloseActions != null ? !mGarageCloseActions.equals(actionSet.mGarageCloseActions) : actionSet.mGarageCloseActions != null) return false;
        if (mGarageOpenActions != null ? !mGarageOpenActions.equals(actionSet.mGarageOpenActions) : actionSet.mGarageOpenActions != null) return false;
        if (mWaterCloseActions != null ? !mWaterCloseActions.equals(actionSet.mWaterCloseActions) : actionSet.mWaterCloseActions != null) return false;
        if (mWaterOpenActions != null ? !mWaterOpenActions.equals(actionSet.mWaterOpenActions) : actionSet.mWaterOpenActions != null) return false;
        if (mTurnOffActions != null ? !mTurnOffActions.equals(actionSet.mTurnOffActions) : actionSet.mTurnOffActions != null) return false;
        if (mTurnOnActions != null ? !mTurnOnActions.equals(actionSet.mTurnOnActions) : actionSet.mTurnOnActions != null) return false;
        if (mThermostatActions != null ? !mThermostatActions.equals(actionSet.mThermostatActions) : actionSet.mThermostatActions != null) return false;
        if (mAudioZoneMuteActions != null ? !mAudioZoneMuteActions.equals(actionSet.mAudioZoneMuteActions) : actionSet.mAudioZoneMuteActions != null) return false;
        if (mAudioZoneTurnOffActions != null ? !mAudioZoneTurnOffActions.equals(actionSet.mAudioZoneTurnOffActions) : actionSet.mAudioZoneTurnOffActions != null) return false;
        if (mAccessControlDoorLockActions != null ? !mAccessControlDoorLockActions.equals(actionSet.mAccessControlDoorLockActions) : actionSet.mAccessControlDoorLockActions != null)
            return false;
        if (mAccessControlDoorUnlockActions != null ? !mAccessControlDoorUnlockActions.equals(actionSet.mAccessControlDoorUnlockActions) : actionSet.mAccessControlDoorUnlockActions != null)
            return false;
        // The last map check is written as a negated return rather than an if, with the same
        // meaning as the checks above.
        return !(mAudioZonePlayActions != null ? !mAudioZonePlayActions.equals(actionSet.mAudioZonePlayActions) : actionSet.mAudioZonePlayActions != null);

    }

    /**
     * Folds the same fields as equals with the usual multiply-by-31 scheme, so equal sets have
     * equal hashes.
     */
    @Override
    public int hashCode()
    {
        // Folds the long id into an int by XORing its high and low 32 bits; an id of 5 gives 5.
        int result = (int) (mActionSetId ^ (mActionSetId >>> 32));
        result = 31 * result + (mActionSetName != null ? mActionSetName.hashCode() : 0);
        result = 31 * result + (mActionSetImage != null ? mActionSetImage.hashCode() : 0);
        result = 31 * result + (mActionSetImageColor != null ? mActionSetImageColor.hashCode() : 0);
        result = 31 * result + mActionSetType;
        result = 31 * result + mThermostatPresetType;
        result = 31 * result + (mIsEditable ? 1 : 0);
        // The hash includes the mutable lists and maps, so it changes whenever an action is added
        // or cleared; a set used as a hash key must not change while stored.
        result = 31 * result + (mBaseActions != null ? mBaseActions.hashCode() : 0);
        result = 31 * result + (mActionPartitions != null ? mActionPartitions.hashCode() : 0);
        result = 31 * result + (mActionLocks != null ? mActionLocks.hashCode() : 0);
        result = 31 * result + (mActionGarages != null ? mActionGarages.hashCode() : 0);
        result = 31 * result + (mActionWaters != null ? mActionWaters.hashCode() : 0);
        result = 31 * result + (mActionLights != null ? mActionLights.hashCode() : 0);
        result = 31 * result + (mActionThermostats != null ? mActionThermostats.hashCode() : 0);
        result = 31 * result + (mActionAudioZones != null ? mActionAudioZones.hashCode() : 0);
        result = 31 * result + (mActionAccessControlDoors != null ? mActionAccessControlDoors.hashCode() : 0);
        result = 31 * result + (mDisarmActions != null ? mDisarmActions.hashCode() : 0);
        result = 31 * result + (mArmStayActions != null ? mArmStayActions.hashCode() : 0);
        result = 31 * result + (mArmAwayActions != null ? mArmAwayActions.hashCode() : 0);
        result = 31 * result + (mLockActions != null ? mLockActions.hashCode() : 0);
        result = 31 * result + (mUnlockActions != null ? mUnlockActions.hashCode() : 0);
        result = 31 * result + (mGarageCloseActions != null ? mGarageCloseActions.hashCode() : 0);
        result = 31 * result + (mGarageOpenActions != null ? mGarageOpenActions.hashCode() : 0);
        result = 31 * result + (mWaterCloseActions != null ? mWaterCloseActions.hashCode() : 0);
        result = 31 * result + (mWaterOpenActions != null ? mWaterOpenActions.hashCode() : 0);
        result = 31 * result + (mTurnOffActions != null ? mTurnOffActions.hashCode() : 0);
        result = 31 * result + (mTurnOnActions != null ? mTurnOnActions.hashCode() : 0);
        result = 31 * result + (mThermostatActions != null ? mThermostatActions.hashCode() : 0);
        result = 31 * result + (mAudioZoneMuteActions != null ? mAudioZoneMuteActions.hashCode() : 0);
        result = 31 * result + (mAudioZoneTurnOffActions != null ? mAudioZoneTurnOffActions.hashCode() : 0);
        result = 31 * result + (mAudioZonePlayActions != null ? mAudioZonePlayActions.hashCode() : 0);
        result = 31 * result + (mAccessControlDoorLockActions != null ? mAccessControlDoorLockActions.hashCode() : 0);
        result = 31 * result + (mAccessControlDoorUnlockActions != null ? mAccessControlDoorUnlockActions.hashCode() : 0);
        // Same fields as equals, though the audio play map is folded in before the door maps here,
        // unlike its place in equals; order does not matter for consistency.
        return result;
    }
}
