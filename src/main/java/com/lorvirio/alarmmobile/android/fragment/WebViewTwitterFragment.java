/*
 * Shows a web feed for the selected customer by asking the server for its address with a
 * GetWebViewUrlRequest tagged TWITTER_FEED. The request is queued in onStart unless the inherited
 * error state says an error text should show, and again whenever doRefresh is called. Its reply
 * comes back through isUpdateRelevant, which accepts only that request class, and then
 * doHandleUpdate, which passes a GetWebViewUrlResponse to the inherited
 * handleGetWebViewUrlResponse. JavaScript is allowed in the view, and the back button closes the
 * fragment.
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
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AlarmWebViewClient;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.GetWebViewUrlRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetWebViewUrlResponse;

public class WebViewTwitterFragment extends AlarmWebViewFragment {
    
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The super call must come first because it sets up mWebView and mSwipeRefreshLayout,
        // which the next lines use. Its return value is dropped, and the swipe layout is returned
        // as the root view.
        super.onCreateView(inflater, container, savedInstanceState);
        mWebView.requestFocusFromTouch();
        return mSwipeRefreshLayout;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // When the inherited state asks for the error text, no request is sent, so the error stays
        // on screen.
        if (!shouldShowErrorText())
        {
            doRefresh();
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

    @Override
    public boolean hasTitle() {
        return false;
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_twitter;
    }

    @Override
    public void doRefresh() {
        // Starts a timed analytics event before the request is queued.
        ADCAnalyticsUtilsActions.startTimeEventDealerFeatureScreenRefresh(getAlarmActivity());
        GetWebViewUrlRequest request
                = new GetWebViewUrlRequest(getSelectedCustomerId(), WebViewItemEnum.TWITTER_FEED);
        // The listener is built from both the request and the application instance, so the reply
        // can be routed back to registered delegates such as this fragment.
        request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));
        getApplicationInstance().getRequestProcessor().queueRequest(request);
    }

    @Override
    public boolean handleBackButton() {
        // Closes the fragment and returns true in every case.
        finishFragment();
        return true;
    }

    @Override
    protected AlarmWebViewClient getWebViewClient() {
        return new AlarmWebViewClient(this, mProgressBar);
    }
    
    @Override
    public boolean canRefresh() {
        return true;
    }    

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Compares canonical class names as strings, so only GetWebViewUrlRequest replies pass. A
        // null requestClass would throw NullPointerException.
        return requestClass.equals(GetWebViewUrlRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extraData) {
        // Responses of any other type are ignored.
        if (response instanceof GetWebViewUrlResponse)
        {
            handleGetWebViewUrlResponse((GetWebViewUrlResponse) response);
        }
    }
}
