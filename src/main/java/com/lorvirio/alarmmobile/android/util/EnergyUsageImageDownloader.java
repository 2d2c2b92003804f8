/*
 * Shows energy usage graph images in an EnergyUsageView. displayImage builds a request from the
 * dates and view size, serves a cached response file if it is still fresh, and otherwise queues
 * the request and shows a progress bar. As a model delegate registered in the constructor, the
 * class receives the application's update and request-finished callbacks. It posts the graph,
 * legend and progress-bar changes onto the current view's thread. Pending requests are tracked per
 * ImageView through the view's tag, so a new display on the same view first cancels the earlier
 * request.
 */
package com.lorvirio.alarmmobile.android.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.view.EnergyUsageView;
import com.lorvirio.alarmmobile.android.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.ModelDelegate;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.EnergyUsageImageRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetEnergyUsageImageResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParserException;

public class EnergyUsageImageDownloader implements ModelDelegate
{
	private IRequestProcessor   mRequestProcessor;
	/**
	 * Holds views whose request is still queued; each view's tag holds that request so
	 * clearPendingRequests can cancel it.
	 */
	private ArrayList<ImageView> mImageViewsWithPendingRequests;
	private File mCacheDir;
	private Context mContext;
	private AlarmApplication mApplication;
	/**
	 * Only the view from the latest displayImage call receives updates, whichever request the
	 * response belongs to.
	 */
	private EnergyUsageView mEnergyUsageView;

	/**
	 * Static, so the last decoded graph bitmap is shared by every instance.
	 */
	static private Bitmap sBitmap;

	public EnergyUsageImageDownloader(Context context, IRequestProcessor requestProcessor) 
	{
		this.mContext = context;
		this.mRequestProcessor = requestProcessor;
        mImageViewsWithPendingRequests = new ArrayList<>();

		// The context must be the AlarmMobile application, or this cast throws ClassCastException.
		mApplication = ((AlarmMobile)context);
        mApplication.addModelDelegate(this);

	    // Uses an "EnergyUsageImageCache" subfolder of external cache storage when it is mounted,
	    // and the app's internal cache directory otherwise.
	    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
	    {
	    	AlarmLogger.i("EnergyUsageImageDownloader will use external storage");
	        mCacheDir = new File(context.getExternalCacheDir(), "EnergyUsageImageCache");
	    } 
	    else 
	    {
	    	AlarmLogger.i("EnergyUsageImageDownloader will use application cache directory");
	        mCacheDir = context.getCacheDir();
	    }
	    
	    if (!mCacheDir.exists()) 
	    {
	    	AlarmLogger.i("Creating cache directory " + mCacheDir.getAbsolutePath());
	        mCacheDir.mkdirs();
	    }	    
	}
	
