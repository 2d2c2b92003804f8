/*
 * Fills a layout with one row per recording schedule. Each row shows the description, timeframe
 * and an "at home" marker, plus a switch that turns the schedule on or off on the server.
 * getRecordingScheduleView finds the target LinearLayout inside the container, and addViewToLayout
 * inflates each row and appends it. Flipping a switch updates the item in place and queues an
 * EnableDisableRecordingScheduleRequest; its listener carries the new state in a bundle. Rows are
 * only appended, never cleared, so calling this twice on the same container shows each schedule
 * twice.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.EnableDisableRecordingScheduleRequest;
import com.lorvirio.alarmmobile.android.webservice.response.RecordingsListItem;

import java.util.List;

public class RecordingScheduleHelper {

    /**
     * Returns nothing; it adds rows after whatever the layout already holds. An empty list adds no
     * rows.
     */
    public static void getRecordingScheduleView(Context context, ViewGroup container, List<RecordingsListItem> recordingsListItemList) {

        LayoutInflater inflater = LayoutInflater.from(context);

        LinearLayout layContainer = (LinearLayout) container.findViewById(R.id.recording_schedules_layout);

        for (final RecordingsListItem item : recordingsListItemList) {
            // add row to layout based on recording info
            addViewToLayout(layContainer, item, inflater);
        }
    }

    private static void addViewToLayout(LinearLayout layContainer, final RecordingsListItem item, LayoutInflater inflater) {
        // attachToRoot is false, so the row gets layout params from the container but is only
        // added by the explicit addView at the end.
        View scheduleView = inflater.inflate(R.layout.recordings_list_item, layContainer, false);

        TextView recordingDesc = (TextView) scheduleView.findViewById(R.id.recordings_list_item_desc);
        TextView recordingTimeFrame = (TextView) scheduleView.findViewById(R.id.recordings_list_item_timeframe);
        TextView recordingCameras = (TextView) scheduleView.findViewById(R.id.recordings_list_item_cameras);
        // The camera line is always hidden in these rows.
        recordingCameras.setVisibility(View.GONE);
        TextView atHome = (TextView) scheduleView.findViewById(R.id.recordings_list_item_at_home);
        Switch enableSwitch = (Switch) scheduleView.findViewById(R.id.recordings_list_item_toggle_switch);

        recordingDesc.setText(item.getRecordingDescription());
        recordingTimeFrame.setText(item.getTimeframe());

        if (item.isException()) {
            atHome.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, unlike GONE, keeps the label's space, so rows line up whether or not the
            // schedule is an exception.
            atHome.setVisibility(View.INVISIBLE);
        }

        // The checked state is set before the listener is attached, so filling the row does not
        // fire a request.
        enableSwitch.setChecked(item.isEnabled());

        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // A channel of -1 and an empty MAC are sent for schedules that are not type 0, and
                // for type-0 schedules with no cameras.
                int channel = -1;
                String macAddress = "";

                // type 0 schedules are tied to a single camera
                if (item.getType() == 0) {

                    if (item.getCameraList().size() > 0) {
                        // Only the first camera in the list is used.
                        macAddress = item.getCameraList().get(0).getMacAddress();
                        channel = item.getCameraList().get(0).getChannel();
                    }
                }

                // The item is updated before the request is queued, so the local model follows the
                // switch whatever the server answers.
                item.setEnabled(isChecked);

                EnableDisableRecordingScheduleRequest request = new EnableDisableRecordingScheduleRequest(AlarmMobile.getApplicationInstance()
                        .getSelectedCustomerId(), item.getScheduleId(), channel, item.getType(), isChecked, macAddress);
                request.setListener(new BaseModelRequestListener<>(request, AlarmMobile.getApplicationInstance(), createEnableDisableRecordingSchedulesBundle(isChecked)));
                AlarmMobile.getApplicationInstance().getRequestProcessor().queueRequest(request);
            }
        });

        layContainer.addView(scheduleView);
    }

    private static Bundle createEnableDisableRecordingSchedulesBundle(boolean isChecked) {
        Bundle bundle = new Bundle();
        // The request listener gets the new switch state under the key "EXTRA_ENABLE".
        bundle.putBoolean("EXTRA_ENABLE", isChecked);

        return bundle;
    }

}
