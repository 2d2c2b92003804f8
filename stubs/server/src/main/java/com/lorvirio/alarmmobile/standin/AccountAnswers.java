/*
 * Part of the stand-in for the vendor's web service (see StandInServer): the answers for billing, the digital locker, web pages, engagement and push notifications.
 */
package com.lorvirio.alarmmobile.standin;

final class AccountAnswers extends AreaAnswers {

    /** The post fields of UpdateRingtoneSettings: a name and a type (-1 not set, 0 default, 1 user selected) per category. */
    private static final String[] RINGTONE_FIELDS = {"AlarmRingtoneName", "AlarmRingtoneType", "SilentAlarmRingtoneName",
            "SilentAlarmRingtoneType", "NonAlarmRingtoneName", "NonAlarmRingtoneType"};

    AccountAnswers(DemoState state, StandInServer server, Answers answers) {
        super(state, server, answers);
    }

    @Override
    Xml answer(StandInServer.Call call) {
        switch (call.action) {
            case "UpdateRingtoneSettings":
                if (call.ok()) {
                    for (String field : RINGTONE_FIELDS) {
                        mState.ringtoneSettings.put(field, call.get(field, ""));
                    }
                }
                return new Xml("ursr");
            default:
                return null;
        }
    }
}
