/*
 * Persists per-session settings in a private SharedPreferences file and keeps a lazily filled
 * in-memory copy of almost every value. Each cached value is paired with a Loaded flag: the first
 * getter call reads storage through the base class helpers and sets the flag, and every setter and
 * clear method writes storage and updates the field and flag together, so later reads are served
 * from memory. The customer id is the one value read and written straight through with no cache.
 * The passcode goes through an Encryptor before storage and is decrypted on each read, and a
 * plain-text passcode found on first load is encrypted and written back.
 */
package com.lorvirio.alarmmobile.android.database;

import android.content.Context;

import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.PushRingtoneCategoryEnum;
import com.lorvirio.alarmmobile.android.util.AlarmException;
import com.lorvirio.alarmmobile.android.util.Encryptor;

/**
 * Use to store session data in SessionInfoSharedPreferences.
 */
public class SessionInfoPreferencesAdapter extends BasePreferencesAdapter implements SessionInfoAdapter {
    /**
     * Name of the SharedPreferences file the constructor opens. Every other constant is a key
     * inside that one file, so renaming any of them makes previously saved values unreachable.
     */
    private static final String SESSION_INFO_PREFERENCE_KEY = "SESSION_INFO_PREFERENCE_KEY";
    private static final String SESSION_INFO_SEAMLESS_LOGIN_TOKEN_KEY = "SESSION_INFO_SEAMLESS_LOGIN_TOKEN_KEY";
    private static final String SESSION_INFO_UNIT_DESCRIPTION_KEY = "SESSION_INFO_UNIT_DESCRIPTION_KEY";
    private static final String SESSION_INFO_PANEL_TYPE_KEY = "SESSION_INFO_PANEL_TYPE_KEY";
    private static final String SESSION_INFO_CUSTOMER_ID_KEY = "SESSION_INFO_CUSTOMER_ID_KEY";

    private static final String SESSION_INFO_GEOFENCE_PASSWORD_KEY = "SESSION_INFO_GEOFENCE_PASSWORD_KEY";
    private static final String SESSION_INFO_GEOFENCE_ENABLED_KEY = "SESSION_INFO_GEOFENCE_ENABLED_KEY";
    private static final String SESSION_INFO_CULTURE_STRING_KEY = "SESSION_INFO_CULTURE_STRING_KEY";
    private static final String SESSION_INFO_ALARM_SOUND_KEY = "SESSION_INFO_ALARM_SOUND_KEY";
    private static final String SESSION_INFO_ALARM_URI_KEY = "SESSION_INFO_ALARM_URI_KEY";
    private static final String SESSION_INFO_SILENT_ALARM_SOUND_KEY = "SESSION_INFO_SILENT_ALARM_SOUND_KEY";
    private static final String SESSION_INFO_SILENT_ALARM_URI_KEY = "SESSION_INFO_SILENT_ALARM_URI_KEY";
    private static final String SESSION_INFO_NON_ALARM_SOUND_KEY = "SESSION_INFO_NON_ALARM_SOUND_KEY";
    private static final String SESSION_INFO_NON_ALARM_URI_KEY = "SESSION_INFO_NON_ALARM_URI_KEY";
    private static final String SESSION_INFO_PASSCODE_KEY = "SESSION_INFO_PASSCODE_KEY";
    private static final String SESSION_INFO_PASSCODE_ATTEMPTS_KEY = "SESSION_INFO_PASSCODE_ATTEMPTS_KEY";
    private static final String SESSION_INFO_FINGERPRINT_ENABLED = "SESSION_INFO_FINGERPRINT_ENABLED";

    private static final String SESSION_INFO_VERSION_CODE = "SESSION_INFO_VERSION_CODE";
    private static final String SESSION_INFO_VERSION_NAME = "SESSION_INFO_VERSION_NAME";
    private static final String SESSION_INFO_INSTALLATION_UID = "SESSION_INFO_INSTALLATION_UID";
    private static final String SESSION_INFO_TFA_UID = "SESSION_INFO_TFA_UID";

    private static final String SESSION_INFO_VIDEO_RESOLUTIONS = "SESSION_INFO_VIDEO_RESOLUTIONS";

