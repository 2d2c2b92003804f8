/*
 * Declares the per-install session store the app reads and writes: login and two-factor tokens,
 * the passcode and its attempt count, geofence settings, screen state such as dashboard position
 * and selected thermostat, tutorial flags, app version, customer id and push ringtone choices.
 * Values come as getter and setter pairs, with clear methods for some of them; unit description,
 * selected car and panel type can only be cleared through this interface. How values are stored is
 * left to implementations.
 */
package com.lorvirio.alarmmobile.android.database;

import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.PushRingtoneCategoryEnum;
import com.lorvirio.alarmmobile.android.util.AlarmException;

/**
 * Interface for database adapter regarding session info.
 *
 */
public interface SessionInfoAdapter
{
    String getSeamlessLoginToken();

    void setSeamlessLoginToken(String token);

    void clearSeamlessLoginToken();

    float getDashboardPosition();

    void setDashboardPosition(float position);

    void clearDashboardPosition();

    void clearUnitDescription();

    void clearCarSelected();

    void clearPanelType();

    String getInstallationUid();

    void setInstallationUid(String uid);
	
	String getGeoFencePassword();

    void setGeoFencePassword(String password);

    void clearGeoFencePassword();

	boolean getGeoFenceIsEnabled();

    void setGeoFenceIsEnabled(boolean isEnabled);

    /**
     * getPasscode is the one member that declares a checked exception, so callers must handle
     * AlarmException.
     */
    String getPasscode() throws AlarmException;

    void setPasscode(String passcode);

    void clearPasscode();

    int getSelectedThermostat();

    void setSelectedThermostat(int thermostat);

    void clearSelectedThermostat();

    int getPasscodeAttempts();

    void setPasscodeAttempts(int attempts);

    void clearPasscodeAttempts();

    String getVersionName();

    void setVersionName(String versionName);

    int getVersionCode();

    void setVersionCode(int versionCode);

    boolean isFirstTimeTutorialCompleted();

    void setFirstTimeTutorialCompleted(boolean completed);

    boolean isScheduleTutorialCompleted();

    void setScheduleTutorialCompleted(boolean completed);

    String getTfaUid();

    void setTfaUid(String uid);

    int getTimeZoneSetting();

    void setTimeZoneSetting(int timeZoneSetting);

    /**
     * The culture string can be set but not read through this interface.
     */
    void setCultureString(String culture);

    String getVideoResolutions();

    void setVideoResolutions(String videoResolutions);

    int getCustomerId();

    void setCustomerId(int customerId);

    void clearCustomerId();

    boolean hasDoorbellStreamWarningBeenShown();
    void setDoorbellStreamWarningShown(boolean hasBeenShown);

    boolean isFingerprintEnabled();
    void setFingerprintEnabled(boolean isFingerprintEnabled);
    void clearFingerprintEnabled();

    String getSilentAlarmSoundUri();
    void setSilentAlarmSoundUri(String silentAlarmSoundUri);

    String getNonAlarmSoundUri();
    void setNonAlarmSoundUri(String nonAlarmSoundUri);

    String getAlarmSoundUri();
    void setAlarmSoundUri(String alarmSoundUri);

    PushRingtoneCategoryEnum getSilentAlarmSoundOption();
    void setSilentAlarmSoundOption(PushRingtoneCategoryEnum silentAlarmSoundOption);

    PushRingtoneCategoryEnum getNonAlarmSoundOption();
    void setNonAlarmSoundOption(PushRingtoneCategoryEnum nonAlarmSoundOption);

    PushRingtoneCategoryEnum getAlarmSoundOption();
    void setAlarmSoundOption(PushRingtoneCategoryEnum alarmSoundOption);

    boolean hasRegisteredRingtoneSettings();
    /**
     * The setter takes no argument and there is no clear method, so through this interface the
     * flag can be set but never reset.
     */
    void setHasRegisteredRingtoneSettings();
}
