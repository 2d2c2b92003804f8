/*
 * Connects a WebView to its host, which is either an AlarmWebViewActivity or an
 * AlarmWebViewFragment depending on the constructor used. Navigation is split three ways: http or
 * https pages not ending in "pdf" load in place, "android-app" URLs go to the host's
 * handleAppAction, and everything else is sent out as an ACTION_VIEW intent. onPageStarted reads
 * the AppAction, AppMsg and AppActionPage query parameters to close the view, log out, or run
 * seamless login again through the application's request processor. That login's listener then
 * refreshes the fragment, while page completion and load errors are passed to whichever host is
 * set.
 */
package com.lorvirio.alarmmobile.android.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.AlarmWebViewActivity;
import com.lorvirio.alarmmobile.android.businessobject.WebViewAppCodeEnum;
import com.lorvirio.alarmmobile.android.fragment.AlarmWebViewFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.webservice.listener.SeamlessLoginRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.RequestFactory;
import com.lorvirio.alarmmobile.android.webservice.request.SeamlessLoginNewRequest;
import com.lorvirio.alarmmobile.android.webservice.response.CustomerLoginInfo;

public class AlarmWebViewClient extends WebViewClient {

    /**
     * The constructors set at most one of the activity and fragment hosts, and each callback tests
     * these fields to choose where to route its work.
     */
    private AlarmWebViewActivity mWebViewActivity;
    private ProgressBar mProgressBar;
    private AlarmWebViewFragment mWebViewFragment;

    public AlarmWebViewClient(){
        super();
    }

    public AlarmWebViewClient(AlarmWebViewActivity webViewActivity){
        super();
        this.mWebViewActivity = webViewActivity;
        // The progress bar is looked up in the activity's layout, so the content view must already
        // be set; if the lookup returns null, the null check in onPageStarted skips the bar.
        this.mProgressBar = (ProgressBar)webViewActivity.findViewById(R.id.web_view_progress_bar);
    }

    public AlarmWebViewClient(AlarmWebViewActivity webViewActivity, ProgressBar progressBar){
        super();
        this.mWebViewActivity = webViewActivity;
        this.mProgressBar = progressBar;
    }