    private static final String SESSION_INFO_SELECTED_THERMOSTAT_POSITION = "SESSION_INFO_SELECTED_THERMOSTAT_POSITION";

    private static final String SESSION_INFO_SCHEDULE_TUTORIAL_COMPLETED = "SESSION_INFO_SCHEDULE_TUTORIAL_COMPLETED";
    private static final String SESSION_INFO_FIRST_TIME_TUTORIAL_COMPLETED = "SESSION_INFO_FIRST_TIME_TUTORIAL_COMPLETED";

    private static final String SESSION_INFO_DOORBELL_STREAM_WARNING_SHOWN = "SESSION_INFO_DOORBELL_STREAM_WARNING_SHOWN";
    private static final String SESSION_INFO_DASHBOARD_SCROLL_POSITION = "SESSION_INFO_DASHBOARD_SCROLL_POSITION";
    private static final String SESSION_INFO_TIMEZONE_SETTING = "SESSION_INFO_TIMEZONE_SETTING";
    private static final String SESSION_INFO_HAS_REGISTERED_RINGTONE_SETTINGS = "SESSION_INFO_HAS_REGISTERED_RINGTONE_SETTINGS";
    private static final String CAR_SELECTED_POSITION_PREFERENCE_KEY = "CAR_SELECTED_POSITION_PREFERENCE_KEY";

    /**
     * Each value field is valid only while its Loaded flag is true. Every flag starts false, so
     * the first getter call for that value goes to storage and later calls return the field.
     */
    private String mSeamlessLoginToken;
    private boolean mSeamlessLoginTokenLoaded = false;

    private String mUnitDescription;
    private boolean mUnitDescriptionLoaded = false;

    private int mPanelType;
    private boolean mPanelTypeLoaded = false;

    private String mGeoFencePassword;
    private boolean mGeoFencePasswordLoaded = false;

    private boolean mGeoFenceIsEnabled;
    private boolean mGeoFenceIsEnabledLoaded = false;

    private String mCultureString;
    private boolean mCultureStringLoaded = false;

    private int mAlarmSoundOption;
    private boolean mAlarmSoundOptionLoaded = false;

    private String mAlarmSoundUri;
    private boolean mAlarmSoundUriLoaded = false;

    private int mSilentAlarmSoundOption;
    private boolean mSilentAlarmSoundOptionLoaded = false;

    private String mSilentAlarmSoundUri;
    private boolean mSilentAlarmSoundUriLoaded = false;

    private int mNonAlarmSoundOption;
    private boolean mNonAlarmSoundOptionLoaded = false;

    private String mNonAlarmSoundUri;
    private boolean mNonAlarmSoundUriLoaded = false;

    private String mPasscode;
    private boolean mPasscodeLoaded = false;

    private int mPasscodeAttempts;
    private boolean mPasscodeAttemptsLoaded = false;

    private boolean mIsFingerprintEnabled;
    private boolean mIsFingerprintEnabledLoaded = false;

    private int mVersionCode;
    private boolean mVersionCodeLoaded = false;

    private String mVersionName;
    private boolean mVersionNameLoaded = false;

    private String mInstallationUid;
    private boolean mInstallationUidLoaded = false;

    private String mTfaUid;
    private boolean mTfaUidLoaded = false;

    /**
     * Built from the same context as the preferences. In this class it is used only by the
     * passcode methods.
     */
    private Encryptor mEncryptor;

    private String mVideoResolutions;
    private boolean mVideoResolutionsLoaded = false;

    private int mSelectedThermostatPosition;
    private boolean mSelectedThermostatLoaded = false;

    /**
     * The tutorial and doorbell-warning states are held as int 1 or 0 rather than boolean,
     * matching how they are stored.
     */
    private int mScheduleTutorialCompleted;
    private boolean mScheduleTutorialCompletedLoaded = false;

    private int mFirstTimeTutorialCompleted;
    private boolean mFirstTimeTutorialCompletedLoaded = false;

    private int mDoorbellStreamWarningShown;
    private boolean mDoorbellStreamWarningLoaded = false;

    /**
     * Held as a float but persisted as its String form by setDashboardPosition.
     */
    private float mDashboardPosition;
    private boolean mDashboardPositionLoaded = false;

