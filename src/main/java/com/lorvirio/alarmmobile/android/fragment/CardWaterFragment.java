/*
 * Builds the dashboard card that lists sump pumps, water sensors and water valves from the cached
 * GetWaterListResponse. shouldRefreshCard compares the latest cached response with the one stored
 * in mLastResponse and stores the new one. doRefreshCard then posts updateUI to the UI thread, and
 * updateUI redraws the LinearLayout from mLastResponse alone, so new data appears only after
 * shouldRefreshCard has run. updateUI sorts pumps by alert status and wet sensors by the status of
 * their linked pump, then adds rows in order of severity, with a divider after each. Valve rows
 * come from the inner WaterValveViewItem, which registers a pulse animation for each valve id and
 * shows the desired state while that valve is being polled.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.WaterPermissionsChecker;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.ProgressPulseAnimation;
import com.lorvirio.alarmmobile.android.webservice.request.GetWaterListRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetWaterListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SumpPumpItem;
import com.lorvirio.alarmmobile.android.webservice.response.WaterSensorItem;
import com.lorvirio.alarmmobile.android.webservice.response.WaterValveItem;

import java.util.ArrayList;
import java.util.Set;

public class CardWaterFragment extends AlarmCardFragment implements ReorderableCard {

    /**
     * The card's root view, cast in init. Every row and divider is appended here, and it is
     * emptied at the start of each full rebuild.
     */
    private LinearLayout mWaterList;
    /**
     * Valve row wrappers from the latest rebuild, cleared and refilled each time updateUI draws
     * rows.
     */
    private ArrayList<WaterValveViewItem> mWaterValveViewItems;
    /**
     * Set from the activity in updateUI before any row is inflated. The add helpers and the
     * WaterValveViewItem constructor read it, so they must only run after that point in a rebuild.
     */
    private LayoutInflater mInflater;
    /**
     * Last response seen by shouldRefreshCard and the only data updateUI draws; it stays null
     * until a cached response exists.
     */
    private GetWaterListResponse mLastResponse;

    @Override
    protected void init(View rootView) {
        // Assumes the content layout's root is a LinearLayout; any other root type makes this cast
        // throw ClassCastException.
        mWaterList = (LinearLayout) rootView;
        mWaterValveViewItems = new ArrayList<>();
        // Clearing this makes the first shouldRefreshCard after a new view treat the cached
        // response as new and return true.
        mLastResponse = null;
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new WaterPermissionsChecker();
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    /**
     * Returns false when nothing is cached. Otherwise it returns true unless the cached response
     * equals the stored one, and in every non-null case it stores the cached response. Example: a
     * first call with A stores A and returns true, a second call with an equal A returns false,
     * and a call with B stores B and returns true.
     */
    @Override
    protected boolean shouldRefreshCard() {
        boolean shouldRefresh = true;
        final GetWaterListResponse newResponse = getCachedResponse(GetWaterListResponse.class);
        if (newResponse == null) {
            shouldRefresh = false;
        } else {
            // Nothing has been seen since init, so the first response always leads to a redraw.
            if (mLastResponse == null) {
                mLastResponse = newResponse;
            } else {
                if (mLastResponse != null && mLastResponse.equals(newResponse)) {
                    shouldRefresh = false;
                }
                mLastResponse = newResponse;
            }
        }

        return shouldRefresh;
    }

    @Override
    protected void doRefreshCard() {
        // Skips the redraw when the fragment is not attached, since updateUI needs the activity
        // and resources.
        if (isAdded()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateUI();
                }
            });
        }
    }

    @Override
    protected boolean usesCardOverlay() { return false; }

    public int getCardTitleResource() {
        return R.string.menu_water;
    }

    public Class getCardDataClass() {
        return GetWaterListResponse.class;
    }

    /**
     * True only for a GetWaterListResponse with at least one pump, sensor or valve. Example: 0
     * pumps, 2 sensors and 0 valves gives true, and any other response type gives false.
     */
    public <T extends BaseResponse> boolean cardHasData(T response) {
        boolean hasData = false;
        if (response instanceof GetWaterListResponse) {
            GetWaterListResponse waterListResponse = (GetWaterListResponse) response;
            if (waterListResponse.getSumpPumpsList().size() > 0
                || waterListResponse.getWaterSensorsList().size() > 0
                || waterListResponse.getWaterValvesList().size() > 0) {
                hasData = true;
            }
        }
        return hasData;
    }

    protected int getContentLayoutResource() {
        return R.layout.card_water_fragment;
    }

    public int getContainerId() {
        return 2113929229;
    }

    public int getContainerParentId() {
        return 2097152013;
    }

    public int getCardTypeEnum() {
        return 10;
    }

    protected AlarmFragment getFragmentToLaunch() { return new WaterFragment(); }

    /**
     * Matches on the canonical class name of GetWaterListRequest, so updates from any other
     * request type are ignored by this card.
     */
    public boolean isUpdateRelevant(String requestClass) {
        return requestClass.equals(GetWaterListRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extraData) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doRefreshCard();
            }
        });
    }

    /**
     * Valve ids the polling manager is currently polling, the same source WaterValveViewItem
     * checks per id.
     */
    public Set<Integer> getPollingIds() {
        return getApplicationInstance().getUberPollingManager().getPollingWaterValveIds();
    }

    /**
     * Rebuilds the whole list from mLastResponse and does nothing while it is null. Each null list
     * counts as empty.
     */
    private void updateUI() {

        if (mLastResponse != null) {

            ArrayList<WaterValveItem> waterValveItems = mLastResponse.getWaterValvesList();
            ArrayList<WaterSensorItem> waterSensorItems = mLastResponse.getWaterSensorsList();
            ArrayList<SumpPumpItem> sumpPumpItems = mLastResponse.getSumpPumpsList();

            int totalItems = 0;

            if (waterValveItems != null) {
                totalItems = totalItems + waterValveItems.size();
            }
            if (waterSensorItems != null) {
                totalItems = totalItems + waterSensorItems.size();
            }
            if (sumpPumpItems != null) {
                totalItems = totalItems + sumpPumpItems.size();
            }

            // Hides the card when all three lists are null or empty. In that case the views are
            // not removed, so earlier rows stay in the layout.
            if (totalItems == 0) {
                toggleCard(false);
            } else {

                // Old rows are removed before any new ones are added, so repeated rebuilds don't
                // stack duplicates.
                mWaterList.removeAllViews();
                mInflater = LayoutInflater.from(getAlarmActivity());

                //critical
                ArrayList<SumpPumpItem> criticalSumpPumpItems = new ArrayList<>();
                //possible trouble
                ArrayList<SumpPumpItem> possibleIssueSumpPumpItems = new ArrayList<>();
                //unknown issue
                ArrayList<SumpPumpItem> unknownIssueSumpPumpItems = new ArrayList<>();
                //normal
                ArrayList<SumpPumpItem> normalSumpPumpItems = new ArrayList<>();
                //off
                ArrayList<SumpPumpItem> idleSumpPumpItems = new ArrayList<>();

                //critical
                ArrayList<WaterSensorItem> criticalSumpPumpWaterSensorItems = new ArrayList<>();
                //possible trouble
                ArrayList<WaterSensorItem> possibleIssueSumpPumpWaterSensorItems = new ArrayList<>();

                //check for sump pump items
                if (sumpPumpItems != null) {

                    //sort the sump pumps based on status
                    for (SumpPumpItem sumpPumpItem : sumpPumpItems) {
                        // The glyph is stored on the item itself, and initSumpPumpRow reads it
                        // back later, so this sorting pass must run before pump rows are drawn.
                        switch (sumpPumpItem.getSumpPumpAlertStatus()) {
                            //active but off
                            case 1:
                                sumpPumpItem.setWaterGlyph(R.drawable.icn_sumppump_idle);
                                idleSumpPumpItems.add(sumpPumpItem);
                                break;
                            //active and operating normally
                            case 2:
                                sumpPumpItem.setWaterGlyph(R.drawable.icn_sumppump_running);
                                normalSumpPumpItems.add(sumpPumpItem);
                                break;
                            //running and possible issue
                            case 3:
                                sumpPumpItem.setWaterGlyph(R.drawable.icn_sumppump_running_critical);
                                possibleIssueSumpPumpItems.add(sumpPumpItem);
                                break;
                            //all critical status
                            case 4:
                            // Statuses 4 and 5 share the critical bucket and the critical glyph.
                            case 5:
                                sumpPumpItem.setWaterGlyph(R.drawable.icn_sumppump_critical);
                                criticalSumpPumpItems.add(sumpPumpItem);
                                break;
                            //unknown issue
                            default:
                                // Any status outside 1 to 5 falls here. It gets the help icon and
                                // its own bucket, drawn after the possible-issue rows.
                                sumpPumpItem.setWaterGlyph(R.drawable.icn_help);
                                unknownIssueSumpPumpItems.add(sumpPumpItem);
                                AlarmLogger.d("SumpPumpItem with status UNKNOWN has been detected. "
                                        + "Water name: " + sumpPumpItem.getWaterName()
                                        + " | id: " + sumpPumpItem.getId());
                        }
                    }
                }

                //check for water sensor items
                if (waterSensorItems != null) {

                    // Each sensor is linked to the first pump whose associated sensor id equals
                    // the sensor's id, so the scan costs sensors times pumps comparisons.
                    for (WaterSensorItem waterSensorItem : waterSensorItems) {

                        //sump pump this sensor is associated with, if any
                        SumpPumpItem associatedDevice = null;

                        if (sumpPumpItems != null) {
                            for (SumpPumpItem sumpPumpItem : sumpPumpItems) {
                                if (waterSensorItem.getId() == sumpPumpItem
                                        .getAssociatedWaterSensorDeviceId()) {
                                    associatedDevice = sumpPumpItem;
                                    break;
                                }
                            }
                        }
                        // Only sensors with status 3 land in a bucket and get their own row. Every
                        // other sensor gets the dry glyph and no row. Example: a status 3 sensor
                        // linked to a status 3 pump goes to possible issue; linked to a status 2
                        // pump or to no pump, it goes to critical.
                        if (waterSensorItem.getWaterStatus() == 3) {

                            //see if it's associated with a pump
                            if (associatedDevice != null) {
                                //find the status of the pump
                                switch (associatedDevice.getSumpPumpAlertStatus()) {
                                    //if pump is passive critical or active critical
                                    case 4:
                                    case 5:
                                        criticalSumpPumpWaterSensorItems.add(waterSensorItem);
                                        break;
                                    case 3:
                                        possibleIssueSumpPumpWaterSensorItems.add(waterSensorItem);
                                        break;
                                    //make all other statuses critical
                                    default:
                                        criticalSumpPumpWaterSensorItems.add(waterSensorItem);
                                }
                            } else {
                                //it is not associated with a pump
                                criticalSumpPumpWaterSensorItems.add(waterSensorItem);
                            }
                            // The glyph is set here, and addActivatedWaterSensorItems reads it
                            // back when it draws the row.
                            waterSensorItem.setWaterGlyph(R.drawable.icn_water_sensor_wet);
                        } else {
                            waterSensorItem.setWaterGlyph(R.drawable.icn_water_sensor_dry);
                        }
                    }
                }

                //(pump,wsd) critical, (wsd + critical pump)
                addSumpPumpItems(criticalSumpPumpItems);
                // Row order is critical pumps, critical sensors, possible-issue pumps,
                // possible-issue sensors, then unknown, normal and idle pumps. Each sensor group
                // takes the colour passed with it.
                addActivatedWaterSensorItems(
                        criticalSumpPumpWaterSensorItems, R.color.sump_pump_critical);

                //(pump, wsd) possible issue, (wsd + possible issue pump)
                addSumpPumpItems(possibleIssueSumpPumpItems);
                addActivatedWaterSensorItems(possibleIssueSumpPumpWaterSensorItems, R.color.sump_pump_possible_issue);

                //there is no more critical entries if we make it in here
                addSumpPumpItems(unknownIssueSumpPumpItems);
                addSumpPumpItems(normalSumpPumpItems);
                addSumpPumpItems(idleSumpPumpItems);

                //no activated water sensors, but water sensors exist?
                if ((criticalSumpPumpWaterSensorItems.size()
                        + possibleIssueSumpPumpWaterSensorItems.size() < 1)
                        && waterSensorItems != null && waterSensorItems.size() > 0) {
                    // When sensors exist but none is at status 3, one placeholder row stands for
                    // all of them. Example: three dry sensors give a single row.
                    addNoWaterSensorItems();
                }

                //render water valves
                mWaterValveViewItems.clear();
                // Each WaterValveViewItem inflates its row and registers its animation in its
                // constructor, so building the list here also prepares the valve animations.
                if (waterValveItems != null) {
                    for (WaterValveItem waterValve : waterValveItems) {
                        mWaterValveViewItems.add(new WaterValveViewItem(waterValve));
                    }
                }

                if (mWaterValveViewItems.size() > 0) {
                    addWaterValveItems(mWaterValveViewItems);
                }
            }
        }
    }

    /**
     * Each pump gets a freshly inflated row followed by a divider. A null or empty list adds
     * nothing.
     */
    private void addSumpPumpItems(ArrayList<SumpPumpItem> sumpPumpItems) {
        if (sumpPumpItems != null && sumpPumpItems.size() > 0) {
            for (SumpPumpItem sumpPumpItem : sumpPumpItems) {
                View view = mInflater.inflate(R.layout.water_item, mWaterList, false);
                initSumpPumpRow(view, sumpPumpItem);
                mWaterList.addView(view);
                mWaterList.addView(createDivider());
            }
        }
    }

    /**
     * Every row in a group shares one colour for its glyph and its status text, and all show the
     * same active status string. Only the name and glyph come from each sensor.
     */
    private void addActivatedWaterSensorItems(ArrayList<WaterSensorItem> waterSensorItems,
                                              int iconColor) {
        if (waterSensorItems != null && waterSensorItems.size() > 0) {
            for (WaterSensorItem waterSensorItem : waterSensorItems) {
                View view = mInflater.inflate(R.layout.water_item, mWaterList, false);
                initWaterSensorRow(view, waterSensorItem.getWaterName(),
                        waterSensorItem.getWaterGlyph(), iconColor);
                mWaterList.addView(view);
                mWaterList.addView(createDivider());
            }
        }
    }

    /**
     * Placeholder row: name and status are hidden and the no-sensors text is shown, while the
     * glyph view keeps whatever the layout gives it.
     */
    private void addNoWaterSensorItems() {
        View view = mInflater.inflate(R.layout.water_item, mWaterList, false);

        TextView waterName = (TextView) view.findViewById(R.id.water_name);
        ImageView waterGlyph = (ImageView) view.findViewById(R.id.water_glyph);
        TextView waterStatus = (TextView) view.findViewById(R.id.water_status);
        TextView noWaterSensorItemDisplay = (TextView) view.findViewById(R.id.water_no_sensors_text);

        waterName.setVisibility(View.GONE);
        waterStatus.setVisibility(View.GONE);

        noWaterSensorItemDisplay.setVisibility(View.VISIBLE);

        mWaterList.addView(view);
        mWaterList.addView(createDivider());
    }

    /**
     * A null or empty list adds nothing. Rows are reused from the wrappers, not inflated here.
     */
    private void addWaterValveItems(ArrayList<WaterValveViewItem> waterValveViewItems) {
        if (waterValveViewItems != null && waterValveViewItems.size() > 0) {
            for (WaterValveViewItem waterValveViewItem : waterValveViewItems) {
                View view = waterValveViewItem.getRow();
                mWaterList.addView(view);
                mWaterList.addView(createDivider());
            }
        }
    }

    private void initSumpPumpRow(View row, SumpPumpItem sumpPumpItem) {
        ImageView waterGlyph = (ImageView) row.findViewById(R.id.water_glyph);
        TextView waterName = (TextView) row.findViewById(R.id.water_name);
        TextView waterStatus = (TextView) row.findViewById(R.id.water_status);

        // Every branch of the switch below, default included, replaces this value.
        int tintColor = getResources().getColor(R.color.card_text_color);

        waterGlyph.setImageResource(sumpPumpItem.getWaterGlyph());

        // Status 4 and 5 share the critical text and colour. Status 1 shows the critical-issue-off
        // text with the idle colour. Any other value shows unknown and is logged.
        switch (sumpPumpItem.getSumpPumpAlertStatus()) {
            case 3:
                waterStatus.setText(getResources().getString(R.string.sump_pump_alert_possible_issue));
                tintColor = getResources().getColor(R.color.sump_pump_possible_issue);
                break;
            case 4:
            case 5:
                waterStatus.setText(getResources().getString(R.string.sump_pump_alert_critical_issue));
                tintColor = getResources().getColor(R.color.sump_pump_critical);
                break;
            case 2:
                waterStatus.setText(getResources().getString(R.string.sump_pump_alert_normal_operation));
                tintColor = getResources().getColor(R.color.sump_pump_normal);
                break;
            case 1:
                waterStatus.setText(getResources().getString(R.string.sump_pump_alert_critical_issue_off));
                tintColor = getResources().getColor(R.color.sump_pump_idle);
                break;
            default:
                waterStatus.setText(getResources().getString(R.string.unknown));
                tintColor = getResources().getColor(R.color.sump_pump_unknown);
                AlarmLogger.d("SumpPumpItem with status UNKNOWN has been detected. "
                        + "Water name: " + sumpPumpItem.getWaterName()
                        + " | id: " + sumpPumpItem.getId());
        }

        waterName.setText(sumpPumpItem.getWaterName());

        // Glyph and status text share one tint, so a row's icon and label always match in colour.
        setGlyphTintColor(waterGlyph, tintColor);

        waterStatus.setTextColor(tintColor);
    }

    private void initWaterSensorRow(View row, String waterName, int resourceId, int iconColor) {

        TextView waterNameView = (TextView) row.findViewById(R.id.water_name);
        ImageView waterGlyph = (ImageView) row.findViewById(R.id.water_glyph);
        TextView waterStatus = (TextView) row.findViewById(R.id.water_status);

        waterGlyph.setImageResource(resourceId);
        setGlyphTintColor(waterGlyph, getResources().getColor(iconColor));

        waterNameView.setText(waterName);
        waterStatus.setText(getResources().getString(R.string.water_sensor_status_active));
        waterStatus.setTextColor(getResources().getColor(iconColor));
    }

    /**
     * Holds one valve's row and its child views, so refreshView can redraw the same row in place
     * without inflating it again.
     */
    private class WaterValveViewItem {
        private View mmRow;
        private WaterValveItem mmWaterValveItem;
        private TextView mmWaterValveName;
        private ImageView mmWaterValveStatusGlyph;
        private TextView mmWaterValveStatus;

        public WaterValveViewItem(WaterValveItem waterValveItem) {
            mmWaterValveItem = waterValveItem;
            // Uses mInflater, so a wrapper can only be built after updateUI has set it.
            mmRow = mInflater.inflate(R.layout.water_item, mWaterList, false);
            mmWaterValveName = (TextView) mmRow.findViewById(R.id.water_name);
            mmWaterValveStatusGlyph = (ImageView) mmRow.findViewById(R.id.water_glyph);
            mmWaterValveStatus = (TextView) mmRow.findViewById(R.id.water_status);
            ProgressPulseAnimation anim = new ProgressPulseAnimation(mmWaterValveStatusGlyph, mmWaterValveStatus);
            // The animation is registered under the valve id and started at once if that id is
            // being polled, pulsing both the glyph and the status text.
            registerAnimation(waterValveItem.getId(), anim);
            if (isPollingForId(waterValveItem.getId())) {
                anim.start();
            }
            refreshView();
        }

        public void refreshView() {
            // While the valve is polled, the row shows the desired state from the polling manager
            // instead of the reported one. Example: a valve reports 3 (open) with a pending
            // desired state of 2, so the row shows closed.
            int waterValveStatus = mmWaterValveItem.getWaterStatus();
            if (isPollingForId(mmWaterValveItem.getId()))
                waterValveStatus = getApplicationInstance().getUberPollingManager().getDesiredWaterValveState(mmWaterValveItem.getId());
            int tintColor;
            int resource;
            // 2 maps to closed and 3 to open. Any other value gets the unknown text, colour and
            // icon.
            switch (waterValveStatus) {
                case 2:
                    mmWaterValveStatus.setText(getResources().getString(R.string.closed));
                    tintColor = getResources().getColor(R.color.water_valve_closed);
                    resource = R.drawable.icn_water_valve_closed;
                    break;
                case 3:
                    mmWaterValveStatus.setText(getResources().getString(R.string.open));
                    tintColor = getResources().getColor(R.color.water_valve_open);
                    resource = R.drawable.icn_water_valve_open;
                    break;
                default:
                    mmWaterValveStatus.setText(getResources().getString(R.string.unknown));
                    tintColor = getResources().getColor(R.color.water_valve_unknown);
                    resource = R.drawable.icn_water_valve_unknown;
            }

            mmWaterValveStatus.setTextColor(tintColor);
            mmWaterValveStatusGlyph.setImageResource(resource);
            setGlyphTintColor(mmWaterValveStatusGlyph, tintColor);
            mmWaterValveName.setText(mmWaterValveItem.getWaterName());
        }

        public View getRow() { return mmRow; }

    }
}
