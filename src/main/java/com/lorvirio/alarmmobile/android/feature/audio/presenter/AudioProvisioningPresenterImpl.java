/*
 * Drives the audio controller setup screen. On start it either shows the device search, refreshes,
 * or loads controllers from the cache or the server, and every response comes back through
 * onUpdate to a handler. Provisioning depends on the selected controller type. For LEGRAND it
 * finds the local service and then runs a request and reply loop with the server until one of the
 * outcomes ends it. For SONOS it starts polling for initialized devices at once. The zone list,
 * the supported types and the selected position are shared by all of these paths.
 */
package com.lorvirio.alarmmobile.android.feature.audio.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioProvisioningClient;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioProvisioningClientImpl;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioProvisioningClientListener;
import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.AudioProvisioningView;
import com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.InitializeAllAudioControllersRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.LegrandProvisioningResponse;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.StartSSDPDiscoveryResponse;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AudioProvisioningPresenterImpl extends AlarmPresenterImpl<AudioProvisioningView, AudioProvisioningClient> implements AudioProvisioningClientListener, AudioProvisioningPresenter {

    /**
     * Filled by AudioUtils.initResponse. When it is empty, getAudioControllers always calls the
     * server and updateAudioZones shows the no-zones-configured view.
     */
    private List<AudioZoneItem> mAudioZones = new ArrayList<>();
    /**
     * Supported types from the latest controllers response, with UNKNOWN filtered out, in response
     * order.
     */
    private List<ConnectionTypeEnum> mControllerTypes = new ArrayList<>();
    /**
     * Index into mControllerTypes. It starts at 0, so the first listed type is used until
     * onControllerTypeSelected changes it.
     */
    private int mSelectedControllerTypePosition;
    /**
     * Set when the Legrand service is found, passed on to device polling on SUCCESS, and cleared
     * on timeout or failure.
     */
    private Date mDiscoveryDateTime;
    /**
     * Reset on every start. It picks the troubleshooting view and stops start-up from always
     * skipping the cache.
     */
    private boolean mIsSettingsMode;

    public AudioProvisioningPresenterImpl(AlarmApplication alarmApplication) {
        super(alarmApplication);
        // Seeding from the cached response lets onStartCalled show zones without a request when
        // the cache already holds some.
        initializeResponse(mAlarmApplication.getCachedResponse(GetAudioControllersResponse.class));
    }

    @Override
    protected AudioProvisioningClient createClient() {
        return new AudioProvisioningClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle extras) {
        // Any other response type is ignored.
        if (response instanceof LegrandProvisioningResponse) {
            handleLegrandProvisioningResponse((LegrandProvisioningResponse)response);
        }
        else if (response instanceof GetAudioControllersResponse) {
            handleGetAudioControllersResponse((GetAudioControllersResponse) response);
        }
        else if (response instanceof StartSSDPDiscoveryResponse) {
            handleStartSSDPDiscoveryResponse((StartSSDPDiscoveryResponse)response);
        }
    }

    @Override
    public <T extends BaseResponse> void onUberPollingTimeout(T response, Bundle extras) {
        String requestClass = extras.getString("PROPERTY_REQUEST_CLASS");
        // Only a timeout while polling for InitializeAllAudioControllersRequest changes the view.
        // Other timeouts are ignored.
        if (requestClass != null && requestClass.equals(InitializeAllAudioControllersRequest.class.getCanonicalName())) {
            getView().showNoDevicesFoundView(getControllerType());
        }
    }

    @Override
    public void onStartCalled(boolean isSettingsMode) {
        AlarmLogger.d("onStartCalled");

        mIsSettingsMode = isSettingsMode;

        // If initialization polling is running, it only shows the search view and sends no
        // request. If not settings mode and not refreshing, it always calls the server. For
        // example, in settings mode with cached zones, it goes straight to the troubleshooting
        // view.
        if (mAlarmApplication.getUberPollingManager().isInitializingAudioControllers()) {
            getView().showFindingDevicesView();
        }
        else if (AudioUtils.isRefreshingAudioControllers(mAlarmApplication)) {
            getView().showRefreshProgressBar();
            getAudioControllers(false, false);
        }
        else {
            getView().showMainProgressBar();
            getAudioControllers(!mIsSettingsMode, false);
        }
    }

    @Override
    public void onStopCalled() {
        AlarmLogger.d("onStopCalled");
        AudioProvisioningClient client = getClient();
        // Stops any Legrand discovery that is still running when the screen stops.
        client.stopLegrandServiceDiscovery();
    }

    @Override
    public void doRefreshCalled() {
        AlarmLogger.d("doRefreshCalled");
        // A manual refresh both skips the cache and forces the request.
        getAudioControllers(true, true);
    }

    @Override
    public void tryAgainButtonClicked() {
        startProvisioning();
    }

    @Override
    public void onControllerTypeSelected(int position) {
        mSelectedControllerTypePosition = position;
    }

    @Override
    public void openAppButtonClicked() {
        ConnectionTypeEnum selectedControllerType = getControllerType();
        getView().launchSecondaryApp(selectedControllerType);
    }

    @Override
    public void continueButtonClicked() {
        getView().launchAudioPlaybackFragment();
    }

    @Override
    public void onLegrandServiceDiscovered() {

        // Kept so that, on SUCCESS, polling for initialized devices starts from the moment of
        // discovery.
        mDiscoveryDateTime = new Date();

        AlarmLogger.d("onLegrandServiceDiscovered at " + mDiscoveryDateTime.toString());

        AudioProvisioningClient client = getClient();
        // The first provisioning request carries an empty payload. Later rounds carry the
        // service's reply (see onResponseFromLegrandService).
        client.doLegrandProvisioningRequest(mAlarmApplication.getSelectedCustomerId(),"");
    }

    @Override
    public void onLegrandServiceDiscoveryTimeout() {
        mDiscoveryDateTime = null;
        // A timeout can arrive after the view is detached, so the view call is guarded.
        if (isViewAttached()) {
            getView().showNoDevicesFoundView(getControllerType());
        }
    }

    @Override
    public void onResponseFromLegrandService(String response) {
        AlarmLogger.d("onResponseFromLegrandService: " + response);
        AudioProvisioningClient client = getClient();
        client.doLegrandProvisioningRequest(mAlarmApplication.getSelectedCustomerId(), response);
    }

    @Override
    public void onRequestToLegrandServiceFailure() {
        AlarmLogger.d("onRequestToLegrandServiceFailure");
        getView().showNoDevicesFoundView(getControllerType());
        mDiscoveryDateTime = null;
    }

    private void handleLegrandProvisioningResponse(LegrandProvisioningResponse response) {

        AlarmLogger.d("handleLegrandProvisioningResponse " + response.getProvisioningOutcome());

        // IN_PROGRESS sends the server's encoded command to the service. The service's reply comes
        // back through onResponseFromLegrandService as a new provisioning request, so the loop
        // repeats until another outcome arrives.
        switch (response.getProvisioningOutcome()) {

            case IN_PROGRESS:
                getClient().sendProvisioningMessageToLegrand(response.getEncodedJsonCommand());
                break;

            case SUCCESS:

                AudioProvisioningClient client = getClient();
                client.beginUberPollingForInitializedLegrandDevices(mAlarmApplication.getSelectedCustomerId(), mDiscoveryDateTime, response.getZoneIdsList());
                break;

            case FAIL_DUPLICATE_MAC:
                if (isViewAttached()) {
                    // The dealer name from branding fills the message. The second argument is
                    // always empty here.
                    getView().showNoAvailableDevicesFoundView(mAlarmApplication.getBrandingManager().getDealerName(), "");
                }
                break;

            // Any other outcome, including failures, ends in the no-devices-found view.
            default:
                if (isViewAttached()) {
                    getView().showNoDevicesFoundView(getControllerType());
                }
                break;
        }
    }

    private void handleStartSSDPDiscoveryResponse(StartSSDPDiscoveryResponse response) {
        // Success passes control to the uber polling manager. A failure shows no devices for the
        // selected type.
        if (response.isSuccess()) {
            mAlarmApplication.getUberPollingManager().startPollingInitializeAudioControllers(mAlarmApplication.getSelectedCustomerId());
        }
        else {
            getView().showNoDevicesFoundView(getControllerType());
        }
    }

    private void initializeResponse(GetAudioControllersResponse response) {
        AudioUtils.initResponse(response, null, mAudioZones, null);

        // When the response is null, the earlier controller types are kept. Only the zone list is
        // handed to initResponse.
        if (response != null) {
            mControllerTypes.clear();
            for (ConnectionTypeEnum type : response.getSupportedConnectionTypes()) {
                // Because UNKNOWN is filtered out, getControllerType returns UNKNOWN only when no
                // type is supported.
                if (type != ConnectionTypeEnum.UNKNOWN) {
                    mControllerTypes.add(type);
                }
            }
        }
    }

    private void handleGetAudioControllersResponse(GetAudioControllersResponse response) {
        initializeResponse(response);

        // The progress bar stays visible while a refresh is still running.
        if (isViewAttached() && !AudioUtils.isRefreshingAudioControllers(mAlarmApplication)) {
            getView().dismissProgressBar();
        }

        // If controllers exist, the zones view is shown. Otherwise the start view is shown, unless
        // initialization polling is running, in which case the search view stays.
        if (response != null && !response.getAudioControllersList().isEmpty()) {
            updateAudioZones();
        }
        else if (isViewAttached() && !mAlarmApplication.getUberPollingManager().isInitializingAudioControllers()) {
            getView().showStartProvisioningView(mControllerTypes, mSelectedControllerTypePosition);
        }
    }

    private void getAudioControllers(boolean skipCache, boolean force) {
        // For example, with skipCache false and cached zones, no request is sent and the view is
        // built from the cache. With an empty zone list, a request is always sent.
        if (skipCache || mAudioZones.isEmpty()) {
            AudioProvisioningClient client = getClient();
            client.doGetAudioControllersRequest(mAlarmApplication.getSelectedCustomerId(), force);
        }
        else {
            updateAudioZones();
        }
    }

    private void updateAudioZones() {
        if (isViewAttached()) {
            // Empty zones come first. Otherwise settings mode shows troubleshooting and any other
            // mode shows the found view.
            if (mAudioZones.isEmpty()) {
                getView().showNoAudioZonesConfiguredView(getControllerType());
            }
            else if (mIsSettingsMode) {
                getView().showAudioZonesTroubleshootingView(mAudioZones);
            }
            else {
                getView().showAudioZonesFoundView();
            }
        }
    }

    /**
     * Entry point from the try-again button. The search view is shown before the branch on type.
     */
    public void startProvisioning() {

        getView().showFindingDevicesView();

        switch (getControllerType()) {

            case LEGRAND:
                AudioProvisioningClient client = getClient();
                client.resolveLegrandService();
                break;

            case SONOS:
                AudioProvisioningClient client1 = getClient();
                client1.beginUberPollingForInitializedSonosDevices(mAlarmApplication.getSelectedCustomerId());
                break;

            // UNKNOWN and any other type send no request.
            default:
                break;
        }
    }

    private ConnectionTypeEnum getControllerType() {
        // Returns UNKNOWN when the list is empty. Otherwise it returns the entry at the selected
        // position.
        return mControllerTypes.isEmpty() ? ConnectionTypeEnum.UNKNOWN : mControllerTypes.get(mSelectedControllerTypePosition);
    }
}