    private int mTimeZoneSetting;
    private boolean mTimeZoneSettingLoaded = false;

    private int mCarSelectedPosition;
    private boolean mCarSelectedPositionLoaded = false;

    private boolean mRegisteredRingtoneSettings;
    private boolean mRegisteredRingtoneSettingsLoaded = false;

    /**
     * Constructor sets preference name.
     */
    public SessionInfoPreferencesAdapter(Context context) {
        // Opens the preferences file in private mode and hands it to the base class, whose putX,
        // getX and remove helpers all the accessors below use.
        super(context.getSharedPreferences(SESSION_INFO_PREFERENCE_KEY, Context.MODE_PRIVATE));
        mEncryptor = new Encryptor(context);
    }

    /*
     * Handles seamless login token
     * */
    @Override
    public synchronized void setSeamlessLoginToken(String value) {
        // Storage is written first and the cache updated after, so the cached field always mirrors
        // what was just put.
        putString(SESSION_INFO_SEAMLESS_LOGIN_TOKEN_KEY, value);
        mSeamlessLoginToken = value;
        mSeamlessLoginTokenLoaded = true;
    }

    @Override
    public synchronized String getSeamlessLoginToken() {
        // Lazy load: a missing key yields null, and the flag is set even then, so a missing token
        // is not looked up again until a setter or clear changes it.
        if (!mSeamlessLoginTokenLoaded) {
            mSeamlessLoginToken = getString(SESSION_INFO_SEAMLESS_LOGIN_TOKEN_KEY, null);
            mSeamlessLoginTokenLoaded = true;
        }

        return mSeamlessLoginToken;
    }

    @Override
    public synchronized void clearSeamlessLoginToken() {
        // Clearing marks the value as loaded with null, so the next getter returns null without
        // reading storage.
        remove(SESSION_INFO_SEAMLESS_LOGIN_TOKEN_KEY);
        mSeamlessLoginToken = null;
        mSeamlessLoginTokenLoaded = true;
    }

    /*
     * Handles unit description
     * */
    @Override
    public synchronized void clearUnitDescription() {
        remove(SESSION_INFO_UNIT_DESCRIPTION_KEY);
        mUnitDescription = null;
        mUnitDescriptionLoaded = true;
    }

    @Override
    public synchronized void clearPanelType() {
        remove(SESSION_INFO_PANEL_TYPE_KEY);
        // After clearing, the cached panel type is 0 and counts as loaded.
        mPanelType = 0;
        mPanelTypeLoaded = true;
    }

    /*
     * Handles customer id for current session
     * */
    @Override
    public synchronized int getCustomerId() {
        // Read from storage on every call with no cache. Returns -1 when no id has been stored,
        // for example right after clearCustomerId.
        return getInt(SESSION_INFO_CUSTOMER_ID_KEY, -1);
    }

    @Override
    public synchronized void setCustomerId(int customerId) {
        putInt(SESSION_INFO_CUSTOMER_ID_KEY, customerId);
    }

    @Override
    public synchronized void clearCustomerId() {
        remove(SESSION_INFO_CUSTOMER_ID_KEY);
    }

    /*
     * Handles geofence password
     * */
    @Override
    public synchronized void setGeoFencePassword(String value) {
        // Unlike the passcode, the geofence password is not passed through mEncryptor before it is
        // stored.
        putString(SESSION_INFO_GEOFENCE_PASSWORD_KEY, value);
        mGeoFencePassword = value;
        mGeoFencePasswordLoaded = true;
    }

    @Override
    public synchronized String getGeoFencePassword() {
        if (!mGeoFencePasswordLoaded) {
            mGeoFencePassword = getString(SESSION_INFO_GEOFENCE_PASSWORD_KEY, null);
            mGeoFencePasswordLoaded = true;
        }
        return mGeoFencePassword;
    }

    @Override
    public synchronized void clearGeoFencePassword() {
        remove(SESSION_INFO_GEOFENCE_PASSWORD_KEY);
        mGeoFencePassword = null;
        mGeoFencePasswordLoaded = true;
    }

