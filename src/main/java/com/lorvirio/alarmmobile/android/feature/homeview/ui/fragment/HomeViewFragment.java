/*
 * Shows a floor-plan web page and keeps it supplied with device data from the server. Each refresh
 * queues a home-view data request and registers a JavaScript bridge. The first response loads the
 * page URL. Later responses, and the end of each page load, push floor, label and device data into
 * the page by running its script functions. Icon taps come back through the bridge as JSON and are
 * sent on the UI thread to a device-specific dialog or activity, found in cached device-list
 * responses. mHomeViewDataItem is the state shared by the network callback and the page-load
 * callback.
 */
package com.lorvirio.alarmmobile.android.feature.homeview.ui.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.lorvirio.alarmmobile.android.activity.DoorbellStreamActivity;
import com.lorvirio.alarmmobile.android.feature.garage.businessobject.GarageDoorItem;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.response.GetGarageDoorsListResponse;
import com.lorvirio.alarmmobile.android.feature.homeview.webservice.businessobject.HomeViewDataItem;
import com.lorvirio.alarmmobile.android.feature.homeview.webservice.request.GetHomeViewDataRequest;
import com.lorvirio.alarmmobile.android.feature.homeview.webservice.response.GetHomeViewDataResponse;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmWebViewFragment;
import com.lorvirio.alarmmobile.android.fragment.ThermostatsFragment;
import com.lorvirio.alarmmobile.android.fragment.WebViewSetupWizardFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.fragment.dialog.DialogListener;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.LiveVideoPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.NoPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.AlarmWebViewClient;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.android.util.VideoUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetDoorbellCameraListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetLightsListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetLocksListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.ThermostatItem;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeViewFragment extends AlarmWebViewFragment implements DialogListener
{
    /**
     * Latest server data; null until the first response arrives. Both shouldShowErrorText and
     * refreshHomeViewClient check it, because the page load and the data response can finish in
     * either order.
     */
    private HomeViewDataItem mHomeViewDataItem;

    @Override
    public boolean hasTitle()
    {
        return true;
    }

    @Override
    public int getTitleResource()
    {
        return R.string.home_view_title;
    }

    @Override
    public int getMenuTitleResource()
    {
        return R.string.menu_home_view;
    }

    @Override
    public PermissionsChecker getPermissionsChecker()
    {
        // Opening this screen needs no permissions; the live-video check is made only when a
        // doorbell icon is tapped.
        return new NoPermissionsChecker();
    }

    @Override
    protected AlarmWebViewClient getWebViewClient()
    {
        return new AlarmWebViewClient(this, mProgressBar);
    }

    @Override
    protected String getErrorText()
    {
        // Below KitKat the text asks the user to upgrade Android; on newer versions the error can
        // only mean the home view is not set up.
        return !VersionUtils.isVersionAtLeastKitKat() ? getString(R.string.android_upgrade_for_web_feature) : getString(R.string.home_view_not_setup);
    }

    @Override
    protected boolean allowsJavascript()
    {
        return true;
    }

    @Override
    public boolean handleBackButton()
    {
        // Back always closes the whole fragment and reports the press as handled.
        finishFragment();
        return true;
    }

    @Override
    protected void onPageLoaded()
    {
        super.onPageLoaded();
        // The page's script functions can only receive data once the page has loaded, so data that
        // arrived before the load finished is pushed here.
        refreshHomeViewClient();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Each start re-requests the data, so returning to the screen shows current device states.
        doRefresh();
    }

    @Override
    protected boolean trackFlurrySession()
    {
        return true;
    }

    @Override
    public void doRefresh()
    {
        // The spinner is shown only before the first URL load; after that the swipe-refresh
        // indicator covers refreshes. The bridge is registered again on each refresh.
        if (!shouldShowErrorText())
        {
            if (!mUrlCurrentlyLoaded)
            {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            makeHomeViewDataRequest(getSelectedCustomerId());

            setJavascriptInterface();
        }
        else
        {
            showErrorText();
        }
    }

    @Override
    public String getTitleString()
    {
        return getString(R.string.menu_home_view);
    }

    @Override
    public boolean isUpdateRelevant(String requestClass)
    {
        // Only updates from the home-view data request reach doHandleUpdate.
        return requestClass.equals(GetHomeViewDataRequest.class.getCanonicalName());
    }

    /**
     * Apart from the version check, the error shows only after a URL has loaded and the data says
     * the home view is not set up or has no URL. While mHomeViewDataItem is still null, no error
     * is shown. Example: loaded is true, isHomeViewSetup is true and the URL is empty, so the
     * result is true.
     */
    @Override
    protected boolean shouldShowErrorText()
    {
        // Below Android 4.4 the web feature is unavailable
        return !VersionUtils.isVersionAtLeastKitKat() || (mUrlCurrentlyLoaded && (mHomeViewDataItem != null && (!mHomeViewDataItem.isHomeViewSetup() || StringUtils.isNullOrEmpty(mHomeViewDataItem.getHomeViewWebViewUrl()))));
    }

    /**
     * Pushes data only when the page is loaded and data exists; otherwise it waits for the other
     * callback to call it again.
     */
    private void refreshHomeViewClient()
    {
        if (shouldShowErrorText())
        {
            showErrorText();
        }
        else if (mUrlCurrentlyLoaded && mHomeViewDataItem != null)
        {
            // After the data is in the page, the progress bar is hidden and swipe-refresh is
            // re-enabled and stopped, so a pull-to-refresh gesture ends here.
            updateHomeViewData(mHomeViewDataItem.getHomeViewDeviceData(),
                    mHomeViewDataItem.getHomeViewFloorPlanFloors(),
                    mHomeViewDataItem.getHomeViewFloorPlanLabels(),
                    mHomeViewDataItem.getHomeViewFloorPlanDevices());

            mProgressBar.setVisibility(View.INVISIBLE);
            mSwipeRefreshLayout.setEnabled(true);
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extraData)
    {
        // Responses of other types are ignored.
        if (response instanceof GetHomeViewDataResponse)
        {
            handleHomeViewData(((GetHomeViewDataResponse)response).getHomeViewDataItem());
        }
    }

    @Override
    public boolean canRefresh()
    {
        return true;
    }

    private void makeHomeViewDataRequest(int customerId)
    {
        // The request is queued on the application's request processor; responses of this type are
        // handled in doHandleUpdate.
        GetHomeViewDataRequest request = new GetHomeViewDataRequest(customerId);
        request.setListener(new BaseModelRequestListener<>(request, getAlarmApplication()));
        getApplicationInstance().getRequestProcessor().queueRequest(request);
    }

    private void handleHomeViewData(HomeViewDataItem homeViewDataItem)
    {
        mHomeViewDataItem = homeViewDataItem;
        // The first response loads the page URL, and onPageLoaded then pushes the data. Later
        // responses update the already-loaded page in place without reloading it.
        if (mUrlCurrentlyLoaded)
        {
            refreshHomeViewClient();
        }
        else
        {
            doHandleUrl(mHomeViewDataItem.getHomeViewWebViewUrl());
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setJavascriptInterface()
    {
        mWebView.removeJavascriptInterface(HomeViewJavascriptInterface.class.getCanonicalName());
        // Page script reaches the bridge under the inner class's simple name and calls onIconClick
        // on it.
        mWebView.addJavascriptInterface(new HomeViewJavascriptInterface(), HomeViewJavascriptInterface.class.getSimpleName());

    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void updateHomeViewData(final String deviceDataJson, final String floorPlanFloors, final String floorPlanLabels, String floorPlanDevices)
    {
        // Floors, devices and labels are passed as quoted string arguments, in that order, which
        // differs from this method's parameter order; the fourth argument is an empty string. The
        // device data is inserted unquoted, so it must already be a valid script expression such
        // as a JSON literal.
        mWebView.evaluateJavascript(String.format("ic_setAllFloorData(\"%1s\", \"%2s\", \"%3s\", \"\")", floorPlanFloors, floorPlanDevices, floorPlanLabels), null);
        mWebView.evaluateJavascript(String.format("ic_updateDeviceData(%s)", deviceDataJson), null);
    }

    /**
     * Launches a dialog for interacting with a specific device.
     *
     * @param deviceTypeEnum The device family type of deviceID.
     * @param deviceID       The device id of the device that the dialog must interact with.
     */
    private void launchDialogForDeviceType(int deviceTypeEnum, int deviceID)
    {
        // Stays null when the cached list is missing, no item matches, or the type is a doorbell
        // or unsupported; in those cases no dialog is shown.
        AlarmDialogFragmentNew fragment = null;

        switch (deviceTypeEnum)
        {
            // Thermostat
            case 20:
                // Each branch looks the device up only in cached list responses. If that list has
                // not been fetched yet, the tap does nothing.
                final GetThermostatsListResponse thermostatsResponse = getCachedResponse(GetThermostatsListResponse.class);
                if (thermostatsResponse != null)
                {
                    for (final ThermostatItem thermostatItem : thermostatsResponse.getThermostatsList())
                    {
                        if (thermostatItem.getId() == deviceID)
                        {
                            // This loop has no break, so the last matching item wins. The last
                            // argument, 0, is the value onDialogFinished switches on.
                            fragment = HomeViewThermostatFragment.newInstance(thermostatItem.getId(), getListenerTag(), 0);
                        }
                    }
                }
                break;

            // Doorbell
            case 11:
                final GetDoorbellCameraListResponse doorbellCameraListResponse = getCachedResponse(GetDoorbellCameraListResponse.class);
                if (doorbellCameraListResponse != null)
                {
                    for (final CameraListItem doorbellCameraItem : doorbellCameraListResponse.getDoorbellCameraList())
                    {
                        if (doorbellCameraItem.getDeviceId() == deviceID)
                        {
                            // A doorbell opens a streaming activity instead of a dialog. Missing
                            // live-video permission or lack of streaming support shows a message
                            // and returns straight away.
                            if (!hasSufficientPermissions(new LiveVideoPermissionsChecker()))
                            {
                                showGenericFragmentDialog(R.string.streaming_insufficient_permissions);
                                return;
                            }
                            else if (!VideoUtils.deviceSupportsStreaming())
                            {
                                showGenericFragmentDialog(R.string.skybell_streaming_not_supported);
                                return;
                            }
                            else
                            {
                                startActivity(DoorbellStreamActivity.getDoorbellStreamIntent(getAlarmActivity(), doorbellCameraItem.getDeviceId(), "Home View"));
                            }
                        }
                    }
                }
                break;

            // Security System
            case 18:
                final GetSecuritySystemListResponse securitySystemResponse = getCachedResponse(GetSecuritySystemListResponse.class);
                if (securitySystemResponse != null)
                {

                    for (final ArmingStateItem securitySystemItem : securitySystemResponse.getArmingStateItems())
                    {
                        if (securitySystemItem.getDeviceId() == deviceID)
                        {
                            // The match is made on the device id, but the dialog receives the
                            // item's own id.
                            fragment = HomeViewArmingDialogFragment.newInstance(securitySystemItem.getId());
                            break;
                        }
                    }
                }
                break;

            // Locks
            case 21:
                final GetLocksListResponse locksResponse = getCachedResponse(GetLocksListResponse.class);
                if (locksResponse != null)
                {
                    for (final LockItem lockItem : locksResponse.getLocksList())
                    {
                        if (lockItem.getId() == deviceID)
                        {
                            fragment = HomeViewLockFragment.newInstance(lockItem.getId());
                            break;
                        }
                    }
                }
                break;

            // Lights
            case 28:
                final GetLightsListResponse lightsResponse = getCachedResponse(GetLightsListResponse.class);
                if (lightsResponse != null)
                {
                    for (final LightItem lightItem : lightsResponse.getLightsList())
                    {
                        if (lightItem.getLightId() == deviceID)
                        {
                            fragment = HomeViewLightFragment.newInstance(lightItem.getLightId());
                            break;
                        }
                    }
                }
                break;

            // Garage doors
            case 36:
                final GetGarageDoorsListResponse garageDoorsResponse = getCachedResponse(GetGarageDoorsListResponse.class);
                if (garageDoorsResponse != null)
                {
                    for (final GarageDoorItem garageDoorItem : garageDoorsResponse.getGarageDoorsList())
                    {
                        if (garageDoorItem.getId() == deviceID)
                        {
                            fragment = HomeViewGarageFragment.newInstance(garageDoorItem.getId());
                            break;
                        }
                    }
                }
                break;

            default:
                // Unknown device types are only logged; the tap has no visible effect.
                AlarmLogger.w("Unsupported homeview device type: " + deviceTypeEnum);
                break;
        }

        if (fragment != null)
        {
            showFragmentDialog(fragment);
        }
    }

    @Override
    public void onDialogFinished(final int requestCode, final int resultCode, final Intent data)
    {
        // Only request code 0 is handled; other dialogs' results are ignored.
        switch (requestCode)
        {
            case 0:
            {
                // Result 1000 opens the full thermostats screen, and 1001 opens the web setup
                // wizard for the thermostat whose id the dialog returned.
                if (resultCode == 1000)
                {
                    ADCAnalyticsUtilsActions.feature("Thermostats", "Home View", "Tapped On Icons");
                    startNewFragment(new ThermostatsFragment(), true);
                }
                else if (resultCode == 1001)
                {
                    // The thermostat id is read from the "extra_args" bundle inside the returned
                    // intent.
                    Bundle dialogBundle = data.getBundleExtra("extra_args");
                    final int thermostatID = dialogBundle.getInt("EXTRA_DEVICE_ID");

                    ADCAnalyticsUtilsActions.feature("Thermostats", "Home View", "Launch Dreamstat Setup Wizard");
                    final WebViewSetupWizardFragment webViewFragment = new WebViewSetupWizardFragment();
                    final Bundle thermostatBundle = new Bundle();
                    thermostatBundle.putInt("THERMOSTAT_ID", thermostatID);
                    webViewFragment.setArguments(thermostatBundle);
                    startNewFragment(webViewFragment, true);

                }
                break;
            }
        }
    }

    /**
     * A non-static inner class, so calls from the page can reach this fragment's
     * launchDialogForDeviceType and runOnUiThread.
     */
    private class HomeViewJavascriptInterface
    {
        private static final String JSON_KEY_DEVICE_ID = "deviceId";
        private static final String JSON_KEY_DEVICE_TAGS = "deviceTags";
        private static final String JSON_KEY_DEVICE_TYPE_ENUM = "deviceTypeEnum";
        private static final String JSON_KEY_TAGS = "tags";

        @JavascriptInterface
        @SuppressLint("unused")
        public void onIconClick(String infoDictionary)
        {
            try
            {
                // The "tags" value is a string that holds JSON, so it is parsed a second time.
                // Example: {"deviceId":5,"deviceTags":{"tags":"{\"deviceTypeEnum\":28}"}} gives
                // deviceID 5 and type 28, which leads to the lights branch.
                final JSONObject json = new JSONObject(infoDictionary);
                final int deviceID = json.getInt(JSON_KEY_DEVICE_ID);
                final JSONObject thisDeviceTags = json.getJSONObject(JSON_KEY_DEVICE_TAGS);
                final JSONObject tags = new JSONObject(thisDeviceTags.getString(JSON_KEY_TAGS));
                final int deviceTypeEnum = tags.getInt(JSON_KEY_DEVICE_TYPE_ENUM);
                

                // Bridge methods run on a WebView thread, not the main thread, so showing dialogs
                // or starting activities is moved to the UI thread.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        launchDialogForDeviceType(deviceTypeEnum, deviceID);
                    }
                });
            }
            catch (JSONException e)
            {
                // Malformed or incomplete JSON is logged and the tap is dropped.
                AlarmLogger.e("Could not parse homeview json: " +  infoDictionary);
            }
        }
    }
}
