/*
 * Runs a polling session that follows device commands (locks, thermostats, irrigation, arming,
 * garage doors, readers, water valves, cars, audio, alarm cancel/verify) until the server reports
 * them done or timed out. The start methods open or join a session through startPolling, record
 * pending ids, desired states or flags in PollingIdCollectionManager under a customer id, and
 * broadcast a polling-started bundle. Each poll result reaches notifyTokenValid, which merges
 * returned items into the application's cached responses, drops their pending entries, notifies
 * delegates and then queues the next UberPollRequest or runs handlePollingCleanup. Cleanup resets
 * what is still pending and, on the main thread, drops the listener so that the next start opens a
 * new session.
 */
package com.lorvirio.alarmmobile.android.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.businessobject.DeviceTypeEnumForActions;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.ReaderItem;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.request.BuzzOpenReaderRequest;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.request.ReadersListRequest;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.response.GetReadersListResponse;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ActivateFavoriteRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.AdjustAudioVolumeRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ChangeAudioSourceRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ChangeSourcePlayStateRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.GetAudioControllersRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.InitializeAllAudioControllersRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.MuteAudioZonesRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.StartStopShortPollingAudioControllersRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.CancelableAlarm;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.request.GetCancelVerifyAlarmRequest;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.response.GetCancelVerifyAlarmResponse;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.GetCarsListRequest;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.GetCarsListResponse;
import com.lorvirio.alarmmobile.android.feature.garage.businessobject.GarageDoorItem;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.request.GarageDoorsListRequest;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.response.GetGarageDoorsListResponse;
import com.lorvirio.alarmmobile.android.feature.homeview.webservice.businessobject.HomeViewDataItem;
import com.lorvirio.alarmmobile.android.feature.homeview.webservice.request.GetHomeViewDataRequest;
import com.lorvirio.alarmmobile.android.feature.homeview.webservice.response.GetHomeViewDataResponse;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.request.LightsListRequest;
import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;
import com.lorvirio.alarmmobile.android.feature.locks.webservice.request.LocksListRequest;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SecuritySystemListRequest;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.ThermostatStateItem;
import com.lorvirio.alarmmobile.android.webservice.listener.UberPollRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetIrrigationDetailsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetWaterListRequest;
import com.lorvirio.alarmmobile.android.webservice.request.InitializeAllIrrigationControllersRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SetIrrigationRainDelayRequest;
import com.lorvirio.alarmmobile.android.webservice.request.StartIrrigationScheduleRequest;
import com.lorvirio.alarmmobile.android.webservice.request.StopIrrigationWateringRequest;
import com.lorvirio.alarmmobile.android.webservice.request.ThermostatsListRequest;
import com.lorvirio.alarmmobile.android.webservice.request.TurnOnIrrigationZonesRequest;
import com.lorvirio.alarmmobile.android.webservice.request.TurnOnOffIrrigationControllerRequest;
import com.lorvirio.alarmmobile.android.webservice.request.UberPollRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseCommandResponse;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetIrrigationDetailsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetLocksListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetWaterListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.IrrigationControllerItem;
import com.lorvirio.alarmmobile.android.webservice.response.RemoteTemperatureSensorItem;
import com.lorvirio.alarmmobile.android.webservice.response.ThermostatItem;
import com.lorvirio.alarmmobile.android.webservice.response.TimedOutExistenceCheckPollingResponse;
import com.lorvirio.alarmmobile.android.webservice.response.UberPollItem;
import com.lorvirio.alarmmobile.android.webservice.response.UberPollResponse;
import com.lorvirio.alarmmobile.android.webservice.response.WaterValveItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UberPollingManager {

    /**
     * Holds every pending id, desired state and in-progress flag for the session. Writes carry the
     * customer id the caller passed, while the private getters read back with the currently
     * selected customer's id.
     */
    private final PollingIdCollectionManager mIdCollectionManager;
    private final AlarmApplication mApplication;
    /**
     * Listener of the running session. Non-null means a session is active, so startPolling will
     * not queue a second first request. It is set only in startPolling and nulled only in
     * pollingComplete, and every access goes through mUberPollListenerLock.
     */
    private UberPollRequestListener mUberPollListener;
    /**
     * Guards mUberPollListener, so a check for null and the queuing of the next request cannot
     * interleave with pollingComplete nulling it.
     */
    private final Object mUberPollListenerLock = new Object();
    /**
     * True after cancelPolling until the next startPolling. While true, notifyTokenValid ignores
     * incoming responses entirely. It is volatile so that a write on one thread is visible to the
     * thread that later reads it in notifyTokenValid.
     */
    private volatile boolean mCanceled;


    /**
     * Starts idle: there is no listener and an empty id collection until a start method calls
     * startPolling.
     */
    public UberPollingManager(AlarmApplication application) {
        mApplication = application;
        mIdCollectionManager = new PollingIdCollectionManager();
        mCanceled = false;
    }

    /**
     * Routes a generic device action to its typed start method. Enum values other than the four
     * listed fall through without starting anything. The WATER route drops comingFrom, because
     * startPollingWaterValves starts no analytics timer.
     */
    public void startPollingCommonDevice(DeviceTypeEnumForActions deviceTypeEnum, ArrayList<Integer> ids, int desiredState, int customerId, String comingFrom) {
        switch (deviceTypeEnum) {
            case LOCKS:
                startPollingLocks(ids, desiredState, customerId, comingFrom);
                break;
            case GARAGE_DOOR:
                startPollingGarageDoors(ids, desiredState, customerId, comingFrom);
                break;
            case WATER:
                startPollingWaterValves(ids, desiredState, customerId);
                break;
            case ACCESS_CONTROL_DOOR:
                startPollingReaders(ids, desiredState, customerId, comingFrom);
                break;
        }
    }

    /**
     * Start methods follow this order: begin the analytics timer, then startPolling, then record
     * ids, then broadcast. startPolling clears the id collection when it opens a new session, so
     * recording ids before calling it would wipe the ids just added.
     */
    public void startPollingReaders(ArrayList<Integer> ids, int desiredState, int customerId, String comingFrom) {
        // Starts the "Polling" analytics timer. didCompleteCommands or notifyPollingTimeOut later
        // ends it with a Succeeded parameter.
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "Door", comingFrom, mApplication.getContext());
        startPolling(customerId);
        addReaders(ids, desiredState, customerId);
        notifyPollingStarted(ReadersListRequest.class);
    }

    /**
     * Tracks a single reader opened by buzz, recorded with a fixed desired state of 2. The reader
     * id travels as COMPLETED_ID in the broadcast, and BuzzOpenReaderRequest travels as the
     * property class, so listeners can tell this apart from a normal reader state change.
     */
    public void startPollingBuzzOpenReaders(int id, int customerId, String comingFrom) {
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "Door", comingFrom, mApplication.getContext());
        startPolling(customerId);
        addBuzzOpenReaders(id, 2, customerId);
        notifyPollingStarted(ReadersListRequest.class, id, BuzzOpenReaderRequest.class);
    }

    public void startPollingLocks(ArrayList<Integer> ids, int desiredState, int customerId, String comingFrom) {
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "Locks", comingFrom, mApplication.getContext());
        startPolling(customerId);
        addLocks(ids, desiredState, customerId);
        notifyPollingStarted(LocksListRequest.class);
    }

    /**
     * Starts no analytics timer, unlike the lock and reader starters. Sensor results are merged
     * into the cached thermostat list response, so the broadcast names ThermostatsListRequest.
     */
    public void startPollingTemperatureSensors(ArrayList<Integer> ids, int customerId) {
        startPolling(customerId);
        addTemperatureSensors(ids, customerId);
        notifyPollingStarted(ThermostatsListRequest.class);
    }

    /**
     * Initialising all controllers is tracked as a single flag rather than per-id entries. The
     * broadcast names both GetIrrigationDetailsRequest and
     * InitializeAllIrrigationControllersRequest, and carries no COMPLETED_ID.
     */
    public void startPollingInitializeAllIrrigationControllers(int customerId, String comingFrom) {
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "Irrigation", comingFrom, mApplication.getContext());
        startPolling(customerId);
        setIsInitializingIrrigationControllers(true, customerId);
        notifyPollingStarted(GetIrrigationDetailsRequest.class, InitializeAllIrrigationControllersRequest.class);
    }

    /**
     * The controller id is broadcast as COMPLETED_ID together with the command request class.
     * notifyPollingStarted adds that key only when the id is zero or greater, so a negative
     * controllerId would arrive without it.
     */
    public void startPollingTurnOnOffIrrigationController(int customerId, int controllerId, int desiredState,  String comingFrom) {
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "Irrigation", comingFrom, mApplication.getContext());
        startPolling(customerId);
        addTurnOnOffIrrigationController(controllerId, desiredState, customerId);
        notifyPollingStarted(GetIrrigationDetailsRequest.class, controllerId, TurnOnOffIrrigationControllerRequest.class);
    }

    /**
     * Same flow as the on/off starter. Only the controller id is recorded, because stopping
     * watering carries no desired value.
     */
    public void startPollingStopWateringIrrigationController(int customerId, int controllerId, String comingFrom) {
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "Irrigation", comingFrom, mApplication.getContext());
        startPolling(customerId);
        addStopWateringIrrigationController(controllerId, customerId);
        notifyPollingStarted(GetIrrigationDetailsRequest.class, controllerId, StopIrrigationWateringRequest.class);
    }

    /**
     * Records the requested rain-delay duration with the controller, so
     * getDesiredIrrigationRainDelayDuration can later return it for this controller.
     */
    public void startPollingSetRainDelayIrrigationController(int customerId, int controllerId, int desiredDuration, String comingFrom) {
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "Irrigation", comingFrom, mApplication.getContext());
        startPolling(customerId);
        addSetRainDelayIrrigationController(controllerId, customerId, desiredDuration);
        notifyPollingStarted(GetIrrigationDetailsRequest.class, controllerId, SetIrrigationRainDelayRequest.class);
    }

    /**
     * Records the list of zone ids against the controller. They come back through
     * getPollingTurnOnIrrigationZonesControllerIds as a controller-to-zones map.
     */
    public void startPollingTurnOnIrrigationZonesController(int customerId, int controllerId, ArrayList<Integer> zoneIds, String comingFrom) {
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "Irrigation", comingFrom, mApplication.getContext());
        startPolling(customerId);
        addTurnOnIrrigationZonesController(controllerId, zoneIds, customerId);
        notifyPollingStarted(GetIrrigationDetailsRequest.class, controllerId, TurnOnIrrigationZonesRequest.class);
    }

    /**
     * Records the schedule id string against the controller. It comes back through
     * getPollingStartIrrigationScheduleControllerIds.
     */
    public void startPollingStartIrrigationScheduleController(int customerId, int controllerId, String scheduleId, String comingFrom) {
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "Irrigation", comingFrom, mApplication.getContext());
        startPolling(customerId);
        addStartIrrigationScheduleController(controllerId, scheduleId, customerId);
        notifyPollingStarted(GetIrrigationDetailsRequest.class, controllerId, StartIrrigationScheduleRequest.class);
    }

    /**
     * Only starts the timer and opens or joins a session. It records no ids and sends no
     * polling-started broadcast.
     */
    public void startPollingThermostats(int customerId, String comingFrom) {
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "Thermostats", comingFrom, mApplication.getContext());
        startPolling(customerId);
    }

    /**
     * Tracks one thermostat with a full desired state object instead of an int.
     * getDesiredThermostatState returns that object for the selected customer.
     */
    public void startPollingThermostat(int id, ThermostatStateItem desiredState, int customerId, String comingFrom) {
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "Thermostats", comingFrom, mApplication.getContext());
        startPolling(customerId);
        addThermostat(id, desiredState, customerId);
        notifyPollingStarted(ThermostatsListRequest.class);
    }

    /**
     * Partitions are recorded with an ArmingStateEnum target. Completed or timed-out arming
     * results also drive showArmingToast in notifyTokenValid.
     */
    public void startPollingSecurity(ArrayList<Integer> ids, ArmingStateEnum desiredState, int customerId, String comingFrom) {
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "Arming", comingFrom, mApplication.getContext());
        startPolling(customerId);
        addPartitions(ids, desiredState, customerId);
        notifyPollingStarted(SecuritySystemListRequest.class);
    }

    public void startPollingGarageDoors(ArrayList<Integer> ids, int desiredState, int customerId, String comingFrom) {
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "Garage Doors", comingFrom, mApplication.getContext());
        startPolling(customerId);
        addGarageDoors(ids, desiredState, customerId);
        notifyPollingStarted(GarageDoorsListRequest.class);
    }

    /**
     * Unlike the other device starters, it begins no analytics timer.
     */
    public void startPollingWaterValves(ArrayList<Integer> ids, int desiredState, int customerId) {
        startPolling(customerId);
        addWaterValves(ids, desiredState, customerId);
        notifyPollingStarted(GetWaterListRequest.class);
    }

    /**
     * userRequested is stored with the car id. handlePollingCleanup clears the user-requested set
     * together with the locate-car set.
     */
    public void startPollingLocateCar(int id, int customerId, boolean userRequested) {
        startPolling(customerId);
        addLocateCar(id, customerId, userRequested);
        notifyPollingStarted(GetCarsListRequest.class);
    }

    /**
     * Only broadcasts. It neither opens a session nor records anything, so nothing polls unless
     * some other start method has a session running.
     */
    public void startPollingLights() {
        notifyPollingStarted(LightsListRequest.class);
    }

    /**
     * Broadcast only, like startPollingLights. No session is opened and no state is recorded.
     */
    public void startPollingAudioDevices() {
        notifyPollingStarted(GetAudioControllersRequest.class);
    }

    /**
     * The audio starters record a per-customer flag instead of ids. handlePollingCleanup resets
     * each flag and triggers a single combined audio notification.
     */
    public void startPollingInitializeAudioControllers(int customerId) {
        startPolling(customerId);
        setIsInitializingAudioControllers(true, customerId);
        notifyPollingStarted(InitializeAllAudioControllersRequest.class);
    }

    public void startPollingRefreshedAudioDevices(int customerId) {
        startPolling(customerId);
        setIsRefreshingAudioControllers(true, customerId);
        notifyPollingStarted(GetAudioControllersRequest.class);
    }

    public void startPollingShortAudioControllers(int customerId) {
        startPolling(customerId);
        setIsShortPollingAudioControllers(true, customerId);
        notifyPollingStarted(StartStopShortPollingAudioControllersRequest.class);
    }

    public void startPollingForPlayPauseAudioSource(int customerId) {
        startPolling(customerId);
        setIsPollingPlayPauseAudioSource(true, customerId);
        notifyPollingStarted(GetAudioControllersRequest.class, ChangeSourcePlayStateRequest.class);
    }

    /**
     * extraData is the caller's own bundle. When it is non-null, notifyPollingStarted adds
     * REQUEST_CLASS and PROPERTY_REQUEST_CLASS to that same object before broadcasting it.
     */
    public void startPollingForZoneVolume(int customerId, Bundle extraData) {
        startPolling(customerId);
        setIsPollingVolumeZone(true, customerId);
        notifyPollingStarted(GetAudioControllersRequest.class, AdjustAudioVolumeRequest.class, extraData);
    }

    public void startPollingForMuteUnmuteZone(int customerId, Bundle extraData) {
        startPolling(customerId);
        setIsPollingMuteUnmuteZone(true, customerId);
        notifyPollingStarted(GetAudioControllersRequest.class, MuteAudioZonesRequest.class, extraData);
    }

    public void startPollingForChangeAudioSourceRequest(int customerId, Bundle extraData) {
        startPolling(customerId);
        setIsPollingChangeAudioSource(true, customerId);
        notifyPollingStarted(GetAudioControllersRequest.class, ChangeAudioSourceRequest.class, extraData);
    }

    public void startPollingForActivateFavorite(int customerId) {
        startPolling(customerId);
        setIsPollingActivateFavorite(true, customerId);
        notifyPollingStarted(GetAudioControllersRequest.class, ActivateFavoriteRequest.class);
    }

    /**
     * isVerify is stored with the flag. getIsPollingForVerifyAlarm reads it back, separately from
     * the plain cancel/verify flag.
     */
    public void startPollingCancelVerifyAlarm(int customerId, boolean isVerify) {
        startPolling(customerId);
        setCancelVerifyAlarm(true, customerId, isVerify);
        notifyPollingStarted((GetCancelVerifyAlarmRequest.class));
    }

    /**
     * These public getters read with the customer selected at call time, not the one passed when
     * polling started. After a customer switch they report the new customer's entries.
     */
    public boolean getIsPollingForCancelVerifyAlarms() {
        return isPollingForCancelVerifyAlarm();
    }

    public boolean getIsPollingForVerifyAlarm() {
        return isPollingForVerifyAlarm();
    }

    /**
     * Returns the lock id set for the selected customer, through the private getLockIds.
     */
    public Set<Integer> getPollingLockIds() {
        return getLockIds();
    }

    public Set<Integer> getPollingTemperatureSensorIds() {
        return getTemperatureSensorsIds();
    }

    public Set<Integer> getPollingReaderIds() {
        return getReaderIds();
    }

    public Set<Integer> getPollingBuzzOpenReaderIds() {
        return getBuzzOpenReaderIds();
    }

    public Set<Integer> getPollingTurnOnOffIrrigationControllerIds() {
        return getTurnOnOffIrrigationIrrigationControllerIds();
    }

    public Set<Integer> getPollingStopWateringIrrigationControllerIds() {
        return getStopWateringIrrigationControllerIds();
    }

    public boolean getIsInitializingIrrigationControllers() {
        return isInitializingIrrigationControllers();
    }

    public Set<Integer> getPollingSetRainDelayIrrigationControllerIds() {
        return getSetRainDelayIrrigationControllerIds();
    }

    /**
     * Maps controller id to the zone ids requested for it, as recorded by
     * startPollingTurnOnIrrigationZonesController.
     */
    public Map<Integer, ArrayList<Integer>> getPollingTurnOnIrrigationZonesControllerIds() {
        return getTurnOnIrrigationZonesControllerIds();
    }

    /**
     * Maps controller id to the schedule id recorded by
     * startPollingStartIrrigationScheduleController.
     */
    public Map<Integer, String> getPollingStartIrrigationScheduleControllerIds() {
        return getStartIrrigationScheduleControllerIds();
    }

    public Set<Integer> getPollingThermostatIds() {
        return getThermostatIds();
    }

    public Set<Integer> getPollingPartitionIds() {
        return getPartitionIds();
    }

    public Set<Integer> getPollingGarageDoorIds() {
        return getGarageDoorIds();
    }

    public Set<Integer> getPollingWaterValveIds() {
        return getWaterValveIds();
    }

    public Set<Integer> getPollingUserRequestedLocateCarIds() {
        return getUserRequestedLocateCarIds();
    }

    /**
     * The desired-state getters look up the target recorded at start time for this id under the
     * selected customer. What comes back for an id that was never recorded depends on
     * PollingIdCollectionManager.
     */
    public int getDesiredLockState(int id) {
        return getDesiredLockStateAux(id);
    }

    public int getDesiredIrrigationControllerState(int id) {
        return getDesiredIrrigationControllerStateAux(id);
    }

    public int getDesiredIrrigationRainDelayDuration(int id) {
        return getDesiredIrrigationRainDelayDurationAux(id);
    }

    public ThermostatStateItem getDesiredThermostatState(int id) {
        return getDesiredThermostatStateAux(id);
    }

    public ArmingStateEnum getDesiredPartitionState(int id) {
        return getDesiredPartitionStateAux(id);
    }

    public int getDesiredGarageDoorState(int id) {
        return getDesiredGarageDoorStateAux(id);
    }

    public int getDesiredReaderState(int id) {
        return getDesiredReaderStateAux(id);
    }

    public int getDesiredWaterValveState(int id) {
        return getDesiredWaterValveStateAux(id);
    }

    /**
     * Ends the session: it empties every pending collection and nulls the listener under the lock.
     * Afterwards startPolling opens a fresh session, and notifyTokenValid returns before queuing
     * another request.
     */
    private void pollingComplete() {
        mIdCollectionManager.clear();
        synchronized (mUberPollListenerLock) {
            mUberPollListener = null;

        }
    }

    /**
     * Setting mCanceled first makes a response already being delivered skip all processing once it
     * reaches the check. pollingComplete then drops the pending state and the listener.
     */
    public void cancelPolling() {
        mCanceled = true;
        pollingComplete();
    }

    /**
     * Opens a session only when none is running. Otherwise the caller's new ids join the running
     * session and are picked up by its next poll. mCanceled is reset either way, so responses are
     * processed again.
     */
    private void startPolling(int customerId) {
        mCanceled = false;
        synchronized (mUberPollListenerLock) {
            if (null == mUberPollListener) {

                // Clear any previous data
                mIdCollectionManager.clear();

                // The same listener object is reused for every follow-up request in this session.
                // Its presence is what marks the session as running.
                UberPollRequest request = new UberPollRequest(customerId);
                mUberPollListener = new UberPollRequestListener(request, mApplication, this);
                // The listener is attached before queuing so that the response of this first poll
                // reaches it.
                request.setListener(mUberPollListener);
                mApplication.getRequestProcessor().queueRequest(request);
            }
        }
    }

    // ----- Polling notifications ------//
    private void notifyPollingStarted(Class<? extends BaseTokenRequest<?>> requestClass) {
        // -1 marks "no completed id". The four-argument overload omits COMPLETED_ID for any
        // negative value, and a null property class omits PROPERTY_REQUEST_CLASS.
        notifyPollingStarted(requestClass, -1, null);
    }

    private void notifyPollingStarted(Class<? extends BaseTokenRequest<?>> requestClass, Class<? extends BaseTokenRequest<?>> propertyRequestClass) {
        notifyPollingStarted(requestClass, -1, propertyRequestClass);
    }

    private void notifyPollingStarted(Class<? extends BaseTokenRequest<?>> requestClass, Class<? extends BaseTokenRequest<?>> propertyRequestClass, Bundle extraData) {
        notifyPollingStarted(requestClass, -1, propertyRequestClass, extraData);
    }

    private void notifyPollingStarted(Class<? extends BaseTokenRequest<?>> requestClass, int completedId, Class<? extends BaseTokenRequest<?>> propertyRequestClass) {
        // Passes a fresh bundle, so the id-carrying starters never modify a caller's bundle.
        notifyPollingStarted(requestClass, completedId, propertyRequestClass, new Bundle());
    }

    /**
     * Builds the polling-started bundle. For example, startPollingBuzzOpenReaders(7, ...) yields
     * REQUEST_CLASS = ReadersListRequest's canonical name, COMPLETED_ID = 7, and
     * PROPERTY_REQUEST_CLASS = BuzzOpenReaderRequest's canonical name.
     */
    private void notifyPollingStarted(Class<? extends BaseTokenRequest<?>> requestClass, int completedId, Class<? extends BaseTokenRequest<?>> propertyRequestClass, Bundle extraData) {
        if (null == extraData) {
            extraData = new Bundle();
        }
        extraData.putString("REQUEST_CLASS", requestClass.getCanonicalName());
        // Zero is a valid id and is sent; only negative values, such as the -1 default, are left
        // out.
        if (completedId >= 0) {
            extraData.putInt("COMPLETED_ID", completedId);
        }
        if (null != propertyRequestClass) {
            extraData.putString("PROPERTY_REQUEST_CLASS", propertyRequestClass.getCanonicalName());
        }
        mApplication.notifyPollingStarted(extraData);
    }

    // ----: Response Parsing :--//
    public void notifyTokenValid(UberPollResponse response) {
        // When canceled, the whole response is dropped. Cached lists are not changed, no follow-up
        // is queued and no cleanup runs, because cancelPolling has already cleared the state.
        if (!mCanceled) {
            // One accumulator is shared by the non-audio sections. Each section clears it after
            // notifying, so the next section's size check only sees its own changes. Audio uses
            // its own list further down.
            ArrayList<Integer> updates = new ArrayList<Integer>();

            // Each device section does its work only if the matching list response is cached.
            // Without one, its completed items are not merged and its pending ids stay until
            // handlePollingCleanup clears them.
            GetLocksListResponse llResponse = mApplication.getCachedResponse(GetLocksListResponse.class);
            if (llResponse != null) {
                ArrayList<LockItem> oldLocks = llResponse.getLocksList();
                // Completed and timed-out items both replace the cached entries with the same id,
                // because a timed-out item still carries the server's current state.
                updates.addAll(updateItemList(oldLocks, response.getCompletedLockCommands()));
                updates.addAll(updateItemList(oldLocks, response.getTimedOutLockCommands()));
                // Drops those ids from the pending set, so getPollingLockIds no longer reports
                // them while the session goes on.
                removeLocks(response.getCompletedLockCommands());
                removeLocks(response.getTimedOutLockCommands());
                // Delegates are notified once per section, no matter how many locks changed, and
                // only if at least one cached entry was replaced.
                if (updates.size() > 0) {
                    notifyModelDelegates(llResponse, LocksListRequest.class);
                    updates.clear();
                }
                // Success and timeout are reported separately, so one response can produce both a
                // succeeded and a timed-out notice for locks.
                didCompleteCommands(response.getCompletedLockCommands(), LocksListRequest.class, llResponse);
                didTimeOutCommands(response.getTimedOutLockCommands(), LocksListRequest.class, llResponse);
            }

            // Remote temperature sensors live inside the thermostat list response, so this section
            // and the thermostat section below both read GetThermostatsListResponse and both
            // notify ThermostatsListRequest.
            GetThermostatsListResponse tslResponse = mApplication.getCachedResponse(GetThermostatsListResponse.class);
            if (tslResponse != null) {
                ArrayList<RemoteTemperatureSensorItem> oldTemperatureSenors = tslResponse.getRemoteTemperatureSensorsList();
                updates.addAll(updateItemList(oldTemperatureSenors, response.getCompletedRemoteTemperatureSensorItemCommands()));
                updates.addAll(updateItemList(oldTemperatureSenors, response.getTimedOutRemoteTemperatureSensorItemCommands()));
                removeTemperatureSenors(response.getCompletedRemoteTemperatureSensorItemCommands());
                removeTemperatureSenors(response.getTimedOutRemoteTemperatureSensorItemCommands());
                if (updates.size() > 0) {
                    notifyModelDelegates(tslResponse, ThermostatsListRequest.class);
                    updates.clear();
                }
                didCompleteCommands(response.getCompletedRemoteTemperatureSensorItemCommands(), ThermostatsListRequest.class, tslResponse);
                didTimeOutCommands(response.getTimedOutRemoteTemperatureSensorItemCommands(), ThermostatsListRequest.class, tslResponse);
            }

            GetIrrigationDetailsResponse idResponse = mApplication.getCachedResponse(GetIrrigationDetailsResponse.class);

            if (idResponse != null) {
                ArrayList<IrrigationControllerItem> oldIrrigationControllers = idResponse.getIrrigationControllerList();
                // Controllers found by initialise-all are appended rather than replaced, because
                // they are expected to be missing from the cached list. Every other irrigation
                // command kind replaces entries by id.
                updates.addAll(addNewItems(oldIrrigationControllers, response.getCompletedInitializeAllIrrigationControllersCommands()));
                updates.addAll(updateItemList(oldIrrigationControllers, response.getCompletedTurnOnOffIrrigationControllerCommands()));
                updates.addAll(updateItemList(oldIrrigationControllers, response.getTimedOutTurnOnOffIrrigationControllerCommands()));
                updates.addAll(updateItemList(oldIrrigationControllers, response.getCompletedSetIrrigationRainDelayCommands()));
                updates.addAll(updateItemList(oldIrrigationControllers, response.getTimedOutSetIrrigationRainDelayCommands()));
                updates.addAll(updateItemList(oldIrrigationControllers, response.getCompletedStopIrrigationWateringCommands()));
                updates.addAll(updateItemList(oldIrrigationControllers, response.getTimedOutStopIrrigationWateringCommands()));
                updates.addAll(updateItemList(oldIrrigationControllers, response.getCompletedTurnOnIrrigationZonesCommands()));
                updates.addAll(updateItemList(oldIrrigationControllers, response.getTimedOutTurnOnIrrigationZonesCommands()));
                updates.addAll(updateItemList(oldIrrigationControllers, response.getCompletedStartIrrigationScheduleCommands()));
                updates.addAll(updateItemList(oldIrrigationControllers, response.getTimedOutStartIrrigationScheduleCommands()));
                removeInitializeAllIrrigationControllers(response.getCompletedInitializeAllIrrigationControllersCommands());
                // Initialise-all timeouts arrive as existence-check responses, not as controller
                // items, so they go through their own removal method.
                removeTimedOutInitialiseAllIrrigationControllers(response.getTimedOutIrrigationExistenceCheckPollingResponses());
                removeTurnOnOffIrrigationControllers(response.getCompletedTurnOnOffIrrigationControllerCommands());
                removeTurnOnOffIrrigationControllers(response.getTimedOutTurnOnOffIrrigationControllerCommands());
                removeSetRainDelayIrrigationControllers(response.getCompletedSetIrrigationRainDelayCommands());
                removeSetRainDelayIrrigationControllers(response.getTimedOutSetIrrigationRainDelayCommands());
                removeStopWateringIrrigationControllers(response.getCompletedStopIrrigationWateringCommands());
                removeStopWateringIrrigationControllers(response.getTimedOutStopIrrigationWateringCommands());
                removeTurnOnZonesIrrigationControllers(response.getCompletedTurnOnIrrigationZonesCommands());
                removeTurnOnZonesIrrigationControllers(response.getTimedOutTurnOnIrrigationZonesCommands());
                removeStartScheduleIrrigationControllers(response.getCompletedStartIrrigationScheduleCommands());
                removeStartScheduleIrrigationControllers(response.getTimedOutStartIrrigationScheduleCommands());
                // Gives the bundle its own copy of the ids, so clearing updates afterwards cannot
                // empty the list that COMPLETED_IDS refers to.
                if (updates.size() > 0) {
                    ArrayList<Integer> duplicateUpdates = new ArrayList<Integer>();
                    duplicateUpdates.addAll(updates);
                    notifyModelDelegates(idResponse, GetIrrigationDetailsRequest.class, duplicateUpdates);
                    updates.clear();
                }

                // All irrigation completion kinds are merged into a single list, so any non-empty
                // kind produces exactly one success notice and one end of the analytics timer.
                didCompleteCommands(combineArrayLists(response.getCompletedTurnOnOffIrrigationControllerCommands(), response.getCompletedSetIrrigationRainDelayCommands(), response.getCompletedStopIrrigationWateringCommands(), response.getCompletedTurnOnIrrigationZonesCommands(), response.getCompletedStartIrrigationScheduleCommands(), response.getCompletedTurnOnIrrigationZonesCommands(), response.getCompletedInitializeAllIrrigationControllersCommands()), GetIrrigationDetailsRequest.class, idResponse);
                didTimeOutCommands(combineArrayLists(response.getTimedOutTurnOnOffIrrigationControllerCommands(), response.getTimedOutSetIrrigationRainDelayCommands(), response.getTimedOutStopIrrigationWateringCommands(), response.getTimedOutTurnOnIrrigationZonesCommands(), response.getTimedOutStartIrrigationScheduleCommands(), response.getTimedOutTurnOnIrrigationZonesCommands()), GetIrrigationDetailsRequest.class, idResponse);
                // Initialise-all timeouts are reported with
                // InitializeAllIrrigationControllersRequest as the property class, so listeners
                // can tell them apart from per-controller command timeouts.
                didTimeOutExistencePollingCommands(response.getTimedOutIrrigationExistenceCheckPollingResponses(), GetIrrigationDetailsRequest.class, InitializeAllIrrigationControllersRequest.class, idResponse);
            }
            GetThermostatsListResponse tlResponse = mApplication.getCachedResponse(GetThermostatsListResponse.class);

            if (tlResponse != null) {
                ArrayList<ThermostatItem> oldThermostats = tlResponse.getThermostatsList();
                // Ambient-temperature updates are merged the same way as thermostat command
                // results, and they clear the same pending thermostat ids.
                updates.addAll(updateItemList(oldThermostats, response.getCompletedThermostatCommands()));
                updates.addAll(updateItemList(oldThermostats, response.getTimedOutThermostatCommands()));
                updates.addAll(updateItemList(oldThermostats, response.getCompletedThermostatAmbientTempUpdateCommands()));
                updates.addAll(updateItemList(oldThermostats, response.getTimedOutThermostatAmbientTempUpdateCommands()));
                removeThermostats(response.getCompletedThermostatCommands());
                removeThermostats(response.getTimedOutThermostatCommands());
                removeThermostats(response.getCompletedThermostatAmbientTempUpdateCommands());
                removeThermostats(response.getTimedOutThermostatAmbientTempUpdateCommands());
                if (updates.size() > 0) {
                    notifyModelDelegates(tlResponse, ThermostatsListRequest.class);
                    updates.clear();
                    tlResponse.setThermostatsList(tlResponse.getThermostatsList());
                }
                didCompleteCommands(combineArrayLists(response.getCompletedThermostatCommands(), response.getCompletedThermostatAmbientTempUpdateCommands()), ThermostatsListRequest.class, tlResponse);
                didTimeOutCommands(combineArrayLists(response.getTimedOutThermostatCommands(), response.getTimedOutThermostatAmbientTempUpdateCommands()), ThermostatsListRequest.class, tlResponse);
            }

            // Arming results also produce a toast. Its text comes from showArmingToast, based on
            // how many commands completed or timed out in this response.
            GetSecuritySystemListResponse ssResponse = mApplication.getCachedResponse(GetSecuritySystemListResponse.class);

            if (ssResponse != null) {
                ArrayList<ArmingStateItem> oldStates = ssResponse.getArmingStateItems();
                updates.addAll(updateItemList(oldStates, response.getCompletedArmingCommands()));
                updates.addAll(updateItemList(oldStates, response.getTimedOutArmingCommands()));
                removePartitions(response.getCompletedArmingCommands());
                removePartitions(response.getTimedOutArmingCommands());
                if (updates.size() > 0) {
                    notifyModelDelegates(ssResponse, SecuritySystemListRequest.class);
                    updates.clear();
                }

                didCompleteCommands(response.getCompletedArmingCommands(), SecuritySystemListRequest.class, ssResponse);
                didTimeOutCommands(response.getTimedOutArmingCommands(), SecuritySystemListRequest.class, ssResponse);
                showArmingToast(response.getCompletedArmingCommands(), response.getTimedOutArmingCommands());

            }

            GetGarageDoorsListResponse gdResponse = mApplication.getCachedResponse(GetGarageDoorsListResponse.class);

            if (gdResponse != null) {
                ArrayList<GarageDoorItem> oldStates = gdResponse.getGarageDoorsList();
                updates.addAll(updateItemList(oldStates, response.getCompletedGarageCommands()));
                updates.addAll(updateItemList(oldStates, response.getTimedOutGarageCommands()));
                removeGarageDoors(response.getCompletedGarageCommands());
                removeGarageDoors(response.getTimedOutGarageCommands());
                if (updates.size() > 0) {
                    notifyModelDelegates(gdResponse, GarageDoorsListRequest.class);
                    updates.clear();
                }
                didCompleteCommands(response.getCompletedGarageCommands(), GarageDoorsListRequest.class, gdResponse);
                didTimeOutCommands(response.getTimedOutGarageCommands(), GarageDoorsListRequest.class, gdResponse);
            }

            // Normal reader commands and buzz-open commands both update the same cached reader
            // list, and a copy of the ids is sent as COMPLETED_IDS, as in the irrigation section.
            GetReadersListResponse readersResponse = mApplication.getCachedResponse(GetReadersListResponse.class);

            if (readersResponse != null) {
                ArrayList<ReaderItem> oldStates = readersResponse.getReaderItems();
                updates.addAll(updateItemList(oldStates, response.getCompletedReaderCommands()));
                updates.addAll(updateItemList(oldStates, response.getTimedOutReaderCommands()));
                updates.addAll(updateItemList(oldStates, response.getCompletedBuzzOpenReaderCommands()));
                updates.addAll(updateItemList(oldStates, response.getTimedOutBuzzOpenReaderCommands()));
                removeReaders(response.getCompletedReaderCommands());
                removeReaders(response.getTimedOutReaderCommands());
                removeBuzzOpenReaders(response.getCompletedBuzzOpenReaderCommands());
                removeBuzzOpenReaders(response.getTimedOutBuzzOpenReaderCommands());
                if (updates.size() > 0) {
                    ArrayList<Integer> duplicateUpdates = new ArrayList<Integer>();
                    duplicateUpdates.addAll(updates);
                    notifyModelDelegates(readersResponse, ReadersListRequest.class, duplicateUpdates);
                    updates.clear();
                }
                // Normal and buzz-open reader results are combined, so they yield one success
                // notice and one timeout notice at most.
                didCompleteCommands(combineArrayLists(response.getCompletedReaderCommands(), response.getCompletedBuzzOpenReaderCommands()), ReadersListRequest.class, readersResponse);
                didTimeOutCommands(combineArrayLists(response.getTimedOutReaderCommands(), response.getTimedOutBuzzOpenReaderCommands()), ReadersListRequest.class, readersResponse);
            }

            GetWaterListResponse wlResponse = mApplication.getCachedResponse(GetWaterListResponse.class);

            if (wlResponse != null) {
                ArrayList<WaterValveItem> oldStates = wlResponse.getWaterValvesList();
                updates.addAll(updateItemList(oldStates, response.getCompletedWaterCommands()));
                updates.addAll(updateItemList(oldStates, response.getTimedOutWaterCommands()));
                removeWaterValves(response.getCompletedWaterCommands());
                removeWaterValves(response.getTimedOutWaterCommands());
                if (updates.size() > 0) {
                    notifyModelDelegates(wlResponse, GetWaterListRequest.class);
                    updates.clear();
                }
                didCompleteCommands(response.getCompletedWaterCommands(), GetWaterListRequest.class, wlResponse);
                didTimeOutCommands(response.getTimedOutWaterCommands(), GetWaterListRequest.class, wlResponse);
            }

            GetCarsListResponse gclResponse = mApplication.getCachedResponse(GetCarsListResponse.class);

            if (gclResponse != null) {
                ArrayList<CarItem> oldStates = gclResponse.getCarsList();
                updates.addAll(updateItemList(oldStates, response.getCompletedLocateCarCommands()));
                updates.addAll(updateItemList(oldStates, response.getTimedOutLocateCarCommands()));
                removeLocateCar(response.getCompletedLocateCarCommands());
                removeLocateCar(response.getTimedOutLocateCarCommands());
                if (updates.size() > 0) {
                    notifyModelDelegates(gclResponse, GetCarsListRequest.class);
                    updates.clear();
                }
                didCompleteCommands(response.getCompletedLocateCarCommands(), GetCarsListRequest.class, gclResponse);
                didTimeOutCommands(response.getTimedOutLocateCarCommands(), GetCarsListRequest.class, gclResponse);
            }

            // Audio changes are collected here, but delegates and success or timeout notices for
            // audio are sent only after the follow-up-or-cleanup step below.
            ArrayList<Integer> audioUpdates = new ArrayList<Integer>();
            GetAudioControllersResponse aclResponse = mApplication.getCachedResponse(GetAudioControllersResponse.class);
            if (aclResponse != null) {
                // The merge helpers take ArrayList, so the cached audio list is used as one. Items
                // appended here go straight into the cached response.
                ArrayList<AudioControllerItem> oldItems = (ArrayList<AudioControllerItem>) aclResponse.getAudioControllersList();
                audioUpdates.addAll(addNewItems(oldItems, response.getCompletedInitializeAudioControllerCommands()));
                // Audio results are upserted: controllers missing from the cached list are
                // appended instead of being dropped as updateItemList would do.
                audioUpdates.addAll(upsertItemList(oldItems, response.getCompletedShortPollingAudioControllerCommands()));
                audioUpdates.addAll(upsertItemList(oldItems, response.getTimedOutShortPollingAudioControllerCommands()));
                audioUpdates.addAll(upsertItemList(oldItems, response.getCompletedPlayPauseAudioSourceCommands()));
                audioUpdates.addAll(upsertItemList(oldItems, response.getTimedOutPlayPauseAudioSourceCommands()));
                audioUpdates.addAll(upsertItemList(oldItems, response.getCompletedVolumeZoneCommands()));
                audioUpdates.addAll(upsertItemList(oldItems, response.getTimedOutVolumeZoneCommands()));
                audioUpdates.addAll(upsertItemList(oldItems, response.getCompletedMuteUnmuteZoneCommands()));
                audioUpdates.addAll(upsertItemList(oldItems, response.getTimedOutMuteUnmuteZoneCommands()));
                audioUpdates.addAll(upsertItemList(oldItems, response.getCompletedChangeAudioSourceCommands()));
                audioUpdates.addAll(upsertItemList(oldItems, response.getTimedOutChangeAudioSourceCommands()));
                audioUpdates.addAll(upsertItemList(oldItems, response.getCompletedActivateFavoriteCommands()));
                audioUpdates.addAll(upsertItemList(oldItems, response.getTimedOutActivateFavoriteCommands()));
                audioUpdates.addAll(upsertItemList(oldItems, response.getCompletedRefreshAudioControllerCommands()));
                audioUpdates.addAll(upsertItemList(oldItems, response.getTimedOutRefreshAudioControllerCommands()));
                removeInitializeAllAudioControllers(response.getCompletedInitializeAudioControllerCommands());
                removeTimedOutInitializeAllAudioControllers(response.getTimedOutInitializeAudioControllerCommands());
                removeRefreshingAudioControllers(response.getCompletedRefreshAudioControllerCommands());
                removeRefreshingAudioControllers(response.getTimedOutRefreshAudioControllerCommands());
                removeShortPollingAudioControllers(response.getCompletedShortPollingAudioControllerCommands());
                removeShortPollingAudioControllers(response.getTimedOutShortPollingAudioControllerCommands());
                removePollingForPlayPauseAudioSource(response.getCompletedPlayPauseAudioSourceCommands());
                removePollingForPlayPauseAudioSource(response.getTimedOutPlayPauseAudioSourceCommands());
                removePollingForZoneVolume(response.getCompletedVolumeZoneCommands());
                removePollingForZoneVolume(response.getTimedOutVolumeZoneCommands());
                removePollingForMuteUnmuteZone(response.getCompletedMuteUnmuteZoneCommands());
                removePollingForMuteUnmuteZone(response.getTimedOutMuteUnmuteZoneCommands());
                removePollingForChangeAudioSource(response.getCompletedChangeAudioSourceCommands());
                removePollingForChangeAudioSource(response.getTimedOutChangeAudioSourceCommands());
                removePollingForActivateFavorite(response.getCompletedActivateFavoriteCommands());
                removePollingForActivateFavorite(response.getTimedOutActivateFavoriteCommands());
            }

            // The response holds a single alarm, so it is wrapped in a one-element list to reuse
            // updateItemList. A replacement then happens only in that temporary list.
            GetCancelVerifyAlarmResponse cvaResponse = mApplication.getCachedResponse(GetCancelVerifyAlarmResponse.class);
            if (cvaResponse != null) {
                ArrayList<CancelableAlarm> oldItems = new ArrayList<CancelableAlarm>();
                oldItems.add(cvaResponse.getCancelableAlarm());
                updates.addAll(updateItemList(oldItems, response.getCompletedCancelVerifyAlarmCommands()));
                updates.addAll(updateItemList(oldItems, response.getTimedOutCancelVerifyAlarmCommands()));
                removeCancelVerifyAlarms(response.getCompletedCancelVerifyAlarmCommands());
                removeCancelVerifyAlarms(response.getTimedOutCancelVerifyAlarmCommands());

                if (updates.size() > 0) {
                    // Copies the replaced alarm back into the cached response, because
                    // updateItemList changed only the temporary list.
                    cvaResponse.setCancelableAlarm(oldItems.get(0));
                    notifyModelDelegates(cvaResponse, GetCancelVerifyAlarmRequest.class);
                    updates.clear();
                }
                didCompleteCommands(response.getCompletedCancelVerifyAlarmCommands(), GetCancelVerifyAlarmRequest.class, cvaResponse);
                didTimeOutCommands(response.getTimedOutCancelVerifyAlarmCommands(), GetCancelVerifyAlarmRequest.class, cvaResponse);
                showCancelVerifyAlarmToast(response.getCompletedCancelVerifyAlarmCommands(), response.getTimedOutCancelVerifyAlarmCommands());
            }

            // Only update the home view data if a cached response exists.
            GetHomeViewDataResponse hvdResponse = mApplication.getCachedResponse(GetHomeViewDataResponse.class);

            if (hvdResponse != null) {
                // Takes the first home-view item for the selected customer and stops; items for
                // other customers are ignored.
                for (HomeViewDataItem updatedItem : response.getUpdatedHomeViewDeviceData()) {

                    if (updatedItem.getCustomerId() == getSelectedCustomerId()) {
                        // The value 1 only makes updates non-empty so that the notification below
                        // fires; no id is involved.
                        updates.add(1);
                        hvdResponse.setHomeViewDataItem(updatedItem);
                        break;
                    }
                }

                if (updates.size() > 0) {
                    notifyModelDelegates(hvdResponse, GetHomeViewDataRequest.class);
                    updates.clear();
                }
            }

            // Decides whether to continue the session. This happens after all non-audio sections,
            // so their cached lists are already updated whichever branch runs.
            if (response.hasPendingCommands()) {
                // There are more commands to poll for.

                // Grab the poll listener while we check to make sure it is still allowed.
                synchronized (mUberPollListenerLock) {
                    // Checking and queuing inside one lock means pollingComplete cannot null the
                    // listener in between. Returning here also skips the audio notices further
                    // down.
                    if (null == mUberPollListener) {
                        // The polling session has been canceled.
                        // We don't want to make another request.
                        return;
                    }
                    // This is used to continue animation during longer polling operations.
                    mUberPollListener.addExtraData("CONTINUE_ANIMATION", true);
                    // The follow-up poll uses the customer selected now, which can differ from the
                    // customer id the session was started with.
                    UberPollRequest request = new UberPollRequest(getSelectedCustomerId());
                    request.setListener(mUberPollListener);
                    mApplication.getRequestProcessor().queueRequest(request);
                }

            } else {
                // All commands are complete.
                synchronized (mUberPollListenerLock) {
                    // When the listener is already gone the method returns here, without cleanup
                    // and without the audio notices below.
                    if (null == mUberPollListener) {
                        // The polling session has been canceled.
                        return;
                    }
                    mUberPollListener.addExtraData("CONTINUE_ANIMATION", false);
                }
                // Resets whatever is still pending. Because handlePollingCleanup clears the audio
                // flags synchronously, audio delegates notified below already see polling as
                // finished.
                handlePollingCleanup();
            }

            // Send updates
            // --Audio
            if (aclResponse != null) {
                if (audioUpdates.size() > 0) {
                    notifyModelDelegates(aclResponse, GetAudioControllersRequest.class);
                }
                // These also notify of command success or failure.
                didCompleteCommands(response.getCompletedInitializeAudioControllerCommands(), GetAudioControllersRequest.class, aclResponse);
                // Initialise-all audio timeouts are existence-check responses and are reported
                // with InitializeAllAudioControllersRequest as the property class.
                didTimeOutExistencePollingCommands(response.getTimedOutInitializeAudioControllerCommands(), GetAudioControllersRequest.class, InitializeAllAudioControllersRequest.class, aclResponse);
                didCompleteCommands(response.getCompletedRefreshAudioControllerCommands(), GetAudioControllersRequest.class, aclResponse);
                didTimeOutCommands(response.getTimedOutRefreshAudioControllerCommands(), GetAudioControllersRequest.class, aclResponse);
                didCompleteCommands(response.getCompletedShortPollingAudioControllerCommands(), GetAudioControllersRequest.class, aclResponse);
                didTimeOutCommands(response.getTimedOutShortPollingAudioControllerCommands(), GetAudioControllersRequest.class, aclResponse);
                didCompleteCommands(response.getCompletedPlayPauseAudioSourceCommands(), GetAudioControllersRequest.class, aclResponse);
                didTimeOutCommands(response.getTimedOutPlayPauseAudioSourceCommands(), GetAudioControllersRequest.class, aclResponse);
                didCompleteCommands(response.getCompletedVolumeZoneCommands(), GetAudioControllersRequest.class, aclResponse);
                didTimeOutCommands(response.getTimedOutVolumeZoneCommands(), GetAudioControllersRequest.class, aclResponse);
                didCompleteCommands(response.getCompletedMuteUnmuteZoneCommands(), GetAudioControllersRequest.class, aclResponse);
                didTimeOutCommands(response.getTimedOutMuteUnmuteZoneCommands(), GetAudioControllersRequest.class, aclResponse);
                didCompleteCommands(response.getCompletedChangeAudioSourceCommands(), GetAudioControllersRequest.class, aclResponse);
                didTimeOutCommands(response.getTimedOutChangeAudioSourceCommands(), GetAudioControllersRequest.class, aclResponse);
                didCompleteCommands(response.getCompletedActivateFavoriteCommands(), GetAudioControllersRequest.class, aclResponse);
                didTimeOutCommands(response.getTimedOutActivateFavoriteCommands(), GetAudioControllersRequest.class, aclResponse);
            }
        }
    }

    /**
     * An unexpected error ends the session the same way the last poll does: pending entries are
     * reset, delegates are renotified, and the listener is dropped on the main thread.
     */
    public void notifyUnexpectedError() {
        handlePollingCleanup();
    }

    /**
     * Same handling as notifyUnexpectedError. Cached responses are not changed and no success or
     * timeout notice is sent.
     */
    public void notifyServerError() {
        handlePollingCleanup();
    }

    /**
     * Each block runs only when the selected customer still has entries of that kind. It clears
     * them and renotifies delegates with the cached response, unchanged, so that views stop
     * showing those devices as pending.
     */
    private void handlePollingCleanup() {
        if (getLockIds().size() > 0) {
            getLockIds().clear();
            GetLocksListResponse response = mApplication.getCachedResponse(GetLocksListResponse.class);
            if (response != null) {
                notifyModelDelegates(response, LocksListRequest.class);
            }
        }

        if (getThermostatIds().size() > 0) {
            getThermostatIds().clear();
            GetThermostatsListResponse response = mApplication.getCachedResponse(GetThermostatsListResponse.class);
            if (response != null) {
                notifyModelDelegates(response, ThermostatsListRequest.class);
            }
        }

        if (getPartitionIds().size() > 0) {
            getPartitionIds().clear();
            GetSecuritySystemListResponse response = mApplication.getCachedResponse(GetSecuritySystemListResponse.class);
            if (response != null) {
                notifyModelDelegates(response, SecuritySystemListRequest.class);
            }
        }

        if (getReaderIds().size() > 0) {
            getReaderIds().clear();
            GetReadersListResponse response = mApplication.getCachedResponse(GetReadersListResponse.class);
            if (response != null) {
                notifyModelDelegates(response, ReadersListRequest.class);
            }
        }

        // Readers and buzz-open readers each check on their own, so when both had entries,
        // ReadersListRequest delegates are notified twice.
        if (getBuzzOpenReaderIds().size() > 0) {
            getBuzzOpenReaderIds().clear();
            GetReadersListResponse response = mApplication.getCachedResponse(GetReadersListResponse.class);
            if (response != null) {
                notifyModelDelegates(response, ReadersListRequest.class);
            }
        }

        if (getGarageDoorIds().size() > 0) {
            getGarageDoorIds().clear();
            GetGarageDoorsListResponse response = mApplication.getCachedResponse(GetGarageDoorsListResponse.class);
            if (response != null) {
                notifyModelDelegates(response, GarageDoorsListRequest.class);
            }
        }

        if (getWaterValveIds().size() > 0) {
            getWaterValveIds().clear();
            GetWaterListResponse response = mApplication.getCachedResponse(GetWaterListResponse.class);
            if (response != null) {
                notifyModelDelegates(response, GetWaterListRequest.class);
            }
        }

        // The user-requested set is cleared together with the locate-car set, so neither keeps
        // stale car ids into the next session.
        if (getLocateCarIds().size() > 0) {
            getLocateCarIds().clear();
            getUserRequestedLocateCarIds().clear();
            GetCarsListResponse response = mApplication.getCachedResponse(GetCarsListResponse.class);
            if (response != null) {
                notifyModelDelegates(response, GetCarsListRequest.class);
            }
        }

        // Each irrigation command kind is checked separately, so several pending kinds lead to
        // several notifications with the same cached GetIrrigationDetailsResponse.
        if (getTurnOnOffIrrigationIrrigationControllerIds().size() > 0) {
            getTurnOnOffIrrigationIrrigationControllerIds().clear();
            GetIrrigationDetailsResponse response = mApplication.getCachedResponse(GetIrrigationDetailsResponse.class);
            if (response != null) {
                notifyModelDelegates(response, GetIrrigationDetailsRequest.class);
            }
        }

        if (getSetRainDelayIrrigationControllerIds().size() > 0) {
            getSetRainDelayIrrigationControllerIds().clear();
            GetIrrigationDetailsResponse response = mApplication.getCachedResponse(GetIrrigationDetailsResponse.class);
            if (response != null) {
                notifyModelDelegates(response, GetIrrigationDetailsRequest.class);
            }
        }

        if (getStopWateringIrrigationControllerIds().size() > 0) {
            getStopWateringIrrigationControllerIds().clear();
            GetIrrigationDetailsResponse response = mApplication.getCachedResponse(GetIrrigationDetailsResponse.class);
            if (response != null) {
                notifyModelDelegates(response, GetIrrigationDetailsRequest.class);
            }
        }

        if (getTurnOnIrrigationZonesControllerIds().size() > 0) {
            getTurnOnIrrigationZonesControllerIds().clear();
            GetIrrigationDetailsResponse response = mApplication.getCachedResponse(GetIrrigationDetailsResponse.class);
            if (response != null) {
                notifyModelDelegates(response, GetIrrigationDetailsRequest.class);
            }
        }

        if (getStartIrrigationScheduleControllerIds().size() > 0) {
            getStartIrrigationScheduleControllerIds().clear();
            GetIrrigationDetailsResponse response = mApplication.getCachedResponse(GetIrrigationDetailsResponse.class);
            if (response != null) {
                notifyModelDelegates(response, GetIrrigationDetailsRequest.class);
            }
        }

        // Initialising uses a flag instead of an id set, so it is reset by writing false for the
        // selected customer.
        if (isInitializingIrrigationControllers()) {
            setIsInitializingIrrigationControllers(false, getSelectedCustomerId());
            GetIrrigationDetailsResponse response = mApplication.getCachedResponse(GetIrrigationDetailsResponse.class);
            if (response != null) {
                notifyModelDelegates(response, GetIrrigationDetailsRequest.class);
            }
        }

        if(isPollingForCancelVerifyAlarm()) {
            // Resets both the polling flag and the verify marker.
            setCancelVerifyAlarm(false, getSelectedCustomerId(), false);
            GetCancelVerifyAlarmResponse response = mApplication.getCachedResponse(GetCancelVerifyAlarmResponse.class);
            if (response != null) {
                notifyModelDelegates(response, GetCancelVerifyAlarmRequest.class);
            }
        }

        // Temperature sensors share the thermostat response, so this can notify
        // ThermostatsListRequest a second time after the thermostat block above.
        if (getTemperatureSensorsIds().size() > 0) {
            getTemperatureSensorsIds().clear();
            GetThermostatsListResponse response = mApplication.getCachedResponse(GetThermostatsListResponse.class);
            if (response != null) {
                notifyModelDelegates(response, ThermostatsListRequest.class);
            }
        }

        // Audio resets are gathered into one flag, so that no matter how many audio modes were
        // active, delegates get at most one notification.
        boolean shouldNotifyAudioDelegates = false;
        if (isInitializingAudioControllers()) {
            setIsInitializingAudioControllers(false, getSelectedCustomerId());
            shouldNotifyAudioDelegates = true;
        }
        if (isRefreshingAudioControllers()) {
            setIsRefreshingAudioControllers(false, getSelectedCustomerId());
            shouldNotifyAudioDelegates = true;
        }
        // One check decides for all five audio command flags, which are reset together instead of
        // one by one.
        if (AudioUtils.isPollingForAudioCommand(mApplication)) {
            setIsPollingPlayPauseAudioSource(false, getSelectedCustomerId());
            setIsPollingVolumeZone(false, getSelectedCustomerId());
            setIsPollingChangeAudioSource(false, getSelectedCustomerId());
            setIsPollingMuteUnmuteZone(false, getSelectedCustomerId());
            setIsPollingActivateFavorite(false, getSelectedCustomerId());
            shouldNotifyAudioDelegates = true;
        }
        if (isShortPollingAudioControllers()) {
            setIsShortPollingAudioControllers(false, getSelectedCustomerId());
            shouldNotifyAudioDelegates = true;
        }
        if (shouldNotifyAudioDelegates) {
            GetAudioControllersResponse response = mApplication.getCachedResponse(GetAudioControllersResponse.class);
            if (response != null) {
                notifyModelDelegates(response, GetAudioControllersRequest.class);
            }
        }

        // Remove the listener on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                pollingComplete();
            }
        });
    }

    /**
     * The customer used for every lookup and filter in this class is read fresh on each call from
     * the session preferences.
     */
    private int getSelectedCustomerId() {
        return mApplication.getCustomerPermissionsPreferencesAdapter().getSelectedCustomerSessionInfo().getCustomerId();
    }

    /**
     * For each cached position, every incoming item for the selected customer with the same id
     * replaces it. For example, cached ids [3, 5] and incoming [5, 9] replace index 1 and return
     * [5]; item 9 is dropped. When two incoming items share an id, the later one wins and the id
     * is listed twice.
     */
    private <T extends UberPollItem> ArrayList<Integer> updateItemList(ArrayList<T> toUpdate, ArrayList<T> newItems) {
        ArrayList<Integer> updatedIds = new ArrayList<Integer>();
        for (int i = 0; i < toUpdate.size(); i++) {
            for (T item : newItems) {
                // Items belonging to another customer are skipped, so a response for a different
                // customer never alters the selected customer's cached list.
                if (item.getCustomerId() == getSelectedCustomerId()) {
                    if (toUpdate.get(i).getId() == item.getId()) {
                        toUpdate.set(i, item);
                        updatedIds.add(item.getId());
                    }
                }
            }
        }
        return updatedIds;
    }

    /**
     * Replaces matching items, then appends those whose id was not replaced. For example, cached
     * [3] with incoming [3, 8] replaces 3, appends 8 and returns [3, 8]. Items of another customer
     * are not in updatedIds and are then filtered out again by addNewItems.
     */
    private <T extends UberPollItem> ArrayList<Integer> upsertItemList(ArrayList<T> toUpdate, ArrayList<T> updateItems) {
        ArrayList<Integer> updatedIds = updateItemList(toUpdate, updateItems);
        ArrayList<T> newlyAddedItems = new ArrayList<T>();
        for(T item : updateItems) {
            boolean newlyAdded = true;
            for(int id : updatedIds) {
                if(item.getId() == id) {
                    newlyAdded = false;
                }
            }
            if(newlyAdded) {
                newlyAddedItems.add(item);
            }
        }
        // Appended ids are added after the replaced ones, so the result lists replacements first.
        updatedIds.addAll(addNewItems(toUpdate, newlyAddedItems));
        return updatedIds;
    }

    /**
     * Send a message to refresh the UI.
     *
     * @param response     the response associated with the UI.
     * @param requestClass - the type of request to get the response.
     * @param <T>          - BaseResponse
     */
    private <T extends BaseResponse> void notifyModelDelegates(T response, Class<? extends BaseTokenRequest<T>> requestClass) {
        // Passing null leaves COMPLETED_IDS out, so delegates only learn which request type was
        // refreshed.
        notifyModelDelegates(response, requestClass, null);
    }

    /**
     * Send a message to refresh the UI with completed ids.
     *
     * @param response     - the response associated with the UI.
     * @param requestClass - the type of request to get the response.
     * @param updatedIds   - ids of the updated items.
     * @param <T>          - BaseResponse
     */
    private <T extends BaseResponse> void notifyModelDelegates(T response, Class<? extends BaseTokenRequest<T>> requestClass, ArrayList<Integer> updatedIds) {
        Bundle newBundle = new Bundle();
        newBundle.putString("REQUEST_CLASS", requestClass.getCanonicalName());
        // An empty id list is treated like null, so a bundle never carries an empty COMPLETED_IDS.
        if (updatedIds != null && !updatedIds.isEmpty()) {
            newBundle.putIntegerArrayList("COMPLETED_IDS", updatedIds);
        }
        mApplication.notifyModelDelegates(response, newBundle);
    }

    /**
     * The success bundle names only the list request, with no ids and no command class.
     */
    private <T extends BaseResponse> void notifyUberPollingSucceeded(T response, Class<? extends BaseTokenRequest<T>> requestClass) {
        Bundle newBundle = new Bundle();
        newBundle.putString("REQUEST_CLASS", requestClass.getCanonicalName());
        mApplication.notifyUberPollingSucceeded(response, newBundle);
    }

    /**
     * The timeout notice has no command class, so PROPERTY_REQUEST_CLASS is left out of its
     * bundle.
     */
    private <T extends BaseResponse> void notifyPollingTimeOut(Class<? extends BaseTokenRequest<T>> requestClass, T response) {
        notifyPollingTimeOut(requestClass, null, response);
    }

    private <T extends BaseResponse, U extends BaseCommandResponse> void notifyPollingTimeOut(Class<? extends BaseTokenRequest<T>> requestClass, Class<? extends BaseTokenRequest<U>> commandRequestClass, T response) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Each timeout ends the "Polling" analytics timer with Succeeded = False before the
        // delegates are told, so one response with several timed-out kinds ends it several times.
        params.put("Succeeded", "False");
        ADCAnalyticsUtilsActions.endTimeEvent_eventName("Polling", params);
        notifyUberPollingTimedOut(response, requestClass, commandRequestClass);
    }

    private <T extends BaseResponse, U extends BaseCommandResponse> void notifyUberPollingTimedOut(T response, Class<? extends BaseTokenRequest<T>> requestClass, Class<? extends BaseTokenRequest<U>> commandRequestClass) {
        Bundle newBundle = new Bundle();
        newBundle.putString("REQUEST_CLASS", requestClass.getCanonicalName());
        // The command class is added only for existence-check timeouts, which are the only callers
        // that pass one.
        if (null != commandRequestClass) {
            newBundle.putString("PROPERTY_REQUEST_CLASS", commandRequestClass.getCanonicalName());
        }
        mApplication.notifyUberPollingTimedOut(response, newBundle);
    }

    /**
     * A non-empty list yields one analytics end with Succeeded = True and one succeeded notice.
     * For example, three completed lock commands produce one of each, not three. An empty list
     * does nothing.
     */
    private <T extends BaseResponse> void didCompleteCommands(List<?> completedCommands, Class<? extends BaseTokenRequest<T>> requestClass, T response) {
        if (completedCommands.size() > 0) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("Succeeded", "True");
            ADCAnalyticsUtilsActions.endTimeEvent_eventName("Polling", params);
            notifyUberPollingSucceeded(response, requestClass);
        }
    }

    /**
     * A non-empty list of timed-out commands gives one timeout notice regardless of its length.
     */
    private <T extends BaseResponse> void didTimeOutCommands(List<?> timedOutCommands, Class<? extends BaseTokenRequest<T>> requestClass, T response) {
        if (timedOutCommands.size() > 0) {
            notifyPollingTimeOut(requestClass, response);
        }
    }

    private <T extends BaseResponse, U extends BaseCommandResponse> void didTimeOutExistencePollingCommands(List<TimedOutExistenceCheckPollingResponse> timedOutExistencePollingCommands, Class<? extends BaseTokenRequest<T>> requestClass, Class<? extends BaseTokenRequest<U>> commandRequestClass, T response) {
        // Unlike the two methods above, this one also accepts a null list, treating it as empty.
        if (timedOutExistencePollingCommands != null && !timedOutExistencePollingCommands.isEmpty()) {
            notifyPollingTimeOut(requestClass, commandRequestClass, response);
        }
    }

    /**
     * A mix of completed and timed-out commands shows the partial-failure text, and only timeouts
     * show the failure text. When all completed partitions share one state, that state picks the
     * text. For example, [ARM_AWAY, ARM_AWAY] shows the armed-away message, while [ARM_AWAY,
     * DISARM] becomes UNKNOWN and shows the generic one.
     */
    private void showArmingToast(ArrayList<ArmingStateItem> completedCommands, ArrayList<ArmingStateItem> timedOutCommands) {
        if (completedCommands.size() > 0 && timedOutCommands.size() > 0) {
            showToast(R.string.arming_polling_partial_failure);
        } else if (timedOutCommands.size() > 0) {
            showToast(R.string.arming_polling_failed);
        } else if (completedCommands.size() > 0) {
            ArmingStateEnum armingState = completedCommands.get(0).getArmingState();
            for (int i = 1; i < completedCommands.size(); ++i) {
                if (completedCommands.get(i).getArmingState() != armingState) {
                    armingState = ArmingStateEnum.UNKNOWN;
                    break;
                }
            }

            switch (armingState) {
                case DISARM:
                    showToast(R.string.arming_confirmation_message_disarmed);
                    break;
                // Stay and night arming share one confirmation text.
                case ARM_STAY:
                case ARM_NIGHT:
                    showToast(R.string.arming_confirmation_message_armed_stay);
                    break;
                case ARM_AWAY:
                    showToast(R.string.arming_confirmation_message_armed_away);
                    break;
                default:
                    showToast(R.string.arming_confirmation_message_generic);
                    break;
            }
        }
    }

    /**
     * The mixed case and the timeout-only case show the same error text. On full success, the
     * first alarm's short message is shown.
     */
    private void showCancelVerifyAlarmToast(ArrayList<CancelableAlarm> completedCommands, ArrayList<CancelableAlarm> timedOutCommands) {
        if (completedCommands.size() > 0 && timedOutCommands.size() > 0) {
            showToast(R.string.cancel_verify_error_toast);
        } else if (timedOutCommands.size() > 0) {
            showToast(R.string.cancel_verify_error_toast);
        } else if (completedCommands.size() > 0) {
            String textToShow = completedCommands.get(0).getAlarmEventShortMessage();
            // Each '#' becomes the NUL character '\0' rather than being removed, so the string
            // keeps its length.
            textToShow = textToShow.replace('#', '\0');
            showToast(textToShow);
        }
    }

    /**
     * Posting to the main looper lets notifyTokenValid call this from whichever thread delivers
     * the poll result, since the toast itself is created and shown inside the posted runnable.
     */
    private void showToast(final int resId) {
        Handler handler = new Handler(AlarmMobile.getApplicationInstance().getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AlarmMobile.getApplicationInstance().getContext(), resId, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Same as the resource overload, but shows literal text, as used for the alarm short message.
     */
    private void showToast(final String text) {
        Handler handler = new Handler(AlarmMobile.getApplicationInstance().getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AlarmMobile.getApplicationInstance().getContext(), text, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Appends each item of the selected customer without checking whether its id is already
     * cached. For example, cached [3] and new [3, 4] yield [3, 3, 4] and return [3, 4].
     */
    private <T extends UberPollItem> ArrayList<Integer> addNewItems(ArrayList<T> toUpdate, ArrayList<T> newItems) {
        ArrayList<Integer> updatedIds = new ArrayList<Integer>();
        for (T item : newItems) {
            if (item.getCustomerId() == getSelectedCustomerId()) {
                toUpdate.add(item);
                updatedIds.add(item.getId());
            }
        }
        return updatedIds;
    }

    /**
     * With exactly two lists, Java overload resolution picks this fixed-arity version before the
     * varargs one.
     */
    private <T> ArrayList<T> combineArrayLists(ArrayList<T> first, ArrayList<T> second) {
        ArrayList<T> result = new ArrayList<T>();
        result.addAll(first);
        result.addAll(second);
        return result;
    }

    /**
     * Concatenates in argument order, keeping duplicates; a list passed twice contributes its
     * items twice.
     */
    private <T> ArrayList<T> combineArrayLists(ArrayList<T>... arrayLists) {

        ArrayList<T> result = new ArrayList<T>();
        for (ArrayList<T> list : arrayLists) {
            result.addAll(list);
        }
        return result;
    }

    /**
     * The add and set wrappers store under the customer id the caller passed, while the matching
     * getters read with getSelectedCustomerId. They only meet if those ids are equal.
     */
    private void addLocks(ArrayList<Integer> ids, int desiredState, int customerId) {
        mIdCollectionManager.addLocks(ids, desiredState, customerId);
    }

    /**
     * Returns the set for the selected customer. handlePollingCleanup clears what this returns to
     * drop pending lock ids.
     */
    private Set<Integer> getLockIds() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getLockIds(customerId);
    }

    private int getDesiredLockStateAux(int id) {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getDesiredLockState(id, customerId);
    }

    private void addTemperatureSensors(ArrayList<Integer> ids, int customerId) {
        mIdCollectionManager.addTemperatureSensors(ids, customerId);
    }

    private Set<Integer> getTemperatureSensorsIds() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getTemperatureSensorsIds(customerId);
    }

    private void addTurnOnOffIrrigationController(int controllerId, int desiredState, int customerId) {
        mIdCollectionManager.addTurnOnOffIrrigationController(controllerId, desiredState, customerId);
    }

    private Set<Integer> getTurnOnOffIrrigationIrrigationControllerIds() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getTurnOnOffIrrigationIrrigationControllerIds(customerId);
    }

    private int getDesiredIrrigationControllerStateAux(int id) {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getDesiredIrrigationControllerState(id, customerId);
    }

    private void addStopWateringIrrigationController(int controllerId, int customerId) {
        mIdCollectionManager.addStopWateringIrrigationController(controllerId, customerId);
    }

    private Set<Integer> getStopWateringIrrigationControllerIds() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getStopWateringIrrigationControllerIds(customerId);
    }

    private void setIsInitializingIrrigationControllers(boolean isPolling, int customerId) {
        mIdCollectionManager.setIsInitializingIrrigationControllers(isPolling, customerId);
    }

    private boolean isInitializingIrrigationControllers() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.isInitializingIrrigationControllers(customerId);
    }

    private void addSetRainDelayIrrigationController(int controllerId, int customerId, int desiredDuration) {
        mIdCollectionManager.addSetRainDelayIrrigationController(controllerId, customerId, desiredDuration);
    }

    private Set<Integer> getSetRainDelayIrrigationControllerIds() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getSetRainDelayIrrigationControllerIds(customerId);
    }

    private int getDesiredIrrigationRainDelayDurationAux(int id) {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getDesiredIrrigationRainDelayDuration(id, customerId);
    }

    private void addTurnOnIrrigationZonesController(int controllerId, ArrayList<Integer> zoneids, int customerId) {
        mIdCollectionManager.addTurnOnIrrigationZonesController(controllerId, zoneids, customerId);
    }

    private Map<Integer, ArrayList<Integer>> getTurnOnIrrigationZonesControllerIds() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getTurnOnIrrigationZonesControllerIds(customerId);
    }

    private void addStartIrrigationScheduleController(int controllerId, String scheduleId, int customerId) {
        mIdCollectionManager.addStartIrrigationScheduleController(controllerId, scheduleId, customerId);
    }

    private Map<Integer, String> getStartIrrigationScheduleControllerIds() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getStartIrrigationScheduleControllerIds(customerId);
    }

    private void addThermostat(int id, ThermostatStateItem desiredState, int customerId) {
        mIdCollectionManager.addThermostat(id, desiredState, customerId);
    }

    private Set<Integer> getThermostatIds() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getThermostatIds(customerId);
    }

    private ThermostatStateItem getDesiredThermostatStateAux(int id) {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getDesiredThermostatState(id, customerId);
    }

    private void addPartitions(ArrayList<Integer> ids, ArmingStateEnum desiredState, int customerId) {
        mIdCollectionManager.addPartitions(ids, desiredState, customerId);
    }

    private Set<Integer> getPartitionIds() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getPartitionIds(customerId);
    }

    private ArmingStateEnum getDesiredPartitionStateAux(int id) {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getDesiredPartitionState(id, customerId);
    }

    private void addGarageDoors(ArrayList<Integer> ids, int desiredState, int customerId) {
        mIdCollectionManager.addGarageDoors(ids, desiredState, customerId);
    }

    private Set<Integer> getGarageDoorIds() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getGarageDoorIds(customerId);
    }

    private int getDesiredGarageDoorStateAux(int id) {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getDesiredGarageDoorState(id, customerId);
    }

    private void addReaders(ArrayList<Integer> ids, int desiredState, int customerId) {
        mIdCollectionManager.addReaders(ids, desiredState, customerId);
    }

    private Set<Integer> getReaderIds() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getReaderIds(customerId);
    }

    private int getDesiredReaderStateAux(int id) {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getDesiredReaderState(id, customerId);
    }

    private void addBuzzOpenReaders(int id, int desiredState, int customerId) {
        mIdCollectionManager.addBuzzOpenReaders(id, desiredState, customerId);
    }

    private Set<Integer> getBuzzOpenReaderIds() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getBuzzOpenReaderIds(customerId);
    }

    private void addWaterValves(ArrayList<Integer> ids, int desiredState, int customerId) {
        mIdCollectionManager.addWaterValves(ids, desiredState, customerId);
    }

    private Set<Integer> getWaterValveIds() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getWaterValveIds(customerId);
    }

    private int getDesiredWaterValveStateAux(int id) {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getDesiredWaterValveState(id, customerId);
    }

    private void addLocateCar(int id, int customerId, boolean userRequested) {
        mIdCollectionManager.addLocateCar(id, customerId, userRequested);
    }

    private Set<Integer> getLocateCarIds() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getLocateCarIds(customerId);
    }

    private Set<Integer> getUserRequestedLocateCarIds() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getUserRequestedLocateCarIds(customerId);
    }

    private void setIsRefreshingAudioControllers(boolean isRefreshing, int customerId) {
        mIdCollectionManager.setIsRefreshingAudioControllers(isRefreshing, customerId);
    }

    /**
     * Public, unlike most flag readers here. It reads the selected customer's flag at call time.
     */
    public boolean isRefreshingAudioControllers() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getIsRefreshingAudioControllers(customerId);
    }

    private void setIsInitializingAudioControllers(boolean isPolling, int customerId) {
        mIdCollectionManager.setIsInitializingAudioControllers(isPolling, customerId);
    }

    public boolean isInitializingAudioControllers() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getIsInitializingAudioControllers(customerId);
    }

    private void setIsShortPollingAudioControllers(boolean isPolling, int customerId) {
        mIdCollectionManager.setIsShortPollingAudioControllers(isPolling, customerId);
    }

    public boolean isShortPollingAudioControllers() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getIsShortPollingAudioControllers(customerId);
    }

    private void setIsPollingPlayPauseAudioSource(boolean isPolling, int customerId) {
        mIdCollectionManager.setIsPollingForPlayPauseAudioSource(isPolling, customerId);
    }

    public boolean isPollingPlayPauseAudioSource() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getIsPollingForPlayPauseAudioSource(customerId);
    }

    private void setIsPollingVolumeZone(boolean isPolling, int customerId) {
        mIdCollectionManager.setIsPollingForZoneVolume(isPolling, customerId);
    }

    public boolean isPollingVolumeZone() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getIsPollingForZoneVolume(customerId);
    }

    private void setIsPollingMuteUnmuteZone(boolean isPolling, int customerId) {
        mIdCollectionManager.setIsPollingForMuteUnmuteZone(isPolling, customerId);
    }

    public boolean isPollingMuteUnmuteZone() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getIsPollingForMuteUnmuteZone(customerId);
    }

    private void setIsPollingChangeAudioSource(boolean isPolling, int customerId) {
        mIdCollectionManager.setIsPollingForChangeAudioSource(isPolling, customerId);
    }

    public boolean isPollingChangeAudioSource() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getIsPollingForChangeAudioSource(customerId);
    }

    private void setIsPollingActivateFavorite(boolean isPolling, int customerId) {
        mIdCollectionManager.setIsPollingForActivateFavorite(isPolling, customerId);
    }

    public boolean isPollingActivateFavorite() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getIsPollingForActivateFavorite(customerId);
    }

    /**
     * Writes the polling flag and the verify marker together. Cleanup passes false for both.
     */
    private void setCancelVerifyAlarm(boolean isPolling, int customerId, boolean isVerify) {
        mIdCollectionManager.setCancelVerifyAlarm(isPolling, customerId, isVerify);
    }

    private boolean isPollingForCancelVerifyAlarm() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.isPollingForCancelVerifyAlarm(customerId);
    }

    /**
     * Reads the verify marker separately from the general cancel/verify polling flag.
     */
    private boolean isPollingForVerifyAlarm() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.isPollingForVerifyAlarm(customerId);
    }

    /**
     * The remove wrappers pass response items straight through with no customer id. Matching them
     * to pending entries is left to PollingIdCollectionManager.
     */
    private void removeLocks(final ArrayList<LockItem> items) {
        mIdCollectionManager.removeLocks(items);
    }

    private void removeTemperatureSenors(final ArrayList<RemoteTemperatureSensorItem> items) {
        mIdCollectionManager.removeTemperatureSensor(items);
    }

    private void removeTurnOnOffIrrigationControllers(final ArrayList<IrrigationControllerItem> items) {
        mIdCollectionManager.removeTurnOnOffIrrigationControllers(items);
    }

    private void removeInitializeAllIrrigationControllers(final ArrayList<IrrigationControllerItem> items) {
        mIdCollectionManager.removeInitializeAllIrrigationControllers(items);
    }

    /**
     * Takes existence-check responses instead of controller items, because that is the form in
     * which initialise-all timeouts arrive.
     */
    private void removeTimedOutInitialiseAllIrrigationControllers(final ArrayList<TimedOutExistenceCheckPollingResponse> responses) {
        mIdCollectionManager.removeTimedOutInitialiseAllIrrigationControllers(responses);
    }

    private void removeInitializeAllAudioControllers(final ArrayList<AudioControllerItem> items) {
        mIdCollectionManager.removeInitializeAllAudioControllers(items);
    }

    /**
     * The audio counterpart of the irrigation existence-check removal, fed with timed-out audio
     * initialise responses.
     */
    private void removeTimedOutInitializeAllAudioControllers(final ArrayList<TimedOutExistenceCheckPollingResponse> responses) {
        mIdCollectionManager.removeTimedOutInitializeAllAudioControllers(responses);
    }

    private void removeCancelVerifyAlarms(final ArrayList<CancelableAlarm> items) {
        mIdCollectionManager.removeCancelVerifyAlarms(items);
    }

    private void removeSetRainDelayIrrigationControllers(final ArrayList<IrrigationControllerItem> items) {
        mIdCollectionManager.removeSetRainDelayIrrigationControllers(items);
    }

    private void removeStopWateringIrrigationControllers(final ArrayList<IrrigationControllerItem> items) {
        mIdCollectionManager.removeStopWateringIrrigationControllers(items);
    }

    private void removeTurnOnZonesIrrigationControllers(final ArrayList<IrrigationControllerItem> items) {
        mIdCollectionManager.removeTurnOnZonesIrrigationControllers(items);
    }

    private void removeStartScheduleIrrigationControllers(final ArrayList<IrrigationControllerItem> items) {
        mIdCollectionManager.removeStartScheduleIrrigationControllers(items);
    }

    private void removeThermostats(final ArrayList<ThermostatItem> items) {
        mIdCollectionManager.removeThermostats(items);
    }

    private void removePartitions(final ArrayList<ArmingStateItem> items) {
        mIdCollectionManager.removePartitions(items);
    }

    private void removeGarageDoors(final ArrayList<GarageDoorItem> items) {
        mIdCollectionManager.removeGarageDoors(items);
    }

    private void removeWaterValves(final ArrayList<WaterValveItem> items) {
        mIdCollectionManager.removeWaterValves(items);
    }

    private void removeReaders(final ArrayList<ReaderItem> items) {
        mIdCollectionManager.removeReaders(items);
    }

    private void removeBuzzOpenReaders(final ArrayList<ReaderItem> items) {
        mIdCollectionManager.removeBuzzOpenReaders(items);
    }

    private void removeLocateCar(final ArrayList<CarItem> items) {
        mIdCollectionManager.removeLocateCar(items);
    }

    /**
     * Completed and timed-out refresh results both go through here, so either outcome ends the
     * refresh tracking for the returned controllers.
     */
    private void removeRefreshingAudioControllers(final ArrayList<AudioControllerItem> items) {
        mIdCollectionManager.removeRefreshingAudioControllers(items);
    }

    private void removeShortPollingAudioControllers(final ArrayList<AudioControllerItem> items) {
        mIdCollectionManager.removeShortPollingAudioControllers(items);
    }

    private void removePollingForPlayPauseAudioSource(final ArrayList<AudioControllerItem> items) {
        mIdCollectionManager.removePollingForPlayPauseAudioSource(items);
    }

    private void removePollingForZoneVolume(final ArrayList<AudioControllerItem> items) {
        mIdCollectionManager.removePollingForZoneVolume(items);
    }

    private void removePollingForMuteUnmuteZone(final ArrayList<AudioControllerItem> items) {
        mIdCollectionManager.removePollingForMuteUnmuteZone(items);
    }

    private void removePollingForChangeAudioSource(final ArrayList<AudioControllerItem> items) {
        mIdCollectionManager.removePollingForChangeAudioSource(items);
    }

    private void removePollingForActivateFavorite(final ArrayList<AudioControllerItem> items) {
        mIdCollectionManager.removePollingForActivateFavorite(items);
    }
}
