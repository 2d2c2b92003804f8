/*
 * Shows a web page supplied by the server and chosen by a WebViewItemEnum, optionally narrowed by
 * a specific id, and can hand a result back to another card when the page finishes. A newInstance
 * overload packs the item, title and result options into the argument bundle, and onCreate unpacks
 * them into the fields. onStart then queues a GetWebViewUrlRequest through doRefresh unless error
 * text is showing. The reply passes isUpdateRelevant and doHandleUpdate, which hand only a
 * GetWebViewUrlResponse to the base handler. finish may record a result bundle naming the target
 * card before the base finish runs.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.businessobject.WebViewAppCodeEnum;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.permission.DoorbellPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.NoPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.AlarmWebViewClient;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.GetWebViewUrlRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetWebViewUrlResponse;

public class WebViewBasicFragment extends AlarmWebViewFragment {


    /**
     * Title resource read from the arguments, or -1 when the key is missing.
     */
    protected int mTitleResId;
    /**
     * Explicit title text; when it is null or empty, getTitleString falls back to the base title.
     */
    protected String mTitleString;
    protected boolean mShowBackArrow;
    /**
     * Canonical class name of the card that should receive results, or null when none was given.
     */
    protected String mTargetCardForResults;
    protected boolean mSendBackResultsOnFinish;

    protected WebViewItemEnum mWebViewUrlEnum;
    /**
     * Extra id sent with the URL request; when it is empty the request is built without it.
     */
    protected String mSpecificId;

    /**
     * Short form: no specific id, no explicit title, no back arrow and no result target.
     */
    public static WebViewBasicFragment newInstance(final WebViewItemEnum webViewUrlEnum, final int titleResId) {
        return WebViewBasicFragment.newInstance(webViewUrlEnum, "", titleResId);
    }

    /**
     * Variant for pages that report back: targetCard is stored by its canonical name so that
     * finish can address the result, while the specific id and title stay empty and the back arrow
     * is off.
     */
    public static <T extends AlarmCardFragment> WebViewBasicFragment newInstance(final WebViewItemEnum webViewUrlEnum,
                                                                                 final int titleResId,
                                                                                 final boolean sendBackResults,
                                                                                 final Class<T> targetCard) {
        return WebViewBasicFragment.newInstance(webViewUrlEnum, "", titleResId, "", false,
                sendBackResults, targetCard);
    }

    public static WebViewBasicFragment newInstance(final WebViewItemEnum webViewUrlEnum, final String specificId, final int titleResId) {
        return WebViewBasicFragment.newInstance(webViewUrlEnum, specificId, titleResId,"",false, false, null);
    }

    public static <T extends AlarmCardFragment> WebViewBasicFragment newInstance(final WebViewItemEnum webViewUrlEnum,
                                                                                 final String specificId,
                                                                                 final int titleResId,
                                                                                 final String title,
                                                                                 final boolean showBackArrow,
                                                                                 final boolean sendBackResults,
                                                                                 final Class<T> targetCard) {
        WebViewBasicFragment frag = new WebViewBasicFragment();

        Bundle args = new Bundle();
        // The enum is stored as its int value and mapped back with WebViewItemEnum.fromInt in
        // onCreate, so both sides must use the same key strings.
        args.putInt("WEB_VIEW_URL_ENUM", webViewUrlEnum.getValue());
        args.putString("SPECIFIC_ID", specificId);
        args.putInt("TITLE_RES_ID", titleResId);
        args.putString("TITLE_STRING", title);
        args.putBoolean("SHOW_BACK_ARROW", showBackArrow);
        args.putBoolean("SEND_RESULTS_ON_FINISH", sendBackResults);
        // With no target the key is left out, so onCreate reads null and finish sends no results.
        if(targetCard != null) {
            args.putString("TARGET_CARD", targetCard.getCanonicalName());
        }
        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Missing keys fall back to -1 here and to empty strings below, and the target card
            // stays null when it is absent.
            mWebViewUrlEnum = WebViewItemEnum.fromInt(args.getInt("WEB_VIEW_URL_ENUM", -1));
            mSpecificId = args.getString("SPECIFIC_ID", "");
            mTitleResId = args.getInt("TITLE_RES_ID", -1);
            mTitleString = args.getString("TITLE_STRING", "");
            mShowBackArrow = args.getBoolean("SHOW_BACK_ARROW");
            mSendBackResultsOnFinish = args.getBoolean("SEND_RESULTS_ON_FINISH");
            mTargetCardForResults = args.getString("TARGET_CARD");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The URL is only requested when no error text is shown; otherwise nothing is queued on
        // start.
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

    protected boolean allowDomStorage(){
        return true;
    }

    protected boolean allowZoom(){
        return true;
    }

    protected boolean allowJavaScriptCanOpenWindowsAutomatically(){
        return true;
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return getCorrectPermissionsChecker(mWebViewUrlEnum);
    }

    /**
     * Doorbell information pages get the doorbell checker, and every other item, CONTACT_SUPPORT
     * included, gets the no-permission checker. mWebViewUrlEnum must already be set by onCreate,
     * because a switch on a null enum throws NullPointerException.
     */
    private PermissionsChecker getCorrectPermissionsChecker(WebViewItemEnum webViewUrlEnum) {
        PermissionsChecker permissionsChecker;

        switch(webViewUrlEnum) {
            case DOORBELL_ADDITIONAL_INFORMATION:
                permissionsChecker = new DoorbellPermissionsChecker();
                break;

            case CONTACT_SUPPORT:  // falling through here to same permission checker as default
            default:
                permissionsChecker = new NoPermissionsChecker();
                break;
        }

        return permissionsChecker;
    }

    public boolean hasTitle() {
        return true;
    }

    public boolean showBackArrow()
    {
        return mShowBackArrow;
    }

    /**
     * Steps back in the web view history when there is any and reports true; on the first page it
     * reports false.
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

    public int getTitleResource() {
        return mTitleResId;
    }

    public String getTitleString() {
        // Example: a fragment built with title "" shows the base class title instead.
        return StringUtils.isNullOrEmpty(mTitleString) ? super.getTitleString() : mTitleString;
    }

    public void doRefresh() {
        final GetWebViewUrlRequest urlRequest;
        // A non-empty specific id selects the three-argument request, and an empty or null one
        // selects the two-argument form.
        if (!StringUtils.isNullOrEmpty(mSpecificId)) {
            urlRequest = new GetWebViewUrlRequest(getSelectedCustomerId(), mWebViewUrlEnum, mSpecificId);
        } else {
            urlRequest = new GetWebViewUrlRequest(getSelectedCustomerId(), mWebViewUrlEnum);
        }

        // The listener is attached before the request is queued, so it is already in place when
        // the processor handles the request.
        urlRequest.setListener(new BaseModelRequestListener<>(urlRequest, this.getApplicationInstance()));
        this.getApplicationInstance().getRequestProcessor().queueRequest(urlRequest);
    }

    @Override
    public boolean isUpdateRelevant(String updateName){
        // Accepts an update only when its name equals GetWebViewUrlRequest's canonical class name.
        return updateName.equals(GetWebViewUrlRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle requestExtras) {
        if(response instanceof GetWebViewUrlResponse) {
            this.handleGetWebViewUrlResponse((GetWebViewUrlResponse) response);
        }
    }

    @Override
    public void finish(WebViewAppCodeEnum appCode, String appMesg) {
        // Results are recorded only when sending was requested and a target card name is present.
        // The bundle carries that name, the app code as its int value, and the message.
        if (mSendBackResultsOnFinish && mTargetCardForResults != null && !mTargetCardForResults.isEmpty()) {
            Bundle resultsBundle = new Bundle();
            resultsBundle.putString("EXTRA_WEBVIEW_TARGET_CARDTYPE", mTargetCardForResults);
            resultsBundle.putInt("EXTRA_WEBVIEW_APPCODE", appCode.getValue());
            resultsBundle.putString("EXTRA_WEBVIEW_APPMESG", appMesg);
            this.setFragmentResults(resultsBundle);
        }
        // The base finish runs in every case, after any results have been stored.
        super.finish(appCode, appMesg);
    }
}
