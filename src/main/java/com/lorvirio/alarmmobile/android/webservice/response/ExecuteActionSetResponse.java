/*
 * Carries the result of running an action set as one list per kind of action sent: partitions,
 * locks, garage, water, lights, thermostats, audio zones and access control doors. Each list is
 * stored and returned by reference, with no copying. Every list stays null until its setter runs,
 * and nothing here creates empty lists, so callers reading a getter must handle null.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.ActionAudioZone;

import java.util.ArrayList;

public class ExecuteActionSetResponse extends BaseCommandResponse
{
    private ArrayList<ActionPartition> mPartitionActionsSent;
    private ArrayList<SimpleAction> mLockActionsSent;
    private ArrayList<SimpleAction> mGarageActionsSent;
    private ArrayList<SimpleAction> mWaterActionsSent;
    private ArrayList<ActionLight> mLightActionsSent;
    private ArrayList<ActionThermostat> mThermostatActionsSent;
    private ArrayList<ActionAudioZone> mAudioZoneActionsSent;
    /**
     * Read through getAccessControlDoorActionsSent and written through setAccessControlDoorsSent;
     * the two accessor names differ, so search for both when changing this field.
     */
    private ArrayList<SimpleAction> mAccessControlDoorsSent;

    // <editor-fold desc="Getters">
    public ArrayList<ActionPartition> getPartitionActionsSent()
    {
        // Returns the stored list itself, so changes a caller makes to it are visible through this
        // response.
        return mPartitionActionsSent;
    }

    public ArrayList<SimpleAction> getLockActionsSent()
    {
        return mLockActionsSent;
    }

    public ArrayList<SimpleAction> getGarageActionsSent()
    {
        return mGarageActionsSent;
    }

    public ArrayList<SimpleAction> getWaterActionsSent()
    {
        return mWaterActionsSent;
    }

    public ArrayList<ActionLight> getLightActionsSent()
    {
        return mLightActionsSent;
    }

    public ArrayList<ActionThermostat> getThermostatActionsSent()
    {
        return mThermostatActionsSent;
    }

    public ArrayList<ActionAudioZone> getAudioZoneActionsSent()
    {
        return mAudioZoneActionsSent;
    }

    public ArrayList<SimpleAction> getAccessControlDoorActionsSent()
    {
        return mAccessControlDoorsSent;
    }
    // </editor-fold>

    // <editor-fold desc="Setters">
    public void setPartitionActionsSent(ArrayList<ActionPartition> partitionActionsSent)
    {
        // Keeps the caller's list rather than a copy; later changes to that list show up here.
        mPartitionActionsSent = partitionActionsSent;
    }

    public void setLockActionsSent(ArrayList<SimpleAction> lockActionsSent)
    {
        mLockActionsSent = lockActionsSent;
    }

    public void setGarageActionsSent(ArrayList<SimpleAction> garageActionsSent)
    {
        mGarageActionsSent = garageActionsSent;
    }

    public void setWaterActionsSent(ArrayList<SimpleAction> waterActionsSent)
    {
        mWaterActionsSent = waterActionsSent;
    }

    public void setLightActionsSent(ArrayList<ActionLight> lightActionsSent)
    {
        mLightActionsSent = lightActionsSent;
    }

    public void setThermostatActionsSent(ArrayList<ActionThermostat> thermostatActionsSent)
    {
        mThermostatActionsSent = thermostatActionsSent;
    }

    public void setAudioZoneActionsSent(ArrayList<ActionAudioZone> audioZoneActionsSent)
    {
        mAudioZoneActionsSent = audioZoneActionsSent;
    }

    public void setAccessControlDoorsSent(ArrayList<SimpleAction> accessControlDoorsSent)
    {
        mAccessControlDoorsSent = accessControlDoorsSent;
    }
    // </editor-fold>
}
