package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetWebViewUrlResponse;

/**
 * Used to encapsulate all the display of external Web content via a WebView
 */
public class DealerPageWebViewFragment extends WebViewBasicFragment
{
	/**
	 *
	 * @param webViewUrlEnum the {@link com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum} enum
	 * @param titleResource the String resource for the title of this fragment
	 * @return DealerPageWebViewFragment the new fragment
	 */
	public static DealerPageWebViewFragment newInstance(WebViewItemEnum webViewUrlEnum, int titleResource)
	{
		// Delegates with an empty specific ID, so every instance carries the same three argument
		// keys.
		return newInstance(webViewUrlEnum, "", titleResource);
	}

	/**
	 *
	 * @param webViewUrlEnum the {@link com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum} enum
	 * @param specificId A specific ID for this item.
	 * @param titleResource the String resource for the title of this fragment
	 * @return DealerPageWebViewFragment the new fragment
	 */
	public static DealerPageWebViewFragment newInstance(WebViewItemEnum webViewUrlEnum, String specificId, int titleResource)
	{
		DealerPageWebViewFragment frag = new DealerPageWebViewFragment();

		Bundle args = new Bundle();
		// The enum is stored by its int value, so reading it back needs a mapping from that value
		// to the enum.
		args.putInt("WEB_VIEW_URL_ENUM", webViewUrlEnum.getValue());
		args.putString("SPECIFIC_ID", specificId);
		args.putInt("TITLE_RES_ID", titleResource);
		frag.setArguments(args);

		return frag;
	}

	@Override
	public  <T extends BaseResponse> void doHandleUpdate(T responseObj, Bundle extras) {
		if (responseObj instanceof GetWebViewUrlResponse) {
			// A URL response arriving after the first load is ignored, so a refresh never replaces
			// the page already shown.
			if (!mUrlLoadedOnce) {
				handleGetWebViewUrlResponse((GetWebViewUrlResponse) responseObj);
			}
		}
	}

	protected String getErrorText() {
		// The not-supported message takes the KitKat version as its format argument; any other
		// failure falls back to the no-URL message.
		return isRouterLimitsAndBelowKitkat() ? getString(R.string.webview_not_supported_for_specified_api_level, VersionUtils.KITKAT_VERSION_4_4)
				: getString(R.string.webview_no_url_error);
	}

	protected boolean shouldShowErrorText() {
		return isRouterLimitsAndBelowKitkat();
	}

	// Tells whether the webview is the router limits and the version of android is below kitkat.  If
	// so the webview cannot be displayed properly.
	private boolean isRouterLimitsAndBelowKitkat() {
		// True only for the router limits page on a device older than KitKat; every other page, or
		// a newer device, gets false.
		return mWebViewUrlEnum == WebViewItemEnum.ROUTER_LIMITS && !VersionUtils.isVersionAtLeastKitKat();
	}

	/**
	 *
	 * @return true -- the URL is only loaded once
	 */
	public boolean onlyLoadUrlOnce() {
		return true;
	}

	/**
	 * Locks this webview to the current orientation.
	 *
	 * @return true - the orientation is locked
	 */
	public boolean locksToCurrentOrientation() {
		return true;
	}
}
