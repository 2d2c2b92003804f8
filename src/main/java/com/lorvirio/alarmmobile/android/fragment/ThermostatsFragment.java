/*
 * Shows the customer's thermostats as swipeable pages and turns the user's taps into queued
 * thermostat requests. The list comes from the cached list response on start, and later from list
 * responses and polling results. updateThermostats copies it into mThermostatItems, then rebuilds
 * the pager adapter when the count changes or refreshes the existing pages by position. Mode, fan
 * and schedule taps open dialogs whose results return through onDialogFinished, which finds the
 * thermostat again by the id carried in the dialog's extra args. Setpoint arrows change local
 * bounds on a content page, and one debounced request goes out two seconds after the last tap.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.database.ThermostatPreferencesAdapter;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.fragment.dialog.ThermostatSchedulesDialog;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.ThermostatsPermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.BrandedDrawables;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.ProgressPulseAnimation;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.util.ThermostatUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.SetThermostatModeRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.ThermostatStateItem;
import com.lorvirio.alarmmobile.android.webservice.listener.ThermostatsListRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.SetThermostatFanModeRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SetThermostatModeRequest;
import com.lorvirio.alarmmobile.android.webservice.request.ThermostatsListRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.FanMode;
import com.lorvirio.alarmmobile.android.webservice.response.GetThermostatSchedulesResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetThermostatSettingsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.RemoteTemperatureSensorItem;
import com.lorvirio.alarmmobile.android.webservice.response.ThermostatItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class ThermostatsFragment extends AlarmFragment
{
    /**
     * Pager holding one page per thermostat. Its adapter is set only by updateThermostats when a
     * non-empty list arrives with a new count, so it stays null until then; clearRefreshing checks
     * for that.
     */
    private ViewPager mThermostatPager;
    private LinearLayout mPageIconLayout;
    private TextView mNoThermostatsText;
    /**
     * One indicator dot per page, or null when there are fewer than two pages; onPageSelected
     * checks for null before recoloring.
     */
    private ImageView[] mPageIcons;
    /**
     * Local copy of the latest thermostat list in pager order. It is cleared and refilled rather
     * than replaced, and refreshPage and refreshPages read items from it by index.
     */
    private ArrayList<ThermostatItem> mThermostatItems;
    /**
     * Per-customer preferences; content pages ask it whether the humidity value should be shown
     * for a thermostat.
     */
    private ThermostatPreferencesAdapter mThermostatsPreferencesAdapter;
    /**
     * Settings cog in the options menu; it is visible only while at least one thermostat supports
     * advanced configuration.
     */
    private MenuItem mSettingsGlyph;
    /**
     * Read once when the view is created and passed to the schedules dialog; updateSchedulesLayout
     * checks the same permission again on every refresh.
     */
    private boolean mHasSmartSchedules;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // The preferences adapter is bound to the customer selected at the moment the view is
        // created.
        mThermostatsPreferencesAdapter = new ThermostatPreferencesAdapter(getActivity(),getSelectedCustomerId());
        View rootView = inflater.inflate(R.layout.thermostats_fragment, container, false);
        mThermostatPager = (ViewPager) rootView.findViewById(R.id.thermostats_pager);
        mPageIconLayout = (LinearLayout) rootView.findViewById(R.id.thermostats_page_indicator_layout);
        mNoThermostatsText = (TextView) rootView.findViewById(R.id.thermostats_no_thermostats_found_text);
        // The list must exist before any callback runs, since the page listener, the options menu,
        // showHistory and updateThermostats all read it.
        mThermostatItems = new ArrayList<>();
        mThermostatPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() 
        {
            @Override
            public void onPageSelected(int position)
            {
                // Schedules cached for the previously shown thermostat no longer apply, so they
                // are dropped on each page change.
                clearCachedResponse(GetThermostatSchedulesResponse.class);
                // Storing the position in the session lets updateThermostats reopen the same page
                // after the list is reloaded.
                getAlarmApplication().getSessionInfoAdapter().setSelectedThermostat(position);
                // With fewer than two pages there are no dots to recolor. Exactly one dot ends up
                // active, the one whose index equals the selected position. The newly shown page
                // is then redrawn from the current list so it does not keep values from when it
                // was off screen.
                if (mPageIcons != null)
                {
                    for (int i = 0; i < mPageIcons.length; i++)
                    {
                        mPageIcons[i].setImageResource(position == i ? R.drawable.page_circle_active : R.drawable.page_circle_inactive);
                    }
                }

                ((ThermostatPagerAdapter) mThermostatPager.getAdapter()).refreshPage(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
            {
                //Do nothing
            }

            @Override
            public void onPageScrollStateChanged(int state) 
            {
                //Do nothing
            }
        });
        // Smart schedule access is captured here and handed to the schedules dialog each time that
        // dialog is opened.
        mHasSmartSchedules = hasReadPermission(PermissionEnum.USE_SMART_SCHEDULES);
        return rootView;
    }

    @Override
    public void onStart() 
    {
        super.onStart();
        // Settings and schedules cached from an earlier visit are dropped, so screens opened from
        // here load fresh copies.
        clearCachedResponse(GetThermostatSettingsResponse.class);
        clearCachedResponse(GetThermostatSchedulesResponse.class);
        // A cached list, if present, fills the pages at once, before any network reply.
        GetThermostatsListResponse response = getCachedResponse(GetThermostatsListResponse.class);
        if (response != null)
        {
            updateThermostats(response.getThermostatsList());
        }
        // While polling runs, new lists arrive through doUberPollingSucceeded, so a list request
        // is queued here only when nothing is polling.
        if(!isPolling())
        {
            AlarmLogger.i("Not polling, let's get the latest Thermostats List");
            getLatestThermostatsResponse();
        }
    }

    private void getLatestThermostatsResponse()
    {
        // Builds a list request for the selected customer and hands it to the application's
        // request processor, with a listener tagged "Thermostats".
        ThermostatsListRequest thermostatsListRequest = new ThermostatsListRequest(getSelectedCustomerId(),false, true);
        thermostatsListRequest.setListener(new ThermostatsListRequestListener(thermostatsListRequest, getAlarmApplication(), "Thermostats",true));
        getAlarmApplication().getRequestProcessor().queueRequest(thermostatsListRequest);
    }

    @Override
    public void initOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Creates the cog button. A click logs an analytics event, then picks the settings screen
        // that fits the current list.
        mSettingsGlyph = initializeMenuGlyphButton(menu,100,R.string.thermostat_settings, R.string.thermostat_settings, R.drawable.icn_cog, new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                ADCAnalyticsUtilsActions.feature("Thermostats", "Feature Screen", "Open Settings");
                launchCorrectSettingsFragment();
            }
        });
        // The cog and the history entry are mutually exclusive: history appears exactly when no
        // thermostat supports advanced configuration, matching showHistory.
        boolean showSettings = doAnyThermostatsSupportConfiguration(mThermostatItems);
        mSettingsGlyph.setVisible(showSettings);
        showHistoryItem(menu, !showSettings);
    }

    private void launchCorrectSettingsFragment()
    {
        // Chooses the destination by thermostat count. More than one opens a thermostat picker.
        // Exactly one opens its setup wizard if it still needs setup, otherwise its settings
        // screen if it supports advanced configuration. With no thermostats, or one that needs no
        // setup and has no advanced configuration, the click does nothing.
        if(mThermostatItems.size() > 1)
        {
            AlarmFragment fragment = new ThermostatSelectThermostatFragment();
            startNewFragment(fragment,true);
        }
        else if(mThermostatItems.size() == 1)
        {
            if (mThermostatItems.get(0).getNeedsSetup())
            {
                WebViewSetupWizardFragment fragment = new WebViewSetupWizardFragment();
                Bundle args = new Bundle();
                // The wizard identifies the thermostat through the THERMOSTAT_ID argument.
                args.putInt("THERMOSTAT_ID", mThermostatItems.get(0).getId());
                fragment.setArguments(args);
                startNewFragment(fragment,true);
            }
            else if (mThermostatItems.get(0).supportsAdvancedConfiguration())
            {
                AlarmFragment fragment = new ThermostatSettingsFragment();
                Bundle arguments = new Bundle();
                // The settings screen receives the thermostat id and its temperature units under
                // their own keys.
                arguments.putInt("SELECTED_THERMOSTAT_ID",mThermostatItems.get(0).getId());
                arguments.putInt("TEMPERATURE_UNITS",mThermostatItems.get(0).getTempUnits());
                fragment.setArguments(arguments);
                startNewFragment(fragment,true);
            }
        }
    }

    private boolean doAnyThermostatsSupportConfiguration(ArrayList<ThermostatItem> thermostatItems)
    {
        // Returns true at the first thermostat that supports advanced configuration; an empty list
        // returns false.
        for(int i = 0; i < thermostatItems.size(); i++)
        {
            if(thermostatItems.get(i).supportsAdvancedConfiguration())
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data)
    {
        // Request codes match the dialogs built in this class: 0 the mode dialog, 1 the schedules
        // dialog, 2 the fan dialog and 3 the emergency heat warning. Result code 1 is the
        // confirming button; 0 is a cancel, which is only logged.
        switch (requestCode)
        {
            case 0:
            {
                if (resultCode == 1)
                {
                    // Chosen row index, or -1 when the result carries none. The thermostat id
                    // travels in the extra args bundle that was given to the dialog builder.
                    int selectedItem = data.getIntExtra("selected_single_choice_item", -1);
                    Bundle args = data.getBundleExtra("extra_args");
                    int thermostatId = args.getInt("EXTRA_THERMOSTAT_ID");
                    // The thermostat is looked up in the cached list response by id, so that
                    // response must still be cached when the dialog closes.
                    ThermostatItem selectedThermostat = getCachedResponse(GetThermostatsListResponse.class).getThermostatsMap().get(thermostatId);
                    // The index is a position in ThermostatUtils.getModeList for this thermostat;
                    // handleModeDialog turns it into a mode value.
                    handleModeDialog(selectedThermostat, selectedItem);
                }
                else if (resultCode == 0)
                {
                    ADCAnalyticsUtilsActions.feature("Thermostats", "Feature Screen", "Cancel Change Mode");
                }
                break;
            }
            case 2:
            {
                if (resultCode == 1)
                {
                    // The index points into the thermostat's supported fan mode list, in the same
                    // row order getFanModesList used to build the dialog.
                    int selectedItem = data.getIntExtra("selected_single_choice_item", -1);
                    Bundle args = data.getBundleExtra("extra_args");
                    int thermostatId = args.getInt("EXTRA_THERMOSTAT_ID");
                    ThermostatItem selectedThermostat = getCachedResponse(GetThermostatsListResponse.class).getThermostatsMap().get(thermostatId);
                    changeThermostatFanMode(selectedThermostat, selectedItem);
                }
                else if (resultCode == 0)
                {
                    ADCAnalyticsUtilsActions.feature("Thermostats", "Feature Screen", "Cancel Fan Change");
                }
                break;
            }
            case 1:
            {
                if (resultCode == 1)
                {
                    // The schedules dialog reports either a new schedule mode or an edit mode in
                    // its extra args. -1 marks a key as absent, and a schedule mode takes
                    // precedence over an edit mode.
                    int selectedScheduleMode = data.getBundleExtra("extra_args").getInt("SELECTED_SCHEDULE_MODE",-1);
                    int thermostatId = data.getBundleExtra("extra_args").getInt("EXTRA_THERMOSTAT_ID");
                    ThermostatItem selectedThermostat = getCachedResponse(GetThermostatsListResponse.class).getThermostatsMap().get(thermostatId);
                    if (selectedScheduleMode != -1)
                    {
                        changeThermostatScheduleMode(selectedThermostat, selectedScheduleMode);
                    }
                    else
                    {
                        int selectedEditMode = data.getBundleExtra("extra_args").getInt("SELECTED_EDIT_MODE",-1);
                        if (selectedEditMode != -1)
                        {
                            // Edit mode 1 is logged as a heat schedule edit. The editor receives
                            // the id, edit mode, units, setpoint step and whether custom setpoints
                            // are allowed in schedules.
                            trackScheduleEdit(selectedEditMode);
                            startNewFragment(ThermostatEditSchedulesNewFragment.getFragment(selectedThermostat.getId(), selectedEditMode, selectedThermostat.getTempUnits(), selectedThermostat.getSetpointStepValue(), selectedThermostat.supportsCustomSetpointInSchedules()), true);
                        }
                    }
                }
                else if (resultCode == 0)
                {
                    ADCAnalyticsUtilsActions.feature("Thermostats", "Feature Screen", "Cancel Schedule Change");
                }
                break;
            }
            case 3:
            {
                if (resultCode == 1)
                {
                    Bundle args = data.getBundleExtra("extra_args");
                    int thermostatId = args.getInt("EXTRA_THERMOSTAT_ID");
                    ThermostatItem selectedThermostat = getCachedResponse(GetThermostatsListResponse.class).getThermostatsMap().get(thermostatId);
                    // Confirming the warning sends mode 4, emergency heat. handleModeDialog routes
                    // that mode here instead of sending it directly.
                    changeThermostatMode(selectedThermostat, 4);
                }
                break;
            }
        }
    }

    private void trackScheduleEdit(int mode)
    {
        HashMap<String, String> params = new HashMap<>();
        // Only mode 1 is reported as "Heat"; every other value is reported as "Cool".
        params.put("Schedule Type", mode == 1 ? "Heat" : "Cool");
        ADCAnalyticsUtilsActions.feature("Thermostats", "Feature Screen", "Edit Schedule", params);
    }

    private void changeThermostatMode(ThermostatItem thermostat, int mode)
    {
        // Before a switch to auto (mode 3) the heat setpoint is pulled below cool if needed. This
        // changes the thermostat item itself, so the request and the desired state below both
        // carry the adjusted value.
        if (mode == 3)
        {
            ensureAutoModeBuffer(thermostat);
        }
        SetThermostatModeRequest request;
        // For heat and emergency heat (modes 1 and 4) the heat setpoint fills both setpoint
        // arguments; other modes send the cool setpoint first and the heat setpoint second.
        if (mode == 1 || mode == 4)
        {
            request =  new SetThermostatModeRequest(getSelectedCustomerId(), thermostat.getId(), mode, thermostat.getProgrammingMode(), thermostat.getHeaterSetBack(), thermostat.getHeaterSetBack(), true);
        }
        else
        {
            request =  new SetThermostatModeRequest(getSelectedCustomerId(), thermostat.getId(), mode, thermostat.getProgrammingMode(), thermostat.getAcSetBack(), thermostat.getHeaterSetBack(), true);
        }
        // Records the state the thermostat should reach after the change: new mode, current
        // setpoints, schedule mode and fan mode. It is handed to the listener together with the
        // thermostat id.
        ThermostatStateItem desiredStateItem = new ThermostatStateItem();
        desiredStateItem.setAcSetBack(thermostat.getAcSetBack()).setHeaterSetBack(thermostat.getHeaterSetBack())
                .setProgrammingMode(thermostat.getProgrammingMode()).setTemperatureMode(mode).setFanMode(thermostat.getCurrentFanMode());
        request.setListener(new SetThermostatModeRequestListener(request, getAlarmApplication(), thermostat.getId(), desiredStateItem, "Feature Screen"));
        getAlarmApplication().getRequestProcessor().queueRequest(request);
        showProgressIndicator(false);
        // Logs the mode change after the request is queued, whatever its outcome.
        trackModeChange(mode);
    }

    private void trackModeChange(int mode)
    {
        // Maps mode values to analytics labels; mode 4 and any unlisted value are reported as
        // "default".
        HashMap<String, String> params = new HashMap<>();
        String trackMode;
        switch (mode)
        {
            case 1:
                trackMode = "Heat";
                break;
            case 2:
                trackMode = "Cool";
                break;
            case 3:
                trackMode = "Auto";
                break;
            default:
                trackMode = "default";
                break;
        }
        params.put("Mode", trackMode);
        ADCAnalyticsUtilsActions.feature("Thermostats", "Feature Screen", "Change Mode", params);
    }

    private void handleModeDialog(ThermostatItem selectedThermostat, int selectedItem)
    {
        // Turns the dialog row into a mode value. For example, if getModeList returned [0, 1, 2,
        // 3] and row 2 were chosen, mode 2 would be sent. Mode 4 is never sent from here; the user
        // must first accept a warning.
        int modeSelected = ThermostatUtils.getModeList(selectedThermostat).get(selectedItem);
        if (modeSelected != 4)
        {
            changeThermostatMode(selectedThermostat, modeSelected);
        }
        else
        {
            showEmerWarningDialog(selectedThermostat);
        }
    }

    /**
     * Shows the warning under request code 3. The thermostat id rides in its extra args so
     * onDialogFinished can find the thermostat when the user accepts.
     */
    private void showEmerWarningDialog(ThermostatItem selectedThermostat)
    {
        Bundle args = new Bundle();
        args.putInt("EXTRA_THERMOSTAT_ID",selectedThermostat.getId());
        showFragmentDialog(new AlarmDialogFragmentNew.Builder(this,3)
                .title(R.string.warning)
                .message(R.string.emer_warning)
                .extraArgs(args)
                .positiveButton(R.string.accept)
                .negativeButton(R.string.cancel).build());
    }

    /**
     * Copies into the existing list instead of assigning a new one, so every holder of
     * mThermostatItems sees the new contents. The source list must not be mThermostatItems itself,
     * since clear() would empty it before the loop.
     */
    private void initilializeThermostatItems(ArrayList<ThermostatItem> thermostatItems)
    {
        mThermostatItems.clear();
        for(ThermostatItem item: thermostatItems)
        {
            mThermostatItems.add(item);
        }
    }

    private void changeThermostatFanMode(ThermostatItem selectedThermostat, int selectedItem)
    {
        // -1 means no row was chosen; in that case nothing changes and no request is sent.
        if(selectedItem != -1)
        {
            ArrayList<FanMode> fanModeList = selectedThermostat.getSupportedFanModeAndDurationList();
            FanMode fanMode = fanModeList.get(selectedItem);
            // The new fan mode is written to the item before the request, so pages show it at once
            // instead of after the server replies.
            selectedThermostat.setCurrentFanMode(fanMode.getMode());
            // The local list is refilled from the cached response and all pages are redrawn before
            // the request is queued.
            initilializeThermostatItems(getCachedResponse(GetThermostatsListResponse.class).getThermostatsList());
            ((ThermostatPagerAdapter)mThermostatPager.getAdapter()).refreshPages(mThermostatItems);
            // The request carries both the mode and the duration of the chosen entry, since one
            // mode can appear with several durations.
            SetThermostatFanModeRequest fanRequest = new SetThermostatFanModeRequest(getSelectedCustomerId(), selectedThermostat.getId(), fanMode.getMode(), fanMode.getDuration());
            fanRequest.setListener(new BaseModelRequestListener<>(fanRequest, getApplicationInstance()));
            getAlarmApplication().getRequestProcessor().queueRequest(fanRequest);
            showProgressIndicator(false);
            trackFanModeChange(fanMode);
        }
    }

    private void trackFanModeChange(FanMode fanMode)
    {
        HashMap<String, String> params = new HashMap<>();
        // Mode 1 entries are logged by duration: a duration of 2 gives "2 hr". Other modes use
        // their display string.
        String paramString =  fanMode.getMode() == 1
                ? Integer.toString(fanMode.getDuration()) + " hr"
                :  getFanDisplayString(fanMode);
        params.put("Fan Mode", paramString);
        ADCAnalyticsUtilsActions.feature("Thermostats", "Feature Screen", "Fan Change", params);
    }

    private void changeThermostatScheduleMode(ThermostatItem thermostatItem, int selectedScheduleMode)
    {
        SetThermostatModeRequest request;
        // Keeps the current temperature mode and changes only the schedule mode. Setpoints are
        // chosen as in changeThermostatMode, with the heat setpoint twice for modes 1 and 4.
        if (thermostatItem.getTemperatureMode() == 1
                || thermostatItem.getTemperatureMode() == 4)
        {
             request = new SetThermostatModeRequest(getSelectedCustomerId(), thermostatItem.getId(), thermostatItem.getTemperatureMode(), selectedScheduleMode, thermostatItem.getHeaterSetBack(), thermostatItem.getHeaterSetBack(), false);
        }
        else
        {
             request = new SetThermostatModeRequest(getSelectedCustomerId(), thermostatItem.getId(), thermostatItem.getTemperatureMode(), selectedScheduleMode, thermostatItem.getAcSetBack(), thermostatItem.getHeaterSetBack(), false);
        }
        // The item gets the new schedule mode after the request is built. The pages are then
        // redrawn from the cached list, so the new schedule state shows before any reply.
        thermostatItem.setProgrammingMode(selectedScheduleMode);
        request.setListener(new BaseModelRequestListener<>(request,getApplicationInstance()));
        getApplicationInstance().getRequestProcessor().queueRequest(request);
        showProgressIndicator(false);
        trackScheduleChange(selectedScheduleMode);
        initilializeThermostatItems(getCachedResponse(GetThermostatsListResponse.class).getThermostatsList());
        ((ThermostatPagerAdapter)mThermostatPager.getAdapter()).refreshPages(mThermostatItems);
    }

    private void trackScheduleChange(int selectedScheduleMode)
    {
        // Schedule modes 0, 1 and 2 map to "Manual", "Basic" and "Smart"; any other value is
        // logged as the text "null".
        String paramString = "null";
        switch (selectedScheduleMode)
        {
            case 0:
                paramString = "Manual";
                break;
            case 1:
                paramString = "Basic";
                break;
            case 2:
                paramString = "Smart";
                break;
            default:
                break;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("Schedule Type", paramString);
        ADCAnalyticsUtilsActions.feature("Thermostats", "Feature Screen", "Change Schedule", params);
    }

    @Override
    public PermissionsChecker getPermissionsChecker() 
    {
        // A new checker is created on every call.
        return new ThermostatsPermissionsChecker();
    }

    @Override
    public boolean hasTitle() 
    {
        return true;
    }

    @Override
    public int getTitleResource() 
    {
        return R.string.menu_thermostats;
    }

    @Override
    public boolean canRefresh()
    {
        return true;
    }

    @Override
    public boolean showHistory()
    {
        // Mirrors initOptionsMenu: the history entry is offered only when the settings cog is
        // hidden.
        return !doAnyThermostatsSupportConfiguration(mThermostatItems);
    }

    @Override
    public void doRefresh()
    {
        int customerId = getSelectedCustomerId();
        // -1 means no customer is selected; then nothing is queued, and any spinner is left for
        // clearRefreshing.
        if (customerId != -1)
        {
            // Unlike getLatestThermostatsResponse, this request passes true as its second argument
            // and tags its listener "Feature Screen".
            ThermostatsListRequest request = new ThermostatsListRequest(customerId, true, true);
            request.setListener(new ThermostatsListRequestListener(request, getAlarmApplication(), "Feature Screen"));
            getAlarmApplication().getRequestProcessor().queueRequest(request);
        }
    }

    @Override
    public void clearRefreshing()
    {
        // Stops the fragment's progress indicator and every page's swipe spinner. The adapter is
        // null until a non-empty list has been shown.
        hideProgressIndicator();
        ThermostatPagerAdapter adapter = ((ThermostatPagerAdapter) mThermostatPager.getAdapter());
        if (adapter != null)
        {
            adapter.clearRefreshing();
        }
    }

    public void updateThermostats(ArrayList<ThermostatItem> thermostatsList)
    {
        // The count is compared before the copy, because after the copy both lists have the same
        // size.
        boolean thermostatsAddedOrRemoved = false;
        // Only a change in count rebuilds the pager. With the same count, existing pages are
        // refreshed by position, so pages are matched to items by index, not by thermostat id, and
        // a page keeps its setup or content type.
        if (thermostatsList.size() != mThermostatItems.size())
        {
            thermostatsAddedOrRemoved = true;
        }
        this.initilializeThermostatItems(thermostatsList);
        if (mThermostatItems.size() > 0)
        {
            mThermostatPager.setVisibility(View.VISIBLE);
            mNoThermostatsText.setVisibility(View.GONE);
            if (thermostatsAddedOrRemoved)
            {
                // A new adapter builds all pages from the current list, and the dots are rebuilt
                // to match.
                mThermostatPager.setAdapter(new ThermostatPagerAdapter(mThermostatItems));
                initializePageIcons(mThermostatItems.size());
            }
            else
            {
                ((ThermostatPagerAdapter)mThermostatPager.getAdapter()).refreshPages(mThermostatItems);
            }
        }
        else
        {
            // An empty list hides the pager and shows the empty-state text; the previous adapter
            // stays attached.
            mThermostatPager.setVisibility(View.GONE);
            mNoThermostatsText.setVisibility(View.VISIBLE);
        }
        // Runs on every update, including an empty list, so the pager returns to the page last
        // stored by onPageSelected.
        mThermostatPager.setCurrentItem(getAlarmApplication().getSessionInfoAdapter().getSelectedThermostat());
    }

    //Initialize page icons for ViewPager
    private void initializePageIcons(int iconsToCreate) 
    {
        // Old dots are removed first, so a rebuild never leaves dots from an earlier count.
        mPageIconLayout.removeAllViews();
        //Only create icons if we have more than 1 thermostat
        if (iconsToCreate < 2) 
        {
            // With zero or one thermostat no dots are shown and the array is null, which
            // onPageSelected checks for.
            mPageIcons = null;
        } 
        else 
        {
            mPageIcons = new ImageView[iconsToCreate];

            //Convert our 8dp padding into equivalent pixel count for this device
            int padding = Math.round(getResources()
                    .getDisplayMetrics()
                    .density * 8);
            for (int i = 0; i < iconsToCreate; i++) 
            {
                ImageView imageView = new ImageView(getAlarmActivity());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                imageView.setLayoutParams(layoutParams);
                imageView.setPaddingRelative(padding, padding, padding, padding);
                imageView.setImageResource(R.drawable.page_circle_inactive);
                mPageIconLayout.addView(imageView);
                mPageIcons[i] = imageView;
            }
            // The current item can still be a position from before the rebuild. A position past
            // the new count falls back to the first dot; for example, position 3 with two dots
            // highlights dot 0.
            int activePosition = mThermostatPager.getCurrentItem();
            mPageIcons[activePosition >= mPageIcons.length ? 0 : activePosition].setImageResource(R.drawable.page_circle_active);
        }
    }

    // In auto mode, keep the heat setpoint at least 3 degrees below the cool setpoint
    private void ensureAutoModeBuffer(ThermostatItem thermostat)
    {
        // Example: cool 75 and heat 74 give 74 >= 72, so heat becomes 72; heat 70 is left
        // unchanged.
        if (thermostat.getHeaterSetBack() >= thermostat.getAcSetBack() - 3.0)
        {
            thermostat.setHeaterSetBack(thermostat.getAcSetBack() - 3.0);
        }
    }

    private AlarmDialogFragmentNew createThermostatModeDialog(ThermostatItem selectedThermostat)
    {
        // Labels and values come from the same thermostat, so row i of the dialog shows the label
        // for value i; handleModeDialog maps the chosen row back through the value list.
        ArrayList<Integer> modeList = ThermostatUtils.getModeList(selectedThermostat);
        ArrayList<String> modeDisplayList = ThermostatUtils.getModeDisplayList(selectedThermostat, getResources());
        int indexSelected = getSelectedModeIndexFromList(selectedThermostat, modeList);
        Bundle args = new Bundle();
        args.putInt("EXTRA_THERMOSTAT_ID",selectedThermostat.getId());
        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(this,0)
                .title(R.string.mode)
                .singleChoiceItems(modeDisplayList)
                .setSelectedSingleChoiceItem(indexSelected)
                .positiveButton(R.string.thermostats_set_mode_temp_dialog_positive_button_text)
                .negativeButton(R.string.cancel)
                .extraArgs(args);
        return builder.build();
    }

    private int getSelectedModeIndexFromList(ThermostatItem selectedThermostat, ArrayList<Integer> modeList)
    {
        ThermostatStateItem desiredStateItem = null;
        // While this thermostat is being polled, the pending desired mode is preselected instead
        // of the last reported mode.
        if (isPollingForId(selectedThermostat.getId()))
        {
            desiredStateItem = getAlarmApplication().getUberPollingManager().getDesiredThermostatState(selectedThermostat.getId());
        }
        int selectedMode;
        if (desiredStateItem != null && desiredStateItem.getTemperatureMode() != null)
        {
            selectedMode = desiredStateItem.getTemperatureMode();
        }
        else
        {
            selectedMode = selectedThermostat.getTemperatureMode();
        }
        // Finds the row holding the mode; for example, values [0, 1, 2, 3] and mode 2 give row 2.
        // A mode not in the list preselects row 0.
        for (int index = 0; index < modeList.size(); index++)
        {
            if (modeList.get(index) == selectedMode)
            {
                return index;
            }
        }
        return 0;
    }

    // No item is preselected while the fan is in one of the "on" modes
    private int getFanModeSelectedIndex(ThermostatItem selectedThermostat)
    {
        ArrayList<FanMode>fanModeList = selectedThermostat.getSupportedFanModeAndDurationList();
        if(!(selectedThermostat.getCurrentFanMode() == 1
                || selectedThermostat.getCurrentFanMode() == 5
                || selectedThermostat.getCurrentFanMode() == 3))
        {
            // Matches on mode only, so when several entries share a mode but differ in duration,
            // the first one is preselected. -1 leaves no row preselected.
            for (int index = 0; index < fanModeList.size(); index++)
            {
                int fanMode = fanModeList.get(index).getMode();
                if (fanMode == selectedThermostat.getCurrentFanMode())
                {
                    return index;
                }
            }
            return -1;
        }
        return -1;
    }

    private AlarmDialogFragmentNew createThermostatFanDialog(ThermostatItem selectedThermostat)
    {
        // Rows keep the order of the supported fan mode list, so the index the dialog returns maps
        // straight back into that list in changeThermostatFanMode.
        ArrayList<String> fanModesList = getFanModesList(selectedThermostat);
        Bundle args = new Bundle();
        args.putInt("EXTRA_THERMOSTAT_ID",selectedThermostat.getId());
        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(this,2)
                .singleChoiceItems(fanModesList)
                .setSelectedSingleChoiceItem(getFanModeSelectedIndex(selectedThermostat))
                .title(R.string.fan)
                .positiveButton(R.string.thermostats_set_mode_temp_dialog_positive_button_text)
                .negativeButton(R.string.cancel)
                .extraArgs(args);
        return builder.build();
    }

    private ArrayList<String> getFanModesList(ThermostatItem selectedThermostat)
    {
        ArrayList<String> fanModeList = new ArrayList<>();
        ArrayList<FanMode> supportedFanModeAndDurationList = selectedThermostat.getSupportedFanModeAndDurationList();
        for (FanMode fanMode : supportedFanModeAndDurationList)
        {
            fanModeList.add(getFanDisplayString(fanMode));
        }
        return fanModeList;
    }

    private String getFanDisplayString(FanMode fanMode)
    {
        String fanString = "";
        // Fan modes 0 to 7 each get a label. Modes 1, 3 and 5 show the plain "on" text when the
        // duration is 0 and fill a duration template otherwise; for example, mode 5 with duration
        // 2 formats the medium template with 2. Other values return the string as first assigned.
        switch (fanMode.getMode())
        {
            case 0:
            {
                fanString = getString(R.string.auto);
                break;
            }
            case 1:
            {
                String template;
                if (fanMode.getDuration() == 0)
                {
                    fanString = getString(R.string.on);
                }
                else
                {
                    template = getString(R.string.fan_on_duration);
                    fanString = String.format(template,fanMode.getDuration());
                }
                break;
            }
            case 2:
            {
                fanString = getString(R.string.auto_high);
                break;
            }
            case 3:
            {
                String template;
                if (fanMode.getDuration() == 0)
                {
                    fanString = getString(R.string.on);
                }
                else
                {
                    template = getString(R.string.fan_on_high_duration);
                    fanString = String.format(template, fanMode.getDuration());
                }
                break;
            }
            case 4:
            {
                fanString = getString(R.string.auto_medium);
                break;
            }
            case 5:
            {
                String template;
                if (fanMode.getDuration() == 0)
                {
                    fanString = getString(R.string.on);
                }
                else
                {
                    template = getString(R.string.fan_on_medium_duration);
                    fanString = String.format(template, fanMode.getDuration());
                }
                break;
            }
            case 6:
            {
                fanString = getString(R.string.fan_circulate);
                break;
            }
            case 7:
            {
                fanString = getString(R.string.fan_humidity);
                break;
            }
        }
        return fanString;
    }

    /**
     * Common face of the pager pages: the adapter attaches the view from getPage and calls refresh
     * with the item at the page's index.
     */
    public interface ThermostatPagerPage
    {
        View getPage();

        void refresh(ThermostatItem selectedThermostat);
    }

    public class ThermostatSetupPagerPage implements ThermostatPagerPage
    {
        private View mmPage;
        private TextView mmSetupButton;

        /**
         * Page for a thermostat that still needs setup. The thermostat is captured at
         * construction, so the button opens the wizard for that thermostat no matter what later
         * refreshes pass in.
         */
        public ThermostatSetupPagerPage(final ThermostatItem thermostat)
        {
            mmPage = LayoutInflater.from(getAlarmActivity()).inflate(R.layout.card_thermostats_setup_content_page, mThermostatPager, false);
            mmSetupButton = (TextView) mmPage.findViewById(R.id.thermostat_setup_button);
            // The button background is drawn in the brand color from the branding manager.
            mmSetupButton.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(getResources(), getAlarmApplication().getBrandingManager().getBrandingColor()));
            mmSetupButton.setSelected(true);
            mmSetupButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    ADCAnalyticsUtilsActions.feature("Thermostats", "Feature Screen", "Launch Dreamstat Setup Wizard");
                    WebViewSetupWizardFragment fragment = new WebViewSetupWizardFragment();
                    Bundle args = new Bundle();
                    args.putInt("THERMOSTAT_ID", thermostat.getId());
                    fragment.setArguments(args);
                    startNewFragment(fragment,true);;
                }
            });
        }

        public View getPage()
        {
            return mmPage;
        }

        /**
         * This page shows nothing that depends on live thermostat values, so refresh leaves it
         * unchanged.
         */
        public void refresh(ThermostatItem selectedThermostat)
        {

        }
    }

    /**
     * Full control page for one thermostat. It reads the item and any desired state from polling,
     * and it keeps local setpoint bounds that the arrow buttons change before a delayed request
     * sends them.
     */
    public class ThermostatContentPagerPage implements ThermostatPagerPage
    {
        private SwipeRefreshLayout mmPage;
        private TextView mmThermostatName;
        private TextView mmMultiSensorIndicator;
        private TextView mmLastUpdated;
        private TextView mmCurrentTempTitle;
        private TextView mmCurrentTemp;
        private TextView mmTargetTempLabel;
        private ImageView mmTargetTempUpperBoundDownButton;
        private ImageView mmTargetTempUpperBoundUpButton;
        private TextView mmTargetTempUpperBoundValue;
        private TextView mmTargetTempHyphen;
        private TextView mmTargetTempLowerBoundValue;
        private ImageView mmTargetTempLowerBoundDownButton;
        private ImageView mmTargetTempLowerBoundUpButton;
        private TextView mmScheduleState;
        private TextView mmFanState;
        private LinearLayout mmModeLayout;
        private View mmModeScheduleDivider;
        private LinearLayout mmScheduleLayout;
        private TextView mmThermostatMode;
        private ImageView mmModeGlyph;
        private ImageView mmSchedulesGlyph;
        private ImageView mmFanGlyph;
        private View mmScheduleFanDivider;
        private TextView mmSchedulesText;
        private LinearLayout mmFanLayout;
        private LinearLayout mmRtsLayout;
        private View mmRtsDivider;
        private LinearLayout mHumidityDisplayLayout;
        private TextView mHumidityDisplayTextview;
        private TextView mmModeText;
        private ImageView mHumidityGlyph;

        /**
         * Item last applied by refresh; it is not replaced while a setpoint change is still
         * pending.
         */
        private ThermostatItem mmItem;
        /**
         * Local setpoints. In auto mode lower is heat and upper is cool; in heat, emergency heat
         * and cool only upper is used and lower is 0.
         */
        private double mmLowerBound;
        private double mmUpperBound;
        /**
         * Allowed ranges, taken from the item's valid heat and cool limits. The lower range is set
         * only in auto mode and otherwise keeps its last value.
         */
        private int mmMinLowerBound;
        private int mmMaxLowerBound;
        private int mmMinUpperBound;
        private int mmMaxUpperBound;
        /**
         * True from the first arrow tap until the delayed command runs. While it is set, refresh
         * skips redrawing, so incoming data does not overwrite values the user has not sent yet.
         */
        private boolean mmIsSendingTempCommand;
        /**
         * Desired state from the polling manager while this thermostat is polled, else null; the
         * setpoint and mode getters prefer its non-null fields.
         */
        private ThermostatStateItem mmDesiredState;
        /**
         * One handler and runnable per page, so each page debounces its own setpoint taps.
         */
        private Handler mmTempCommandHandler;
        private Runnable mmTempCommandRunnable;
        private boolean mmShowAdditionalTempSensorLayout;
        private boolean mmShowTempSensorGlyph;

        public ThermostatContentPagerPage(ThermostatItem thermostat)
        {
            // Inflated without attaching; the adapter adds the view to the pager in
            // instantiateItem.
            mmPage = (SwipeRefreshLayout) LayoutInflater.from(getAlarmActivity()).inflate(R.layout.thermostats_content_page, mThermostatPager, false);

            // A pull-to-refresh on the page is handled by the fragment.
            mmPage.setOnRefreshListener(ThermostatsFragment.this);

            mmThermostatName = (TextView) mmPage.findViewById(R.id.thermostat_page_thermostat_name);
            mmMultiSensorIndicator = (TextView) mmPage.findViewById(R.id.thermostat_page_multi_sensor_indicator);
            mmLastUpdated = (TextView) mmPage.findViewById(R.id.thermostat_page_last_updated);
            mmCurrentTempTitle =(TextView) mmPage.findViewById(R.id.thermostats_current_temp_title);
            mmCurrentTemp = (TextView) mmPage.findViewById(R.id.thermostat_page_current_temp);
            mmTargetTempLabel = (TextView) mmPage.findViewById(R.id.thermostat_page_target_temp_label);
            mmTargetTempLowerBoundUpButton = (ImageView) mmPage.findViewById(R.id.thermostat_page_target_temp_lower_bound_up_button);
            mmTargetTempLowerBoundDownButton = (ImageView) mmPage.findViewById(R.id.thermostat_page_target_temp_lower_bound_down_button);
            mmTargetTempLowerBoundValue = (TextView) mmPage.findViewById(R.id.thermostat_page_target_temp_lower_bound);
            mmTargetTempHyphen = (TextView) mmPage.findViewById(R.id.thermostat_page_target_temp_hyphen);
            mmTargetTempUpperBoundValue = (TextView) mmPage.findViewById(R.id.thermostat_page_target_temp_upper_bound);
            mmTargetTempUpperBoundUpButton = (ImageView) mmPage.findViewById(R.id.thermostat_page_target_temp_upper_bound_up_button);
            mmTargetTempUpperBoundDownButton = (ImageView) mmPage.findViewById(R.id.thermostat_page_target_temp_upper_bound_down_button);
            mmModeLayout = (LinearLayout) mmPage.findViewById(R.id.thermostat_page_mode_layout);
            mmThermostatMode = (TextView) mmPage.findViewById(R.id.thermostat_page_current_mode);
            mmModeScheduleDivider = mmPage.findViewById(R.id.thermostat_page_mode_schedule_divider);
            mmScheduleLayout = (LinearLayout) mmPage.findViewById(R.id.thermostat_page_schedule_layout);
            mmScheduleState = (TextView) mmPage.findViewById(R.id.thermostat_page_schedule_state);
            mmModeGlyph = (ImageView) mmPage.findViewById(R.id.thermostat_mode_glyph);
            mmModeText = (TextView) mmPage.findViewById(R.id.thermostat_mode_text);
            mmSchedulesGlyph = (ImageView) mmPage.findViewById(R.id.thermostat_schedule_glyph);
            mmFanGlyph = (ImageView) mmPage.findViewById(R.id.thermostat_fan_glyph);
            mmScheduleFanDivider = mmPage.findViewById(R.id.thermostat_page_schedule_fan_divider);
            mmFanLayout = (LinearLayout) mmPage.findViewById(R.id.thermostat_page_fan_layout);
            mmSchedulesText = (TextView) mmPage.findViewById(R.id.thermostat_page_schedules);
            mmFanState = (TextView) mmPage.findViewById(R.id.thermostat_page_fan_state);
            mmRtsLayout = (LinearLayout) mmPage.findViewById(R.id.rts_layout);
            mmRtsDivider = mmPage.findViewById(R.id.rts_bottom_divider);
            mHumidityDisplayLayout = (LinearLayout) mmPage.findViewById(R.id.thermostat_page_humidity_display_layout);
            mHumidityDisplayTextview = (TextView) mmPage.findViewById(R.id.thermostat_page_current_humidity_view);
            mHumidityGlyph = (ImageView) mmPage.findViewById(R.id.thermostat_page_current_humidity_glyph);

            setButtonDim(mmModeLayout);
            setButtonDim(mmScheduleLayout);
            setButtonDim(mmFanLayout);

            mmTempCommandHandler = new Handler();
            mmTempCommandRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    // Cleared first, so the next refresh redraws even when the fragment is no
                    // longer active and nothing is sent.
                    mmIsSendingTempCommand = false;
                    if (isActiveFragment())
                    {
                        SetThermostatModeRequest request = null;
                        ThermostatStateItem desiredState = null;
                        // Heat and emergency heat send the upper bound as the heat setpoint, cool
                        // sends it as the cool setpoint, and auto sends both. A request is built
                        // only when a bound differs from the current value, so taps that end on
                        // the starting value send nothing; off mode sends nothing.
                        switch (getTemperatureMode())
                        {
                            case 1:
                            case 4:
                                if (mmUpperBound != getHeaterSetBack())
                                {
                                    request = new SetThermostatModeRequest(getSelectedCustomerId(), mmItem.getId(), getTemperatureMode(), getProgrammingMode(), mmUpperBound, true);
                                    desiredState = new ThermostatStateItem();
                                    desiredState.setAcSetBack(getAcSetBack()).setHeaterSetBack(mmUpperBound)
                                            .setProgrammingMode(getProgrammingMode()).setTemperatureMode(getTemperatureMode())
                                            .setFanMode(getCurrentFanMode());
                                }
                                break;
                            case 2:
                                if (mmUpperBound != getAcSetBack())
                                {
                                    request = new SetThermostatModeRequest(getSelectedCustomerId(), mmItem.getId(), getTemperatureMode(), getProgrammingMode(), mmUpperBound, true);
                                    desiredState = new ThermostatStateItem();
                                    desiredState.setAcSetBack(mmUpperBound).setHeaterSetBack(getHeaterSetBack())
                                            .setProgrammingMode(getProgrammingMode()).setTemperatureMode(getTemperatureMode())
                                            .setFanMode(getCurrentFanMode());
                                }
                                break;
                            case 3:
                                if (mmLowerBound != getHeaterSetBack() || mmUpperBound != getAcSetBack())
                                {
                                    // Both setpoints are passed cool first, then heat, the same
                                    // order changeThermostatMode uses.
                                    request = new SetThermostatModeRequest(getSelectedCustomerId(), mmItem.getId(), getTemperatureMode(), getProgrammingMode(), mmUpperBound, mmLowerBound, true);
                                    desiredState = new ThermostatStateItem();
                                    desiredState.setAcSetBack(mmUpperBound).setHeaterSetBack(mmLowerBound)
                                            .setProgrammingMode(getProgrammingMode()).setTemperatureMode(getTemperatureMode())
                                            .setFanMode(getCurrentFanMode());
                                }
                                break;
                        }
                        if (request != null)
                        {
                            // The desired state goes to the listener with the thermostat id, as in
                            // changeThermostatMode.
                            request.setListener(new SetThermostatModeRequestListener(request, getAlarmApplication(), mmItem.getId(), desiredState, "Feature Screen"));
                            getAlarmApplication().getRequestProcessor().queueRequest(request);
                            showProgressIndicator(false);
                        }
                    }
                }
            };

            // Without write permission no click listeners are attached and the arrows are tinted,
            // so the page is view-only.
            if (hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS))
            {
                setButtonFade(mmTargetTempLowerBoundUpButton);
                setButtonFade(mmTargetTempLowerBoundDownButton);
                setButtonFade(mmTargetTempUpperBoundUpButton);
                setButtonFade(mmTargetTempUpperBoundDownButton);
                mmModeLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        showFragmentDialog(createThermostatModeDialog(mmItem));
                    }
                });
                mmScheduleLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Bundle args = new Bundle();
                        args.putInt("EXTRA_THERMOSTAT_ID",mmItem.getId());
                        showFragmentDialog(ThermostatSchedulesDialog.newInstance(ThermostatsFragment.this.getListenerTag(),1, mmItem, mHasSmartSchedules, hasWritePermission(PermissionEnum.VIEW_CHANGE_BASIC_THERMOSTAT_SCHEDULES),args));
                    }
                });
                mmFanLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        showFragmentDialog(createThermostatFanDialog(mmItem));
                    }
                });
                mmTargetTempLowerBoundUpButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {

                        // Raises heat by one step while it is below its maximum and more than 3
                        // degrees below cool. Example with step 0.5: heat 68.5 and cool 72 give
                        // 69; the next tap finds 69 not below 69 and announces the limit.
                        if (mmLowerBound < mmMaxLowerBound && mmLowerBound < mmUpperBound - 3.0)
                        {
                            mmLowerBound = mmLowerBound + mmItem.getSetpointStepValue();
                            String formattedString = ThermostatUtils.formatSetpointWithStepValue(mmLowerBound, mmItem.getSetpointStepValue(), true,getResources());
                            mmTargetTempLowerBoundValue.setText(formattedString);
                            speak(formattedString);
                        }
                        else
                        {
                            speak(getString(R.string.limit_reached));
                        }
                        updateArrowsAndRemoveCallBacks();
                    }
                });
                mmTargetTempLowerBoundDownButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // Only the minimum limits lowering heat, since moving heat down cannot
                        // narrow the gap to cool.
                        if (mmLowerBound > mmMinLowerBound)
                        {
                            mmLowerBound = mmLowerBound - mmItem.getSetpointStepValue();
                            String formattedString = ThermostatUtils.formatSetpointWithStepValue(mmLowerBound, mmItem.getSetpointStepValue(), true,getResources());
                            mmTargetTempLowerBoundValue.setText(formattedString);
                            speak(formattedString);
                        }
                        else
                        {
                            speak(getString(R.string.limit_reached));
                        }
                        updateArrowsAndRemoveCallBacks();
                    }
                });
                mmTargetTempUpperBoundUpButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Raising the upper bound only has to respect its maximum, since it widens
                        // the gap to heat.
                        if (mmUpperBound < mmMaxUpperBound)
                        {
                            mmUpperBound = mmUpperBound + mmItem.getSetpointStepValue();
                            String formattedString = ThermostatUtils.formatSetpointWithStepValue(mmUpperBound, mmItem.getSetpointStepValue(), true, getResources());
                            mmTargetTempUpperBoundValue.setText(formattedString);
                            speak(formattedString);
                        }
                        else
                        {
                            speak(getString(R.string.limit_reached));
                        }
                        updateArrowsAndRemoveCallBacks();
                    }
                });
                mmTargetTempUpperBoundDownButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Lowers the upper bound by one step while it is above its minimum and
                        // more than 3 degrees above the lower bound. Example with step 1: heat 68
                        // and cool 72 give 71, then 71 is not above 71, so the limit is announced.
                        // Outside auto the lower bound is 0, so only the minimum matters there.
                        if (mmUpperBound > mmMinUpperBound && mmUpperBound > mmLowerBound + 3.0)
                        {
                            mmUpperBound = mmUpperBound - mmItem.getSetpointStepValue();
                            String formattedString = ThermostatUtils.formatSetpointWithStepValue(mmUpperBound, mmItem.getSetpointStepValue(), true,getResources());
                            mmTargetTempUpperBoundValue.setText(formattedString);
                            speak(formattedString);
                        }
                        else
                        {
                            speak(getString(R.string.limit_reached));
                        }
                        updateArrowsAndRemoveCallBacks();
                    }
                });
                // Tapping the sensor row opens the remote sensor list; it is wired only with write
                // permission.
                setButtonDim(mmRtsLayout);
                mmRtsLayout.setOnClickListener(mmTempSensorsClickListener);
            }
            else
            {
                // View-only arrows get the muted auto color instead of the fade effect.
                int color = getResources().getColor(R.color.thermostat_auto_50);
                setGlyphTintColor(mmTargetTempLowerBoundUpButton, color);
                setGlyphTintColor(mmTargetTempLowerBoundDownButton, color);
                setGlyphTintColor(mmTargetTempUpperBoundUpButton, color);
                setGlyphTintColor(mmTargetTempUpperBoundDownButton, color);
            }
            // Fills every view from the thermostat before the adapter shows the page.
            refresh(thermostat);
        }

        // Sends the setpoint change after a 2 second delay so repeated taps are batched
        private void updateArrowsAndRemoveCallBacks()
        {
            // Runs after every tap, even at a limit, so the arrows are re-evaluated and the timer
            // restarts.
            ThermostatUtils.updateArrows(mmTargetTempLowerBoundDownButton, mmTargetTempLowerBoundUpButton,
                    mmTargetTempUpperBoundDownButton, mmTargetTempUpperBoundUpButton,
                    mmLowerBound,mmUpperBound, mmMinLowerBound, mmMaxLowerBound, mmMinUpperBound,
                    mmMaxUpperBound, getTemperatureMode());
            // Removing before posting keeps at most one pending send: three taps one second apart
            // produce a single request two seconds after the third tap.
            mmTempCommandHandler.removeCallbacks(mmTempCommandRunnable);
            mmTempCommandHandler.postDelayed(mmTempCommandRunnable, 2000);
            // Set after posting; it stays true until the runnable fires and blocks refresh from
            // overwriting the edited bounds.
            mmIsSendingTempCommand = true;
            ADCAnalyticsUtilsActions.feature("Thermostats", "Feature Screen", "Change SetPoint");
        }

        /**
         * Opens the remote temperature sensor screen for the item shown at the time of the click.
         */
        private View.OnClickListener mmTempSensorsClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AlarmFragment fragment = new ThermostatRemoteTemperatureSensorsFragment();
                Bundle args = new Bundle();
                args.putInt("SELECTED_THERMOSTAT_ID", mmItem.getId());
                fragment.setArguments(args);
                startNewFragment(fragment, true);
            }
        };

        public View getPage()
        {
            return mmPage;
        }

        public void refresh(ThermostatItem thermostat)
        {
            // Animation state is updated even while a setpoint change is pending.
            updateAnimations(thermostat);
            if (!mmIsSendingTempCommand)
            {
                mmItem = thermostat;
                // The desired state is read only while this thermostat is polled, so once polling
                // ends the page falls back to the item's reported values.
                mmDesiredState = isPollingForId(mmItem.getId()) ? getAlarmApplication().getUberPollingManager().getDesiredThermostatState(mmItem.getId()) : null;
                // The order matters. updateRemoteTemperatureSensors may replace the name set here
                // with a sensor description. updateFanLayout and updateSchedulesLayout can hide
                // rows that updateThermostatMode made visible. updateArrows needs the bounds set
                // by updateSetpoints.
                updateThermostatNameAndGlyph();
                updateSetpoints();
                updateHumidityDisplay();
                updateDateTime();
                updateRemoteTemperatureSensors();
                updateTargetTemp();
                updateThermostatMode();
                updateFanLayout();
                updateSchedulesLayout();
                updateArrows();
                // A swipe refresh that is still showing ends the analytics refresh timer.
                if (mmPage.isRefreshing())
                {
                    ADCAnalyticsUtilsActions.endTimeEventRefresh();
                }
            }
        }

        private void updateAnimations(ThermostatItem thermostat)
        {
            // Outside polling the swipe spinner is stopped.
            if (!isPolling())
            {
                mmPage.setRefreshing(false);
            }
            // Registers a pulse animation on both setpoint values and the hyphen under this
            // thermostat's id; it is started only while that thermostat is being polled.
            registerAnimation(thermostat.getId(),new ProgressPulseAnimation(new View[]{mmTargetTempLowerBoundValue,mmTargetTempUpperBoundValue,mmTargetTempHyphen}),true);
            if (isPollingForId(thermostat.getId()))
            {
                startAnimation(thermostat.getId());
            }
        }

        public void updateThermostatNameAndGlyph()
        {
            // May be replaced by a sensor description later in the same refresh.
            mmThermostatName.setText(mmItem.getThermostatName());
        }

        public void updateSetpoints()
        {
            // Off mode matches no case and keeps the bounds from the previous refresh;
            // updateTargetTemp hides its arrows.
            switch (getTemperatureMode())
            {
                case 1:
                case 4:
                    mmLowerBound = 0;
                    mmUpperBound = getHeaterSetBack();
                    mmMinUpperBound = mmItem.getMinValidHeatTemp();
                    mmMaxUpperBound = mmItem.getMaxValidHeatTemp();
                    break;
                case 2:
                    mmLowerBound = 0;
                    mmUpperBound = getAcSetBack();
                    mmMinUpperBound = mmItem.getMinValidCoolTemp();
                    mmMaxUpperBound = mmItem.getMaxValidCoolTemp();
                    break;
                case 3:
                    mmLowerBound = getHeaterSetBack();
                    mmMinLowerBound = mmItem.getMinValidHeatTemp();
                    mmMaxLowerBound = mmItem.getMaxValidHeatTemp();
                    mmUpperBound = getAcSetBack();
                    mmMinUpperBound = mmItem.getMinValidCoolTemp();
                    mmMaxUpperBound = mmItem.getMaxValidCoolTemp();
                    break;
            }
            // Current temperature is formatted with the same setpoint step as the targets.
            mmCurrentTemp.setText(ThermostatUtils.formatSetpointWithStepValue(mmItem.getForwardingAmbientTemperature(), mmItem.getSetpointStepValue(), true, getResources()));
        }

        public void updateHumidityDisplay()
        {
            // Shown only when the thermostat supports it, the value is not -1 and the user enabled
            // it for this thermostat in preferences.
            boolean showDisplay = mmItem.humidityDisplayValueSupported()
                    && (mmItem.getHumidityDisplayValue() != -1)
                    && mThermostatsPreferencesAdapter.getThermostatHumidityDisplayEnabled(mmItem.getId());
            if (showDisplay)
            {
                mHumidityDisplayLayout.setVisibility(View.VISIBLE);
                mHumidityDisplayTextview.setText(String.format(getString(R.string.thermostat_humidity_display_percentage),mmItem.getHumidityDisplayValue()));
                mHumidityGlyph.setImageResource(R.drawable.icn_humidity);
            }
            else
            {
                mHumidityDisplayLayout.setVisibility(View.GONE);
            }
        }

        public void updateDateTime()
        {
            // Needs both the parsed date and the raw date text before showing the relative time.
            if (mmItem.getCurrentTemperatureDateParsed() != null && (mmItem.getCurrentTemperatureDate() != null && !mmItem.getCurrentTemperatureDate().equals("")))
            {
                String formatString = getResources().getString(R.string.last_updated_x);
                mmLastUpdated.setText(String.format(formatString, StringUtils.getRelativeTime(mmItem.getCurrentTemperatureDateParsed(), getResources())));
            } 
            else
            {
                mmLastUpdated.setVisibility(View.GONE);
            }
        }

        public void updateRemoteTemperatureSensors()
        {
            ArrayList<Integer> selectedRtsIds = mmItem.getSelectedRemoteTemperatureSensorIdsList();
            mmShowTempSensorGlyph = mmItem.getEligibleRemoteTemperatureSensorIdsList().size() > 0;
            // More than one selected sensor means the current temperature shown is an average.
            mmShowAdditionalTempSensorLayout = selectedRtsIds.size() > 1;

            GetThermostatsListResponse response = getCachedResponse(GetThermostatsListResponse.class);
            // The sensor row needs pairing support, read permission, a cached list response and at
            // least one sensor in that response.
            if (mmItem.supportsRemoteTempSensorPairing()
                    && hasReadPermission(PermissionEnum.USE_REMOTE_TEMPERATURE_SENSORS)
                    && response != null
                    && response.getRemoteTemperatureSensorsList().size() > 0)
            {
                mmRtsLayout.setVisibility(View.VISIBLE);
                mmRtsDivider.setVisibility(View.VISIBLE);
                // The thermostat name stays when no sensor is selected or the thermostat's own id
                // is among the selected ids. Otherwise the first selected sensor's description is
                // shown, or empty text if it is not in the cached list.
                if (selectedRtsIds.size() > 0)
                {
                    if (selectedRtsIds.contains(mmItem.getId()))
                    {
                        // thermostat itself is among the selected sensors
                        mmThermostatName.setText(mmItem.getThermostatName());
                    }
                    else
                    {
                        RemoteTemperatureSensorItem rtsItem = getRtsItemById(selectedRtsIds.get(0));
                        mmThermostatName.setText(rtsItem != null ? rtsItem.getDescription() : "");
                    }
                }
                else
                {
                    mmThermostatName.setText(mmItem.getThermostatName());
                }
            }
            else
            {
                mmRtsLayout.setVisibility(View.GONE);
                mmRtsDivider.setVisibility(View.GONE);
            }
            // Passes the number of sensors beyond the first: three selected give 2. With none
            // selected this is -1, but the indicator then stays hidden because it needs more than
            // one.
            initAdditionalTempSensorLayout(selectedRtsIds.size() - 1);
        }

        private void initAdditionalTempSensorLayout(int additionalSensors)
        {
            // The indicator and the average title appear only with several sensors and pairing
            // support; otherwise the title goes back to the plain current label.
            if (mmShowAdditionalTempSensorLayout
                    && mmItem.supportsRemoteTempSensorPairing())
            {
                mmMultiSensorIndicator.setVisibility(View.VISIBLE);
                mmMultiSensorIndicator.setText(getResources().getString(R.string.multi_sensor_indicator, additionalSensors));
                mmCurrentTempTitle.setText(getString(R.string.thermostats_current_avg));
            }
            else
            {
                mmMultiSensorIndicator.setVisibility(View.GONE);
                mmCurrentTempTitle.setText(getString(R.string.thermostats_current));
            }
        }

        private RemoteTemperatureSensorItem getRtsItemById(int id)
        {
            // Linear search of the cached sensors by device id, returning null when none matches.
            // It is called only after updateRemoteTemperatureSensors has checked that the cached
            // response exists.
            GetThermostatsListResponse response = getCachedResponse(GetThermostatsListResponse.class);
            for (RemoteTemperatureSensorItem item : response.getRemoteTemperatureSensorsList())
            {
                if (item.getDeviceId() == id)
                {
                    return item;
                }
            }
            return null;
        }

        public void updateTargetTemp()
        {
            // Both texts use the getters, so a pending desired setpoint shows instead of the
            // reported one.
            String heatText = ThermostatUtils.formatSetpointWithStepValue(getHeaterSetBack(), mmItem.getSetpointStepValue(), true,getResources());
            String coolText = ThermostatUtils.formatSetpointWithStepValue(getAcSetBack(), mmItem.getSetpointStepValue(), true, getResources());
            // Resets to the single-setpoint layout first, then each mode adjusts it, so a page
            // that changes mode keeps no views from the previous mode.
            mmTargetTempLowerBoundUpButton.setVisibility(View.GONE);
            mmTargetTempLowerBoundDownButton.setVisibility(View.GONE);
            mmTargetTempLowerBoundValue.setVisibility(View.GONE);
            mmTargetTempHyphen.setVisibility(View.GONE);
            mmTargetTempUpperBoundValue.setVisibility(View.VISIBLE);
            mmTargetTempUpperBoundUpButton.setVisibility(View.VISIBLE);
            mmTargetTempUpperBoundDownButton.setVisibility(View.VISIBLE);
            switch (getTemperatureMode())
            {
                default:
                    // Off and unlisted modes show a placeholder in the off color and no arrows.
                    int offColor = getResources().getColor(R.color.thermostat_off);
                    mmTargetTempLabel.setText(R.string.target_temp);
                    mmTargetTempUpperBoundValue.setText("- -");
                    mmTargetTempUpperBoundValue.setTextColor(offColor);
                    mmTargetTempUpperBoundUpButton.setVisibility(View.GONE);
                    mmTargetTempUpperBoundDownButton.setVisibility(View.GONE);
                    break;
                case 1:
                case 4:
                    // Heat and emergency heat share the heat color and show the heat setpoint as
                    // the single value.
                    int heatColor = getResources().getColor(R.color.thermostat_heat);
                    mmTargetTempLabel.setText(R.string.target_temp);
                    mmTargetTempUpperBoundValue.setText(heatText);
                    mmTargetTempUpperBoundValue.setTextColor(heatColor);
                    mmTargetTempUpperBoundUpButton.setContentDescription(getString(R.string.increase_heating_temp));
                    mmTargetTempUpperBoundDownButton.setContentDescription(getString(R.string.decrease_heating_temp));
                    break;
                case 2:
                    int coolColor = getResources().getColor(R.color.thermostat_cool);
                    mmTargetTempLabel.setText(R.string.target_temp);
                    mmTargetTempUpperBoundValue.setText(coolText);
                    mmTargetTempUpperBoundValue.setTextColor(coolColor);
                    mmTargetTempUpperBoundUpButton.setContentDescription(getString(R.string.increase_cooling_temp));
                    mmTargetTempUpperBoundDownButton.setContentDescription(getString(R.string.decrease_cooling_temp));
                    break;
                case 3:
                    int autoColor = getResources().getColor(R.color.thermostat_auto);
                    mmTargetTempLabel.setText(R.string.target_temp);
                    // Auto shows both bounds: heat on the left, the hyphen, then cool on the
                    // right.
                    mmTargetTempLowerBoundUpButton.setVisibility(View.VISIBLE);
                    mmTargetTempLowerBoundDownButton.setVisibility(View.VISIBLE);
                    mmTargetTempLowerBoundValue.setText(heatText);
                    mmTargetTempLowerBoundValue.setTextColor(autoColor);
                    mmTargetTempLowerBoundValue.setVisibility(View.VISIBLE);
                    mmTargetTempHyphen.setTextColor(autoColor);
                    mmTargetTempHyphen.setVisibility(View.VISIBLE);
                    mmTargetTempUpperBoundValue.setText(coolText);
                    mmTargetTempUpperBoundValue.setTextColor(autoColor);
                    mmTargetTempUpperBoundUpButton.setContentDescription(getString(R.string.increase_heating_temp));
                    mmTargetTempUpperBoundDownButton.setContentDescription(getString(R.string.decrease_heating_temp));
                    break;
            }

        }

        public void updateThermostatMode()
        {
            switch (getTemperatureMode())
            {
                // Off and unlisted modes hide the sensor row, the lower value and the schedule
                // row, and show the power glyph.
                default:
                    mmThermostatMode.setTextColor(getResources().getColor(R.color.thermostat_off));
                    mmModeText.setTextColor(getResources().getColor(R.color.thermostat_off));
                    mmThermostatMode.setText(R.string.off);
                    mmModeGlyph.setImageResource(R.drawable.icn_power);
                    setGlyphTintColor(mmModeGlyph, getResources().getColor(R.color.thermostat_off));
                    mmModeGlyph.setVisibility(View.VISIBLE);
                    mmRtsLayout.setVisibility(View.GONE);
                    mmRtsDivider.setVisibility(View.GONE);
                    mmTargetTempLowerBoundValue.clearAnimation();
                    mmTargetTempLowerBoundValue.setVisibility(View.GONE);
                    mmTargetTempHyphen.clearAnimation();
                    mmTargetTempHyphen.setVisibility(View.GONE);
                    mmModeScheduleDivider.setVisibility(View.GONE);
                    mmScheduleLayout.setVisibility(View.GONE);
                    break;
                // Auto sets only the glyph image, with no new tint, and leaves the lower value
                // visible.
                case 3:
                    mmThermostatMode.setTextColor(getResources().getColor(R.color.thermostat_auto));
                    mmModeText.setTextColor(getResources().getColor(R.color.thermostat_auto));
                    mmModeGlyph.setImageResource(R.drawable.icn_auto_c);
                    mmThermostatMode.setText(R.string.auto);
                    mmModeScheduleDivider.setVisibility(View.VISIBLE);
                    mmScheduleLayout.setVisibility(View.VISIBLE);
                    mmFanLayout.setVisibility(View.VISIBLE);
                    mmScheduleFanDivider.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mmThermostatMode.setTextColor(getResources().getColor(R.color.thermostat_cool));
                    mmThermostatMode.setText(R.string.cool);
                    mmModeGlyph.setVisibility(View.VISIBLE);
                    mmModeGlyph.setImageResource(R.drawable.icn_cool);
                    setGlyphTintColor(mmModeGlyph,getResources().getColor(R.color.thermostat_cool));
                    mmModeText.setTextColor(getResources().getColor(R.color.thermostat_cool));
                    mmTargetTempLowerBoundValue.clearAnimation();
                    mmTargetTempLowerBoundValue.setVisibility(View.GONE);
                    mmTargetTempHyphen.clearAnimation();
                    mmTargetTempHyphen.setVisibility(View.GONE);
                    mmModeScheduleDivider.setVisibility(View.VISIBLE);
                    mmScheduleLayout.setVisibility(View.VISIBLE);
                    mmFanLayout.setVisibility(View.VISIBLE);
                    mmScheduleFanDivider.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    mmThermostatMode.setTextColor(getResources().getColor(R.color.thermostat_heat));
                    mmThermostatMode.setText(R.string.heat);
                    mmModeGlyph.setVisibility(View.VISIBLE);
                    mmModeGlyph.setImageResource(R.drawable.icn_heat);
                    setGlyphTintColor(mmModeGlyph,getResources().getColor(R.color.thermostat_heat));
                    mmModeText.setTextColor(getResources().getColor(R.color.thermostat_heat));
                    mmTargetTempLowerBoundValue.clearAnimation();
                    mmTargetTempLowerBoundValue.setVisibility(View.GONE);
                    mmTargetTempHyphen.clearAnimation();
                    mmTargetTempHyphen.setVisibility(View.GONE);
                    mmModeScheduleDivider.setVisibility(View.VISIBLE);
                    mmScheduleLayout.setVisibility(View.VISIBLE);
                    mmFanLayout.setVisibility(View.VISIBLE);
                    mmScheduleFanDivider.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    mmThermostatMode.setTextColor(getResources().getColor(R.color.thermostat_heat));
                    mmThermostatMode.setText(R.string.emer);
                    mmModeGlyph.setVisibility(View.VISIBLE);
                    mmModeGlyph.setImageResource(R.drawable.icn_heat_emergency);
                    setGlyphTintColor(mmModeGlyph,getResources().getColor(R.color.thermostat_heat));
                    mmModeText.setTextColor(getResources().getColor(R.color.thermostat_heat));
                    mmTargetTempLowerBoundValue.clearAnimation();
                    mmTargetTempLowerBoundValue.setVisibility(View.GONE);
                    mmTargetTempHyphen.clearAnimation();
                    mmTargetTempHyphen.setVisibility(View.GONE);
                    mmModeScheduleDivider.setVisibility(View.VISIBLE);
                    mmScheduleLayout.setVisibility(View.VISIBLE);
                    mmFanLayout.setVisibility(View.VISIBLE);
                    mmScheduleFanDivider.setVisibility(View.VISIBLE);
                    break;
            }
            // Without basic schedule permission the schedule row is hidden in every mode.
            if (!hasReadPermission(PermissionEnum.VIEW_CHANGE_BASIC_THERMOSTAT_SCHEDULES))
            {
                mmScheduleLayout.setVisibility(View.GONE);
            }
        }

        public void updateFanLayout()
        {
            // The fan row needs both fan support and at least one supported mode; otherwise the
            // row and its divider are hidden.
            if (mmItem.getSupportsFanMode() && (mmItem.getSupportedFanModesList().size() > 0))
            {
                mmFanState.setText(ThermostatUtils.getFanModeBasicStringResource(getCurrentFanMode()));
                mmFanGlyph.setImageResource(ThermostatUtils.getFanModeGlyph(getCurrentFanMode()));
                BrandingUtils.setImageViewTint(mmFanGlyph,getColor(R.color.fan));
            }
            else
            {
                mmFanLayout.setVisibility(View.GONE);
                mmScheduleFanDivider.setVisibility(View.GONE);
            }
        }

        public void updateSchedulesLayout() 
        {
            // Without smart schedule permission the row only shows on or off: programming mode 1
            // is on, any other value is off.
            if(!hasReadPermission(PermissionEnum.USE_SMART_SCHEDULES))
            {
                mmScheduleState.setText(getProgrammingMode() == 1 ? R.string.on : R.string.off);
                mmSchedulesGlyph.setImageResource(R.drawable.icn_schedule);
                int color = getProgrammingMode() == 1 ? getResources().getColor(R.color.schedule_on) : getResources().getColor(R.color.schedule_off);
                setGlyphTintColor(mmSchedulesGlyph,color);
                mmScheduleState.setTextColor(color);
                mmSchedulesText.setTextColor(color);
            }
            else
            {
                // With the permission, 0 is off, 1 basic and 2 smart; other values leave the row
                // as last drawn.
                switch (getProgrammingMode())
                {
                    case 0:
                        mmSchedulesGlyph.setImageResource(R.drawable.icn_schedule);
                        mmScheduleState.setVisibility(View.VISIBLE);
                        mmScheduleState.setText(R.string.off);
                        mmSchedulesText.setText(R.string.schedule);
                        mmScheduleState.setTextColor(getResources().getColor(R.color.schedule_off));
                        mmSchedulesText.setTextColor(getResources().getColor(R.color.schedule_off));
                        setGlyphTintColor(mmSchedulesGlyph,getResources().getColor(R.color.schedule_off));
                        break;
                    case 1:
                        mmSchedulesGlyph.setImageResource(R.drawable.icn_schedule);
                        mmScheduleState.setTextColor(getResources().getColor(R.color.schedule_on));
                        mmSchedulesText.setTextColor(getResources().getColor(R.color.schedule_on));
                        setGlyphTintColor(mmSchedulesGlyph,getResources().getColor(R.color.schedule_on));
                        mmScheduleState.setText(R.string.basic);
                        break;
                    case 2:
                        mmSchedulesGlyph.setImageResource(R.drawable.icn_schedule_smart);
                        mmScheduleState.setTextColor(getResources().getColor(R.color.smart_schedule));
                        mmSchedulesText.setTextColor(getResources().getColor(R.color.smart_schedule));
                        setGlyphTintColor(mmSchedulesGlyph,getResources().getColor(R.color.smart_schedule));
                        mmScheduleState.setText(R.string.smart);
                        break;
                }
            }
            // Without schedule support the row is hidden. With support only the divider is shown
            // again, and the row's visibility stays as updateThermostatMode and the permission
            // check left it.
            if (!mmItem.getSupportsSchedules())
            {
                mmModeScheduleDivider.setVisibility(View.GONE);
                mmScheduleLayout.setVisibility(View.GONE);
            }
            else
            {
                mmModeScheduleDivider.setVisibility(View.VISIBLE);
            }
        }

        private double getAcSetBack()
        {
            // A pending desired setpoint takes precedence over the reported one.
            return mmDesiredState != null && mmDesiredState.getAcSetBack() != null ? mmDesiredState.getAcSetBack() : mmItem.getAcSetBack();
        }

        private double getHeaterSetBack()
        {
            return mmDesiredState != null && mmDesiredState.getHeaterSetBack() != null ? mmDesiredState.getHeaterSetBack() : mmItem.getHeaterSetBack();
        }
        private int getProgrammingMode()
        {
            // Schedule mode and fan mode always come from the item, never from the desired state.
            return mmItem.getProgrammingMode();
        }

        private int getTemperatureMode()
        {
            // A pending desired mode takes precedence over the reported mode.
            return mmDesiredState != null && mmDesiredState.getTemperatureMode() != null ? mmDesiredState.getTemperatureMode() : mmItem.getTemperatureMode();
        }

        private int getCurrentFanMode()
        {
            return mmItem.getCurrentFanMode();
        }

        public void updateArrows()
        {
            // An arrow at its limit is disabled and drawn at half opacity.
            if (mmUpperBound >= mmMaxUpperBound)
            {
                mmTargetTempUpperBoundUpButton.setEnabled(false);
                mmTargetTempUpperBoundUpButton.setAlpha(0.5f);
            }
            else
            {
                mmTargetTempUpperBoundUpButton.setEnabled(true);
                mmTargetTempUpperBoundUpButton.setAlpha(1.0f);
            }

            // In auto a gap of 3 degrees or less disables both the cool-down and the heat-up
            // arrow. Heat 69 and cool 72 disable both, matching the click guards.
            if (mmUpperBound <= mmMinUpperBound || (getTemperatureMode() == 3
                    && (mmUpperBound - mmLowerBound <= 3.0)))
            {
                mmTargetTempUpperBoundDownButton.setEnabled(false);
                mmTargetTempUpperBoundDownButton.setAlpha(0.5f);
            }
            else
            {
                mmTargetTempUpperBoundDownButton.setEnabled(true);
                mmTargetTempUpperBoundDownButton.setAlpha(1.0f);
            }

            if (mmLowerBound >= mmMaxLowerBound || (getTemperatureMode() == 3
                    && (mmUpperBound - mmLowerBound <= 3.0)))
            {

                mmTargetTempLowerBoundUpButton.setEnabled(false);
                mmTargetTempLowerBoundUpButton.setAlpha(0.5f);
            }
            else
            {
                mmTargetTempLowerBoundUpButton.setEnabled(true);
                mmTargetTempLowerBoundUpButton.setAlpha(1.0f);
            }

            // The heat-down arrow is limited only by the minimum heat setpoint.
            if (mmLowerBound <= mmMinLowerBound)
            {
                mmTargetTempLowerBoundDownButton.setEnabled(false);
                mmTargetTempLowerBoundDownButton.setAlpha(.5f);
            }
            else
            {
                mmTargetTempLowerBoundDownButton.setEnabled(true);
                mmTargetTempLowerBoundDownButton.setAlpha(1.0f);
            }
        }
    }

    public boolean isUpdateRelevant(String className)
    {
        // Matches by canonical class name; updates from any other request type are not relevant to
        // this screen.
        return ThermostatsListRequest.class.getCanonicalName().equals(className)
                || SetThermostatModeRequest.class.getCanonicalName().equals(className)
                || SetThermostatFanModeRequest.class.getCanonicalName().equals(className);
    }

    public Set<Integer> getPollingIds()
    {
        // Polled ids come from the application's polling manager.
        return getAlarmApplication().getUberPollingManager().getPollingThermostatIds();
    }

    public void doHandlePollingStarted(Bundle extras)
    {
        // Skipped when the fragment is not attached. Otherwise pages are redrawn so they pick up
        // desired states, then the pulse animations start.
        if (isAdded())
        {
            ((ThermostatPagerAdapter) mThermostatPager.getAdapter()).refreshPages(mThermostatItems);
            startAnimations();
        }
    }

    public <T extends BaseResponse> void doUberPollingSucceeded(T response, Bundle extras)
    {
        // Applies the polled list, then queues a full list request for fresh data.
        updateThermostats(((GetThermostatsListResponse) response).getThermostatsList());
        getLatestThermostatsResponse();
    }

    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extras)
    {
        // Only list responses change this screen here.
        if (response instanceof GetThermostatsListResponse)
        {
            handleGetThermostatsListResponse((GetThermostatsListResponse) response);
        }
    }

    private void handleGetThermostatsListResponse(GetThermostatsListResponse response)
    {
        updateThermostats(response.getThermostatsList());
    }

    private class ThermostatPagerAdapter extends PagerAdapter {
        private ArrayList<ThermostatPagerPage> mmPages;

        /**
         * Pages are built up front for every thermostat. One that needs setup gets a setup page
         * only if the user may run the wizard; all others get a content page.
         */
        public ThermostatPagerAdapter(ArrayList<ThermostatItem> thermostatItems) {
            mmPages = new ArrayList<>();
            for (ThermostatItem thermostat : thermostatItems)
            {
                if (thermostat.getNeedsSetup() && hasWritePermission(PermissionEnum.RUN_THERMOSTAT_SETUP_WIZARD))
                {
                    mmPages.add(new ThermostatSetupPagerPage(thermostat));
                }
                else
                {
                    mmPages.add(new ThermostatContentPagerPage(thermostat));
                }
            }
        }

        @Override
        public int getCount() {
            return mmPages.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager treat every page as removed on a data change and
            // instantiate them again.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Page objects are the keys; a view belongs to a page when it is that page's root
            // view.
            return view == ((ThermostatPagerPage) obj).getPage();
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            ThermostatPagerPage page = mmPages.get(position);
            // Attaches the prebuilt page view instead of creating one, so a page keeps its state
            // while off screen.
            collection.addView(page.getPage(),0);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView(((ThermostatPagerPage) view).getPage());
        }

        public void refreshPages(ArrayList<ThermostatItem> thermostatItems) {
            // Refreshes page x with item x; the list must hold at least as many items as there are
            // pages.
            for (int x = 0; x < mmPages.size(); x++) {
                mmPages.get(x).refresh(thermostatItems.get(x));
            }
        }

        public void refreshPage(int position) {
            // Reads the item from the fragment's list at the same position.
            mmPages.get(position).refresh(mThermostatItems.get(position));
        }

        public void clearRefreshing()
        {
            for (ThermostatPagerPage page : mmPages)
            {
                // Only content pages have a swipe layout as their root, so setup pages are
                // skipped.
                if (page.getPage() instanceof SwipeRefreshLayout)
                {
                    ((SwipeRefreshLayout)page.getPage()).setRefreshing(false);
                }
            }
        }
    }
}