    /*
     * Handles if geofence is enabled
     * */
    @Override
    public void setGeoFenceIsEnabled(boolean isEnabled) {
        // From here on, the accessors are not synchronized, unlike the seamless-login,
        // unit-description, panel-type, customer-id and geofence-password methods above.
        putBoolean(SESSION_INFO_GEOFENCE_ENABLED_KEY, isEnabled);
        mGeoFenceIsEnabled = isEnabled;
        mGeoFenceIsEnabledLoaded = true;
    }

    @Override
    public boolean getGeoFenceIsEnabled() {
        if (!mGeoFenceIsEnabledLoaded) {
            // A missing key reads as false.
            mGeoFenceIsEnabled = getBoolean(SESSION_INFO_GEOFENCE_ENABLED_KEY, false);
            mGeoFenceIsEnabledLoaded = true;
        }
        return mGeoFenceIsEnabled;
    }

    @Override
    public void setCultureString(String newCultureString) {
        // Stores the culture string and marks the cached copy as loaded.
        putString(SESSION_INFO_CULTURE_STRING_KEY, newCultureString);
        mCultureString = newCultureString;
        mCultureStringLoaded = true;
    }

    /*
     * Handles notification alarm sounds and ids
     * */
    @Override
    public void setAlarmSoundOption(PushRingtoneCategoryEnum newAlarmSoundOption) {
        // The enum is stored as its int form and the cache also holds that int. Passing null
        // throws a NullPointerException before anything is written.
        putInt(SESSION_INFO_ALARM_SOUND_KEY, newAlarmSoundOption.toInt());
        mAlarmSoundOption = newAlarmSoundOption.toInt();
        mAlarmSoundOptionLoaded = true;
    }

    @Override
    public PushRingtoneCategoryEnum getAlarmSoundOption() {
        if (!mAlarmSoundOptionLoaded) {
            // A missing key reads as 0, which fromInt then converts.
            mAlarmSoundOption = getInt(SESSION_INFO_ALARM_SOUND_KEY, 0);
            mAlarmSoundOptionLoaded = true;
        }
        // The cache holds the int, so the conversion back to the enum runs on every call.
        return PushRingtoneCategoryEnum.fromInt(mAlarmSoundOption);
    }

    @Override
    public void setAlarmSoundUri(String alarmSoundUri) {
        putString(SESSION_INFO_ALARM_URI_KEY, alarmSoundUri);
        mAlarmSoundUri = alarmSoundUri;
        mAlarmSoundUriLoaded = true;
    }

    @Override
    public String getAlarmSoundUri() {
        if (!mAlarmSoundUriLoaded) {
            // A missing URI reads as null. The three URI getters all use this default.
            mAlarmSoundUri = getString(SESSION_INFO_ALARM_URI_KEY, null);
            mAlarmSoundUriLoaded = true;
        }
        return mAlarmSoundUri;
    }

    @Override
    public void setSilentAlarmSoundOption(PushRingtoneCategoryEnum newSilentAlarmSoundOption) {
        putInt(SESSION_INFO_SILENT_ALARM_SOUND_KEY, newSilentAlarmSoundOption.toInt());
        mSilentAlarmSoundOption = newSilentAlarmSoundOption.toInt();
        mSilentAlarmSoundOptionLoaded = true;
    }

    @Override
    public PushRingtoneCategoryEnum getSilentAlarmSoundOption() {
        if (!mSilentAlarmSoundOptionLoaded) {
            // The silent-alarm option defaults to 2 when nothing is stored, while the alarm and
            // non-alarm options default to 0.
            mSilentAlarmSoundOption = getInt(SESSION_INFO_SILENT_ALARM_SOUND_KEY, 2);
            mSilentAlarmSoundOptionLoaded = true;
        }
        // Same int-to-enum conversion as getAlarmSoundOption, applied on every call.
        return PushRingtoneCategoryEnum.fromInt(mSilentAlarmSoundOption);
    }

    @Override
    public void setSilentAlarmSoundUri(String silentAlarmSoundUri) {
        putString(SESSION_INFO_SILENT_ALARM_URI_KEY, silentAlarmSoundUri);
        mSilentAlarmSoundUri = silentAlarmSoundUri;
        mSilentAlarmSoundUriLoaded = true;
    }

