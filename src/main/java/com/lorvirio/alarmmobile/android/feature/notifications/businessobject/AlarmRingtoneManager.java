/*
 * Wraps the platform RingtoneManager, limited to notification sounds, to build pickable sound
 * lists and to describe a stored choice. It also saves choices into the session store and reports
 * them to the server. System sounds are read from the cursor once and cached;
 * getListOfRingtonesByType then puts synthetic entries in front of them (default, vibrate and
 * silent, plus a bundled siren for type 1). Saved choices are kept per category (alarm, silent
 * alarm and non-alarm), each as a type plus a URI string. updateRingtoneSettings reads them back,
 * turns each into display text and a default-or-selected flag, and queues one
 * UpdateRingtoneSettingsRequest when permissions allow.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.businessobject;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.database.SessionInfoAdapter;
import com.lorvirio.alarmmobile.android.feature.notifications.util.PushNotificationSoundUtil;
import com.lorvirio.alarmmobile.android.feature.notifications.webservice.listener.UpdateRingtoneSettingsRequestListener;
import com.lorvirio.alarmmobile.android.feature.notifications.webservice.request.UpdateRingtoneSettingsRequest;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.FCMPermissionsChecker;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.regex.Pattern;

/**
 * This is just a class to help simplify working with ringtones
 * Does not handle any interaction with a view
 */
public class AlarmRingtoneManager
{
    private AlarmApplication alarmApplication;
    /**
     * Notification-type manager whose cursor and position lookups back both list loading and
     * description lookup.
     */
    private android.media.RingtoneManager ringtoneManager;
    /**
     * Cached system notification sounds, null until the first list request. This is the only place
     * they are kept and they are never reloaded, so sounds added later appear only in a new
     * instance.
     */
    private PushRingtone[] ringtones;
    private Resources resources;

    public AlarmRingtoneManager(AlarmApplication alarmApplication, Context context)
    {
        this.alarmApplication = alarmApplication;

        ringtoneManager = new RingtoneManager(context);
        // setType has to run before the first getCursor call, which loadRingtones makes later.
        ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);

