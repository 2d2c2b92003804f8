/*
 * Holds a doorbell's current settings as fields filled by setters and read by getters. These cover
 * device name and LED state, chime options and a motion threshold. Each list of available levels
 * sits beside a separate int holding the current level. Nothing here checks that the current level
 * appears in its list or that LED intensity lies between the minimum and maximum.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

public class GetCurrentDoorbellSettingsResponse extends BaseResponse
{
    // Device Settings
    private String deviceName;
    private int ledIntensity;
    private int ledMin;
    private int ledMax;
    private boolean ledOn;
    private String ledColor;

    // Chime Settings
    private ArrayList<Integer> outdoorChimeLevelsList;
    /**
     * Kept apart from the list as a plain int that stays 0 until set.
     */
    private int currentOutdoorChimeLevel;
    private boolean indoorChime;
    private boolean deviceChime;

    // Rules
    private ArrayList<Integer> motionThresholdLevelsList;
    private int currentMotionThresholdLevel;

    /**
     * Leaves ints at 0, booleans false and references null until the setters run.
     */
    public GetCurrentDoorbellSettingsResponse() { }

    // <editor-fold desc="Getters and Setters">
    public String getDeviceName()
    {
        return deviceName;
    }

    public void setDeviceName(String deviceName)
    {
        this.deviceName = deviceName;
    }

    public int getLedIntensity()
    {
        return ledIntensity;
    }

    public void setLedIntensity(int ledIntensity)
    {
        this.ledIntensity = ledIntensity;
    }

    public boolean isLedOn()
    {
        return ledOn;
    }

    public void setLedOn(boolean ledOn)
    {
        this.ledOn = ledOn;
    }

    public String getLedColor()
    {
        return ledColor;
    }

    public void setLedColor(String ledColor)
    {
        this.ledColor = ledColor;
    }

    public boolean isIndoorChime()
    {
        return indoorChime;
    }

    public void setIndoorChime(boolean indoorChime)
    {
        this.indoorChime = indoorChime;
    }

    public boolean isDeviceChime()
    {
        return deviceChime;
    }

    public void setDeviceChime(boolean deviceChime)
    {
        this.deviceChime = deviceChime;
    }

    public ArrayList<Integer> getOutdoorChimeLevelsList()
    {
        // Returns the stored list itself, so a caller that changes it also changes this response.
        return outdoorChimeLevelsList;
    }

    public void setOutdoorChimeLevelsList(ArrayList<Integer> outdoorChimeLevelsList)
    {
        this.outdoorChimeLevelsList = outdoorChimeLevelsList;
    }

    public int getCurrentOutdoorChimeLevel()
    {
        return currentOutdoorChimeLevel;
    }

    public void setCurrentOutdoorChimeLevel(int currentOutdoorChimeLevel)
    {
        this.currentOutdoorChimeLevel = currentOutdoorChimeLevel;
    }

    public ArrayList<Integer> getMotionThresholdLevelsList()
    {
        return motionThresholdLevelsList;
    }

    public void setMotionThresholdLevelsList(ArrayList<Integer> motionThresholdLevelsList)
    {
        this.motionThresholdLevelsList = motionThresholdLevelsList;
    }

    public int getCurrentMotionThresholdLevel()
    {
        return currentMotionThresholdLevel;
    }

    public void setCurrentMotionThresholdLevel(int currentMotionThresholdLevel)
    {
        this.currentMotionThresholdLevel = currentMotionThresholdLevel;
    }

    public void setLedMin(int ledMin)
    {
        this.ledMin = ledMin;
    }

    public int getLedMax()
    {
        return ledMax;
    }

    public void setLedMax(int ledMax)
    {
        this.ledMax = ledMax;
    }
    // </editor-fold>
}
