/*
 * A card assembled from header, content and footer parts. Each call to getPermissionsChecker
 * returns a new CancelVerifyAlarmPermissionChecker.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.permission.CancelVerifyAlarmPermissionChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.presenter.AlarmCard;

public class CardCancelVerifyAlarm extends AlarmCard {

    public CardCancelVerifyAlarm(AlarmCard.Header header, AlarmCard.Content content, AlarmCard.Footer footer) {
        super(header, content, footer);
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new CancelVerifyAlarmPermissionChecker();
    }
}