	public void displayImage(Activity activity, int customerId, int ackDeviceId, Calendar fromDate, Calendar toDate, Calendar compareToDate, ImageView imageView, ProgressBar progressBar, EnergyUsageView energyUsageView)
	{
	    // Any earlier queued request for this same view is cancelled before a new one is built.
	    clearPendingRequests(imageView);
		String startDate = StringUtils.getGmtDateFormatted(fromDate.getTime());
		String endDate = StringUtils.getGmtDateFormatted(toDate.getTime());
		String compareToDateGmat = null;
		if(compareToDate != null)
		{
			compareToDateGmat = StringUtils.getGmtDateFormatted(compareToDate.getTime());
		}


		String displayName = TimeZone.getDefault().getDisplayName(Locale.US);
		// Measured sizes are 0 if the view has not been laid out yet, and these values go into the
		// request.
		int width = imageView.getMeasuredWidth();
	    int height = imageView.getMeasuredHeight();
		EnergyUsageImageRequest request = new EnergyUsageImageRequest(customerId, ackDeviceId, height, width, displayName, startDate, endDate, compareToDateGmat, mCacheDir);

		GetEnergyUsageImageResponse response = getCachedResponse(request);
		mEnergyUsageView = energyUsageView;

		// A cache hit also needs a legend and a non-empty image. Otherwise the request falls
		// through to the network path.
		if (null != response && null != response.getLegend() && 0 != response.getRawBytes().length)
		{
	        energyUsageView.updateGraphAndLegend(
				BitmapFactory.decodeByteArray(response.getRawBytes(), 0, response.getRawBytes().length),
				response.getLegend());

			if(null != progressBar)
			{
				progressBar.setVisibility(View.GONE);
			}
		}
		else                                  
	    {                                         
		    // Marks the request as not served from the cache before it is queued.
		    request.setCached(false);
	        request.setListener(new BaseModelRequestListener<>(request, mApplication));
	        imageView.setTag(request);
	        mImageViewsWithPendingRequests.add(imageView);
			mRequestProcessor.queueRequest(request);
			if(null != progressBar)
			{
				// Posted with runOnUiThread so the progress bar changes on the UI thread whatever
				// thread called displayImage.
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						progressBar.setVisibility(View.VISIBLE);
					}
				});
			}
	    }
	}
	
	/**
	 * The cache file is reused if it was modified within the last hour or after the requested end
	 * date. For example, with an end date of yesterday, a file written three hours ago today is
	 * reused, but one written two days ago is not. A missing file has lastModified 0, so it fails
	 * both tests.
	 */
	private GetEnergyUsageImageResponse getCachedResponse(EnergyUsageImageRequest r) 
	{                                         
	    File f = r.getCacheFile();                         
                                                                  
	    // Is the bitmap in our cache?             
	    final long ONE_HOUR_IN_MILLISECONDS = (60 * 60 * 1000);
	    Date lastModifieDate = new Date(f.lastModified());
	    DateFormat dateFormat = StringUtils.GMT_DATE_FORMAT;
	    Date endDate;
	    try 
	    {
			// An end date that cannot be parsed is treated as a cache miss.
			endDate = dateFormat.parse(r.getEndDate());
		} 
	    catch (ParseException e) 
	    {
			AlarmLogger.e(e.getMessage());
			return null;
		}
	    
	    Date currentDate = new Date();
	    long currentTime = currentDate.getTime();
	    Date oneHourAgo = new Date(currentTime-ONE_HOUR_IN_MILLISECONDS);
	    
	    if (lastModifieDate.after(oneHourAgo) || lastModifieDate.after(endDate)) 
	    {
	        try 
	        {
				FileInputStream is = new FileInputStream(f);       
				// The request is flagged as cached before its parser reads the file.
				r.setCached(true);                   	
				return r.doExtractResponse(is);
			} 
	        catch (IOException e) 
	        {                                 
	               AlarmLogger.e(e.getMessage());
			} 
	        catch (XmlPullParserException e) 
	        {
				AlarmLogger.e(e.getMessage());
			}                         
	    }                                                                                                                                                                   
	    return null;                                  
	}             
	
	private void clearPendingRequests(ImageView imageView)            
	{                                             
		AlarmLogger.i("mImageViewsWithPendingRequests size=" + mImageViewsWithPendingRequests.size());
		// c-- offsets remove(c), which shifts the next element into slot c so it would otherwise
		// be skipped.
		for(int c = 0; c < mImageViewsWithPendingRequests.size(); c++)
		{
			ImageView pending = mImageViewsWithPendingRequests.get(c);

			if (pending == imageView) 
			{
				EnergyUsageImageRequest r = (EnergyUsageImageRequest)pending.getTag();
				pending.setTag(null);
				AlarmLogger.i("Canceling event=");
				r.cancel();
				mImageViewsWithPendingRequests.remove(c);
				c--;
			}                                 
		}                                         
	}

	/**
	 * Forgets pending views without cancelling them and deletes the files directly in the cache
	 * folder. listFiles returns null when the folder is missing or unreadable.
	 */
	public synchronized void clearCache()                 
	{                                         
		mImageViewsWithPendingRequests.clear();
		File[] files = mCacheDir.listFiles();
		if(files != null)
		{
			for(File file : files)
			{
				file.delete();
			}
		}                         
	}                                             

	@Override
	public boolean isUpdateRelevant(String requestClass)
	{
		return requestClass.equals(EnergyUsageImageRequest.class.getCanonicalName());
	}

	@Override
	public void handlePollingStarted(Bundle updateBundle)
	{
		// Starts a timed analytics event that handleGetEnergyUsageImageResponse ends once a
		// valid-token response arrives.
		ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "Energy", "Feature Screen", mContext);
	}

	@Override
	public void doRequestFinished(Bundle updateBundle)
	{
		final String requestClassName = updateBundle.getString("REQUEST_CLASS");
		// Only energy image requests lead to hiding the progress bar here.
		if(requestClassName.equals(EnergyUsageImageRequest.class.getCanonicalName()))
		{
			doEnergyUsageImageRequestFinished();
		}
	}

	@Override
	public void onRetryDialogCanceled(String requestClassName)
	{
	}

	@Override
	public void onRetryDialogConfirmed(String requestClassName)
	{
	}

	@Override
	public <T extends BaseTokenRequest> void handleNoConnection(T request)
	{
	}

	private void doEnergyUsageImageRequestFinished()
	{
		if(null != mEnergyUsageView)
		{
			// The progress bar is looked up inside the current EnergyUsageView, and the visibility
			// change is posted to its thread.
			final ProgressBar progressBar = (ProgressBar) mEnergyUsageView.findViewById(R.id.progress_bar);

			if(null != progressBar)
			{
				progressBar.post(new Runnable()
				{
					@Override
					public void run()
					{
						progressBar.setVisibility(View.GONE);
					}
				});
			}

		}
	}

	@Override
	public <T extends BaseResponse> void handleUpdate(final T response, Bundle updateBundle)
	{
		// Responses are ignored while no view has been given to displayImage.
		if(response instanceof GetEnergyUsageImageResponse && null != mEnergyUsageView)
		{
			mEnergyUsageView.post(new Runnable()
			{
				@Override
				public void run()
				{
					handleGetEnergyUsageImageResponse((GetEnergyUsageImageResponse) response);
				}
			});
		}
	}

	@Override
	public <T extends BaseResponse> void uberPollingSucceeded(T uberPollingResult, Bundle updateBundle)
	{

	}

	@Override
	public <T extends BaseResponse> void uberPollingTimedOut(T uberPollingResult, Bundle updateBundle)
	{

	}

	private void handleGetEnergyUsageImageResponse(GetEnergyUsageImageResponse response)
	{
		AlarmLogger.i("Got image from web service");

		// 0 = valid token status
		if (response.getTokenStatus() == 0)
		{
			AlarmLogger.i("Size in bytes=" + response.getRawBytes().length);
			// decodeByteArray returns null for bytes it cannot decode, which the next check logs.
			sBitmap = BitmapFactory.decodeByteArray(response.getRawBytes(), 0, response.getRawBytes().length);

			if (sBitmap == null)
			{
				AlarmLogger.e("Failed to decode byte array");
			}
			else if (null != mEnergyUsageView)
			{
				mEnergyUsageView.updateGraphAndLegend(sBitmap, response.getLegend());
			}
			// The analytics event ends for any valid-token response, even when decoding failed.
			ADCAnalyticsUtilsActions.endTimeEventRefresh();
		}
		else if(null != mEnergyUsageView) // IF ANYTHING ELSE, STOP PROGRESS BAR.
		{
			// Responses with any non-zero token status only hide the progress bar; the graph is
			// left as it was.
			ProgressBar prg = (ProgressBar) mEnergyUsageView.findViewById(R.id.progress_bar);
			if (null != prg)
			{
				prg.setVisibility(View.GONE);
			}
		}
	}
}