        resources = context.getResources();
    }

    /**
     * Builds a new array on every call, so callers never get the cached array itself. With 10
     * system sounds: types 0 and 2 give 13 entries (three synthetic first), type 1 gives 14 (the
     * siren at index 3), and any other value gives the 10 system sounds alone.
     */
    public PushRingtone[] getListOfRingtonesByType(int type)
    {
        if (ringtones == null)
        {
            loadRingtones();
        }

        PushRingtone[] allRingtones;

        switch (type)
        {
            case 0:
            case 2:
                allRingtones = new PushRingtone[ringtones.length + 3];
                // Synthetic entries carry a null URI, so getUriString returns null for them when
                // saved.
                allRingtones[0] = new PushRingtone(PushRingtoneCategoryEnum.TYPE_RINGTONE, resources.getString(R.string.push_sounds_default), null);
                allRingtones[1] = new PushRingtone(PushRingtoneCategoryEnum.TYPE_VIBRATE, resources.getString(R.string.push_sounds_vibrate), null);
                allRingtones[2] = new PushRingtone(PushRingtoneCategoryEnum.TYPE_SILENT, resources.getString(R.string.push_sounds_silent), null);

                // System sounds are moved along by three so the synthetic entries keep indexes 0
                // to 2.
                System.arraycopy(ringtones, 0, allRingtones, 3, ringtones.length);
                break;
            case 1:
                allRingtones = new PushRingtone[ringtones.length + 4];
                allRingtones[0] = new PushRingtone(PushRingtoneCategoryEnum.TYPE_RINGTONE, resources.getString(R.string.push_sounds_default), null);
                allRingtones[1] = new PushRingtone(PushRingtoneCategoryEnum.TYPE_VIBRATE, resources.getString(R.string.push_sounds_vibrate), null);
                allRingtones[2] = new PushRingtone(PushRingtoneCategoryEnum.TYPE_SILENT, resources.getString(R.string.push_sounds_silent), null);
                // The siren points at a bundled raw resource turned into a URI string by
                // PushNotificationSoundUtil, and it is typed TYPE_SIREN rather than TYPE_RINGTONE.
                allRingtones[3] = new PushRingtone(PushRingtoneCategoryEnum.TYPE_SIREN, resources.getString(R.string.push_sounds_siren), Uri.parse(PushNotificationSoundUtil.getPushSoundUriAsString(alarmApplication.getContext(), R.raw.alarm_sound)));

                System.arraycopy(ringtones, 0, allRingtones, 4, ringtones.length);
                break;
            default:
                allRingtones = new PushRingtone[ringtones.length];
                System.arraycopy(ringtones, 0, allRingtones, 0, ringtones.length);
                break;
        }

        return allRingtones;
    }

    /**
     * Fills the cache in cursor order, one TYPE_RINGTONE entry per row, with the array sized from
     * the row count.
     */
    private void loadRingtones()
    {
        Cursor ringtonesCursor = ringtoneManager.getCursor();
        // On an empty cursor isAfterLast is true straight away, so the loop is skipped and the
        // cache becomes an empty array.
        ringtonesCursor.moveToFirst();

        // Matches a URI that already ends in a slash followed by digits.
        Pattern uriSuffix = Pattern.compile("/[0-9]+$");
        ringtones = new PushRingtone[ringtonesCursor.getCount()];

        int i = 0;
        while (!ringtonesCursor.isAfterLast())
        {
            String name = ringtonesCursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
            String uriString = ringtonesCursor.getString(RingtoneManager.URI_COLUMN_INDEX);
            String id = ringtonesCursor.getString(RingtoneManager.ID_COLUMN_INDEX);

            // Rows whose URI lacks a trailing numeric id get the row id added, so each entry names
            // one sound; "x/media" with id 17 becomes "x/media/17", while "x/media/17" is left as
            // it is.
            if (!uriSuffix.matcher(uriString).find())
            {
                uriString += "/" + id;
            }

            ringtones[i++] = new PushRingtone(PushRingtoneCategoryEnum.TYPE_RINGTONE, name, Uri.parse(uriString));

            ringtonesCursor.moveToNext();
        }
    }

    /**
     * Maps a stored type and URI to display text. Only TYPE_RINGTONE with a non-empty URI looks up
     * a real title; if no Ringtone comes back it logs the URI and keeps the default label. Every
     * other type ignores the URI and returns its fixed label.
     */
    public String getRingtoneDescription(PushRingtoneCategoryEnum type, String uriString)
    {
        String description;

        switch (type)
        {
            case TYPE_RINGTONE:
                description = resources.getString(R.string.push_sounds_default);

                if (!StringUtils.isNullOrEmpty(uriString))
                {
                    // Get the ringtone name
                    Uri uri = Uri.parse(uriString);
                    // Lookup goes through the notification cursor: URI to position first, then
                    // position to Ringtone.
                    Ringtone ringtone = ringtoneManager.getRingtone(ringtoneManager.getRingtonePosition(uri));
                    if (ringtone != null)
                    {
                        description = ringtone.getTitle(alarmApplication.getContext());
                    }
                    else
                    {
                        AlarmLogger.e("Error getting ringtone from uri: " + uriString);
                    }
                }
                break;
            case TYPE_VIBRATE:
                description = resources.getString(R.string.push_sounds_vibrate);
                break;
            case TYPE_SILENT:
                description = resources.getString(R.string.push_sounds_silent);
                break;
            case TYPE_SIREN:
                description = resources.getString(R.string.push_sounds_siren);
                break;
            default:
                description = resources.getString(R.string.push_sounds_default);
                break;
        }

        return description;
    }

    /**
     * Position of the URI in the notification cursor, as reported by the platform manager.
     */
    public int getRingtonePosition(Uri ringtoneUri)
    {
        return ringtoneManager.getRingtonePosition(ringtoneUri);
    }

    /**
     * Stores the entry's type and URI string under the alarm keys; synthetic entries store a null
     * URI.
     */
    public void setAlarmRingtoneSettings(PushRingtone ringtone)
    {
        alarmApplication.getSessionInfoAdapter().setAlarmSoundOption(ringtone.getType());
        alarmApplication.getSessionInfoAdapter().setAlarmSoundUri(ringtone.getUriString());
    }

    /**
     * Same pair as above, stored under the silent-alarm keys.
     */
    public void setSilentAlarmRingtoneSettings(PushRingtone ringtone)
    {
        alarmApplication.getSessionInfoAdapter().setSilentAlarmSoundOption(ringtone.getType());
        alarmApplication.getSessionInfoAdapter().setSilentAlarmSoundUri(ringtone.getUriString());
    }

    /**
     * Same pair again, stored under the non-alarm keys.
     */
    public void setNonAlarmRingtoneSettings(PushRingtone ringtone)
    {
        alarmApplication.getSessionInfoAdapter().setNonAlarmSoundOption(ringtone.getType());
        alarmApplication.getSessionInfoAdapter().setNonAlarmSoundUri(ringtone.getUriString());
    }

    /**
     * Determines the proper value for a notifications ringtone property based on the contents of the
     * ringtone type and uri properties
     *
     * @param ringtoneCustomType    The default ringtone type
     * @param ringtoneInstanceType  The selected ringtone type
     * @param ringtoneUriString     The uri of the ringtone file
     *
     * @return                      Client Custom Push Sound Type Enum value
     */
    public static ClientCustomPushSoundTypeEnum getRingtoneType(PushRingtoneCategoryEnum ringtoneCustomType, PushRingtoneCategoryEnum ringtoneInstanceType, String ringtoneUriString)
    {
        // Reports the default only when the chosen type equals the category default and is not a
        // ringtone with a URI. With default TYPE_RINGTONE, a ringtone with an empty URI gives
        // USE_DEFAULT_SETTING, a ringtone with a URI gives USER_SELECTED, and vibrate gives
        // USER_SELECTED. With default TYPE_SILENT, silent gives USE_DEFAULT_SETTING.
        if (ringtoneInstanceType == ringtoneCustomType
                && !(ringtoneCustomType == PushRingtoneCategoryEnum.TYPE_RINGTONE && !StringUtils.isNullOrEmpty(ringtoneUriString)))
        {
            return ClientCustomPushSoundTypeEnum.USE_DEFAULT_SETTING;
        }
        else
        {
            return ClientCustomPushSoundTypeEnum.USER_SELECTED;
        }
    }

    /**
     * Looks up if we've registered ringtone settings yet in our session, and if not, then updates them
     */
    public void updateRingtoneSettingsOnDashboardStart()
    {
        // Skips the upload once the session reports the settings as registered; this class never
        // writes that flag.
        if (!alarmApplication.getSessionInfoAdapter().hasRegisteredRingtoneSettings())
        {
            updateRingtoneSettings();
        }
    }

    /**
     * Updates the ringtone settings on the server
     */
    public void updateRingtoneSettings()
    {
        // Only send settings when the device notification settings can be edited
        PermissionsManager permissionsManager = alarmApplication.getCustomerPermissionsPreferencesAdapter().getSelectedPermissionsManager();
        // Without this edit permission nothing is built or queued.
        if (new FCMPermissionsChecker().canEditDeviceNotificationSettings(permissionsManager))
        {
            SessionInfoAdapter sessionInfoAdapter = alarmApplication.getSessionInfoAdapter();

            // Alarm and silent-alarm values start empty and NOT_SET (whose toString is "-1"), and
            // stay that way unless the NOC write permission below is held.
            String alarmRingtoneUri = "";
            String silentAlarmRingtoneUri = "";
            ClientCustomPushSoundTypeEnum alarmRingtoneType = ClientCustomPushSoundTypeEnum.NOT_SET;
            ClientCustomPushSoundTypeEnum silentAlarmRingtoneType = ClientCustomPushSoundTypeEnum.NOT_SET;

            // Always submit non-alarm ringtone info, regardless of permissions
            String nonAlarmRingtoneUri = getRingtoneDescription(sessionInfoAdapter.getNonAlarmSoundOption(), sessionInfoAdapter.getNonAlarmSoundUri());
            // The non-alarm category uses TYPE_RINGTONE as its default, so a saved default with an
            // empty URI reports USE_DEFAULT_SETTING.
            ClientCustomPushSoundTypeEnum nonAlarmRingtoneType = getRingtoneType(
                    PushRingtoneCategoryEnum.TYPE_RINGTONE,
                    sessionInfoAdapter.getNonAlarmSoundOption(),
                    sessionInfoAdapter.getNonAlarmSoundUri());

            // Get alarm & silent ringtone info only with write permission for events sent to the NOC
            if (permissionsManager.hasWritePermissions(PermissionEnum.SENDS_ANY_EVENTS_TO_THE_NOC))
            {
                alarmRingtoneUri = getRingtoneDescription(sessionInfoAdapter.getAlarmSoundOption(), sessionInfoAdapter.getAlarmSoundUri());
                alarmRingtoneType = getRingtoneType(
                                PushRingtoneCategoryEnum.TYPE_RINGTONE,
                                sessionInfoAdapter.getAlarmSoundOption(),
                                sessionInfoAdapter.getAlarmSoundUri());
                silentAlarmRingtoneUri = getRingtoneDescription(sessionInfoAdapter.getSilentAlarmSoundOption(), sessionInfoAdapter.getSilentAlarmSoundUri());
                // Silent alarms use TYPE_SILENT as their default, so picking silent reports
                // USE_DEFAULT_SETTING here but USER_SELECTED in the other two categories.
                silentAlarmRingtoneType = getRingtoneType(PushRingtoneCategoryEnum.TYPE_SILENT, sessionInfoAdapter.getSilentAlarmSoundOption(), sessionInfoAdapter.getSilentAlarmSoundUri());
            }

            // The request is built only after every category has been resolved, and uses the
            // currently selected customer.
            UpdateRingtoneSettingsRequest updateRingtoneRequest
                    = new UpdateRingtoneSettingsRequest(
                    alarmApplication.getSelectedCustomerId(),
                    alarmRingtoneUri,
                    alarmRingtoneType,
                    silentAlarmRingtoneUri,
                    silentAlarmRingtoneType,
                    nonAlarmRingtoneUri,
                    nonAlarmRingtoneType
                    );

            updateRingtoneRequest.setListener(new UpdateRingtoneSettingsRequestListener(updateRingtoneRequest, alarmApplication));
            alarmApplication.getRequestProcessor().queueRequest(updateRingtoneRequest);
        }
    }
}
