/*
 * Shows the page named by the launching intent's data URI in a WebView, or an upgrade message on
 * devices below KitKat. Before loading, it sets a two-factor cookie for that URL, and page
 * progress goes from the WebChromeClient to the window progress and the layout's bar. A page can
 * ask for a barcode through handleAppAction, which checks for a camera and camera permission
 * before the scanner starts; onActivityResult then puts the scanned text into the page field named
 * in the URL. Unless setClearSessionToken(false) is called, the session token is dropped on pause
 * and stop.
 */
package com.lorvirio.alarmmobile.android.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.fragment.dialog.DialogListener;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.AlarmWebViewClient;
import com.lorvirio.alarmmobile.android.util.BarcodeScanningHelper;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.android.view.AlarmTextView;
import com.lorvirio.alarmmobile.android.view.AlarmWebView;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

/**
 * A simple WebView
 * 
 * The URI to browse to is taken from the intent data.
 * INTENT EXTRA's: CLS_WEBVIEW_PROGRESS_BAR_DISABLED - (boolean) Whether or not you would like to disable the progress indicator. For example you view a URL that will automatically redirect elsewhere,
 * showing a progress indicator would be inappropriate.
 */
public class AlarmWebViewActivity extends BaseActivity implements DialogListener
{
	
	protected AlarmTextView mErrorText;
	private ProgressBar mProgressBar;
	private AlarmWebView mWebView;
	private BarcodeScanningHelper mBarcodeScanningHelper;
	/**
	 * Set in handleAppAction before the scanner starts and read in onActivityResult, so it must
	 * last through the permission dialogs and the scan; null means the URL gave no usable field
	 * name.
	 */
	private String mBarcodeTargetFieldName;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before any content is added, so this comes before
		// super.onCreate and setContentView.
		getWindow().requestFeature(Window.FEATURE_PROGRESS); // Enable the window progress indicator
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.alarm_webview);
		
		// The same percent-decoded string is used both as the cookie's URL and as the page to
		// load.
		String url = Uri.decode(getIntent().getDataString());
		
		AlarmLogger.v("Browsing to URL=" + url);
		
		mProgressBar = (ProgressBar)findViewById(R.id.web_view_progress_bar);
		mBarcodeScanningHelper = new BarcodeScanningHelper(this);
		SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.web_view_swipe_refresh_layout);
		swipeRefreshLayout.setEnabled(false);
		
		mErrorText = (AlarmTextView)findViewById(R.id.web_view_error_text);
		mWebView = (AlarmWebView)findViewById(R.id.web_view);
		
		// Below KitKat nothing is configured or loaded; only the error text stays visible.
		if(!VersionUtils.isVersionAtLeastKitKat())
		{
			showErrorText();
		}
		else
		{
			// Enable DOM storage and JavaScript in the WebView
			mWebView.getSettings().setDomStorageEnabled(true);
			mWebView.getSettings().setJavaScriptEnabled(true);
			
			if(getIntent().getBooleanExtra("CLS_WEBVIEW_PROGRESS_BAR_DISABLED", false))
			{
				// Disable Progress-Bar indicator
				mProgressBar.setVisibility(View.INVISIBLE);
				
				mWebView.setWebViewClient(new AlarmWebViewClient(this, null));
			}
			else
			{
				mWebView.setWebViewClient(new AlarmWebViewClient(this));
			}
			
			mWebView.setWebChromeClient(new WebChromeClient()
			{
				@Override
				public void onProgressChanged(WebView view, int progress)
				{
					// Activities and WebViews measure progress with different scales.
					// The progress meter will measure 0-10000 while the WebView will measure 0-100.
					AlarmWebViewActivity.this.setTitle("Loading...");
					// The WebView reports 0–100 and the window scale is 0–10000, so 45 becomes
					// 4500 and 100 becomes 10000. The title is set to "Loading..." on every
					// callback, including the last one.
					AlarmWebViewActivity.this.setProgress(progress * 100);
					
					if(progress == 100)
					{
						// Nothing here shows the bar again, so later navigations within the page
						// run without it.
						mProgressBar.setVisibility(View.INVISIBLE); // Toggle progress bar visibility
					}
				}
			});
			
			// inject value of UID cookie into the WebView
			CookieManager cookieManager = CookieManager.getInstance();
			String cookieString = "twoFactorAuthenticationId=" + VersionUtils.getTfaUid(getAlarmApplication());
			
			// The cookie is set before loadUrl so that the first request for the page already
			// carries it.
			cookieManager.setCookie(url, cookieString);
			
			mWebView.loadUrl(url);
		}
	}
	
	/**
	 * Update the contents and appearance of ErrorText, hide the WebView and the progress bar
	 */
	private void showErrorText()
	{
		mErrorText.setText(R.string.android_upgrade_for_tls_12_web_feature);
		mErrorText.setVisibility(View.VISIBLE);
		mWebView.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.GONE);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back first steps through the WebView's history and consumes the key. With no history
		// left, it calls onBackPressed and still passes the key to super.onKeyDown.
		if((keyCode == KeyEvent.KEYCODE_BACK))
		{
			if(mWebView.canGoBack())
			{
				mWebView.goBack();
				return true;
			}
			else
			{
				super.onBackPressed();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Defaults to true, so the token is cleared unless other code turns this off.
	 */
	private boolean mClearSessionToken = true;
	
	/**
	 * When we navigate into an unauthenticated portion of the device manager, we need to be able to not clear off the session token, otherwise we'd be kicked out to the login screen from a perfectly
	 * fine touchpoint!
	 */
	public void setClearSessionToken(boolean clearSessionToken)
	{
		mClearSessionToken = clearSessionToken;
	}
	
	public void onWebViewFinishedLoading()
	{

	}

	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Clearing happens in both onPause and onStop, so any departure that pauses the screen
		// drops the token.
		if(mClearSessionToken)
			getApplicationInstance().getRequestProcessor().setSessionToken(null);
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		if(mClearSessionToken)
			getApplicationInstance().getRequestProcessor().setSessionToken(null);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// parseActivityResult gives null for results that did not come from the scanner, and a
		// cancelled scan has null contents; both leave the page unchanged.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
		
		if(scanResult != null && scanResult.getContents() != null)
		{
			String contents = scanResult.getContents();
			mBarcodeScanningHelper.injectJavascriptForBarcode(mWebView, contents, mBarcodeTargetFieldName);
		}
	}
	
	@Override
	public void onDialogFinished(int requestId, int resultCode, Intent resultIntent)
	{
		switch(requestId)
		{
			// After the rationale dialog closes, whatever its result, the camera permission is
			// requested with code 101, which onRequestPermissionsResult handles. Dialog 103 (no
			// camera) falls to default and is ignored.
			case 102: // camera permission rationale dialog
				
				requestAndroidPermissions(101, new String[]
						{Manifest.permission.CAMERA});
				
				break;
			default:
				break;
		}
	}
	
	@Override
	public String getListenerTag()
	{
		// The tag is the canonical class name, so every instance of this activity shares one tag.
		return this.getClass().getCanonicalName();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		switch(requestCode)
		{
			case 101: // camera permission request
				
				// If permission is denied, nothing else happens and the page field is left as it
				// was.
				if(didGrantPermission(permissions, grantResults, Manifest.permission.CAMERA))
				{
					// we now have permission to access the camera so carry on.
					mBarcodeScanningHelper.launchBarcodeScanner();
				}
				
				break;
		}
	}
	
	public void handleAppAction(String url)
	{
		if(mBarcodeScanningHelper.isBarcodeAppAction(url))
		{
			// On a device without a camera, only an informational dialog is shown, and the saved
			// target field is not touched.
			if(!getBaseContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
			{
				AlarmDialogFragmentNew.Builder dialogBuilder = new AlarmDialogFragmentNew.Builder(this, 103)
						.message(R.string.barcode_no_camera).positiveButton(R.string.okay);
				
				showFragmentDialog(dialogBuilder.build());
				return;
			}
			
			// The field name is stored before any permission step, because the scan result can
			// arrive only after dialogs and a permission round trip.
			mBarcodeTargetFieldName = mBarcodeScanningHelper.getBarcodeTargetFieldName(url);
			
			if(mBarcodeTargetFieldName != null)
			{
				// There are three paths: with permission the scanner starts at once; a rationale
				// dialog (102) leads to the request; otherwise the request (101) goes out
				// directly.
				if(hasSystemPermission(Manifest.permission.CAMERA))
				{
					// Display the barcode IntentIntegrator
					mBarcodeScanningHelper.launchBarcodeScanner();
				}
				// we don't have the permission yet, need to ask permission
				else if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA))
				{
					// Show an explanation to the user *asynchronously* -- don't block
					// this thread waiting for the user's response! After the user
					// sees the explanation, try again to request the permission.
					
					AlarmDialogFragmentNew.Builder dialogBuilder = new AlarmDialogFragmentNew.Builder(this, 102)
							.message(R.string.barcode_camera_permission_rationale).positiveButton(R.string.okay);
					
					showFragmentDialog(dialogBuilder.build());
				}
				else
				{
					// No explanation needed, we can request the permission.
					requestAndroidPermissions(101, new String[]
							{Manifest.permission.CAMERA});
				}
			}
			else
			{
				// A barcode action without a field name is only logged, and no scan is started.
				AlarmLogger.w("url has barcode action but invalid target barcode field name");
			}
		}
	}
}
