package com.lorvirio.alarmmobile.android.businessobject;

/**
 * Identifier to indicate which app(s) provisions a user.
 */
public enum AppTypeEnum {
    
    /**
     * Indicates that the user is provisioned in the Alarm, Automation and Video application.
     */
    ALARM(0),
    /**
     * Indicates that the user is provisioned in the Solar Monitoring application.
     */
    SOLAR(1);

  /**
   * This value is set for each constant but is never read by any member shown.
   */
  private final int value;

    AppTypeEnum(int newValue)
    {
        value = newValue;
    }



}
