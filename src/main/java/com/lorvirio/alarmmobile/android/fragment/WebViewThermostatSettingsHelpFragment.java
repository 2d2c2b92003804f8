/*
 * Shows the help page for one thermostat settings page. onCreateView builds the base view, gives
 * the web view touch focus and reads THERMOSTAT_ID and SETTINGS_PAGE_ID. onStart, which follows
 * view creation, queues a GetWebViewUrlRequest for THERMOSTAT_SETTINGS_HELP with both ids unless
 * error text is showing. doHandleUpdate hands the GetWebViewUrlResponse to the base handler, and
 * finish marks the cached thermostat as no longer needing setup before the base finish runs.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.TwitterPermissionsChecker;
import com.lorvirio.alarmmobile.android.util.AlarmWebViewClient;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.GetWebViewUrlRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetWebViewUrlResponse;

public class WebViewThermostatSettingsHelpFragment extends AlarmWebViewFragment {
    /**
     * Both ids come from the arguments in onCreateView and default to 0 when their keys are
     * missing.
     */
    private int mThermostatId;
    private int mSettingsPage;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        mWebView.requestFocusFromTouch();

        // The ids are read during view creation, and onStart runs afterwards, so doRefresh sends
        // the stored ids.
        Bundle args = getArguments();
        if (args != null) {
            mThermostatId = args.getInt("THERMOSTAT_ID");
            mSettingsPage = args.getInt("SETTINGS_PAGE_ID");
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (!this.shouldShowErrorText()) {
            this.doRefresh();
        }
    }

    public int getTitleResource() {
        return R.string.thermostat_settings_help;
    }

    @Override
    protected boolean allowsJavascript() {
        return true;
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new TwitterPermissionsChecker();
    }

    @Override
    public boolean hasTitle() { return true; }

    @Override
    public void finish() {
        // When a thermostat list is cached, the entry for mThermostatId is flagged as not needing
        // setup; with no cached list, nothing changes.
        GetThermostatsListResponse listResponse = getCachedResponse(GetThermostatsListResponse.class);
        if (listResponse != null) {
            listResponse.getThermostatsMap().get(mThermostatId).setNeedsSetup(false);
        }

        super.finish();
    }

    @Override
    public void doRefresh() {
        // Example: THERMOSTAT_ID 12 with SETTINGS_PAGE_ID 3 yields a request for
        // THERMOSTAT_SETTINGS_HELP carrying 12 and 3.
        GetWebViewUrlRequest urlRequest = new GetWebViewUrlRequest(getSelectedCustomerId(), WebViewItemEnum.THERMOSTAT_SETTINGS_HELP, mThermostatId, mSettingsPage);
        urlRequest.setListener(new BaseModelRequestListener<>(urlRequest, this.getApplicationInstance()));
        this.getApplicationInstance().getRequestProcessor().queueRequest(urlRequest);
    }

    /**
     * The back key closes the help page and reports true, without walking the web history.
     */
    public boolean handleBackButton() {
        this.finishFragment();
        return true;
    }

    @Override
    protected AlarmWebViewClient getWebViewClient() {
        return new AlarmWebViewClient(this, mProgressBar);
    }

    @Override
    public boolean isUpdateRelevant(String updateName){
        // Accepts only updates named by GetWebViewUrlRequest's canonical class name.
        return updateName.equals(GetWebViewUrlRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle requestExtras) {
        if(response instanceof GetWebViewUrlResponse) {
            this.handleGetWebViewUrlResponse((GetWebViewUrlResponse)response);
        }
    }

}
