/*
 * Drives a paged doorbell installation wizard, keeping the visible page as the top of an integer
 * stack and moving between pages as button clicks, web service responses, Wi-Fi callbacks and CoAP
 * callbacks arrive. A start-installation response supplies the doorbell network names, the CoAP
 * call list, the ping URI and the invite token. The presenter scans for and joins the doorbell's
 * Wi-Fi network, pings the device and runs CoAP commands through a CoapManager to read and
 * provision Wi-Fi. It then rejoins the earlier network and polls the backend for confirmation
 * before the notification and recording-schedule steps. Most steps require the cached start
 * response and the chosen doorbell network name to be set already.
 */
package com.lorvirio.alarmmobile.android.presenter.doorbell;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.fragment.CoapInstallView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.AlarmWifiManager;
import com.lorvirio.alarmmobile.android.util.CoapManager;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.util.Triplet;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.ConfirmSkybellInstallationRequest;
import com.lorvirio.alarmmobile.android.webservice.request.StartSkybellInstallationRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.ConfirmSkybellInstallationResponse;
import com.lorvirio.alarmmobile.android.webservice.response.CreateDefaultNotificationResponse;
import com.lorvirio.alarmmobile.android.webservice.response.DoorbellRecoveryInfo;
import com.lorvirio.alarmmobile.android.webservice.response.GetPushNotificationSettingsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetRecordingSchedulesResponse;
import com.lorvirio.alarmmobile.android.webservice.response.RecordingsListItem;
import com.lorvirio.alarmmobile.android.webservice.response.StartSkybellInstallationResponse;
import com.lorvirio.alarmmobile.android.webservice.response.VideoDeviceNetwork;
import com.lorvirio.alarmmobile.android.webservice.response.WifiProvisionItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.eclipse.californium.core.CoapClient;
import org.eclipse.californium.core.network.config.NetworkConfig;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Wi-Fi and CoAP listener interfaces so that this one object receives every
 * callback the flow depends on.
 */
