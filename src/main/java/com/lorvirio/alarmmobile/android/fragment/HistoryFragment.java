/*
 * Shows the selected customer's event history as a list grouped under day headers, with a
 * slide-down panel of time-frame and event-type filters. The filters are radio button groups built
 * from resource arrays, and their choices are kept in the default SharedPreferences under
 * "event_history_time_frame" and "event_history_event_types". doRefresh reads those preferences
 * and queues an EventHistoryRequest. When its response arrives, a DeviceListRequest is queued, and
 * the list is only drawn once the device list response arrives too. Event rows can open an upload
 * dialog whose confirmation queues an ImageSensorUploadRequest.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request.ImageSensorUploadRequest;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.ImageSensorUploadResponse;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.fragment.dialog.HistoryItemDialogBuilder;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.EventHistoryPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.EventHistorySearchParameters;
import com.lorvirio.alarmmobile.android.util.SlidingDropdownAnimationHelper;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.view.AlarmButton;
import com.lorvirio.alarmmobile.android.view.AlarmSwipeRefreshLayout;
import com.lorvirio.alarmmobile.android.view.BusinessHourItem;
import com.lorvirio.alarmmobile.android.view.HistoryItem;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseTokenRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.DeviceListRequest;
import com.lorvirio.alarmmobile.android.webservice.request.EventHistoryRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetDeviceListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetEventHistoryResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * The HistoryFragment displays a list of the most recent
 * security events. This information is obtained with a EventHistory request
 */
public class HistoryFragment extends AlarmFragment implements HistoryItemDialogBuilder {

    /**
     * Request code that ties the dialog built in createDialogForImages to its case in
     * onDialogFinished.
     */
    private final static int IMAGE_SENSOR_UPLOAD_DIALOG_REQUEST_CODE = 1;

    /**
     * HistoryAdapter is built on this same list object, so methods change it in place (clear, add)
     * and then call notifyDataSetChanged to redraw the rows.
     */
    private ArrayList<HistoryItem> mHistoryItems;
    private HistoryAdapter mHistoryItemAdapter;
    private AlarmSwipeRefreshLayout mHistorySwipeRefreshLayout;
    private ListView mHistoryListView;
    private ProgressBar mHistoryLoadingProgressBar;
    private View mDisabledView;

    private LinearLayout mHistoryTimeFilters;
    private LinearLayout mHistoryTypeFilters;
    /**
     * Each entry pairs a filter value with its radio button. setupFiltersMenu rebuilds these
     * entries, and the apply button handler reads their checked state.
     */
    private ArrayList<FilterItem> mHistoryTimeFilterList;
    private ArrayList<FilterItem> mHistoryTypeFilterList;
    private TextView mEmptyText;
    private SlidingDropdownAnimationHelper mDropdownAnim;

    // The history response data
    private GetEventHistoryResponse mHistoryResponse;
    /**
     * Each non-business-hour event row receives this list. It is only set after the history
     * response has been handled, and onStart restores it only together with the history.
     */
    private GetDeviceListResponse mDeviceListResponse;


    //======================================================================================
    // Event handlers
    //======================================================================================

