/*
 * Shows the about pages in a web view. It opens the about home page by POSTing the session token
 * and customer id as a form body, and after that links are followed normally. The current URL is
 * tracked through the client's onPageStarted. Refresh posts the credentials again on the home page
 * and plainly reloads any other page. Back from a page under "/About/" returns to the home page by
 * POST; otherwise it is not consumed. Form resubmission is always allowed.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lorvirio.alarmmobile.android.AlarmMobileSettings;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.NoPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.AlarmWebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WebViewAboutFragment extends AlarmWebViewFragment {

    private String mCurrentUrl;
    private String mBasePagePostData;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        mCurrentUrl = AlarmMobileSettings.aboutUrl;

        // Since we're first going to about home, we need to provide auth credentials via POST.
        mBasePagePostData = "";
        try {
            // URL-encoded form body: a customer id of 42 gives "&CustomerId=42", and a space in
            // the token is sent as "+". The session token is read fresh from the request processor
            // at this point.
            mBasePagePostData = "SessionToken=" + URLEncoder.encode(getApplicationInstance().getRequestProcessor().getSessionToken(), "UTF-8")
                    + "&CustomerId=" + URLEncoder.encode(String.valueOf(this.getSelectedCustomerId()), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            finishFragment();
        }

        AlarmLogger.i("Browsing to URL=" + mCurrentUrl);

        if (!shouldShowErrorText()) {
            setCookies(mCurrentUrl);
            // After URL encoding the body is plain ASCII, so the default charset used by getBytes
            // does not change its bytes.
            mWebView.postUrl(mCurrentUrl, mBasePagePostData.getBytes());
        }
        return view;
    }

    @Override
    public void refreshWebView() {
        try {
            // Rebuilt on each refresh so the current session token and customer are posted.
            mBasePagePostData = "SessionToken=" + URLEncoder.encode(getApplicationInstance().getRequestProcessor().getSessionToken(), "UTF-8")
                    + "&CustomerId=" + URLEncoder.encode(String.valueOf(this.getSelectedCustomerId()), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            finishFragment();
        }
        // The home page needs the POST body, so it is posted again; any other page is reloaded as
        // it is.
        if (mCurrentUrl.equals(AlarmMobileSettings.aboutUrl)) {
            mWebView.postUrl(mCurrentUrl, mBasePagePostData.getBytes());
        } else {
            mWebView.reload();
        }
    }

    @Override
    protected AlarmWebViewClient getWebViewClient() {
        return new AboutWebViewClient();
    }

    private class AboutWebViewClient extends AlarmWebViewClient {

        public AboutWebViewClient() {
            super(WebViewAboutFragment.this, mProgressBar);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mProgressBar.setVisibility(View.VISIBLE);
            // Each page start updates mCurrentUrl, which both refreshWebView and handleBackButton
            // depend on. The progress bar is shown here directly, without calling the base
            // onPageStarted.
            mCurrentUrl = url;
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            // Always resends, so a reload of a POSTed page repeats the POST without asking the
            // user.
            resend.sendToTarget();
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
    public int getTitleResource() {
        return R.string.menu_about;
    }

    @Override
    public boolean handleBackButton() {
        // Example: at a page whose URL contains "/About/" but is not the home URL, the home page
        // is posted and true is returned. At the home page, or at a URL without "/About/", false
        // lets the caller handle back.
        if (!mCurrentUrl.equals(AlarmMobileSettings.aboutUrl) && mCurrentUrl.contains("/About/")) {
            mWebView.postUrl(AlarmMobileSettings.aboutUrl, mBasePagePostData.getBytes());

            return true;
        }

        return false;
    }

}
