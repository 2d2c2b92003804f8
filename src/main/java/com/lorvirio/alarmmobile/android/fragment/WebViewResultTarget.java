/*
 * Receives the app code and message a web view reports when it finishes.
 */
package com.lorvirio.alarmmobile.android.fragment;

import com.lorvirio.alarmmobile.android.businessobject.WebViewAppCodeEnum;

public interface WebViewResultTarget {

    public abstract void onWebViewResult(WebViewAppCodeEnum appCode, String appMesg);
}