    /*
     * On creating the fragment
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment adds no items to the options menu.
        setHasOptionsMenu(false);
    }

    /*
     * Create the fragment's view
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.sliding_history_fragment, container, false);
        final LinearLayout filtersButton = (LinearLayout) view.findViewById(R.id.history_filters_button);
        // The filter button takes the branding toolbar color rather than a color fixed in the
        // layout.
        filtersButton.setBackgroundColor(getAlarmApplication().getBrandingManager().getToolbarColor());
        final ImageView filtersGlyph = (ImageView) view.findViewById(R.id.history_filters_glyph);
        mHistorySwipeRefreshLayout = (AlarmSwipeRefreshLayout) view.findViewById(R.id.history_swipe_refresh_layout);

        // History list
        mHistoryListView = (ListView) view.findViewById(R.id.history_item_list);

        // Loading progress bar
        mHistoryLoadingProgressBar = (ProgressBar) view.findViewById(R.id.history_loading_progress_bar);

        // The drop down menu of history settings
        final FrameLayout historyFilters = (FrameLayout) view.findViewById(R.id.history_filters_list);
        mHistoryTimeFilters = (LinearLayout) view.findViewById(R.id.history_time_filters_list);
        mHistoryTypeFilters = (LinearLayout) view.findViewById(R.id.history_type_filters_list);
        AlarmButton filtersCancelButton = (AlarmButton) view.findViewById(R.id.history_filters_cancel_button);
        AlarmButton filtersApplyButton = (AlarmButton) view.findViewById(R.id.history_filters_apply_button);

        mEmptyText = (TextView) view.findViewById(R.id.history_empty_text);

        // shadow overlay
        final View shadowOverlay = view.findViewById(R.id.history_shadow_overlay);

        // Disabled alarm panel
        mDisabledView = view.findViewById(R.id.history_disabled_view);

        mHistoryItems = new ArrayList<HistoryItem>();
        mHistoryItemAdapter = new HistoryAdapter(mHistoryItems);
        // The helper slides the filter panel and shadow overlay in and out, and also updates the
        // filter button and its glyph.
        mDropdownAnim = new SlidingDropdownAnimationHelper(historyFilters, shadowOverlay, filtersButton, filtersGlyph);

        // Both the filter button and the cancel button only toggle the panel. Cancel writes
        // nothing to preferences.
        filtersButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toggleHistoryFilters();
            }
        });

        filtersCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toggleHistoryFilters();
            }
        });
        filtersApplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the panel, then takes the first checked value in each group. If no button
                // in a group is checked, that value stays null.
                toggleHistoryFilters();
                String timePref = null;
                String typePref = null;
                for (FilterItem aMHistoryTimeFilterList : mHistoryTimeFilterList) {
                    if (aMHistoryTimeFilterList.getRadioButton().isChecked()) {
                        timePref = aMHistoryTimeFilterList.getValue();
                        break;
                    }
                }

                for (FilterItem aMHistoryTypeFilterList : mHistoryTypeFilterList) {
                    if (aMHistoryTypeFilterList.getRadioButton().isChecked()) {
                        typePref = aMHistoryTypeFilterList.getValue();
                        break;
                    }
                }
                // setHistoryFilters skips null or empty values, so a group with nothing checked
                // keeps its previous stored preference. commit writes synchronously, so the
                // doRefresh just below already reads the new values.
                setHistoryFilters(timePref, typePref);
                clearAndDisplayLoadingSpinner();
                doRefresh();
            }
        });

        // The adapter is attached before any data arrives, so the list starts empty.
        mHistoryListView.setAdapter(mHistoryItemAdapter);

        // Both lists must exist before setupFiltersMenu runs, because it clears them and then
        // fills them.
        mHistoryTimeFilterList = new ArrayList<FilterItem>();
        mHistoryTypeFilterList = new ArrayList<FilterItem>();
        setupFiltersMenu();

        mHistorySwipeRefreshLayout.setOnRefreshListener(this);

        return view;
    }

    /*
     * Restore the cached responses
     */
    @Override
    public void onStart() {
        super.onStart();

        // Restores state only when both responses are cached. setHistoryItemList needs the
        // history, and each event row is given the device list.
        GetEventHistoryResponse previousHistoryResponse = getCachedResponse(GetEventHistoryResponse.class);
        GetDeviceListResponse previousDeviceListResponse = getCachedResponse(GetDeviceListResponse.class);
        if (previousHistoryResponse != null && previousDeviceListResponse != null) {
            mHistoryResponse = previousHistoryResponse;
            mDeviceListResponse = previousDeviceListResponse;
            setHistoryItemList();
        }
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        // Returns a new EventHistoryPermissionsChecker on each call.
        return new EventHistoryPermissionsChecker();
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    /*
     * A history refresh is sending a history request
     */
    public void doRefresh() {
        // A customer id of -1 means none is selected, and then nothing is queued.
        int customerId = getSelectedCustomerId();

        if (customerId != -1) {
            // Reset back to default values after selecting another customer
            if (getAlarmApplication().hasCustomerChanged()) {
                // Reset to default values
                setDefaultFilters();
                setupFiltersMenu();
                clearAndDisplayLoadingSpinner();
            }

            // Get the filters set in settings
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getAlarmActivity());
            // The values are stored as strings because the radio values come from string resource
            // arrays. A missing key falls back to "0", and a stored value that is not a number
            // makes parseInt throw NumberFormatException.
            int historyTypeFilter = Integer.parseInt(sp.getString("event_history_event_types", Integer.toString(0)));
            int historyTimeFrame = Integer.parseInt(sp.getString("event_history_time_frame", Integer.toString(0)));
            // The stored time-frame value is turned into an event count and a start and end date
            // for the request.
            EventHistorySearchParameters searchParameters = EventHistorySearchParameters.getEventHistorySearchParameters(historyTimeFrame);

            EventHistoryRequest historyRequest = new EventHistoryRequest(customerId, searchParameters.getNumEvents(), searchParameters.getStartDate(), searchParameters.getEndDate(), historyTypeFilter);
            // isUpdateRelevant accepts this request's class name, and doHandleUpdate routes the
            // GetEventHistoryResponse it yields.
            historyRequest.setListener(new BaseModelRequestListener<>(historyRequest, getAlarmApplication()));
            getAlarmApplication().getRequestProcessor().queueRequest(historyRequest);
        }
    }

