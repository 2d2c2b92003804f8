/*
 * Finds a Legrand service on the local network, sends it hex-encoded provisioning messages over
 * TCP, and queues audio web-service requests. resolveLegrandService creates the discovery manager
 * once, clears any earlier result, starts discovery and posts a ten-second timeout. The first
 * discovery callback stores the service, notifies the listener and stops discovery. The timeout
 * reports only if no service was stored by then. sendProvisioningMessageToLegrand reads the stored
 * service's address, so it needs a successful discovery first, and LegrandProvisioningAsyncTask
 * passes its replies back through the two LegrandProvisioningServiceListener methods to mListener.
 * The remaining methods build requests and queue them through queueBaseModelRequest, some with a
 * dedicated listener.
 */
package com.lorvirio.alarmmobile.android.feature.audio.client;

import android.os.Handler;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.listener.GetAudioControllersRequestListener;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.listener.InitializeAllAudioControllersRequestListener;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.GetAudioControllersRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.InitializeAllAudioControllersRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.LegrandProvisioningRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.StartSSDPDiscoveryRequest;
import com.lorvirio.alarmmobile.android.manager.NetworkDeviceDiscoveryManager;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.parrot.arsdk.ardiscovery.ARDiscoveryDeviceNetService;
import com.parrot.arsdk.ardiscovery.ARDiscoveryDeviceService;

import java.util.Date;
import java.util.List;

public class AudioProvisioningClientImpl extends AlarmClientImpl implements AudioProvisioningClient, LegrandProvisioningAsyncTask.LegrandProvisioningServiceListener {

    private AudioProvisioningClientListener mListener;

    /**
     * Created on the first resolveLegrandService call and reused afterwards, so its discovery
     * listener is attached only once.
     */
    private NetworkDeviceDiscoveryManager mLegrandDeviceDiscoveryManager;

    /**
     * Set by the discovery callback and cleared when discovery is started again, so a timeout
     * after a success in the same run sees it as non-null and stays silent.
     */
    private ARDiscoveryDeviceNetService mLegrandService;

    /**
     * The listener is also kept here with its audio provisioning type, because the discovery,
     * timeout and TCP callbacks call methods that the base listener type lacks.
     */
    public AudioProvisioningClientImpl(
            final AlarmApplication alarmApplication,
            final IRequestProcessor requestProcessor,
            final AudioProvisioningClientListener audioProvisioningClientListener) {
        super(alarmApplication, requestProcessor, audioProvisioningClientListener);

        mListener = audioProvisioningClientListener;
    }

    @Override
    public void resolveLegrandService() {
        // Creating the manager lazily inside this check keeps repeated resolve calls from adding a
        // second discovery listener.
        if (mLegrandDeviceDiscoveryManager == null) {
            mLegrandDeviceDiscoveryManager = new NetworkDeviceDiscoveryManager(mAlarmApplication.getContext());

            mLegrandDeviceDiscoveryManager.addListener(new NetworkDeviceDiscoveryManager.DeviceDiscoveryListener() {
                @Override
                public void onDeviceDiscovered(final List<ARDiscoveryDeviceService> discoveredDevices) {
                    // Only the first entry of the discovered list is used, and its device is cast
                    // to ARDiscoveryDeviceNetService, which must hold for the cast to succeed.
                    AudioProvisioningClientImpl.this.onLegrandDeviceDiscovered((ARDiscoveryDeviceNetService) discoveredDevices.get(0).getDevice());
                }
            });
        }

        // Clearing under the same lock as the discovery and timeout callbacks keeps the reset from
        // interleaving with either of them.
        synchronized (this) {
            mLegrandService = null;
        }

        mLegrandDeviceDiscoveryManager.start();

        // A Handler built without a looper binds to the calling thread's looper, so this method
        // must run on a thread that has one; the timeout fires after 1000 * 10 = 10000 ms, and
        // each call posts its own.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                AudioProvisioningClientImpl.this.onLegrandDeviceDiscoveryTimeout();
            }
        }, 1000 * 10);
    }

    @Override
    public void stopLegrandServiceDiscovery() {
        if (mLegrandDeviceDiscoveryManager != null) {
            mLegrandDeviceDiscoveryManager.stop();
        }
    }

    @Override
    public void sendProvisioningMessageToLegrand(final String message) {
        // Throws NullPointerException when no service has been discovered, because mLegrandService
        // is dereferenced directly.
        new LegrandProvisioningAsyncTask(mLegrandService.getIp(), mLegrandService.getPort(), message, this).execute();
    }

    @Override
    public void onMessageFromLegrandService(final String message) {
        // Reached on the main thread, since the async task posts both outcomes to the main looper
        // before calling back.
        mListener.onResponseFromLegrandService(message);
    }

    @Override
    public void onMessageToLegrandServiceFailure() {
        mListener.onRequestToLegrandServiceFailure();
    }

    @Override
    public void doLegrandProvisioningRequest(final int customerId, final String hexStringRequest) {
        final LegrandProvisioningRequest request = new LegrandProvisioningRequest(customerId, hexStringRequest);
        // Queued without a dedicated listener, unlike the controller and initialization requests
        // below.
        queueBaseModelRequest(request);
    }

    @Override
    public void doGetAudioControllersRequest(final int customerId, final boolean isPolling) {
        final GetAudioControllersRequest request = new GetAudioControllersRequest(customerId, isPolling);

        final GetAudioControllersRequestListener listener = new GetAudioControllersRequestListener(request, mAlarmApplication, isPolling);

        queueBaseModelRequest(request, listener);
    }

    @Override
    public boolean isUpdateRelevant(final String requestClass) {
        // Compares against the canonical names of exactly three request classes.
        return requestClass.equals(LegrandProvisioningRequest.class.getCanonicalName())
                || requestClass.equals(GetAudioControllersRequest.class.getCanonicalName())
                || requestClass.equals(StartSSDPDiscoveryRequest.class.getCanonicalName());
    }

    @Override
    public void beginUberPollingForInitializedLegrandDevices(final int customerId,
                                                             final Date timeMovied,
                                                             final String zoneIdsAsStringList) {
        // The second constructor argument is fixed to false; the time and zone id string are
        // passed through unchanged.
        final InitializeAllAudioControllersRequest request = new InitializeAllAudioControllersRequest(customerId,
                                                                                                      false,
                                                                                                      timeMovied,
                                                                                                      zoneIdsAsStringList);

        final InitializeAllAudioControllersRequestListener listener = new InitializeAllAudioControllersRequestListener(request, mAlarmApplication);

        queueBaseModelRequest(request, listener);
    }

    @Override
    public void beginUberPollingForInitializedSonosDevices(final int customerId) {
        final StartSSDPDiscoveryRequest request = new StartSSDPDiscoveryRequest(customerId,
                                                                                ConnectionTypeEnum.SONOS);

        queueBaseModelRequest(request);
    }

    private synchronized void onLegrandDeviceDiscovered(final ARDiscoveryDeviceNetService netDevice) {
        // The service is stored before the listener is told, so a listener that sends a message at
        // once finds an address.
        mLegrandService = netDevice;
        mListener.onLegrandServiceDiscovered();

        stopLegrandServiceDiscovery();
    }

    private synchronized void onLegrandDeviceDiscoveryTimeout() {
        // A null service means no discovery arrived since the last reset; otherwise the timeout
        // does nothing.
        if (mLegrandService == null) {
            mListener.onLegrandServiceDiscoveryTimeout();

            stopLegrandServiceDiscovery();
        }
    }
}