    public AlarmWebViewClient(AlarmWebViewFragment fragment, ProgressBar progressBar) {
        super();
        this.mWebViewFragment = fragment;
        this.mProgressBar = progressBar;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean overrideUrlLoading = true;

        if ((url.startsWith("http:") || url.startsWith("https:")) && !url.endsWith("pdf")) {
            overrideUrlLoading = false;
        } else if (url.startsWith("android-app")) {
            if (mWebViewFragment != null) {
                mWebViewFragment.handleAppAction(url);
            } else {
                mWebViewActivity.handleAppAction(url);
            }
        } else {
            //Start other apps (dialer, phone, etc)
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The activity host is preferred, and otherwise the fragment's activity supplies the
            // context for resolving and starting the intent.
            Activity context = mWebViewActivity != null ? mWebViewActivity : mWebViewFragment.getAlarmActivity();
            PackageManager pm = context.getApplication().getPackageManager();
            // resolveActivity returns null when no installed app can handle the URI, so the launch
            // is skipped and only logged, rather than throwing ActivityNotFoundException.
            if (null != intent.resolveActivity(pm)) {
                context.startActivity(intent);
            } else {
                AlarmLogger.e("Could not resolve intent for url : " + url);
            }
        }

        return overrideUrlLoading;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        AlarmLogger.d("onPageFinished() called with: " + "view = [" + view + "], url = [" + url + "]");

        if (mWebViewFragment != null) {
            mWebViewFragment.onWebViewFinishedLoading();
        } else if (mWebViewActivity != null) {
            mWebViewActivity.onWebViewFinishedLoading();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Each query parameter is null when the URL lacks it, which skips the matching switch
        // below.
        String appActionPage = Uri.parse(url).getQueryParameter("AppActionPage");
        String appActionCode = Uri.parse(url).getQueryParameter("AppAction");
        String appActionMessage = Uri.parse(url).getQueryParameter("AppMsg");

        // The bar is shown only for fragment hosts, and only when the fragment's pull-to-refresh
        // view is not already refreshing.
        if (mProgressBar != null && mWebViewFragment != null && !mWebViewFragment.getRefreshableView().isRefreshing() ) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        if (appActionCode != null) {
            AlarmLogger.i("AppAction=" + appActionCode);
            // A non-numeric AppAction value throws NumberFormatException out of this callback.
            int action = Integer.parseInt(appActionCode);
            switch (WebViewAppCodeEnum.fromInt(action)) {
                // Every case except CLOSE_ON_ERROR returns, so only CLOSE_ON_ERROR can go on to
                // the AppActionPage handling below.
                case CLOSE_REFRESH_CACHES:
                    if (mWebViewActivity != null) {
                        mWebViewActivity.setClearSessionToken(false);
                        mWebViewActivity.launchLoginActivity(mWebViewActivity, 106);
                    }
                    return;
                case LOGOUT:
                    if (mWebViewActivity != null) {
                        // The session is cleared before the login screen opens, so login starts
                        // without the old session.
                        mWebViewActivity.getApplicationInstance().clearSession();

                        if (StringUtils.isNullOrEmpty(appActionMessage)) {
                            mWebViewActivity.launchLoginActivity(mWebViewActivity, 105);
                        } else {
                            AlarmLogger.i("AppMsg=" + appActionMessage);
                            // '+' in AppMsg is turned back into spaces, so "Session+expired" is
                            // shown as "Session expired".
                            mWebViewActivity.launchLoginActivity(mWebViewActivity, 105, appActionMessage.replace('+', ' '));
                        }
                    }
                    return;
                case RELOAD_WEB_VIEW:

                    AlarmMobile application;

                    if (mWebViewActivity != null) {
                        application = mWebViewActivity.getApplicationInstance();
                    } else {
                        application = mWebViewFragment.getApplicationInstance();
                    }

                    // Login is retried only when a seamless token is stored; without one nothing
                    // is queued and the page stays as it is.
                    String seamlessToken = application.getSessionInfoAdapter().getSeamlessLoginToken();

                    if (seamlessToken != null) {
                        String cultureString = StringUtils.buildCultureString(application);
                        // The same culture string is stored in the session adapter and sent with
                        // the request, so the two agree.
                        application.getSessionInfoAdapter().setCultureString(cultureString);
                        SeamlessLoginNewRequest request = RequestFactory.createSeamlessLoginRequest(application, application.getVersionCode(), cultureString, seamlessToken);
                        // The listener comes from the overridable factory method, so a subclass
                        // can react to the result in its own way.
                        request.setListener(getSeamlessLoginRequestListener());
                        application.getRequestProcessor().queueRequest(request);
                    }

                    return;
                case CLOSE:
                    if (mWebViewActivity != null) {
                        mWebViewActivity.setClearSessionToken(false);
                    }
                    // Both CLOSE cases finish the fragment only when a fragment host is set.
                    if (mWebViewFragment != null) {
                        mWebViewFragment.finish(WebViewAppCodeEnum.CLOSE, "");
                    }
                    return;
                case CLOSE_ON_ERROR:
                    if (mWebViewActivity != null) {
                        mWebViewActivity.setClearSessionToken(false);
                    }
                    if (mWebViewFragment != null) {
                        mWebViewFragment.finish(WebViewAppCodeEnum.CLOSE_ON_ERROR, appActionMessage);
                    }
                    break;
            }
        }
        if (appActionPage != null) {
            AlarmLogger.i("AppActionPage=" + appActionPage);
            // Only the value 0 is handled: it clears the session and opens login through the
            // activity host or, without one, through the fragment's activity.
            switch (Integer.parseInt(appActionPage)) {
                case 0:
                    if (mWebViewActivity != null) {
                        mWebViewActivity.getApplicationInstance().clearSession();
                        mWebViewActivity.launchLoginActivity(mWebViewActivity, 105);
                    } else {
                        mWebViewFragment.getApplicationInstance().clearSession();
                        mWebViewFragment.getAlarmActivity().launchLoginActivity(mWebViewFragment.getAlarmActivity(), 105);
                    }
                    break;
            }
        }
    }

    /**
     * This is the hook for subclasses; the default listener refreshes only fragment hosts after a
     * successful login.
     */
    protected SeamlessLoginRequestListener getSeamlessLoginRequestListener()  {
        return new WebViewSeamlessLoginRequestListener();
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // The error is logged at error priority, so once AlarmLogger.init has planted its tree the
        // message also reaches the crash reporter.
        AlarmLogger.e("SSL Error=" + sslError.toString());
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        AlarmLogger.e("Error: " + description);

        // The activity host is checked first here, whereas onPageFinished checks the fragment
        // first. The host goes back from the failed page and then shows the page_load_error
        // string.
        if (mWebViewActivity != null) {
            mWebViewActivity.onBackPressed();
            mWebViewActivity.showToastFromBackground(mWebViewActivity.getString(R.string.page_load_error));
        } else if (mWebViewFragment != null && mWebViewFragment.getAlarmActivity() != null) {
            mWebViewFragment.getAlarmActivity().onBackPressed();
            mWebViewFragment.showToastFromBackground(R.string.page_load_error);
        }

        // The base class is called only after the host has reacted to the error.
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return super.shouldOverrideKeyEvent(view, event);
    }

    /*
     * Listener for seamless login after reloading pages
     */
    private class WebViewSeamlessLoginRequestListener extends SeamlessLoginRequestListener {
        @Override
        public void notifyHttpRequestFailed() {

        }

        @Override
        protected void doSeamlessLoginFailure() {

        }

        @Override
        protected void finishSeamlessLogin(CustomerLoginInfo customerLoginInfo) {
            // Only a successful login does anything, and it reloads the page only for fragment
            // hosts; the failure callbacks are empty, so a failed login leaves the page unchanged.
            if (mWebViewFragment != null) {
                mWebViewFragment.refreshWebView();
            }
        }

        @Override
        protected void doCurrentClientVersionTooOld(String url) {

        }
    }
}