    @Override
    public String getSilentAlarmSoundUri() {
        if (!mSilentAlarmSoundUriLoaded) {
            mSilentAlarmSoundUri = getString(SESSION_INFO_SILENT_ALARM_URI_KEY, null);
            mSilentAlarmSoundUriLoaded = true;
        }
        return mSilentAlarmSoundUri;
    }

    @Override
    public void setNonAlarmSoundOption(PushRingtoneCategoryEnum newNonAlarmSoundOption) {
        putInt(SESSION_INFO_NON_ALARM_SOUND_KEY, newNonAlarmSoundOption.toInt());
        mNonAlarmSoundOption = newNonAlarmSoundOption.toInt();
        mNonAlarmSoundOptionLoaded = true;
    }

    @Override
    public PushRingtoneCategoryEnum getNonAlarmSoundOption() {
        if (!mNonAlarmSoundOptionLoaded) {
            // A missing key reads as 0, the same default as the alarm option.
            mNonAlarmSoundOption = getInt(SESSION_INFO_NON_ALARM_SOUND_KEY, 0);
            mNonAlarmSoundOptionLoaded = true;
        }
        return PushRingtoneCategoryEnum.fromInt(mNonAlarmSoundOption);
    }

    @Override
    public void setNonAlarmSoundUri(String nonAlarmSoundUri) {
        putString(SESSION_INFO_NON_ALARM_URI_KEY, nonAlarmSoundUri);
        mNonAlarmSoundUri = nonAlarmSoundUri;
        mNonAlarmSoundUriLoaded = true;
    }

    @Override
    public String getNonAlarmSoundUri() {
        if (!mNonAlarmSoundUriLoaded) {
            mNonAlarmSoundUri = getString(SESSION_INFO_NON_ALARM_URI_KEY, null);
            mNonAlarmSoundUriLoaded = true;
        }
        return mNonAlarmSoundUri;
    }

    /*
     * Handles passcode (stored encrypted)
     * */
    @Override
    public void setPasscode(String newPasscode) {
        // The parameter is replaced by its encrypted form, so both storage and mPasscode hold
        // ciphertext, never the plain passcode.
        newPasscode = mEncryptor.encrypt(newPasscode);
        putString(SESSION_INFO_PASSCODE_KEY, newPasscode);
        mPasscode = newPasscode;
        mPasscodeLoaded = true;
    }

    @Override
    public String getPasscode() throws AlarmException {
        if (!mPasscodeLoaded) {
            // The default is the empty string rather than null, so the length check below cannot
            // hit a null reference when no passcode is stored.
            mPasscode = getString(SESSION_INFO_PASSCODE_KEY, "");

            //Encrypt a passcode that is still stored in plain text
            if (mPasscode.length() > 0 && !mEncryptor.isSecure(mPasscode)) {
                mPasscode = mEncryptor.encrypt(mPasscode);
                putString(SESSION_INFO_PASSCODE_KEY, mPasscode);
            }
            mPasscodeLoaded = true;
        }
        // The cache holds ciphertext, so decryption runs on every call. Callers must handle the
        // AlarmException this method declares.
        return mEncryptor.decrypt(mPasscode);
    }

    @Override
    public void clearPasscode() {
        remove(SESSION_INFO_PASSCODE_KEY);
        // Cleared to the empty string, matching the getter's default, and marked loaded so storage
        // is not read again.
        mPasscode = "";
        mPasscodeLoaded = true;
    }

    /*
     * Handles the number of passcode attempts
     * */
    @Override
    public void setPasscodeAttempts(int newPasscodeAttempts) {
        // The count is stored exactly as given, with no bounds or increment logic. Callers compute
        // the new value.
        putInt(SESSION_INFO_PASSCODE_ATTEMPTS_KEY, newPasscodeAttempts);
        mPasscodeAttempts = newPasscodeAttempts;
        mPasscodeAttemptsLoaded = true;
    }

    @Override
    public int getPasscodeAttempts() {
        if (!mPasscodeAttemptsLoaded) {
            // A missing key reads as 0 attempts.
            mPasscodeAttempts = getInt(SESSION_INFO_PASSCODE_ATTEMPTS_KEY, 0);
            mPasscodeAttemptsLoaded = true;
        }
        return mPasscodeAttempts;
    }

