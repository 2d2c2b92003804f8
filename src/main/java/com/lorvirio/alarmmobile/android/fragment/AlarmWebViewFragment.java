/*
 * Hosts a WebView inside a pull-to-refresh layout and gives subclasses one shared flow for loading
 * a URL, showing an error text instead of the page, and filling a page field from a barcode scan.
 * onCreateView picks the error state and then either shows the error text or configures the
 * WebView from the subclass hooks and restores saved state. A URL then arrives through
 * handleGetWebViewUrlResponse or doHandleUrl and reaches loadUrl, and the chrome client calls
 * onPageLoaded once progress hits 100. Barcode requests go from handleAppAction through the camera
 * and permission checks to the scanner, whose result returns in onActivityResult.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.lorvirio.alarmmobile.android.businessobject.WebViewAppCodeEnum;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.AlarmWebViewClient;
import com.lorvirio.alarmmobile.android.util.BarcodeScanningHelper;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.android.view.AlarmTextView;
import com.lorvirio.alarmmobile.android.view.AlarmWebView;
import com.lorvirio.alarmmobile.android.webservice.response.GetWebViewUrlResponse;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public abstract class AlarmWebViewFragment extends AlarmFragment {

    private BarcodeScanningHelper mBarcodeScanningHelper;
    private String mBarcodeTargetFieldName;

    /**
     * Set true by onPageLoaded and cleared by onPause and by a state restore, so it reads true
     * only between a finished load and the next pause.
     */
    protected boolean mUrlCurrentlyLoaded;

    /**
     * Guards doHandleUrl when onlyLoadUrlOnce returns true; it is reset on restore so the first
     * URL after recreation passes the guard again.
     */
    protected boolean mUrlLoadedOnce;

    /**
     * Set when the WebView was rebuilt from saved state holding a page. The next loadUrl call is
     * then skipped, so the restored page is kept instead of reloaded, and the flag is cleared.
     */
    private boolean mRestoredWebViewState;

    protected AlarmWebView mWebView;

    protected SwipeRefreshLayout mSwipeRefreshLayout;

    protected AlarmTextView mErrorText;

    protected ProgressBar mProgressBar;

    /**
     * LOW_API and NO_URL both make shouldShowErrorText true; only NONE lets the WebView be
     * configured and loaded.
     */
    enum ErrorState {
        NONE,
        LOW_API,
        NO_URL
    }

    /**
     * Replaced in onCreateView by getErrorState(); the NONE default holds only before the view is
     * created.
     */
    protected ErrorState mErrorState = ErrorState.NONE;

    private static final String EXTRA_BARCODE_FIELD_NAME = "EXTRA_BARCODE_FIELD_NAME";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The SwipeRefreshLayout is the root of the inflated layout, so the other views are looked
        // up inside it and it is the view returned.
        mSwipeRefreshLayout = (SwipeRefreshLayout) inflater.inflate(R.layout.alarm_webview, container, false);

        mWebView = (AlarmWebView) mSwipeRefreshLayout.findViewById(R.id.web_view);
        mErrorText = (AlarmTextView) mSwipeRefreshLayout.findViewById(R.id.web_view_error_text);
        mProgressBar = (ProgressBar) mSwipeRefreshLayout.findViewById(R.id.web_view_progress_bar);
        mWebView.setWebViewClient(getWebViewClient());
        mWebView.setAlarmWebViewFragment(this);

        mBarcodeScanningHelper = new BarcodeScanningHelper(this);

        // When the error text is shown, none of the settings below are applied and saved WebView
        // state is not restored.
        mErrorState = getErrorState();
        if (shouldShowErrorText()) {
            showErrorText();
        } else {
            mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(allowJavaScriptCanOpenWindowsAutomatically());
            mWebView.getSettings().setDomStorageEnabled(allowDomStorage());
            mWebView.getSettings().setJavaScriptEnabled(allowsJavascript());
            mWebView.getSettings().setSaveFormData(false);
            // Enables pinch zoom with the on-screen zoom buttons hidden, and fits the page to the
            // screen width through overview mode and a wide viewport.
            if (allowZoom()) {
                mWebView.getSettings().setSupportZoom(true);
                mWebView.getSettings().setBuiltInZoomControls(true);
                mWebView.getSettings().setDisplayZoomControls(false);
                mWebView.getSettings().setLoadWithOverviewMode(true);
                mWebView.getSettings().setUseWideViewPort(true);
            }

            mWebView.setWebChromeClient(getWebChromeClient());

            // setAcceptThirdPartyCookies exists only from Lollipop on, hence the version check.
            if (VersionUtils.isVersionAtLeastLollipop()) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
            }

            // restoreState yields a null or empty list when nothing was saved; a non-empty history
            // sets mRestoredWebViewState so the next loadUrl keeps the restored page. With
            // onlyLoadUrlOnce true and one restored page, doHandleUrl sets mUrlLoadedOnce, calls
            // loadUrl, and loadUrl only clears the flag without reloading.
            if (savedInstanceState != null) {
                WebBackForwardList restoredList = mWebView.restoreState(savedInstanceState);
                mRestoredWebViewState = restoredList != null && restoredList.getSize() > 0;
                mBarcodeTargetFieldName = savedInstanceState.getString(EXTRA_BARCODE_FIELD_NAME);

                mUrlLoadedOnce = false;
                mUrlCurrentlyLoaded = false;
            }
        }

        return mSwipeRefreshLayout;
    }

    @Override
    public void onPause() {
        super.onPause();

        mUrlCurrentlyLoaded = false;
    }

    protected abstract AlarmWebViewClient getWebViewClient();

    @Override
    public SwipeRefreshLayout getRefreshableView() {
        return mSwipeRefreshLayout;
    }

    /**
     * Reacts only when progress reaches 100, and posts onPageLoaded through runOnUiThread so the
     * view updates run on the UI thread.
     */
    private WebChromeClient getWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(final WebView view, final int progress) {
                if (progress == 100) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            onPageLoaded();
                        }
                    });
                }
            }
        };
    }

    public void onWebViewFinishedLoading() {
        // Override this event if needed
    }

    /**
     * Undoes what loadUrl did: refresh was disabled during loading and is re-enabled only if
     * canRefresh allows it, and the spinner is stopped.
     */
    protected void onPageLoaded() {
        mProgressBar.setVisibility(View.INVISIBLE);
        mSwipeRefreshLayout.setEnabled(canRefresh());
        mSwipeRefreshLayout.setRefreshing(false);
        mUrlCurrentlyLoaded = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // mWebView is assigned only in onCreateView, so it can still be null here.
        if (mWebView != null) {
            mWebView.destroy();
        }

        if (mBarcodeScanningHelper != null) {
            mBarcodeScanningHelper = null;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Writes the back/forward list that restoreState reads in onCreateView; the barcode field
        // name is saved alongside so a scan result arriving after recreation still targets the
        // same page field.
        mWebView.saveState(outState);
        outState.putString(EXTRA_BARCODE_FIELD_NAME, mBarcodeTargetFieldName);
    }

    /**
     * KitKat or newer yields NONE and anything older yields LOW_API; subclasses may override to
     * return NO_URL.
     */
    protected ErrorState getErrorState() {
        return (VersionUtils.isVersionAtLeastKitKat()) ? ErrorState.NONE : ErrorState.LOW_API;
    }

    /**
     * Does nothing when getErrorText returns null or empty; otherwise swaps the WebView and
     * progress bar out for the error view.
     */
    public void showErrorText() {
        if( !StringUtils.isNullOrEmpty(getErrorText()) ) {
            mErrorText.setText(getErrorText());
            mErrorText.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only on URLs the helper reports as barcode actions. Without a camera it shows a dialog;
     * without a target field it only logs; with permission it launches the scanner; when a
     * rationale is due it shows dialog 102, whose close in onDialogFinished requests the
     * permission; otherwise it requests the permission with code 101, handled in
     * onRequestPermissionsResult.
     */
    public void handleAppAction(String url) {
        if (mBarcodeScanningHelper.isBarcodeAppAction(url)) {
            if (!getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(this, 103)
                        .message(R.string.barcode_no_camera)
                        .positiveButton(R.string.okay);
                showFragmentDialog(builder.build());
            } else {
                // Stored before the permission flow starts so the field is known when the scan
                // result comes back, possibly after the fragment was recreated.
                mBarcodeTargetFieldName = mBarcodeScanningHelper.getBarcodeTargetFieldName(url);
                if (mBarcodeTargetFieldName != null) {
                    if (hasSystemPermission(Manifest.permission.CAMERA)) {
                        mBarcodeScanningHelper.launchBarcodeScanner();
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(this, 102)
                                .message(R.string.barcode_camera_permission_rationale)
                                .positiveButton(R.string.okay);
                        showFragmentDialog(builder.build());
                    } else {
                        requestPermission(101, Manifest.permission.CAMERA);
                    }
                } else {
                    AlarmLogger.w("url has barcode action but invalid target barcode field name");
                }
            }

        }
    }

    public void refreshWebView() {
        mWebView.reload();
    }

    public void finish() {
        finishFragment();
    }

    public void finish(WebViewAppCodeEnum appCode, String appMesg) {
        finish();
    }

    /**
     * Sets one cookie on the given URL carrying the value from VersionUtils.getTfaUid; loadUrl
     * calls this before every real load.
     */
    protected void setCookies(String url) {
        CookieManager cm = CookieManager.getInstance();
        cm.setCookie(url, "twoFactorAuthenticationId=" + VersionUtils.getTfaUid(getAlarmApplication()));
    }

    protected abstract boolean allowsJavascript();

    protected boolean allowDomStorage() {
        return false;
    }

    protected boolean allowJavaScriptCanOpenWindowsAutomatically() {
        return false;
    }

    protected boolean allowZoom() {
        return false;
    }

    /**
     * LOW_API gives the upgrade message and every other state, NONE included, gives the no-URL
     * message.
     */
    protected String getErrorText() {
        String errorText;

        switch (mErrorState) {
            case LOW_API: {
                errorText = getString(R.string.android_upgrade_for_tls_12_web_feature);
                break;
            }
            default: {
                errorText = getString(R.string.webview_no_url_error);
                break;
            }
        }

        return errorText;
    }

    protected boolean shouldShowErrorText() {
        boolean showError;

        switch (mErrorState) {
            case LOW_API:
            case NO_URL: {
                showError = true;
                break;
            }
            default: {
                showError = false;
                break;
            }
        }

        return showError;
    }

    protected void handleGetWebViewUrlResponse(GetWebViewUrlResponse response) {
        doHandleUrl(response.getWebViewUrl());
    }

    /**
     * A null or empty URL shows the error text without changing mErrorState, so the no-URL text
     * appears unless the state is LOW_API. A non-empty URL is loaded on every call, unless
     * onlyLoadUrlOnce returns true, in which case only the first call after view creation or
     * restore loads it.
     */
    protected void doHandleUrl(String url) {
        if (StringUtils.isNullOrEmpty(url)) {
            showErrorText();
        } else {
            if (!onlyLoadUrlOnce()) {
                loadUrl(url);
            } else if (onlyLoadUrlOnce() && !mUrlLoadedOnce) {
                mUrlLoadedOnce = true;
                loadUrl(url);
            }
        }
    }

    /**
     * The first call after restoring a non-empty history only consumes mRestoredWebViewState.
     * Otherwise the cookie is set before loading so the request carries it, and refresh stays
     * disabled until onPageLoaded.
     */
    private void loadUrl(String url) {
        if (mRestoredWebViewState) {
            mRestoredWebViewState = false;
        } else {
            AlarmLogger.d("Browsing to URL=" + url);
            setCookies(url);

            mSwipeRefreshLayout.setEnabled(false);
            mWebView.loadUrl(url);
        }
    }

    /**
     * Pull-to-refresh is enabled only while the page is at the top and canRefresh allows it.
     */
    public void setScrolledToTop(boolean isScrolledToTop) {
        mSwipeRefreshLayout.setEnabled(canRefresh() && isScrolledToTop);
    }

    public boolean onlyLoadUrlOnce() {
        return false;
    }

    /**
     * Handles only the scanner's request code; results with no contents are skipped, and a value
     * is injected into the page field remembered in mBarcodeTargetFieldName.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            IntentResult bcResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (bcResult != null && bcResult.getContents() != null) {
                String barcodeValue = bcResult.getContents();
                mBarcodeScanningHelper.injectJavascriptForBarcode(mWebView, barcodeValue, mBarcodeTargetFieldName);
            }
        }
    }

    /**
     * Only 102, the rationale dialog, is handled: any result from it goes on to the real camera
     * permission request.
     */
    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 102: {
                requestPermission(101, Manifest.permission.CAMERA);
                break;
            }
        }
    }

    /**
     * Code 101 launches the scanner only if the camera permission was granted; a denial does
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101: {
                if (isPermissionGranted(permissions, grantResults, Manifest.permission.CAMERA)) {
                    mBarcodeScanningHelper.launchBarcodeScanner();
                }
                break;
            }
        }
    }

}
