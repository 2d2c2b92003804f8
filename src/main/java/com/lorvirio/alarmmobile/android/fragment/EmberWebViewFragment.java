/*
 * Web-view fragment whose target page, optional specific id, title and back-arrow choice are
 * passed in the arguments bundle. Every factory overload fills in defaults and ends at the
 * five-argument newInstance. The error state becomes LOW_API on devices that VersionUtils reports
 * cannot show these sites, and that state gets its own message. When the URL response returns an
 * empty URL, the NO_URL error is shown instead of loading a page.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.android.webservice.response.GetWebViewUrlResponse;

public class EmberWebViewFragment extends WebViewBasicFragment
{

    public EmberWebViewFragment()
    {
        super();
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return An instance of fragment EmberWebViewFragment.
     */
    public static EmberWebViewFragment newInstance(WebViewItemEnum webViewUrlEnum, int titleResId)
    {
        // Defaults to an empty specific id; it then goes through the overload that also uses an
        // empty title string and no back arrow.
        return newInstance(webViewUrlEnum, "", titleResId);
    }

    public static EmberWebViewFragment newInstance(WebViewItemEnum webViewUrlEnum, int titleResId, boolean showBackArrow)
    {
        return newInstance(webViewUrlEnum, "", titleResId, "", showBackArrow);
    }

    public static EmberWebViewFragment newInstance(WebViewItemEnum webViewUrlEnum, String titleStr, boolean showBackArrow)
    {
        // Passes -1 as the title resource alongside the string title.
        return newInstance(webViewUrlEnum, "", -1, titleStr, showBackArrow);
    }

    public static EmberWebViewFragment newInstance(WebViewItemEnum webViewUrlEnum, String specificId, int titleResId)
    {
        return newInstance(webViewUrlEnum, specificId, titleResId, "", false);
    }

    public static EmberWebViewFragment newInstance(WebViewItemEnum webViewUrlEnum, String specificId, int titleResId,
                                                   String titleStr, boolean showBackArrow)
    {
        EmberWebViewFragment frag = new EmberWebViewFragment();
        Bundle args = new Bundle();

        // The enum is stored as its integer value, since a Bundle has no enum entry here.
        args.putInt("WEB_VIEW_URL_ENUM", webViewUrlEnum.getValue());
        args.putString("SPECIFIC_ID", specificId);
        args.putInt("TITLE_RES_ID", titleResId);
        args.putString("TITLE_STRING", titleStr);
        args.putBoolean("SHOW_BACK_ARROW", showBackArrow);
        frag.setArguments(args);
        return frag;
    }

    @Override
    protected ErrorState getErrorState()
    {
        return (VersionUtils.deviceDoesNotSupportsEmberSites()) ? ErrorState.LOW_API : ErrorState.NONE;
    }

    @Override
    protected String getErrorText()
    {
        // Only LOW_API gets a custom message; every other state uses the superclass text.
        switch (mErrorState)
        {
            case LOW_API:
                return getString(R.string.android_upgrade_for_web_feature);
            default:
                return super.getErrorText();
        }
    }

    @Override
    public boolean locksToCurrentOrientation()
    {
        // Only the access-control-plans page locks the screen orientation.
        return mWebViewUrlEnum == WebViewItemEnum.ACCESS_CONTROL_PLANS;
    }

    @Override
    protected void handleGetWebViewUrlResponse(GetWebViewUrlResponse response)
    {
        // Handle response.
        String url = response.getWebViewUrl();
        // An empty URL sets NO_URL before showErrorText, so the shown error matches this case.
        if (url.isEmpty())
        {
            // Show error text.
            mErrorState = ErrorState.NO_URL;
            showErrorText();
        }
        else
        {
            doHandleUrl(url);
        }
    }
}