    @Override
    public void clearPasscodeAttempts() {
        remove(SESSION_INFO_PASSCODE_ATTEMPTS_KEY);
        // After clearing, the cached count is 0, the same value the getter would return for a
        // missing key.
        mPasscodeAttempts = 0;
        mPasscodeAttemptsLoaded = true;
    }
    /*
     * Handles fingerprint
     * */
    @Override
    public void setFingerprintEnabled(boolean isFingerprintEnabled) {
        putBoolean(SESSION_INFO_FINGERPRINT_ENABLED, isFingerprintEnabled);
        mIsFingerprintEnabled = isFingerprintEnabled;
        mIsFingerprintEnabledLoaded = true;
    }

    @Override
    public boolean isFingerprintEnabled() {
        if (!mIsFingerprintEnabledLoaded) {
            // A missing key reads as fingerprint disabled.
            mIsFingerprintEnabled = getBoolean(SESSION_INFO_FINGERPRINT_ENABLED,false);
            mIsFingerprintEnabledLoaded = true;
        }
        return mIsFingerprintEnabled;
    }

    @Override
    public void clearFingerprintEnabled() {
        remove(SESSION_INFO_FINGERPRINT_ENABLED);
        mIsFingerprintEnabled = false;
        mIsFingerprintEnabledLoaded = true;
    }

    /*
     * Handles version code
     * */
    @Override
    public void setVersionCode(int versionCode) {
        putInt(SESSION_INFO_VERSION_CODE, versionCode);
        mVersionCode = versionCode;
        mVersionCodeLoaded = true;
    }

    @Override
    public int getVersionCode() {
        if (!mVersionCodeLoaded) {
            // A missing version code reads as 0.
            mVersionCode = getInt(SESSION_INFO_VERSION_CODE, 0);
            mVersionCodeLoaded = true;
        }
        return mVersionCode;
    }

    /*
     * Handles version name
     * */
    @Override
    public void setVersionName(String versionName) {
        putString(SESSION_INFO_VERSION_NAME, versionName);
        mVersionName = versionName;
        mVersionNameLoaded = true;
    }

    @Override
    public String getVersionName() {
        if (!mVersionNameLoaded) {
            // Version name, installation uid, TFA uid and video resolutions all default to the
            // empty string rather than null when missing.
            mVersionName = getString(SESSION_INFO_VERSION_NAME, "");
            mVersionNameLoaded = true;
        }
        return mVersionName;
    }

    /*
     * Handles installation uid
     * */
    @Override
    public void setInstallationUid(String installationUid) {
        putString(SESSION_INFO_INSTALLATION_UID, installationUid);
        mInstallationUid = installationUid;
        mInstallationUidLoaded = true;
    }

    @Override
    public String getInstallationUid() {
        if (!mInstallationUidLoaded) {
            mInstallationUid = getString(SESSION_INFO_INSTALLATION_UID, "");
            mInstallationUidLoaded = true;
        }
        return mInstallationUid;
    }

    /*
     * Handles TFA uid
     * */
    @Override
    public void setTfaUid(String mobileTfaUid) {
        putString(SESSION_INFO_TFA_UID, mobileTfaUid);
        mTfaUid = mobileTfaUid;
        mTfaUidLoaded = true;
    }

    @Override
    public String getTfaUid() {
        if (!mTfaUidLoaded) {
            mTfaUid = getString(SESSION_INFO_TFA_UID, "");
            mTfaUidLoaded = true;
        }
        return mTfaUid;
    }

    /*
     * Handles String representation of video resolutions
     * */
    @Override
    public void setVideoResolutions(String serializedVideoResolutions) {
        // The serialized text is stored as-is. This class neither parses nor validates it.
        putString(SESSION_INFO_VIDEO_RESOLUTIONS, serializedVideoResolutions);
        mVideoResolutions = serializedVideoResolutions;
        mVideoResolutionsLoaded = true;
    }

    @Override
    public String getVideoResolutions() {
        if (!mVideoResolutionsLoaded) {
            mVideoResolutions = getString(SESSION_INFO_VIDEO_RESOLUTIONS, "");
            mVideoResolutionsLoaded = true;
        }
        return mVideoResolutions;
    }

