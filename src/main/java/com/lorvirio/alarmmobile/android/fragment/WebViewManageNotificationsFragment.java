/*
 * Shows the manage-notifications web page, guarded by ManageNotificationsPermissionsChecker. Once
 * the base view is built, the web view takes touch focus. onStart then queues a
 * GetWebViewUrlRequest for MANAGE_NOTIFICATIONS unless error text is showing, and doHandleUpdate
 * hands the matching GetWebViewUrlResponse to the base handler. From the main page the back key
 * closes the fragment; on other pages it walks the web history.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.ManageNotificationsPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.AlarmWebViewClient;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.GetWebViewUrlRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetWebViewUrlResponse;

public class WebViewManageNotificationsFragment extends AlarmWebViewFragment {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The base onCreateView runs first, and mWebView is used only after it returns.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mWebView.requestFocusFromTouch();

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
    protected AlarmWebViewClient getWebViewClient() {
        return new AlarmWebViewClient(this, mProgressBar);
    }

    protected boolean allowsJavascript() {
        return true;
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new ManageNotificationsPermissionsChecker();
    }

    /**
     * Reports no title, although getTitleResource still supplies menu_push.
     */
    public boolean hasTitle() {
        return false;
    }

    public int getTitleResource() {
        return R.string.menu_push;
    }

    public boolean handleBackButton() {
        boolean handled = false;

        // A URL that is null or contains "main=1" finishes the fragment. Any other page steps back
        // through the history, and with no history the press is reported as unhandled.
        if (mWebView.getUrl() == null || mWebView.getUrl().contains("main=1")) {
            this.finishFragment();
            handled = true;
        } else if(mWebView.canGoBack()) {
            mWebView.goBack();
            handled = true;
        } else {
            handled = false;
        }

        return handled;
    }

    public void doRefresh() {
        // The item is fixed, so no specific id is sent.
        GetWebViewUrlRequest urlRequest = new GetWebViewUrlRequest(getSelectedCustomerId(), WebViewItemEnum.MANAGE_NOTIFICATIONS);
        urlRequest.setListener(new BaseModelRequestListener<>(urlRequest, this.getApplicationInstance()));
        this.getApplicationInstance().getRequestProcessor().queueRequest(urlRequest);
    }

    @Override
    public boolean isUpdateRelevant(String updateName){
        // Accepts only updates named by GetWebViewUrlRequest's canonical class name.
        return updateName.equals(GetWebViewUrlRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle requestExtras) {
        if(response instanceof GetWebViewUrlResponse) {
            this.handleGetWebViewUrlResponse((GetWebViewUrlResponse) response);
        }
    }

}
