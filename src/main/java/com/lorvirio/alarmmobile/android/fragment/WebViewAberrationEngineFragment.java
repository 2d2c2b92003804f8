/*
 * Shows a web page whose URL is fetched from the server instead of being fixed. On start, unless
 * the error text is showing, doRefresh queues a URL request for the selected customer with the
 * ABERRATION_ENGINE item and an optional JSON payload read from the arguments. The reply comes
 * back through doHandleUpdate, filtered by isUpdateRelevant. It is handed to the base web view
 * handling, and then the progress indicator is hidden. JavaScript is on, no permissions are
 * checked, there is no title, and back always closes the fragment.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.permission.NoPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.AlarmWebViewClient;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.GetWebViewUrlRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetWebViewUrlResponse;

public class WebViewAberrationEngineFragment extends AlarmWebViewFragment {

    /**
     * Stays null when there are no arguments or no "JSON_PAYLOAD" entry, and is then sent in the
     * request as null.
     */
    private String jsonPayload;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        mWebView.requestFocusFromTouch();

        Bundle args = getArguments();

        // The payload must be read here because onCreateView runs before onStart, and onStart's
        // doRefresh sends it.
        if (args != null) {
            jsonPayload = args.getString("JSON_PAYLOAD");
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // When the base class is showing error text, no request is sent, so the page stays on the
        // error.
        if (!shouldShowErrorText()) {
            doRefresh();
        }
    }

    @Override
    protected boolean allowsJavascript() {
        return true;
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new NoPermissionsChecker();
    }

    @Override
    public boolean hasTitle() {
        return false;
    }

    @Override
    public int getTitleResource() {
        return 0;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void doRefresh() {
        GetWebViewUrlRequest request = new GetWebViewUrlRequest(getSelectedCustomerId(),
                WebViewItemEnum.ABERRATION_ENGINE, jsonPayload);
        // The listener is built with the request and the application. The request is then queued
        // on the application's shared request processor, so this method returns before any reply
        // arrives.
        request.setListener(new BaseModelRequestListener<>(request, this.getApplicationInstance()));
        this.getApplicationInstance().getRequestProcessor().queueRequest(request);
    }

    @Override
    public boolean handleBackButton() {
        finishFragment();
        // Always consumes back and closes the fragment; pages visited inside the web view are not
        // stepped back through.
        return true;
    }

    @Override
    protected AlarmWebViewClient getWebViewClient() {
        return new AlarmWebViewClient(this, mProgressBar);
    }

    @Override
    public boolean isUpdateRelevant(String responseClass) {
        // Matches the request class's canonical name, not the response class, so updates are keyed
        // by the request that caused them.
        return responseClass.equals(GetWebViewUrlRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extras) {
        if (response instanceof GetWebViewUrlResponse) {
            handleGetWebViewUrlResponse((GetWebViewUrlResponse) response);
        }
    }

    @Override
    public void handleGetWebViewUrlResponse(GetWebViewUrlResponse response) {
        super.handleGetWebViewUrlResponse(response);
        // The progress indicator is hidden only after the base class has handled the URL response.
        hideProgressIndicator();
    }
}