    /*
     * Handles selected thermostat position
     * */
    @Override
    public void setSelectedThermostat(int selectedThermostat) {
        putInt(SESSION_INFO_SELECTED_THERMOSTAT_POSITION, selectedThermostat);
        mSelectedThermostatPosition = selectedThermostat;
        mSelectedThermostatLoaded = true;
    }

    @Override
    public int getSelectedThermostat() {
        if (!mSelectedThermostatLoaded) {
            // A missing selected-thermostat position reads as 0, the same value
            // clearSelectedThermostat caches.
            mSelectedThermostatPosition = getInt(SESSION_INFO_SELECTED_THERMOSTAT_POSITION, 0);
            mSelectedThermostatLoaded = true;
        }
        return mSelectedThermostatPosition;
    }

    @Override
    public void clearSelectedThermostat() {
        remove(SESSION_INFO_SELECTED_THERMOSTAT_POSITION);
        mSelectedThermostatPosition = 0;
        mSelectedThermostatLoaded = true;
    }

    /*
     * Handles Tutorial completion
     * */
    @Override
    public void setScheduleTutorialCompleted(boolean isTutorialCompleted) {
        // true is stored as 1 and false as 0. The same mapping is used for the first-time tutorial
        // and the doorbell warning.
        if (isTutorialCompleted) {
            putInt(SESSION_INFO_SCHEDULE_TUTORIAL_COMPLETED, 1);
            mScheduleTutorialCompleted = 1;
        } else {
            putInt(SESSION_INFO_SCHEDULE_TUTORIAL_COMPLETED, 0);
            mScheduleTutorialCompleted = 0;
        }
        mScheduleTutorialCompletedLoaded = true;
    }

    @Override
    public boolean isScheduleTutorialCompleted() {
        if (!mScheduleTutorialCompletedLoaded) {
            mScheduleTutorialCompleted = getInt(SESSION_INFO_SCHEDULE_TUTORIAL_COMPLETED, 0);
            mScheduleTutorialCompletedLoaded = true;
        }
        // Only exactly 1 counts as completed. A stored 0, a missing key, or any other int such as
        // 2 reads as false.
        return mScheduleTutorialCompleted == 1;
    }

    @Override
    public void setFirstTimeTutorialCompleted(boolean isTutorialCompleted) {
        if (isTutorialCompleted) {
            putInt(SESSION_INFO_FIRST_TIME_TUTORIAL_COMPLETED, 1);
            mFirstTimeTutorialCompleted = 1;
        } else {
            putInt(SESSION_INFO_FIRST_TIME_TUTORIAL_COMPLETED, 0);
            mFirstTimeTutorialCompleted = 0;
        }
        mFirstTimeTutorialCompletedLoaded = true;
    }

    @Override
    public boolean isFirstTimeTutorialCompleted() {
        if (!mFirstTimeTutorialCompletedLoaded) {
            mFirstTimeTutorialCompleted = getInt(SESSION_INFO_FIRST_TIME_TUTORIAL_COMPLETED, 0);
            mFirstTimeTutorialCompletedLoaded = true;
        }
        // Same rule as the schedule tutorial: true only when the cached int equals 1.
        return mFirstTimeTutorialCompleted == 1;
    }

    /*
     * Handles showing Doorbell stream warning
     * */
    @Override
    public void setDoorbellStreamWarningShown(boolean warningShown) {
        // Stores 1 for shown and 0 for not shown, and caches the same int.
        if (warningShown) {
            putInt(SESSION_INFO_DOORBELL_STREAM_WARNING_SHOWN, 1);
            mDoorbellStreamWarningShown = 1;
        } else {
            putInt(SESSION_INFO_DOORBELL_STREAM_WARNING_SHOWN, 0);
            mDoorbellStreamWarningShown = 0;
        }
        mDoorbellStreamWarningLoaded = true;
    }

    @Override
    public boolean hasDoorbellStreamWarningBeenShown() {
        if (!mDoorbellStreamWarningLoaded) {
            mDoorbellStreamWarningShown = getInt(SESSION_INFO_DOORBELL_STREAM_WARNING_SHOWN, 0);
            mDoorbellStreamWarningLoaded = true;
        }
        // A missing key reads as 0, so the warning counts as not yet shown.
        return mDoorbellStreamWarningShown == 1;
    }

