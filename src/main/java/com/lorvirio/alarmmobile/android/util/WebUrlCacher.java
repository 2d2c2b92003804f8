/*
 * Preloads a web page into an offscreen web view so its files get cached, at most once per hour.
 * cacheEmberWebView registers this object as a model delegate on the application and queues a
 * GetWebViewUrlRequest. The response comes back through handleUpdate, which unregisters, stamps
 * mLastCached and loads the returned URL into a new AlarmWebView with JavaScript enabled.
 * mLastCached is the only state shared between these calls. It starts at zero, so the first check
 * finds the cache stale. The other delegate callbacks do nothing.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.os.Bundle;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.view.AlarmWebView;
import com.lorvirio.alarmmobile.android.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.ModelDelegate;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetWebViewUrlRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetWebViewUrlResponse;

/**
 * Class to cache ember web files by loading them in a web view, remembering
 * the time they were last cached.
 *
 */
public class WebUrlCacher implements ModelDelegate
{

	private AlarmWebView mAlarmWebView;
	private Context mContext;
	private AlarmApplication mAlarmApplication;
	private IRequestProcessor mRequestProcessor;
	private long mLastCached;

	/**
	 * The context must be the AlarmMobile application object, because the cast throws
	 * ClassCastException otherwise. The same context later creates the web view.
	 */
	public WebUrlCacher(Context c, IRequestProcessor requestProcessor)
	{
		mRequestProcessor = requestProcessor;

		mContext = c;
		mAlarmApplication = (AlarmMobile) c;
	}

	@Override
	public boolean isUpdateRelevant(String requestClassName)
	{
		return requestClassName.equals(GetWebViewUrlRequest.class.getCanonicalName());
	}

	@Override
	public <T extends BaseResponse> void uberPollingSucceeded(T response,
															  Bundle extraData)
	{}

	@Override
	public <T extends BaseResponse> void uberPollingTimedOut(T response,
															 Bundle extraData)
	{}

	@Override
	public void handlePollingStarted(Bundle extraData)
	{}

	@Override
	public <T extends BaseResponse> void handleUpdate(T response, Bundle extraData)
	{
		if (response instanceof GetWebViewUrlResponse)
		{
			// Unregistering here stops a later response from loading the page again. The timestamp
			// is set even when the URL is empty, so a failed lookup is not retried within the
			// hour.
			mAlarmApplication.removeModelDelegate(this);
			setEmberFilesCached();
			String url = ((GetWebViewUrlResponse) response).getWebViewUrl();
			if (!StringUtils.isNullOrEmpty(url))
			{
				setEmberFilesCached();
				// Keeping the view in a field holds a reference to it while the page loads.
				mAlarmWebView = new AlarmWebView(mContext);
				mAlarmWebView.getSettings().setJavaScriptEnabled(true);
				mAlarmWebView.setWebViewClient(new AlarmWebViewClient());
				mAlarmWebView.loadUrl(url);
			}

		}
	}
	

	public void cacheEmberWebView(int customerId)
	{
		// Nothing is requested while the last cache is under an hour old, or on devices below API
		// 21 (Lollipop).
		if (!cachedFilesUpToDate() && VersionUtils.isVersionAtLeastLollipop())
		{
			// Registration happens before the request is queued, so that its response reaches
			// handleUpdate on this object.
			mAlarmApplication.addModelDelegate(this);
			GetWebViewUrlRequest request = new GetWebViewUrlRequest(customerId,
																	WebViewItemEnum.EMBER_HOME);

			request.setListener(new BaseModelRequestListener<GetWebViewUrlResponse>(request, mAlarmApplication));

			mRequestProcessor.queueRequest(request);

		}
	}

	@Override
	public void doRequestFinished(Bundle extraData)
	{}

	public boolean cachedFilesUpToDate()
	{
		long currentTime = System.currentTimeMillis();
		long diff = currentTime - mLastCached;

		// 1 * 60 * 60 * 1000 = 3,600,000 ms, one hour. If the cache was stamped 30 minutes ago,
		// diff is 1,800,000 and the result is true.
		return diff < (1 * 60 * 60 * 1000);
	}

	public void setEmberFilesCached()
	{
		// This is public, so any caller can suppress caching for the next hour.
		this.mLastCached = System.currentTimeMillis();
	}

	@Override
	public void onRetryDialogConfirmed(String requestClassName)
	{}

	@Override
	public void onRetryDialogCanceled(String requestClassName)
	{}

	@Override
	public <T extends BaseTokenRequest> void handleNoConnection(T request)
	{}

}
