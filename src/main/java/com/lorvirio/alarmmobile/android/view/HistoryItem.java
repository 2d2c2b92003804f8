/*
 * Builds the data for one event history row: a primary glyph, a secondary glyph and an optional
 * click action, chosen from the event source, event type and the user's permissions. Date rows
 * keep placeholder glyphs and no action. The device type is found by matching the event's device
 * id in the device list. Click actions send MainActivity to an image sensor, saved clip or SVR
 * video screen and then toggle history, so the context must be a MainActivity.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.history.HistoryHelper;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment.ImageSensorDetailsFragment;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment.SavedClipExoPlaybackFragment;
import com.lorvirio.alarmmobile.android.fragment.VideoFragmentMvp;
import com.lorvirio.alarmmobile.android.fragment.dialog.HistoryItemDialogBuilder;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.SVRUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.response.DeviceItem;
import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetDeviceListResponse;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HistoryItem extends BaseEventHistoryAdapterItem {

    private int mmGlyph;

    private int mmSecondaryGlyph;

    private View.OnClickListener mmClickListener;

    private Context mContext;

    private HistoryItemDialogBuilder mHistoryItemDialogBuilder;

    private boolean hasReadPermission(PermissionEnum permissionEnum) {
        // Casts the context, so any context that is not a MainActivity throws here.
        return ((MainActivity) this.mContext)
                .getApplicationInstance()
                .getCustomerPermissionsPreferencesAdapter()
                .getSelectedPermissionsManager()
                .hasReadPermissions(permissionEnum);
    }

    private boolean hasWritePermission(PermissionEnum permissionEnum) {
        return ((MainActivity) this.mContext)
                .getApplicationInstance()
                .getCustomerPermissionsPreferencesAdapter()
                .getSelectedPermissionsManager()
                .hasWritePermissions(permissionEnum);
    }

    public HistoryItem(EventHistoryItem eventHistoryItem,
            String formattedDate,
            Context context,
            boolean isDateRow,
            GetDeviceListResponse devices,
            HistoryItemDialogBuilder historyItemDialogBuilder) {
        super(eventHistoryItem, formattedDate);

        mContext = context;
        mHistoryItemDialogBuilder = historyItemDialogBuilder;

        // Stays 0 when there is no device list or no device matches; the first matching device
        // wins.
        int deviceType = 0;
        if (devices != null) {
            for (DeviceItem device : devices.getDeviceList()) {
                if (device.getDeviceId() == eventHistoryItem.getDeviceId()) {
                    deviceType = device.getDeviceType();
                    break;
                }
            }
        }

        // Defaults that date rows keep: placeholder glyphs and no click action.
        mmGlyph = R.drawable.color_picker_pointer_gone;
        mmSecondaryGlyph = R.drawable.color_picker_pointer_gone;
        mmClickListener = null;

        if (!isDateRow) {
            mmGlyph = HistoryHelper.getEventGlyph(eventHistoryItem, deviceType);

            // Image sensor events with upload permission get upload glyphs, and clicking asks the
            // dialog builder for images; with no builder the click does nothing. The source is
            // dereferenced here, so it must be non-null.
            if (eventHistoryItem.getEventSource().equals("I") && hasWritePermission(PermissionEnum.REQUEST_IMAGE_SENSOR_UPLOAD)) {
                mmGlyph = R.drawable.icn_image_sensor;
                mmSecondaryGlyph = R.drawable.icn_upload;
                mmClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mHistoryItemDialogBuilder != null) {
                            mHistoryItemDialogBuilder.createDialogForImages(getEventHistoryItem(), getCorrelatedId());
                        }
                    }
                };
            }
            else if (!"C".equals(eventHistoryItem.getEventSource())) {
                switch (eventHistoryItem.getEventTypeId()) {
                    // Type 99 with image viewing permission opens the image sensor details at
                    // frame 0.
                    case 99:
                        if (hasReadPermission(PermissionEnum.VIEW_IMAGE_SENSOR_IMAGES)) {
                            mmSecondaryGlyph = R.drawable.icn_search;
                            mmClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ImageSensorDetailsFragment fragment = new ImageSensorDetailsFragment();
                                    Bundle args = new Bundle();
                                    args.putInt("CURRENT_FRAME", 0);
                                    args.putString("SENSOR_NAME", getEventHistoryItem().getDeviceDescription());
                                    args.putString("DATE_FORMATTED", getEventDateFormatted());
                                    args.putLong("EVENT_ID", getCorrelatedId());
                                    args.putInt("FRAME_COUNT", getFrameCount());
                                    args.putBoolean("IS_LAST", false);
                                    fragment.setArguments(args);

                                    ((MainActivity) mContext).replaceFragment(fragment);
                                    ((MainActivity) mContext).toggleHistory();
                                }
                            };
                        }
                        break;
                    case 71:
                    case 76:
                        // Types 71 and 76 link to clip playback only when the clip is not deleted;
                        // the case then falls through into default, which only breaks.
                        if (hasWritePermission(PermissionEnum.VIEW_SAVED_VIDEO_CLIPS) && !isDeleted()) {
                            mmSecondaryGlyph = R.drawable.icn_chevron_right;
                            mmClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((MainActivity) mContext).replaceFragment(SavedClipExoPlaybackFragment.newInstance(new long[]{getCorrelatedId()}, true, "History"));
                                    ((MainActivity) mContext).toggleHistory();
                                }
                            };
                        }
                    default:
                        break;
                }
            }

            // Runs after the branches above, so an eligible SVR link replaces any secondary glyph
            // and click action they set.
            if (shouldDisplaySvrLink()) {
                mmSecondaryGlyph = R.drawable.icn_chevron_right;
                final SimpleDateFormat dateFormat = StringUtils.GMT_PARSING_FORMAT;
                mmClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A date that fails to parse is caught and printed, and no navigation
                        // happens.
                        try {
                            Date eventDate = dateFormat.parse(getEventHistoryItem().getEventDate());

                            // Uses the item's own SVR and camera when it has an SVR, otherwise the
                            // default SVR.
                            VideoFragmentMvp fragment = hasSVR()
                                    ? VideoFragmentMvp.withSvrAndCamera(getSVRId(), getCameraId(), eventDate)
                                    : VideoFragmentMvp.withDefaultSVR(eventDate);

                            ((MainActivity) mContext).replaceFragment(fragment);

                            ((MainActivity) mContext).toggleHistory();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
        }
    }

    private boolean shouldDisplaySvrLink() {
        boolean isSvrEligibleEventType = SVRUtils.shouldLinkToSVR(getEventHistoryItem().getEventTypeId());
        // All three conditions must hold; the permission lookup runs only for eligible event
        // types.
        return isSvrEligibleEventType
                && ((MainActivity) mContext)
                .getApplicationInstance()
                .getCustomerPermissionsPreferencesAdapter()
                .getSelectedPermissionsManager()
                .hasWritePermissions(PermissionEnum.VIEW_CLIPS_FROM_NVR)
                && hasSVR();
    }

    public int getGlyph() {
        return this.mmGlyph;
    }

    public int getSecondaryGlyph() {
        return this.mmSecondaryGlyph;
    }

    public View.OnClickListener getClickListener() {
        // Null for date rows and for events with no applicable action.
        return this.mmClickListener;
    }

    @Override
    public String getEventDescription() {
        return this.getEventHistoryItem().getEventDescription();
    }
}