    /*
     * Handles dashboard scroll position (stored as a string)
     * */
    @Override
    public void setDashboardPosition(float position) {
        // String.valueOf turns, for example, 12.5f into "12.5", which Float.parseFloat in the
        // getter turns back into 12.5f.
        String positionString = String.valueOf(position);
        putString(SESSION_INFO_DASHBOARD_SCROLL_POSITION, positionString);
        mDashboardPosition = position;
        mDashboardPositionLoaded = true;
    }

    @Override
    public float getDashboardPosition() {
        if (!mDashboardPositionLoaded) {
            // The default "0" parses to 0.0f. A stored string that is not a valid number makes
            // Float.parseFloat throw NumberFormatException here.
            String positionString = getString(SESSION_INFO_DASHBOARD_SCROLL_POSITION, "0");
            mDashboardPosition = Float.parseFloat(positionString);
            mDashboardPositionLoaded = true;
        }
        return mDashboardPosition;
    }

    @Override
    public void clearDashboardPosition() {
        remove(SESSION_INFO_DASHBOARD_SCROLL_POSITION);
        // 0f matches the value a missing key would parse to.
        mDashboardPosition = 0f;
        mDashboardPositionLoaded = true;
    }

    /*
     * Handles time zone setting
     * */
    @Override
    public void setTimeZoneSetting(int timeZoneSetting) {
        putInt(SESSION_INFO_TIMEZONE_SETTING, timeZoneSetting);
        mTimeZoneSetting = timeZoneSetting;
        mTimeZoneSettingLoaded = true;
    }

    @Override
    public int getTimeZoneSetting() {
        if (!mTimeZoneSettingLoaded) {
            // The time zone setting defaults to 1 when nothing is stored, unlike the other int
            // settings, which default to 0.
            mTimeZoneSetting = getInt(SESSION_INFO_TIMEZONE_SETTING, 1);
            mTimeZoneSettingLoaded = true;
        }
        return mTimeZoneSetting;
    }

    /*
    * Handles selected car position
    * */

    public int getCarSelected() {
        // The getter and setter for the car position carry no @Override, while clearCarSelected
        // does.
        if (!mCarSelectedPositionLoaded) {
            // A missing key reads as 0, the same value clearCarSelected caches.
            mCarSelectedPosition = getInt(CAR_SELECTED_POSITION_PREFERENCE_KEY, 0);
            mCarSelectedPositionLoaded = true;
        }
        return mCarSelectedPosition;
    }

    public void setCarSelected(int position) {
        // Stored under a key without the SESSION_INFO prefix, but in the same preferences file as
        // everything else.
        putInt(CAR_SELECTED_POSITION_PREFERENCE_KEY, position);
        mCarSelectedPosition = position;
        mCarSelectedPositionLoaded = true;
    }

    @Override
    public void clearCarSelected() {
        remove(CAR_SELECTED_POSITION_PREFERENCE_KEY);
        // After clearing, the cached position is 0 and counts as loaded.
        mCarSelectedPosition = 0;
        mCarSelectedPositionLoaded = true;
    }

    /*
     * Handles if user has registered ringtone settings
     * */
    @Override
    public void setHasRegisteredRingtoneSettings() {
        // Only ever stores true. No method in this class sets the value back to false or removes
        // the key.
        putBoolean(SESSION_INFO_HAS_REGISTERED_RINGTONE_SETTINGS, true);
        mRegisteredRingtoneSettingsLoaded = true;
        mRegisteredRingtoneSettings = true;
    }

    @Override
    public boolean hasRegisteredRingtoneSettings() {
        if (!mRegisteredRingtoneSettingsLoaded) {
            // Until setHasRegisteredRingtoneSettings has been called, a missing key reads as
            // false.
            mRegisteredRingtoneSettings = getBoolean(SESSION_INFO_HAS_REGISTERED_RINGTONE_SETTINGS, false);
            mRegisteredRingtoneSettingsLoaded = true;
        }
        return mRegisteredRingtoneSettings;
    }
}
