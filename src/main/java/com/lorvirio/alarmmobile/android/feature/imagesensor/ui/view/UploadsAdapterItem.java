/*
 * Turns one event history item into a row model for an uploads list: the constructor hands the
 * item to the base class, then initialize sorts the row into one of five numeric types and picks
 * its glyph, clickability and description text. A date row wins over every other rule. Event type
 * 99 is tested before the event source, so such an event becomes a peek row even when its source
 * is "I". Callers read the result only through the getters.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view;

import android.content.Context;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.feature.imagesensor.permission.ImageSensorPermissionsChecker;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.view.BaseEventHistoryAdapterItem;
import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;

import java.util.Date;

public class UploadsAdapterItem extends BaseEventHistoryAdapterItem {

    private Date mEventDateParsed;
    private String mEventTimeParsed;
    private String mEventDescription;
    private int mType;
    private int mGlyph;
    private boolean mIsClickable;

    public UploadsAdapterItem(
            EventHistoryItem item,
            boolean isDateRow,
            PermissionsManager selectedPermissionsManager) {
        super(item, null);
        initialize(item, isDateRow, selectedPermissionsManager);
    }

    private void initialize(
            EventHistoryItem item, boolean isDateRow, PermissionsManager selectedPermissionsManager) {

        Context context = AlarmMobile.getApplicationInstance().getContext();

        mEventTimeParsed = StringUtils.getHistoryTimeFormatted(context, item.getEventDateParsed().getTime());
        mEventDateParsed = item.getEventDateParsed();
        mEventDescription = item.getEventDescription();
        // These defaults stay in force for date, pending-upload, other, deleted peek and
        // unavailable request rows; only the undeleted peek branch and the available request
        // branch replace them.
        mIsClickable = false;
        mGlyph = R.drawable.color_picker_pointer_gone;

        // Row types: 1 date, 2 peek, 3 request, 4 request with pending upload, 5 other
        if (isDateRow) {
            mType = 1;
        }
        else if (item.getEventTypeId() == 99) {
            mType = 2;
            if (!isDeleted()) {
                mGlyph = R.drawable.icn_search;
                // Clickability comes from the selected permissions manager, so the same event can
                // be inert for one user and tappable for another.
                mIsClickable = new ImageSensorPermissionsChecker().hasSufficientPermissions(selectedPermissionsManager);
            }
        } else if (item.getEventSource().equals("I") && !hasPendingUpload()) {
            mType = 3;
            if (isAvailable()) {
                mGlyph = R.drawable.icn_upload;
                mIsClickable = new ImageSensorPermissionsChecker().hasRequestUploadsPermission(selectedPermissionsManager);
            } else {
                // For example, a description "Door" becomes "Door (" plus the localized
                // unavailable text plus ")". getEventDescription returns this suffixed text
                // instead of the item's own.
                mEventDescription = mEventDescription.concat(" (" + context.getResources().getString(R.string.unavailable) + ")");
            }
        } else if (item.getEventSource().equals("I") && hasPendingUpload()) {
            mType = 4;
        } else {
            mType = 5;
        }

    }

    public Date getEventDate() {
        return mEventDateParsed;
    }

    public String getEventTime() {
        return mEventTimeParsed;
    }

    @Override
    public String getEventDescription() {
        return mEventDescription;
    }

    public int getType() {
        return mType;
    }

    public int getGlyph() {
        return mGlyph;
    }

    public boolean isClickable() {
        return mIsClickable;
    }
}
