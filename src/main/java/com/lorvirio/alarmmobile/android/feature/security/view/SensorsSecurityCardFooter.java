/*
 * Supplies the sensors tab of the security card footer: a header tab showing a glyph and the
 * number of open sensors, and a content panel listing each open sensor as a SensorStatusViewItem.
 * The card passes each response's active sensors to updateUi. getHeader and getContent expose the
 * two views, and activateHeader and deactivateHeader recolour the count badge between the branding
 * colour and gray.
 */
package com.lorvirio.alarmmobile.android.feature.security.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.view.AlarmTextView;
import com.lorvirio.alarmmobile.android.view.CardFooter;
import com.lorvirio.alarmmobile.android.webservice.response.ActiveSensor;

import java.util.ArrayList;

public class SensorsSecurityCardFooter implements CardFooter {

    private TextView mNoActiveSensorsFooterContentText;
    private Context mContext;
    private LinearLayout mSensorsTabbedFooterTab;
    private LinearLayout mSensorsTabbedFooterContent;
    private ImageView mSensorFooterHeaderGlyph;
    private TextView mSensorFooterHeaderCountGlyph;
    private TextView mSensorFooterContentTitle;
    private LinearLayout mSensorFooterContentList;

    public SensorsSecurityCardFooter(Context context, ViewGroup footerHeaderLayout) {
        mContext = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        // The tab is inflated against the footer header layout for its layout params but is not
        // attached to it.
        mSensorsTabbedFooterTab = (LinearLayout) inflater.inflate(R.layout.card_security_footer_sensors_tab_layout, footerHeaderLayout, false);
        // The content panel is inflated with no parent and left unattached here.
        mSensorsTabbedFooterContent = (LinearLayout) inflater.inflate(R.layout.card_security_footer_sensors_content_layout, null);

        mSensorFooterHeaderGlyph = (ImageView) mSensorsTabbedFooterTab.findViewById(R.id.footer_header_sensor_glyph);
        mSensorFooterHeaderCountGlyph = (AlarmTextView) mSensorsTabbedFooterTab.findViewById(R.id.footer_header_sensors_count);
        mSensorFooterContentTitle = (AlarmTextView) mSensorsTabbedFooterContent.findViewById(R.id.footer_content_heading_text);
        mNoActiveSensorsFooterContentText = (AlarmTextView) mSensorsTabbedFooterContent.findViewById(R.id.no_active_sensors_text);
        mSensorFooterContentList = (LinearLayout) mSensorsTabbedFooterContent.findViewById(R.id.footer_content_list);

    }

    /**
     * Without monitor-notifications write permission, or with a null or empty list, the tab is
     * hidden. Otherwise the tab is made visible again.
     */
    public void updateUi(ArrayList<ActiveSensor> sensorStatuses) {
        // With three sensors of which one has status 3, the count shows 1, the open glyph is used
        // and the list gets one row. With none open, the count shows 0, the closed glyph is used
        // and the no-active-sensors text replaces the list.
        if (hasWritePermission(PermissionEnum.MONITOR_NOTIFICATIONS) && sensorStatuses != null && !sensorStatuses.isEmpty()) {
            mSensorsTabbedFooterTab.setVisibility(View.VISIBLE);
            int openSensorNum = getOpenSensorNumber(sensorStatuses);

            mSensorFooterHeaderCountGlyph.setText(openSensorNum + "");
            mSensorFooterHeaderCountGlyph.setVisibility(View.VISIBLE);

            if (openSensorNum == 0) {
                mSensorFooterHeaderGlyph.setImageResource(R.drawable.icn_sensor_closed);
                mSensorFooterContentTitle.setVisibility(View.GONE);
                mNoActiveSensorsFooterContentText.setVisibility(View.VISIBLE);
                // Rows from an earlier call are not removed in this branch, only hidden until the
                // next non-zero update clears them.
                mSensorFooterContentList.setVisibility(View.GONE);
            } else {
                mSensorFooterHeaderGlyph.setImageResource(R.drawable.icn_sensor_open);
                mSensorFooterContentTitle.setVisibility(View.VISIBLE);
                mNoActiveSensorsFooterContentText.setVisibility(View.GONE);
                // Clearing before re-adding keeps repeated updates from piling up duplicate rows.
                mSensorFooterContentList.removeAllViews();
                for (ActiveSensor sensorItem : sensorStatuses) {
                    // Device status 3 means the sensor is open
                    if (sensorItem.getDeviceStatus() == 3) {
                        SensorStatusViewItem item = new SensorStatusViewItem(mContext);
                        item.setUp(sensorItem);
                        mSensorFooterContentList.addView(item);
                    }
                }
                mSensorFooterContentList.setVisibility(View.VISIBLE);
            }
        } else {
            mSensorsTabbedFooterTab.setVisibility(View.GONE);
        }
    }

    private int getOpenSensorNumber(ArrayList<ActiveSensor> list) {
        int openSensors = 0;
        for (ActiveSensor activeSensor : list) {
            if (activeSensor.getDeviceStatus() == 3) {
                openSensors++;
            }
        }
        return openSensors;
    }

    /**
     * Checks write permission in the permissions manager of the currently selected customer.
     */
    private boolean hasWritePermission(PermissionEnum permissionId) {
        return AlarmMobile.getApplicationInstance().getCustomerPermissionsPreferencesAdapter().
                getSelectedPermissionsManager().hasWritePermissions(permissionId);
    }


    @Override
    public View getHeader() {
        return mSensorsTabbedFooterTab;
    }

    @Override
    public View getContent() {
        return mSensorsTabbedFooterContent;
    }

    @Override
    public void activateHeader() {
        // The badge background must be a GradientDrawable for this cast to succeed; the same holds
        // in deactivateHeader.
        GradientDrawable gd = (GradientDrawable) mSensorFooterHeaderCountGlyph.getBackground();
        gd.setColor(AlarmMobile.getApplicationInstance().getBrandingManager().getBrandingColor());
    }

    @Override
    public void deactivateHeader() {
        GradientDrawable gd = (GradientDrawable) mSensorFooterHeaderCountGlyph.getBackground();
        gd.setColor(ContextCompat.getColor(mContext, R.color.gray));
    }

    @Override
    public boolean canOpen() {
        // The tab can open unconditionally, and opening it triggers no extra work.
        return true;
    }

    @Override
    public void onOpen() {

    }
}