public class CoapInstallPresenterImpl
        extends AlarmPresenterImpl<CoapInstallView, CoapInstallClient>
        implements CoapInstallPresenter,
                   AlarmWifiManager.WifiListener,
                   CoapManager.CoapListener,
                   CoapManager.WifiProvisioner
{
    /**
     * Bottom page of the stack; it is pushed by the constructor and is treated as a flow page, so
     * pushView never removes it.
     */
    private static final int BASE = 1;
    /**
     * Page history; peek() is the page on screen, and each navigation method ends by calling
     * showCurrentView.
     */
    private Stack<Integer> pageStack;

    /**
     * Start-installation response; pingSkybell, scanForSkybells and the confirmation requests all
     * read it, so it must be set before any of them runs.
     */
    private StartSkybellInstallationResponse mCachedResponse;
    private String                           skybellNetworkName;
    /**
     * SSID the phone was on before joining the doorbell network, stored without quote characters;
     * used to reconnect and to match connectedToDesiredNetwork callbacks.
     */
    private String                           previousNetworkName;
    /**
     * Networks reported by the doorbell; wifiSelected indexes it in the same order that
     * getFoundNetworkNamesList shows on page 9.
     */
    private ArrayList<WifiProvisionItem>     mWifiProvisionList;
    private WifiProvisionItem                mSelectedWifiProvisionItem;
    private List<String>                     foundSkybells;
    private CoapClient       mCoapClient;
    private ArrayList<RecordingsListItem> recordingList;
    /**
     * Request that retryNetworkRequestButtonClicked re-queues; null means there is nothing to
     * retry.
     */
    private BaseTokenRequest mLastRequest;
    private CameraListItem   installedDoorbell;
    /**
     * Set by exitButtonClicked so that the next onNetworkRemoved is consumed rather than starting
     * the confirmation step.
     */
    private boolean isExiting;
    /**
     * True when the user types their own SSID (wifiSelected with -1), which the password page
     * receives to decide what to show.
     */
    private boolean mShowSsid;
    private boolean mPointToStaging;
    /**
     * Counts 5-second resends after onNoConnection for confirmation requests; reset by
     * showSendingConfirmationPage, by reaching the limit and by restart.
     */
    private int     connectionRetries        = 0;
    /**
     * Counts 10-second confirmation polls; only restartButtonClicked resets it, so the limit of 60
     * spans the whole attempt.
     */
    private int     webserviceRetries        = 0;
    /**
     * True while the view pings local addresses during recovery; scanForSkybells does nothing
     * while it is set.
     */
    private boolean mIsPingingLocalDevicesOnWifi = false;
    private CoapManager     coapManager;
    private DoorbellRecoveryInfo mDoorbellRecoveryInfo;

    public CoapInstallPresenterImpl(AlarmApplication application, DoorbellRecoveryInfo doorbellRecoveryInfo) {
        super(application);

        mDoorbellRecoveryInfo = doorbellRecoveryInfo;

        // Seeds the stack with BASE so peek() has a page to return before any navigation.
        if (pageStack == null) {
            pageStack = new Stack<>();
            pageStack.push(BASE);
        }
    }

    @Override
    public void onCreateOptionsMenu()
    {
        showCurrentView();
    }

    public void showCurrentView()
    {
        // Pages with no case, such as 3 pushed by navButtonClicked for internal beta users or any
        // unknown number, fall through and leave the screen unchanged.
        switch (pageStack.peek())
        {
            case 1:
                getView().showInitialPage();
                break;
            case 2:
                getView().showRedGreenFlashingPage();
                break;
            case 3:
                getView().showInstallLocationPage();
                break;
            case 4:
                // The device name is only shown when recovering an existing doorbell; otherwise
                // the view receives null.
                getView().showBeginInstallationPage(isAttemptingToRecover()? mDoorbellRecoveryInfo.getDeviceName() : null);
                break;
            case 5:
            case 6:
            case 8:
            case 11:
            case 13:
            case 15:
                // Spinner pages receive their own number so the view can show different text for
                // each wait.
                getView().showSpinnerPage(pageStack.peek());
                break;
            case 7:
                getView().showSelectSkybellPage(foundSkybells);
                break;
            case 9:
                getView().showWifiSelectionPage(getFoundNetworkNamesList());
                break;
            case 10:
                getView().showPasswordAndProvisioningPage(mShowSsid, isAttemptingToRecover(), mDoorbellRecoveryInfo);
                break;
            case 12:
                getView().showConfirmationWaitingPage();
                break;
            case 14:
                getView().showEnablePushNotificationPage();
                break;
            case 16:
                getView().showRecordingSchedulePage(recordingList);
                break;
            case 17:
                getView().showSuccessPage();
                break;

            case 54:
                getView().showSwitchToWorkingNetworkPage();
                break;
            case 55:
                getView().showNoConnectionToDoorbellPage();
                break;
            case 56:
                getView().showRestartProcessPage();
                break;
        }
    }

    @Override
    public void onResume()
    {
        // Page 5 with a cached response means the start request succeeded but the scan has not
        // moved the flow on, so the location checks and scan run again on resume, for example
        // after returning from the location settings page.
        if (pageStack.peek() == 5 && mCachedResponse != null){
        	checkForLocationPermission();
        }
    }

    @Override
    public void retryNetworkRequestButtonClicked()
    {
        // Retry current request.
        if (mLastRequest != null)
        {
            if (mLastRequest instanceof ConfirmSkybellInstallationRequest)
            {
                // The spinner page is pushed before re-queuing so the user sees progress while the
                // request is in flight.
                pushView(12);
            }
            else if (mLastRequest instanceof StartSkybellInstallationRequest)
            {
                pushView(5); // Going back to flow.
            }

            // Re-sends the identical request object; for a confirmation this restarts polling
            // without creating a new token request.
            queueBaseModelRequest(mLastRequest); // We already have a request to launch so passing it in here.
        }
        else
        {
            AlarmLogger.i("ERROR: retry button clicked but last request was null");
        }

    }

    @Override
    public boolean shouldBeAnimating()
    {
        // Only the red/green flashing page animates.
        return pageStack.peek() == 2;
    }

    @Override
    public void exitButtonClicked()
    {
        isExiting = true;
        // Order matters: the phone rejoins the earlier network, drops the doorbell network, and
        // stops preferring Wi-Fi before listeners are removed and the view closes.
        getView().getWifiManager().connectToWifiNetworkWithName(previousNetworkName, false);
        getView().getWifiManager().disconnect(skybellNetworkName);
        getView().getWifiManager().setDefaultNetworkToWifi(false);
        getView().getWifiManager().unregisterListeners();
        getView().exitInstallation();
    }

    @Override
    public void restartButtonClicked()
    {
        // Clears every piece of per-attempt state, including the CoAP client and manager so
        // pingSkybell builds fresh ones, but keeps the page history up to page 2.
        connectionRetries = 0;
        webserviceRetries = 0;
        mCachedResponse = null;
        mWifiProvisionList = null;
        mSelectedWifiProvisionItem = null;
        mCoapClient = null;
        coapManager = null;
        mIsPingingLocalDevicesOnWifi = false;
        // Page 2 must already be on the stack; popToPage pops until it finds it.
        popToPage(2);
    }

    @Override
    public void rescanForSkybells()
    {
        // Spinner page 6 is transient, so the skybell list pushed by onWifiNetworksFound replaces
        // it.
        pushView(6);
        // false skips the recovery ping step, which has already run once.
        scanForSkybells(false);
    }

    @Override
    public boolean handleBackButton()
    {
        // Returns false only on the first page so the host can close the screen; pages 2, 4 and 10
        // step back, and every other page asks to confirm exit.
        boolean handled = true;
        switch (pageStack.peek())
        {
            case 1:
                handled = false;
                break;
            case 2:
                pop();
                break;
            case 4:
                pop();
                break;
            case 10:
                pop();
                break;
            default:
                getView().showExitConfirmation();
                break;
        }
        return  handled;
    }

    @Override
    public boolean shouldShowActionBarShadow()
    {
        // The password and provisioning page is the only one shown without the action bar shadow.
        return pageStack.peek() != 10;
    }

    /* *********************** *
     *    CoapClient Related   *
     * *********************** */


    @Override
    public void acceptWarningButtonClicked()
    {
        // Continues after the warning dialog with the same branch order
        // handleConfirmSkybellInstallation uses when there is no warning: notifications, then
        // recording schedules, then success.
        if (getView().hasPushNotificationPermission())
        {
            pushView(14);
        }
        else if (getView().hasViewChangeCameraSettingsPermission())
        {
            sendRecordingSchedulesRequest();
        }
        else
        {
            pushView(17);
        }
    }
    
    private boolean isAttemptingToRecover() {
    	// Recovery needs both recovery info and its own flag; a null mDoorbellRecoveryInfo means a
    	// fresh install.
    	return mDoorbellRecoveryInfo != null && mDoorbellRecoveryInfo.showRecoveryInfo();
    }

    /**
     * Send the request that starts the doorbell installation.
     */
    public void sendInstallationRequest()
    {
        // An empty or null name stops here with an error and no request; the user stays on page 4.
        final String cameraName = getView().getCameraName();

        if (StringUtils.isNullOrEmpty(cameraName))
        {
            getView().showNeedNameError();
        }
        else
        {
            Triplet<String, String, String> wifiInfo = null;
            boolean isAttemptingToRecover = isAttemptingToRecover();
            if (isAttemptingToRecover) {
                // During recovery the request carries the stored Wi-Fi details; on a fresh install
                // wifiInfo stays null.
                wifiInfo = mDoorbellRecoveryInfo.getWifiInfo();
            }

            getClient().sendInstallationRequest(mAlarmApplication.getSelectedCustomerId(), cameraName, mPointToStaging, isAttemptingToRecover, wifiInfo);
            // Spinner page 5 is pushed right after sending; handleStartSkybellInstallationResponse
            // either pops it on error or moves on to the scan.
            pushView(5);
        }
    }

    @Override
    public void additionalInformationButtonClicked()
    {
        getView().launchAdditionalInformationPage();
    }

    @Override
    public void installLocation(boolean pointToStaging)
    {
        // Reached from page 3; stored and sent later with the start-installation request.
        mPointToStaging = pointToStaging;
        pushView(4);
    }

    @Override
    public void handleCoapResponse(CoapManager.ActionToTake actionToTake)
    {
        // Action 1 carries the JSON network list; after parsing, sendCalls runs the CoAP commands
        // again so the manager can continue its sequence.
        if (actionToTake.getAction() == 1)
        {
            // We have our WIFI Card List.
            mWifiProvisionList = buildWifiProvisionList(actionToTake.getData());
            sendCalls();
        }
        else if (actionToTake.getAction() == 4)
        {
            // Action 4 moves to the network selection page, which reads mWifiProvisionList, so
            // action 1 must have filled it first.
            pushView(9);
        }
        else if (actionToTake.getAction() == 100)
        {
            // Reset back to the previous network.
            if (previousNetworkName != null)
            {
                // Action 100 returns the phone to its earlier network; connectedToDesiredNetwork
                // then starts the confirmation step when that name reports back.
                getView().getWifiManager().connectToWifiNetworkWithName(previousNetworkName, false);
            }
            getView().getWifiManager().setDefaultNetworkToWifi(false);
        }
    }

    @Override
    public void canPingSkybell(boolean canPing)
    {
        if (canPing)
        {
            AlarmLogger.i("ping skybell successful");
            // A successful ping starts the CoAP command sequence; a failure shows page 55, from
            // which retryDoorbellConnection rejoins the doorbell network.
            sendCalls();
        }
        else
        {
            AlarmLogger.i("ping skybell failed");
            pushView(55);
        }
    }

    private void showSendingConfirmationPage()
    {
        // Starts a new no-connection retry budget for this confirmation phase; the first poll is
        // sent after a 5-second delay.
        connectionRetries = 0;

        ConfirmSkybellInstallationRequest confirmInstallationRequest = new ConfirmSkybellInstallationRequest(mAlarmApplication.getSelectedCustomerId(), mCachedResponse.getInviteToken());
        sendInstallationConfirmationRequest(5000, confirmInstallationRequest);

        pushView(12);
    }

    private void sendConfirmationRequestFromNoConnection(ConfirmSkybellInstallationRequest confirmSkybellInstallationRequest)
    {
        // Up to 15 resends at 5 seconds each, about 75 seconds, before the switch-network page 54
        // is shown with the request kept for retry.
        if (connectionRetries < 15)
        {
            connectionRetries++;
            sendInstallationConfirmationRequest(5000, confirmSkybellInstallationRequest);
        }
        else
        {
            connectionRetries = 0;
            mLastRequest =  (BaseTokenRequest) confirmSkybellInstallationRequest;
            pushView(54);
        }
    }

    private void sendConfirmationRequestFromWebservice(ConfirmSkybellInstallationRequest confirmSkybellInstallationRequest)
    {
        // Up to 60 polls at 10 seconds each, about ten minutes in all, before the restart page;
        // mLastRequest is cleared so retry has nothing to resend.
        if (webserviceRetries < 60)
        {
            webserviceRetries++;
            sendInstallationConfirmationRequest(10000, confirmSkybellInstallationRequest);
        }
        else
        {
            mLastRequest =  null;
            pushView(56);
        }
    }

    private void sendInstallationConfirmationRequest(final long retryTime, final ConfirmSkybellInstallationRequest confirmSkybellInstallationRequest)
    {
        // Each call starts its own thread that sleeps retryTime milliseconds and then queues the
        // request, so polls are spaced apart.
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    Thread.sleep(retryTime);
                    AlarmLogger.i("sendCommandFinishedRequest");
                    queueBaseModelRequest(confirmSkybellInstallationRequest);
                }
                catch (Exception e)
                {
                    e.getLocalizedMessage();
                }
            }
        });
        thread.start();
    }

    @Override
    public <T extends BaseTokenRequest> void onNoConnection(T request)
    {
        // A confirmation request is resent here and, because the else below belongs only to the
        // start-request check, is also passed to the superclass handler.
        if (request instanceof ConfirmSkybellInstallationRequest)
        {
            AlarmLogger.i("No connection; resend");
            sendConfirmationRequestFromNoConnection((ConfirmSkybellInstallationRequest)  request);
        }

        if(request instanceof StartSkybellInstallationRequest)
        {
            AlarmLogger.i("No connection to backend when sending StartSkybellInstallationRequest");

            // Kept so the retry button on page 54 can re-send it and push spinner page 5 again.
            mLastRequest = request;

            pushView(54);
        }
        else
        {
            super.onNoConnection(request);
        }
    }

    @Override
    public void skybellSelected(int selectedItem)
    {
        // Negative indexes mean nothing was selected and are ignored.
        if (selectedItem > -1)
        {
            AlarmWifiManager wifiManager = getView().getWifiManager();
            // Spinner page 8 is transient and is replaced by whichever page the connection
            // callbacks push next.
            pushView(8);
            skybellNetworkName = foundSkybells.get(selectedItem);
            previousNetworkName = wifiManager.getConnectedSsid();
            if (previousNetworkName != null)
            {
                AlarmLogger.i("previousNetworkName: " + previousNetworkName);
                // Quote characters are removed so the stored name can be reused to connect and
                // compared in connectedToDesiredNetwork.
                previousNetworkName = previousNetworkName.replace("\"", "");
            }
            wifiManager.connectToWifiNetworkWithName(skybellNetworkName, true);
            // The result arrives in connectedToDesiredNetwork, matched against skybellNetworkName.
            wifiManager.checkConnectionToDesiredNetwork(skybellNetworkName);
        }
    }

    @Override
    public void retryDoorbellConnection()
    {
        pushView(8);
        getView().getWifiManager().connectToWifiNetworkWithName(skybellNetworkName, true);
        getView().getWifiManager().checkConnectionToDesiredNetwork(skybellNetworkName);
    }

    @Override
    public void enableNotificationsButtonClicked()
    {
        pushView(15);
        sendSubscribeToDoorbellNotifications();
    }

    @Override
    public void skipNotificationsButtonClicked()
    {
        if (getView().hasViewChangeCameraSettingsPermission())
        {
            sendRecordingSchedulesRequest();
        }
        else
        {
            pushView(17);
        }
    }

    @Override
    public void wifiSelected(int selectedItem)
    {
        // A valid index takes the doorbell-reported network; -1 means the user enters a custom
        // SSID, so an empty item is made and filled in by getPasswordAndProvision.
        if (selectedItem > -1)
        {
            mSelectedWifiProvisionItem = mWifiProvisionList.get(selectedItem);
            mShowSsid = false;
        }
        else
        {
            // User adds their own ssid, create new provision item object so we can set it.
            mSelectedWifiProvisionItem =  new WifiProvisionItem();
            mShowSsid = true;
        }

        if (isAttemptingToRecover()) {
            // In recovery a dialog is shown first, and advancedDialogOkButtonClicked then pushes
            // the password page.
            getView().showAdvancedCameraRecoveryDialog(mDoorbellRecoveryInfo.getMessageHeader(), mDoorbellRecoveryInfo.getAdvancedNetworkMessage());
        } else {
            pushView(10);
        }
    }

    private void getPasswordAndProvision()
    {
        // A null result leaves the user on page 10 with nothing sent.
        WifiProvisionItem newWifiProvisionItem = getView().getProvisionDetails();

        if (newWifiProvisionItem != null)
        {
            // Merges the typed details into the selected item, which CoapManager reads through
            // getWifiProvisionItem.
            mSelectedWifiProvisionItem.update(newWifiProvisionItem);
            pushView(11);
            // Checking the doorbell network again reports back through connectedToDesiredNetwork,
            // which keeps Wi-Fi as the default network before provisioning continues.
            getView().getWifiManager().checkConnectionToDesiredNetwork(skybellNetworkName);
        }
    }

    @Override
    public void navButtonClicked()
    {
        // Next button per page; page 4 validates and sends the start request, page 10 submits the
        // password, and page 17 closes the installation.
        switch(pageStack.peek())
        {
            case 1:
                pushView(2);
                break;
            case 2:
                if (getView().hasInternalBetaPermission())
                {
                    pushView(3);
                }
                else
                {
                    pushView(4);
                }
                break;
            case 4:
                sendInstallationRequest();
                break;
            case 10:
                getPasswordAndProvision();
                break;
            case 16:
                pushView(17);
                break;
            case 17:
                getView().getWifiManager().unregisterListeners();
                getView().exitInstallation();
                break;
        }
    }

    private void checkForLocationPermission() {
    	if (getView() != null) {
	    	// From API 23 on, missing location permission shows an explanation first; otherwise
	    	// location services must be on before the scan runs with recovery allowed.
	    	if (getView().isDeviceApi23AndUp() && !getView().doesAppHaveLocationPermission()) {
	    		getView().showLocationPermissionMessage();
	    	} else {
	    		boolean locationEnabled = getView().locationServicesEnabled();
	        	if (locationEnabled) {
	        		scanForSkybells(true);
	        	} else {
	        		getView().showEnableLocationServicesDialog();
	        	}
	    	}
    	}
    }
    
    @Override
	public void promptForLocationButtonClicked() {
		if (getView() != null) {
	    	getView().showSystemLocationPermissionPrompt();
	    }
	}

	@Override
    public void locationPermissionGranted(boolean permissionGranted) {
    	if (permissionGranted) {
    		boolean locationEnabled = getView().locationServicesEnabled();
        	if (locationEnabled) {
        		scanForSkybells(true);
        	} else {
        		getView().showEnableLocationServicesDialog();
        	}
    	} else {
    		if (getView() != null) {
    			getView().showLocationPermissionDeniedToast();
    		}
    		// Refusing permission ends the installation, since the scan needs it.
    		exitButtonClicked();
    	}
    }

    @Override
    public void locationServicesButtonClicked(boolean enableServices) {
    	if (enableServices) {
    		getView().takeUserToLocationServicesSettingsPage();
    	} else {
    		// Declining to enable location services also ends the installation.
    		exitButtonClicked();
    	}
    }
    
	public void attemptToFindLocalIPAvailable() {
		// Does nothing on a fresh install; during recovery it records the backend network info
		// before checking the IP list.
		if (isAttemptingToRecover()) {
			VideoDeviceNetwork videoNet = mCachedResponse.getVideoDeviceNetwork();
			mDoorbellRecoveryInfo.setVideoDeviceNetwork(videoNet);
			if (videoNet == null) {
				AlarmLogger.w("VideoDeviceNetwork is null while attempting to recover doorbell");
			} else {
				ArrayList<String> listIpsAvailable = videoNet.getAvailableIpsInTheSubnet();
				// A null or empty IP list skips the ping step and goes straight to the normal
				// scan.
				if (listIpsAvailable == null) {
					AlarmLogger.w("List of available Ips is null");
					scanForSkybells(false);
				} else if (listIpsAvailable.isEmpty()) {
					AlarmLogger.w("List of available Ips is empty");
					scanForSkybells(false);
				} else {
					CoapInstallView view = getView();
					if (view != null) {
						// The flag stops scanForSkybells from starting a network scan until
						// onPostExecute clears it.
						mIsPingingLocalDevicesOnWifi = true;
						view.blockUI(true);
						String localIp = mDoorbellRecoveryInfo.getLocalIp();
						if (StringUtils.isNullOrEmpty(localIp)) {
							AlarmLogger.w("Local ip is null or empty");
							// Without a local IP there is nothing to ping, so completion is
							// reported at once with an empty result.
							onPostExecute("");
						} else {
							// The view pings the candidate addresses and reports back through
							// onPostExecute.
							view.attemptToFindLocalIpAvailable(listIpsAvailable, localIp);
						}
					}
				}
			}
		}
	}
	
	@Override
	public void advancedDialogOkButtonClicked() {
		pushView(10);
	}
	
	@Override
	public void onPostExecute(String result) {
		if (StringUtils.isNullOrEmpty(result)) {
			AlarmLogger.w("Result from pinging task is empty or null");
			result = "";
		}
		// Stores the ping result, or an empty string when none came back, then clears the ping
		// flag, unblocks the UI and scans with recovery disabled so the ping step does not repeat.
		mDoorbellRecoveryInfo.setUnreachableIp(result);
		mIsPingingLocalDevicesOnWifi = false;
		getView().blockUI(false);
		scanForSkybells(false);
	}
    
    private void scanForSkybells(boolean shouldAttemptToRecover){
    	// Example: after the start response, checkForLocationPermission passes true, so a recovery
    	// run goes to the ping step first; onPostExecute later calls with false and the Wi-Fi scan
    	// starts. While the ping flag is set, neither branch runs.
    	if (shouldAttemptToRecover && isAttemptingToRecover() && !mIsPingingLocalDevicesOnWifi) {
    		attemptToFindLocalIPAvailable();
    	} else if (!mIsPingingLocalDevicesOnWifi) {
	    	AlarmWifiManager wifiManager = getView().getWifiManager();
	        wifiManager.setWifiListener(this);
	        // Looks only for the network names given by the start response; matches arrive in
	        // onWifiNetworksFound.
	        wifiManager.findAvailableWifiNetworksWithNames(mCachedResponse.getSkybellNetworkNames());
    	}
    }

    /* *********************** *
     *  Web service Related    *
     * *********************** */


    @Override
    public <T extends BaseResponse> void onUpdate(T responseType, Bundle data)
    {
        if (responseType instanceof StartSkybellInstallationResponse)
        {
            handleStartSkybellInstallationResponse((StartSkybellInstallationResponse) responseType);
        }
        else if (responseType instanceof ConfirmSkybellInstallationResponse)
        {
            handleConfirmSkybellInstallation((ConfirmSkybellInstallationResponse) responseType);
        }
        else if (responseType instanceof CreateDefaultNotificationResponse)
        {
            handleNotificationResponse((CreateDefaultNotificationResponse) responseType);
        }
        else if (responseType instanceof GetPushNotificationSettingsResponse)
        {
            // After push settings come back the subscribe request is sent again.
            sendSubscribeToDoorbellNotifications();
        }
        else if (responseType instanceof GetRecordingSchedulesResponse)
        {
            handleRecordingSchedulesResponse((GetRecordingSchedulesResponse) responseType);
        }

    }

    private void handleStartSkybellInstallationResponse(StartSkybellInstallationResponse response)
    {
        if (response.isServerError())
        {
            // Pops spinner page 5 so the user is back on the name page with the error shown.
            pop();
            getView().showStartInstallationError(response.getErrorMessage());
        }
        else
        {
            mCachedResponse = response;
            checkForLocationPermission();
        }
    }

    private void handleConfirmSkybellInstallation(ConfirmSkybellInstallationResponse response)
    {
        if (response.isSuccessful())
        {
            // Kept for the notification subscription and the recording schedule request, both of
            // which read it.
            installedDoorbell = response.getCameraItem();
            if (!StringUtils.isNullOrEmpty(response.getMessage()))
            {
                // A non-empty message shows a warning first; acceptWarningButtonClicked continues
                // the same branches after the user accepts.
                getView().showWarningMessage(response.getMessage());
            }
            else if (getView().hasPushNotificationPermission())
            {
                pushView(14);
            }
            else if (getView().hasViewChangeCameraSettingsPermission())
            {
                sendRecordingSchedulesRequest();
            }
            else
            {
                pushView(17);
            }

        }
        else if (response.isInstalationComplete()) // Failed here
        {
            // Installation ended without success; the restart page shows the server's message.
            pushView(56);
            getView().updateRestartPage(response.getMessage());
        }
        else // Not finished, keep updating.
        {
            getView().updateConfirmationWaitingPage(response.getPercentageComplete(), response.getMessage());

            // A new request object is built with the cached invite token for each poll.
            ConfirmSkybellInstallationRequest confirmSkybellInstallationRequest = new ConfirmSkybellInstallationRequest(mAlarmApplication.getSelectedCustomerId(), mCachedResponse.getInviteToken());
            sendConfirmationRequestFromWebservice(confirmSkybellInstallationRequest);
        }
    }

    private void handleNotificationResponse(CreateDefaultNotificationResponse response)
    {
        if (response.isSuccess())
        {
            if (getView().hasViewChangeCameraSettingsPermission())
            {
                sendRecordingSchedulesRequest();
            }
            else
            {
                pushView(17);
            }
        }
        else if (response.isSubscribed() && !response.isPaused())
        {
            // Only logged; the page stays on spinner 15.
            AlarmLogger.i("Error here, subscribed to push, and not paused, and failed");
        }
        else
        {
            // Otherwise push notifications are switched on in the app.
            getView().getPushManager().togglePushNotifications(true);
        }
    }

    private void sendSubscribeToDoorbellNotifications()
    {
        // installedDoorbell must have been set by a successful confirmation before this runs.
        getClient().sendSubscribeToDoorbellNotificationsRequest(mAlarmApplication.getSelectedCustomerId(), installedDoorbell.getDeviceId(), 43);
    }

    private void sendRecordingSchedulesRequest()
    {
        // Schedules are looked up by the installed doorbell's MAC address; the response fills page
        // 16.
        getClient().sendRecordingSchedulesRequest(mAlarmApplication.getSelectedCustomerId(), installedDoorbell.getMacAddress(), false);
    }

    private void handleRecordingSchedulesResponse(GetRecordingSchedulesResponse response)
    {
        recordingList = response.getRecordingsList();
        pushView(16);
    }

    /* *********************** *
     *  Coap Related           *
     * *********************** */

    private void sendCalls()
    {
        // coapManager must already exist; it is created in pingSkybell, which runs before any path
        // that leads here.
        coapManager.sendCoapCommands();
    }

    private void pingSkybell()
    {
        // The manager is built once per attempt from the cached response and reused for later
        // pings; restartButtonClicked clears it.
        if (coapManager == null)
        {
            coapManager = new CoapManager(getCoapClient(), mCachedResponse.getCoAPCallList(), mCachedResponse.getPingUri(), mCachedResponse.getEnumMap(), this, this);
        }
        coapManager.canPingSkybell();
    }

    private void initCoapClient()
    {
        // The configuration is set as Californium's standard before the client is made, because a
        // CoapClient's default endpoint reads the standard configuration.
        NetworkConfig config = NetworkConfig.createStandardWithFile(getView().getFileWithName("Californium.properties"));
        NetworkConfig.setStandard(config);
        mCoapClient = new CoapClient();
    }

    private CoapClient getCoapClient()
    {
        if (mCoapClient == null)
        {
            initCoapClient();
        }
        return mCoapClient;
    }

    /**
     * Parse the list of wifi networks, skipping empty ssids, into WifiProvisionItem objects
     * and add them to an array list.
     */
    private ArrayList<WifiProvisionItem> buildWifiProvisionList(String wifiJsonResponse)
    {
        // Expects an object with an aplist array of objects that each have an ssid; for example,
        // two entries with ssids Home and an empty string give one item. A parse error returns
        // whatever was collected before it.
        ArrayList<WifiProvisionItem> wifiProvisionList = new ArrayList<WifiProvisionItem>();

        try
        {
            JSONObject wifiObject = new JSONObject(wifiJsonResponse);
            JSONArray wifiNetworks = wifiObject.getJSONArray("aplist");

            for (int i = 0; i < wifiNetworks.length(); i++)
            {
                JSONObject wifiItem = wifiNetworks.getJSONObject(i);
                String ssid = wifiItem.getString("ssid");

                if (!StringUtils.isNullOrEmpty(ssid))
                {
                    WifiProvisionItem item = new WifiProvisionItem();
                    // Key 3 holds the SSID, and getFoundNetworkNamesList reads the same key back.
                    item.addItem(3, ssid);
                    wifiProvisionList.add(item);
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return wifiProvisionList;
    }

    private ArrayList<String> getFoundNetworkNamesList()
    {
        ArrayList<String> networkNames = new ArrayList<String>();

        // Keeps list order so a selected index maps straight back into mWifiProvisionList.
        for (WifiProvisionItem network : mWifiProvisionList)
        {
            networkNames.add(network.getItem(3));
        }

        return networkNames;
    }

    @Override
    public WifiProvisionItem getWifiProvisionItem()
    {
        // Read by CoapManager, which received this presenter in pingSkybell, to get the network
        // details to provision.
        return mSelectedWifiProvisionItem;
    }

	/* *********************** *
	 *  Network Related        *
	 * *********************** */

    @Override
    public void onWifiNetworksFound(List<String> wifiNetworkNames)
    {
        foundSkybells = wifiNetworkNames;
        // Replaces the transient scan spinner with the selection page listing the found doorbells.
        pushView(7);
    }

    @Override
    public void onNetworkConnection()
    {
        AlarmLogger.i("onNetworkConnection");
        // Joining a network triggers the doorbell ping.
        pingSkybell();
    }

    @Override
    public void onNetworkRemoved()
    {
        AlarmLogger.i("onNetworkRemoved");
        // An exit in progress consumes this callback and clears the flag; otherwise losing the
        // network moves to the confirmation step.
        if (isExiting)
        {
            AlarmLogger.i("exiting installation");
            isExiting = false;
        }
        else
        {
            showSendingConfirmationPage();
        }
    }

    @Override
    public void connectedToDesiredNetwork(boolean connectedToNetwork, String networkAttemptedToConnectTo)
    {
        // Four outcomes: joining the doorbell network keeps Wi-Fi as the default network, failing
        // it shows page 55, and both success and failure on the earlier network go on to
        // confirmation. networkAttemptedToConnectTo must not be null.
        if (connectedToNetwork && networkAttemptedToConnectTo.equals(skybellNetworkName))
        {
            AlarmLogger.i("connected to skybells network");
            getView().getWifiManager().setDefaultNetworkToWifi(true);
        }
        else if (!connectedToNetwork && networkAttemptedToConnectTo.equals(skybellNetworkName))
        {
            AlarmLogger.i("not connected to skybells network");
            pushView(55);
        }
        else if (connectedToNetwork && networkAttemptedToConnectTo.equals(previousNetworkName))
        {
            AlarmLogger.i("connected to pre-installation network");
            showSendingConfirmationPage();
        }
        else if (!connectedToNetwork && networkAttemptedToConnectTo.equals(previousNetworkName))
        {
            AlarmLogger.i("not connected to pre-installation network");
            showSendingConfirmationPage();
        }
        else
        {
            AlarmLogger.i("not connected to anything " + networkAttemptedToConnectTo);
        }
    }




    /* *********************** *
     *  Stack Methods          *
     * *********************** */

    public void pushView(int view)
    {
        // A transient page on top is dropped first, so pages like spinners never stay in the
        // history. Example: stack 1,2,4,5 and pushView(7) becomes 1,2,4,7.
        if(!isFlowPage(pageStack.peek())) pageStack.pop();
        //Make sure the last view we have is not the same as the one we are trying to push
        if(view != pageStack.peek()) pageStack.push(view);
        // Pushing the page already on top leaves the stack as it is but still redraws it.
        showCurrentView();
    }

    public void pop()
    {
        // Always removes the top page, even a transient one; back from page 2 leaves page 1.
        pageStack.pop();
        showCurrentView();
    }

    public void popToPage(int page)
    {
        // The page must be on the stack, otherwise the loop empties it and peek throws
        // EmptyStackException.
        while(pageStack.peek() != page)
        {
            pageStack.pop();
        }
        showCurrentView();
    }

    // Transient pages are not flow pages; they are replaced by the next pushed page.
    private boolean isFlowPage(int i)
    {
        // Page 11 is a spinner too but is not listed, so it stays in the history when the next
        // page is pushed.
        return !(i == 5 ||
                 i == 54 ||
                 i == 6 ||
                 i == 12 ||
                 i == 8 ||
                 i == 13 ||
                 i == 15);
    }

    @Override
    protected CoapInstallClient createClient()
    {
        // The client receives this presenter so its responses come back through onUpdate and
        // onNoConnection.
        return new CoapInstallClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }
}
