/*
 * Shows the doorbell notifications web page with a fixed title and no permission checks. onStart
 * queues a GetWebViewUrlRequest for DOORBELL_NOTIFICATIONS through doRefresh unless error text is
 * showing, and doHandleUpdate hands the matching GetWebViewUrlResponse to the base handler. From
 * the main page the back key closes the fragment; on other pages it walks the web history.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.NoPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.AlarmWebViewClient;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.GetWebViewUrlRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetWebViewUrlResponse;

public class WebViewDoorbellNotificationsFragment extends AlarmWebViewFragment {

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
        return new NoPermissionsChecker();
    }

    public boolean hasTitle() {
        return true;
    }

    public boolean handleBackButton() {
        boolean handled = false;

        // A page with no URL yet, or one whose URL contains "main=1", closes the fragment. For
        // example, ".../list?main=1" finishes, while a page without that marker steps back when
        // history exists.
        if (mWebView.getUrl() == null || mWebView.getUrl().contains("main=1")) {
            this.finishFragment();
            handled = true;
        } else if(mWebView.canGoBack()) {
            mWebView.goBack();
            handled = true;
        } else {
            // With no marker and no history, the press is reported as unhandled.
            handled = false;
        }

        return handled;
    }

    public int getTitleResource() {
        return R.string.doorbell_notifications;
    }

    public void doRefresh() {
        GetWebViewUrlRequest urlRequest = new GetWebViewUrlRequest(getSelectedCustomerId(), WebViewItemEnum.DOORBELL_NOTIFICATIONS);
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
