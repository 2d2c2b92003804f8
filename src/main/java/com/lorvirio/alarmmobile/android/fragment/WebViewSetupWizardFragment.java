/*
 * Runs the thermostat setup wizard page for one thermostat. onCreateView builds the base view,
 * gives the web view touch focus and reads THERMOSTAT_ID. onStart, which follows view creation,
 * queues a GetWebViewUrlRequest for THERMOSTAT_SETUP_WIZARD with that id unless error text is
 * showing. When the reply arrives, the base handler processes it and the progress indicator is
 * hidden. finish marks the cached thermostat as set up before the base finish runs.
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

public class WebViewSetupWizardFragment extends AlarmWebViewFragment {

    /**
     * Read from THERMOSTAT_ID in onCreateView, 0 if absent, and used by both doRefresh and finish.
     */
    private int mThermostatId;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        mWebView.requestFocusFromTouch();

        // The arguments are read here rather than in onCreate; onStart runs after this, so
        // doRefresh sees the id.
        Bundle args = getArguments();
        if (args != null) {
            mThermostatId = args.getInt("THERMOSTAT_ID");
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

    @Override
    protected boolean allowsJavascript() {
        return true;
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new TwitterPermissionsChecker();
    }

    public boolean hasTitle() {
        return false;
    }

    public int getTitleResource() {
        return R.string.menu_thermostats;
    }

    public void finish() {
        // Updates the cached thermostat list so that its entry for mThermostatId no longer needs
        // setup; when no list is cached, nothing changes.
        GetThermostatsListResponse listResponse = getCachedResponse(GetThermostatsListResponse.class);
        if (listResponse != null) {
            listResponse.getThermostatsMap().get(mThermostatId).setNeedsSetup(false);
        }

        super.finish();
    }

    public void doRefresh() {
        GetWebViewUrlRequest urlRequest = new GetWebViewUrlRequest(getSelectedCustomerId(), WebViewItemEnum.THERMOSTAT_SETUP_WIZARD, mThermostatId);
        urlRequest.setListener(new BaseModelRequestListener<>(urlRequest, this.getApplicationInstance()));
        this.getApplicationInstance().getRequestProcessor().queueRequest(urlRequest);
    }

    /**
     * The back key closes the wizard and reports true, without consulting the web history.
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
        return updateName.equals(GetWebViewUrlRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle requestExtras) {
        if(response instanceof GetWebViewUrlResponse) {
            this.handleGetWebViewUrlResponse((GetWebViewUrlResponse)response);
        }
    }

    @Override
    public void handleGetWebViewUrlResponse(GetWebViewUrlResponse response) {
        // Hides the progress indicator once the base handler has processed the URL response.
        super.handleGetWebViewUrlResponse(response);
        hideProgressIndicator();
    }
}
