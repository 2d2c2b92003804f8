/*
 * Shows a web page resolved from a push notification's action id and payload. newInstance stores
 * both in the arguments, onCreate reads them back, and onStart queues a
 * GetWebViewUrlFromPushPayloadRequest through doRefresh unless error text is showing. The reply
 * passes isUpdateRelevant and doHandleUpdate, and its URL is loaded through doHandleUrl.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.permission.NoPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.AlarmWebViewClient;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.GetWebViewUrlFromPushPayloadRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetWebViewUrlFromPushPayloadResponse;

public class WebViewNotificationFragment extends AlarmWebViewFragment {

    /**
     * Set from ACTION_ID in onCreate; it is 0 when the key is missing.
     */
    private int mActionId;
    /**
     * JSON payload text, read back as an empty string when it is absent.
     */
    private String mPayload;

    public static WebViewNotificationFragment newInstance(final int actionId, final int actionType, final String payload) {
        WebViewNotificationFragment frag = new WebViewNotificationFragment();

        Bundle args = new Bundle();
        args.putInt("ACTION_ID", actionId);

        // A null or empty payload is stored as "", so the argument is present as a string in
        // either case.
        if (StringUtils.isNullOrEmpty(payload)) {
            args.putString("JSON_PAYLOAD", "");
        } else {
            args.putString("JSON_PAYLOAD", payload);
        }

        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mActionId = args.getInt("ACTION_ID");
            mPayload = args.getString("JSON_PAYLOAD", "");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (!this.shouldShowErrorText()) {
            this.doRefresh();
        }
    }

    @Override
    protected boolean shouldUpdateForProperties(){
        return false;
    }

    @Override
    protected AlarmWebViewClient getWebViewClient() {
        return new AlarmWebViewClient(this, mProgressBar);
    }

    protected boolean allowsJavascript() {
        return true;
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new NoPermissionsChecker();
    }

    public boolean hasTitle() {
        return true;
    }

    /**
     * Steps back in the web history when possible; on the first page it reports false.
     */
    public boolean handleBackButton() {
        boolean handled = false;

        if(mWebView.canGoBack()) {
            mWebView.goBack();
            handled = true;
        }
        else {
            handled = false;
        }

        return handled;
    }

    public void doRefresh() {
        // The request carries the customer id, together with the action id and payload read in
        // onCreate.
        final GetWebViewUrlFromPushPayloadRequest urlRequest = new GetWebViewUrlFromPushPayloadRequest(getSelectedCustomerId(), mActionId, mPayload);
        urlRequest.setListener(new BaseModelRequestListener<>(urlRequest, this.getApplicationInstance()));
        this.getApplicationInstance().getRequestProcessor().queueRequest(urlRequest);
    }

    @Override
    public boolean isUpdateRelevant(final String updateName){
        // Matches the class name of the push-payload request rather than GetWebViewUrlRequest,
        // since the push-payload request is the only one this fragment queues.
        return updateName.equals(GetWebViewUrlFromPushPayloadRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(final T response, final Bundle requestExtras) {
        if(response instanceof GetWebViewUrlFromPushPayloadResponse) {
            this.handleGetWebViewUrlFromPushPayloadResponse((GetWebViewUrlFromPushPayloadResponse) response);
        }
    }

    private void handleGetWebViewUrlFromPushPayloadResponse(final GetWebViewUrlFromPushPayloadResponse response) {
        // Loads the URL from the response through the base doHandleUrl, not through the
        // GetWebViewUrlResponse path the other web fragments use.
        this.doHandleUrl(response.getWebViewUrl());
    }
}
