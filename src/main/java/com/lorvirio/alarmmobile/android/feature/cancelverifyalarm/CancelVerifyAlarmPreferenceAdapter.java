/*
 * Keeps per-event markers in a private shared-preferences file, keyed by the decimal string of the
 * alarm event id.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm;

import android.content.Context;

import com.lorvirio.alarmmobile.android.database.BasePreferencesAdapter;

public class CancelVerifyAlarmPreferenceAdapter extends BasePreferencesAdapter {

    public CancelVerifyAlarmPreferenceAdapter(Context context) {
        super(context.getSharedPreferences("CANCEL_VERIFY_ALARM_PREFERENCE_KEY", (Context.MODE_PRIVATE)));
    }

    public long getCancelVerifySettings(long alarmEventId) {
        // Returns 0 when nothing has been saved under that id.
        return getLong(String.valueOf(alarmEventId), 0);
    }

    public void saveCancelVerifySettings(long alarmEventId) {
        // The stored value is the id itself, so a later read of the same id returns that id.
        putLong(String.valueOf(alarmEventId), alarmEventId);
    }
}