    /**
     * For the upload dialog, only result code 1 queues an upload. It uses the CORRELATED_ID that
     * createDialogForImages put into the extra arguments, read back from the "extra_args" bundle.
     * Any other result code, or any other request code, does nothing.
     */
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case IMAGE_SENSOR_UPLOAD_DIALOG_REQUEST_CODE:
                if (resultCode == 1) {
                    Bundle args = data.getBundleExtra("extra_args");
                    long correlatedId = args.getLong("CORRELATED_ID");
                    ImageSensorUploadRequest request = new ImageSensorUploadRequest(getSelectedCustomerId(), correlatedId);
                    request.setListener(new BaseModelRequestListener<>(request, getAlarmApplication()));
                    getAlarmApplication().getRequestProcessor().queueRequest(request);
                }
                break;
            default:
                // no-op
        }
    }

    protected boolean shouldUpdateForProperties() {
        return false;
    }

    /*
     * Returns true to use the loading bar
     */
    protected boolean usesLoadingBar() {
        return true;
    }

    public int getTitleResource() {
        return R.string.action_bar_history_text;
    }


    //======================================================================================
    // UI
    //======================================================================================

    /*
     * Sets a history filter
     */
    public void setHistoryFilters(String time, String type) {
        // Each key is written only when its value is non-empty, so passing null for one group
        // leaves that group's stored value untouched.
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(getAlarmActivity()).edit();
        if (!StringUtils.isNullOrEmpty(time)) {
            ed.putString("event_history_time_frame", time);
        }
        if (!StringUtils.isNullOrEmpty(type)) {
            ed.putString("event_history_event_types", type);
        }
        ed.commit();
    }

    /*
     * Set filter and clear and set loading spinner
     */
    public void setAndUpdateHistoryFilters(String time, String type) {
        // Clears the list and shows the spinner, stores the filters, and rebuilds the radio groups
        // so they show the new values. It does not queue a request itself.
        clearAndDisplayLoadingSpinner();
        setHistoryFilters(time, type);
        setupFiltersMenu();
    }

    /*
     * Reset the filters to their default values
     */
    public void setDefaultFilters() {
        // "0" is also the fallback that doRefresh and setupFiltersMenu use when a key is missing.
        setHistoryFilters(Integer.toString(0), Integer.toString(0));
    }

    /*
     * Clear the list and put up a loading spinner
     */
    public void clearAndDisplayLoadingSpinner() {
        // The spinner stays visible until setHistoryItemList hides it.
        mHistoryItems.clear();
        mHistoryItemAdapter.notifyDataSetChanged();
        mHistoryLoadingProgressBar.setVisibility(View.VISIBLE);
        mEmptyText.setVisibility(View.INVISIBLE);
    }

    /*
     * Display the empty text and hide the spinner
     */
    public void displayNoHistory() {
        // Besides showing the empty text, this also stops the swipe-refresh indicator.
        mHistoryItems.clear();
        mHistoryLoadingProgressBar.setVisibility(View.INVISIBLE);
        mEmptyText.setVisibility(View.VISIBLE);
        mHistoryItemAdapter.notifyDataSetChanged();
        mHistorySwipeRefreshLayout.setRefreshing(false);
    }

    /*
     * Hide the History filters list
     */
    public void hideHistoryFilters(boolean animate) {
        // Does nothing when the panel is already closed. performAnimation toggles the panel, so
        // calling it while the panel is open closes it with animation, while hide closes it at
        // once.
        if (mDropdownAnim.isDropdownShowing()) {
            if (animate) {
                mDropdownAnim.performAnimation();
            } else {
                mDropdownAnim.hide();
            }
        }
    }

    /*
     * Toggle the History filters list
     */
    private void toggleHistoryFilters() {
        // The same call opens or closes the panel depending on its current state.
        mDropdownAnim.performAnimation();
    }

    /*
     * Create all the history filter setting radio buttons
     */
    public void setupFiltersMenu() {
        // Both the entries and the views are cleared first, so repeated calls, for example after a
        // customer change, do not add duplicate rows.
        mHistoryTimeFilterList.clear();
        mHistoryTypeFilterList.clear();
        mHistoryTimeFilters.removeAllViews();
        mHistoryTypeFilters.removeAllViews();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getAlarmActivity());
        LayoutInflater inflater = LayoutInflater.from(getAlarmActivity());

        // Time-frame filters come straight from the resource arrays. Event-type filters go through
        // getFilterItems, which drops the types the customer's permissions exclude.
        List<FilterItem> timeFilter = getFilterItemsFromResourceArrays(R.array.time_frame_entries, R.array.time_frame_values);
        // The stored preference decides which radio button starts checked.
        populateFilterList(inflater, mHistoryTimeFilters, timeFilter, mHistoryTimeFilterList, sp.getString("event_history_time_frame", Integer.toString(0)));

        List<FilterItem> eventTypeFilters = getFilterItems(R.array.event_filter_complete_list_description, R.array.event_filter_complete_list);
        populateFilterList(inflater, mHistoryTypeFilters, eventTypeFilters, mHistoryTypeFilterList, sp.getString("event_history_event_types", Integer.toString(0)));
    }

    /*
     * Builds the event type filters, leaving out those the customer lacks permissions for
     */
    private List<FilterItem> getFilterItems(int descriptionsResourceId, int valuesResourceId) {
        // filterItems and allValues are read with the same index i, which relies on the two being
        // in the same order.
        List<FilterItem> filterItems = getFilterItemsFromResourceArrays(descriptionsResourceId, valuesResourceId);
        String[] allValues = getResources().getStringArray(valuesResourceId);

        final PermissionsManager permissionsManager = getAlarmApplication().getCustomerPermissionsPreferencesAdapter().getSelectedPermissionsManager();

        // Maps each filter value to its item. Each exclusion below removes keys from this map, and
        // only items whose value is still a key are kept.
        Map<String, FilterItem> allValuesNlistItem = new HashMap<String, FilterItem>();

        for (int i = 0; i < allValues.length; i++){
            allValuesNlistItem.put(allValues[i], filterItems.get(i));
        }

        // The first two exclusions depend on read permission and the last two on write permission.
        // Each one removes the values listed in its own resource array.
        if (!permissionsManager.hasReadPermissions(PermissionEnum.SENDS_SECURITY_EVENTS_TO_THE_NOC)) {
            filterHistoryFilters(allValuesNlistItem, R.array.event_filter_send_security_events_to_the_noc);
        }

        if (!permissionsManager.hasReadPermissions(PermissionEnum.COMMERCIAL_ACTIVITY_REPORTS)) {
            filterHistoryFilters(allValuesNlistItem, R.array.event_filter_commercial_activity_reports);
        }

        if (!permissionsManager.hasWritePermissions(PermissionEnum.VIEW_IMAGE_SENSOR_IMAGES)) {
            filterHistoryFilters(allValuesNlistItem, R.array.event_filter_view_image_sensor_images);
        }

        if (!permissionsManager.hasWritePermissions(PermissionEnum.VIEW_SAVED_VIDEO_CLIPS)) {
            filterHistoryFilters(allValuesNlistItem, R.array.event_filter_view_saved_video_clips);
        }

        // Removing from the end keeps the indices still to be visited valid. For example, with
        // values [a, b, c] and b excluded: i=2 keeps c, i=1 removes b, i=0 keeps a, giving [a, c].
        for (int i = filterItems.size() - 1; i >= 0; i--) {
            String filterValue = allValues[i];
            if (!allValuesNlistItem.containsKey(filterValue)) {
                filterItems.remove(i);
            }
        }

        return filterItems;
    }

    private void filterHistoryFilters(Map<String, FilterItem> allValuesNlistItem, int valuesToExcludeResourceId) {
        // Excluded values that are not in the map are ignored, so the exclusion arrays may overlap
        // or list values already removed.
        String[] filterItemValuesToExclude = getResources().getStringArray(valuesToExcludeResourceId);
        for (String aFilterItemValuesToExclude : filterItemValuesToExclude) {
            if (allValuesNlistItem.containsKey(aFilterItemValuesToExclude)) {
                allValuesNlistItem.remove(aFilterItemValuesToExclude);
            }
        }
    }

    /**
     * Builds one item per description and value pair. When the two arrays differ in length, it
     * returns an empty list.
     */
    private ArrayList<FilterItem> getFilterItemsFromResourceArrays(int descriptionsResourceId, int valuesResourceId) {
        ArrayList<FilterItem> filterItems = new ArrayList<FilterItem>();
        String[] descriptions = getResources().getStringArray(descriptionsResourceId);
        String[] values = getResources().getStringArray(valuesResourceId);
        if (descriptions.length == values.length) {
            for (int i = 0; i < descriptions.length; i++) {
                filterItems.add(new FilterItem(descriptions[i], values[i]));
            }
        }
        return filterItems;
    }

    /*
     * Generic create list and insert radio button method that can be applied to any list with on-off
     * settings such as the history filters. Only one radio button of the list can be checked at a time.
     */
    private void populateFilterList(LayoutInflater inflater, LinearLayout parentLayout, List<FilterItem> itemNameList, final ArrayList<FilterItem> buttonList, String currentPreference) {
        // first puts a separator before every item except the first one. selection makes sure at
        // most one button starts checked.
        boolean first = true;
        boolean selection = false;

        // Create radio button objects, fill with proper text, and add to layout
        for (FilterItem currentItemText : itemNameList) {
            if (first) {
                first = false;
            } else {
                View space = new View(getAlarmActivity());
                // The separator is one density-independent pixel tall, rounded to whole pixels. At
                // a density of 2.75 it is 3 px.
                space.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.round(getResources().getDisplayMetrics().density)));
                space.setBackgroundColor(getResources().getColor(R.color.sliding_history_row_background));
                parentLayout.addView(space);
            }
            RadioButton rb = (RadioButton) inflater.inflate(R.layout.event_history_radio_button, parentLayout, false);
            rb.setText(currentItemText.toString());
            // Only the first item whose value equals the stored preference is checked, even if a
            // later item has the same value.
            if (!selection && currentItemText.getValue().equals(currentPreference)) {
                rb.setChecked(true);
                selection = true;
            }
            parentLayout.addView(rb);
            currentItemText.setRadioButton(rb);
            buttonList.add(currentItemText);
        }

        // No selection
        if (!selection) {
            // Set the first item as the default
            FilterItem defaultItem = buttonList.get(0);
            defaultItem.getRadioButton().setChecked(true);
            setDefaultFilters();
        }

        // The listeners are added only after every button exists and the initial check is done, so
        // those first setChecked calls do not trigger them. When a button is checked, every other
        // button in its list is unchecked. Unchecking fires the listener with false, which does
        // nothing, so the calls do not loop.
        for (FilterItem button : buttonList) {
            button.getRadioButton().setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                for (FilterItem button : buttonList) {
                                    if (button.getRadioButton() != buttonView) {
                                        button.getRadioButton().setChecked(false);
                                    }
                                }
                            }
                        }
                    });
        }
    }

    //======================================================================================
    // Fill list
    //======================================================================================

    /*
     * Goes through all history events that are stored in the history response
     * and adds them in the list. Events of different types are handled differently.
     */
    public void setHistoryItemList() {
        // The list is rebuilt from scratch on each call, and the spinner is hidden whatever the
        // outcome.
        mHistoryItems.clear();
        mHistoryLoadingProgressBar.setVisibility(View.INVISIBLE);

        // The history arrays are loaded successfully
        if (mHistoryResponse != null && mHistoryResponse.getHistoryItems().size() > 0) {
            ArrayList<EventHistoryItem> eventHistoryItems = mHistoryResponse.getHistoryItems();
            mEmptyText.setVisibility(View.INVISIBLE);

            // Day boundaries follow the time zone from AlarmDateUtils, not the device default.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(AlarmDateUtils.getTimeZone());

            // -1 never equals a real day, so the first event always gets a header. The day is
            // keyed by its year and day of the year, so an event on 5 March followed by one on
            // 5 February gets a new header between them.
            int runningDay = -1;

            for (EventHistoryItem eventHistoryItem : eventHistoryItems) {
                Date eventDateParsed = eventHistoryItem.getEventDateParsed();
                calendar.setTime(eventDateParsed);
                // The day key is year × 1000 + day of the year. For example, 2024 day 65 gives
                // 2024065. Days never exceed 366, so different dates always give different keys.
                int eventDay = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);

                if (runningDay != eventDay) {
                    runningDay = eventDay;
                    // Each header is a HistoryItem built with true and no device list.
                    // HistoryAdapter.getView draws a row as a date header when its glyph is
                    // color_picker_pointer_gone.
                    mHistoryItems.add(new HistoryItem(eventHistoryItem, StringUtils.getHistoryDateFormatted(getAlarmActivity(), eventHistoryItem.getEventDateParsed().getTime()), null, true, null, this));
                }

                // The event row always follows its header, so the list order stays the same as the
                // response order.
                addHistoryItemBasedOnType(eventHistoryItem, mHistoryItems);
            }
        }
        // The call did not succeed or there is no history
        else {
            // A null response or an empty history shows the empty text.
            mEmptyText.setVisibility(View.VISIBLE);
        }

        // Finalize the adapter
        mHistoryItemAdapter.notifyDataSetChanged();
        // Stops the swipe-refresh indicator once the list is drawn, whichever way it went.
        mHistorySwipeRefreshLayout.setRefreshing(false);
    }

    private void addHistoryItemBasedOnType(EventHistoryItem eventHistoryItem, ArrayList<HistoryItem> historyItems) {
        // The listed event type ids become BusinessHourItem rows, which get no device list and no
        // dialog builder. All other types become HistoryItem rows that get the device list and
        // this fragment as their HistoryItemDialogBuilder.
        switch (eventHistoryItem.getEventTypeId()) {
            // Business hour event types
            case 47:
            case 48:
            case 122:
            case 123:
            case 124:
            case 125:
            case 126:
            case 127:
            case 177:
                historyItems.add(new BusinessHourItem(eventHistoryItem,
                        StringUtils.getHistoryTimeFormatted(getAlarmActivity(), eventHistoryItem.getEventDateParsed().getTime()),
                        getAlarmActivity()));
                break;
            default:
                historyItems.add(new HistoryItem(eventHistoryItem,
                        StringUtils.getHistoryTimeFormatted(getAlarmActivity(), eventHistoryItem.getEventDateParsed().getTime()),
                        getAlarmActivity(), false, mDeviceListResponse, this));
                break;
        }
    }

    public void toggleEnabled(boolean isEnabled) {
        // When disabled, the overlay becomes visible and clickable, so it takes the touches that
        // would otherwise reach the list underneath.
        mDisabledView.setVisibility(isEnabled ? View.GONE : View.VISIBLE);
        mDisabledView.setClickable(!isEnabled);
    }

    //======================================================================================
    // Alert Dialogs
    //======================================================================================

    @Override
    public void createDialogForImages(EventHistoryItem eventHistoryItem, long correlatedId) {
        // The correlated id travels in the dialog's extra arguments, and onDialogFinished reads it
        // back to build the upload request.
        Bundle extraArgs = new Bundle();
        extraArgs.putLong("CORRELATED_ID", correlatedId);

        // The message shows the device description, the week-of date and the event time. The time
        // uses the 24-hour format when the system setting calls for it.
        String message = getString(R.string.is_upload_dialog_camera)
                + " " + eventHistoryItem.getDeviceDescription()
                + "\n\n" + getString(R.string.is_upload_dialog_date)
                + " " + StringUtils.getWeekOfTimeFormatted(getAlarmActivity(), eventHistoryItem.getEventDateParsed().getTime())
                + "\n\n" + getString(R.string.is_upload_dialog_time)
                + " " + StringUtils.getTimeFormatted(eventHistoryItem.getEventDateParsed().getTime(), false, DateFormat.is24HourFormat(getAlarmActivity()));

        // The dialog reports back with IMAGE_SENSOR_UPLOAD_DIALOG_REQUEST_CODE, which
        // onDialogFinished matches.
        AlarmDialogFragmentNew.Builder builder =
                new AlarmDialogFragmentNew.Builder(this, IMAGE_SENSOR_UPLOAD_DIALOG_REQUEST_CODE)
                        .title(R.string.upload_confirmation_dialog_title)
                        .message(message)
                        .positiveButton(R.string.upload_confirmation_dialog_upload_button)
                        .negativeButton(R.string.cancel)
                        .extraArgs(extraArgs);

        showFragmentDialog(builder.build());
    }


    //======================================================================================
    // Handle update
    //======================================================================================

    @Override
    public <T extends BaseTokenRequest> void handleNoConnection(T request) {
        // Read before anything changes, so the dialog can be told whether a swipe refresh was in
        // progress.
        boolean wasRefreshing = mHistorySwipeRefreshLayout.isRefreshing();
        final BaseTokenRequestListener requestListener = (BaseTokenRequestListener) request.getListener();
        // On the first failure the request is marked as retried, and a background thread waits
        // 5000 ms before calling retryRequest. An interrupt only shortens the wait. On a second
        // failure the indicator is cleared: in the foreground a no-connection dialog is shown, and
        // in the background the activity is told the retry dialog was cancelled.
        if (!request.hasRetried()) {
            request.setHasRetried(true);
            // Retry once after a short wait
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(5000L);
                    } catch (InterruptedException ie) {
                        // ignore this
                    }
                    requestListener.retryRequest();
                }
            }).start();
        } else {
            clearRefreshing();
            if (!getAlarmApplication().isTaskInBackground()) {
                getAlarmActivity().createNoConnectionDialog(R.string.alert_dialog_no_connection, wasRefreshing, requestListener);
            } else {
                getAlarmActivity().notifyOnRetryDialogCanceled(requestListener.getRequestClassName());
            }
        }
    }

    @Override
    public void clearRefreshing() {
        mHistorySwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public boolean isUpdateRelevant(String requestName) {
        // Only these three request class names are relevant. Updates from any other request are
        // treated as not relevant.
        return requestName.equals(EventHistoryRequest.class.getCanonicalName()) ||
                requestName.equals(DeviceListRequest.class.getCanonicalName()) ||
                requestName.equals(ImageSensorUploadRequest.class.getCanonicalName());
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle responseExtras) {
        // Dispatches on the response's runtime type. Responses of any other type are ignored.
        if (response instanceof GetEventHistoryResponse) {
            handleGetEventHistoryResponse((GetEventHistoryResponse) response);
        } else if (response instanceof GetDeviceListResponse) {
            handleGetDeviceListResponse((GetDeviceListResponse) response);
        } else if (response instanceof ImageSensorUploadResponse) {
            handleImageSensorUploadResponse((ImageSensorUploadResponse) response);
        }
    }

    /*
     * Success: Save the history arrays and make a request for devices
     */
    private void handleGetEventHistoryResponse(GetEventHistoryResponse response) {
        // The history is stored but not yet drawn. Drawing waits for the device list, so every
        // event row can be given device data.
        mHistoryResponse = response;

        // Make a request to get device information for the history events
        DeviceListRequest dlr = new DeviceListRequest(getSelectedCustomerId());
        dlr.setListener(new BaseModelRequestListener<>(dlr, getAlarmApplication()));
        getAlarmApplication().getRequestProcessor().queueRequest(dlr);
    }

    /*
     * Success: Save device information then fill the list with formatted history input
     */
    private void handleGetDeviceListResponse(GetDeviceListResponse response) {
        mDeviceListResponse = response;

        // A device list that arrives before any history response is stored but draws nothing.
        if (mHistoryResponse != null) {
            setHistoryItemList();
        }
    }

    private void handleImageSensorUploadResponse(ImageSensorUploadResponse response){
        // Status 0 shows the upload_command_was_sent toast and refreshes the history. Status 3
        // shows the upload_failed_over_upload_limit toast. Any other status does nothing.
        switch (response.getImageSensorEventStatus()) {
            case 0:
                showToastFromBackground(getString(R.string.upload_command_was_sent));
                doRefresh();
                break;
            case 3:
                showToastFromBackground(getString(R.string.upload_failed_over_upload_limit));
                break;
            default:
                // no-op
        }
    }

    /*
     * Adapter to blend all the types of objects added to the history list view
     */
    private class HistoryAdapter extends ArrayAdapter<HistoryItem> {

        private LayoutInflater mmInflater;

        public HistoryAdapter(ArrayList<HistoryItem> historyItems) {
            // The list passed to super is the fragment's mHistoryItems, so changes to that list
            // show up after notifyDataSetChanged.
            super(getAlarmActivity(), R.layout.event_history_row, historyItems);
            mmInflater = LayoutInflater.from(getAlarmActivity());
        }

        /**
         * convertView is not used: each call inflates a new row from either the date layout or the
         * event layout.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            HistoryItem item = this.getItem(position);
            View rowView;

            // Date header rows
            if (item.getGlyph() == R.drawable.color_picker_pointer_gone) {
                rowView = mmInflater.inflate(R.layout.event_history_date_row, parent, false);
                TextView eventDate = (TextView) rowView.findViewById(R.id.event_history_date_text);
                eventDate.setTextColor(getAlarmApplication().getBrandingManager().getBrandingColor());
                eventDate.setText(item.getEventDateFormatted());
            }
            // Event rows
            else {
                rowView = mmInflater.inflate(R.layout.event_history_row, parent, false);
                ImageView eventGlyph = (ImageView) rowView.findViewById(R.id.event_history_glyph);
                TextView eventDescription = (TextView) rowView.findViewById(R.id.event_history_row_text);
                TextView eventDate = (TextView) rowView.findViewById(R.id.event_history_date_text);
                eventGlyph.setImageResource(item.getGlyph());
                BrandingUtils.setImageViewTint(eventGlyph, getColor(R.color.menu_icon_color));
                eventDescription.setText(item.getEventDescription());
                eventDate.setText(item.getEventDateFormatted());

                // Has second glyph and click listener
                rowView.setEnabled(false);
                if (item.getSecondaryGlyph() != R.drawable.color_picker_pointer_gone) {
                    ImageView eventSecondaryGlyph = (ImageView) rowView.findViewById(R.id.event_history_secondary_glyph);
                    eventSecondaryGlyph.setVisibility(View.VISIBLE);
                    eventSecondaryGlyph.setImageResource(item.getSecondaryGlyph());
                    // Only the right chevron is mirrored, using the rotation from a resource
                    // integer. Every other secondary glyph gets a rotation of 0.
                    eventSecondaryGlyph.setRotationY((item.getSecondaryGlyph() == R.drawable.icn_chevron_right) ? getResources().getInteger(R.integer.rtl_angle_rotation_y) : 0f);

                    if (item.getClickListener() != null) {
                        rowView.setOnClickListener(item.getClickListener());
                        rowView.setEnabled(true);
                    }
                }
            }
            return rowView;
        }
    }

    /**
     * Pairs a filter's label with its stored value. toString returns the label, which is used as
     * the radio button text, and populateFilterList attaches the radio button after inflating it.
     */
    private class FilterItem {
        private String mmDescription;
        private String mmValue;
        private RadioButton mmRadioButton;

        public FilterItem(String description, String value) {
            mmDescription = description;
            mmValue = value;
        }

        public String getValue() {
            return mmValue;
        }

        @Override
        public String toString() {
            return mmDescription;
        }

        public RadioButton getRadioButton() {
            return mmRadioButton;
        }

        public void setRadioButton(RadioButton rb) {
            mmRadioButton = rb;
        }
    }
}
