/*
 * Builds the web request that updates a customer's ringtone settings for three kinds of push
 * notification: alarm, silent alarm and non-alarm. Each kind is sent as a name field plus a type
 * field holding the enum's toString text, and the reply is parsed by
 * UpdateRingtoneSettingsResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.webservice.request;

import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.ClientCustomPushSoundTypeEnum;
import com.lorvirio.alarmmobile.android.feature.notifications.webservice.parser.UpdateRingtoneSettingsResponseParser;
import com.lorvirio.alarmmobile.android.feature.notifications.webservice.response.UpdateRingtoneSettingsResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UpdateRingtoneSettingsRequest extends BaseTokenRequest<UpdateRingtoneSettingsResponse> {
    public UpdateRingtoneSettingsRequest(
            int customerId,
            String alarmName,
            ClientCustomPushSoundTypeEnum alarmType,
            String silentAlarmName,
            ClientCustomPushSoundTypeEnum silentAlarmType,
            String nonAlarmName,
            ClientCustomPushSoundTypeEnum nonAlarmType) {

        super(customerId);

        setPostData("AlarmRingtoneName", alarmName);
        // Each type is converted with toString, so a null type throws NullPointerException here,
        // while a null name is passed to setPostData unchanged.
        setPostData("AlarmRingtoneType", alarmType.toString());
        setPostData("SilentAlarmRingtoneName", silentAlarmName);
        setPostData("SilentAlarmRingtoneType",  silentAlarmType.toString());
        setPostData("NonAlarmRingtoneName", nonAlarmName);
        setPostData("NonAlarmRingtoneType", nonAlarmType.toString());
    }

    @Override
    protected String getAction() {
        return "UpdateRingtoneSettings";
    }

    @Override
    protected UpdateRingtoneSettingsResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        UpdateRingtoneSettingsResponseParser parserUtil = new UpdateRingtoneSettingsResponseParser();
        return parserUtil.parse(parser);
    }
}
