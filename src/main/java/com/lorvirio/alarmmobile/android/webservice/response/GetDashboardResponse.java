/*
 * Carries the combined dashboard payload: one object holds lists for many device kinds (locks,
 * lights, thermostats, cameras, sensors, cars and more) plus scalar flags, filled through setters
 * and read through getters that hand back the stored references. Its process method first runs the
 * base processing, then wraps this same object in a series of per-feature response types and
 * processes each with the same application and model manager, so every feature handler is given
 * this one shared instance. Thermostats take a separate path that may also queue follow-up list
 * requests for thermostats and remote temperature sensors whose update commands are still pending.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.ReaderItem;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.response.GetReadersListResponse;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.CancelableAlarm;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.response.GetCancelVerifyAlarmResponse;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.GetCarsListResponse;
import com.lorvirio.alarmmobile.android.feature.garage.businessobject.GarageDoorItem;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.response.GetGarageDoorsListResponse;
import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageSensorCameraItem;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.GetImageSensorCameraListResponse;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightGroupItem;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse;
import com.lorvirio.alarmmobile.android.feature.temperaturesensors.TemperatureSensorsRequestListener;
import com.lorvirio.alarmmobile.android.feature.trouble.webservice.response.TroubleItem;
import com.lorvirio.alarmmobile.android.util.ModelManager;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.ThermostatsListRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.ThermostatsListRequest;

import java.util.ArrayList;
import java.util.Date;

/**
 * Every field starts at its Java default (null for lists and objects, 0 or false otherwise) until
 * its setter runs, so anything the payload never set stays null or zero.
 */
public class GetDashboardResponse extends BaseResponse {

    private ArrayList<ReaderItem> mReaderItems;
    private ArrayList<TroubleItem> mTroubleItems;
    private ArrayList<AlarmItem> mAlarmItems;
    private int mPanelType;
    private ArrayList<ArmingStateItem> mArmingStateItems;
    private ArrayList<ActiveSensor> mActiveSensors;
    private ArrayList<LockItem> mLockItems;
    private ArrayList<GarageDoorItem> mGarageDoorItems;
    private ArrayList<LightItem> mLightItems;
    private ArrayList<LightGroupItem> mLightGroupItems;
    private ArrayList<ActionSet> mActionSets;
    private ArrayList<ThermostatItem> mThermostatItems;
    private ArrayList<RemoteTemperatureSensorItem> mRemoteTemperatureSensorItems;
    private ArrayList<CameraListItem> mCameraItems;
    /**
     * Doorbell cameras share the CameraListItem type with mCameraItems but are kept in their own
     * list, with their own setter and getter.
     */
    private ArrayList<CameraListItem> mDoorbellCameraItems;
    private ArrayList<ImageSensorCameraItem> mImageSensorCameraItems;
    private ArrayList<CarItem> mCarItems;
    private ArrayList<WaterValveItem> mWaterValveItems;
    private ArrayList<WaterSensorItem> mWaterSensorItems;
    private ArrayList<SumpPumpItem> mSumpPumpItems;
    private ArrayList<DashboardCardListItem> mDashboardCardList;
    private ArrayList<WellnessBehaviorItem> mBehaviorList;
    private ArrayList<EventHistoryItem> mMostRecentEventHistoryItems;
    /**
     * Kept as the raw integer from the payload; no conversion to any unit happens in this class.
     */
    private int mDistanceUnits;
    private ArrayList<EventHistoryItem> mLastImageUploads;
    private ArrayList<EventHistoryItem> mLastVideoClips;
    private ArrayList<EventHistoryItem> mBusinessHourEventHistoryItems;
    private ArrayList<IrrigationControllerItem> mIrrigationControllerItems;
    private ArrayList<PanicItem> mPanicItems;
    private ArrayList<AudioControllerItem> mAudioControllerItems;

    /**
     * A single object rather than a list, null until setCancelableAlarm is called.
     */
    private CancelableAlarm mCancelableAlarm;
    private DoorbellRecoveryInfo mDoorbellRecoveryInfo;

    private int mUpsellOfferId;

    private boolean mHasIrrigationAccessToken;

    private boolean mShouldShowTroubleBeepsRow;

    /**
     * The raw text and its parsed Date are kept side by side; setMostRecentBehaviorDate updates
     * both, so assigning either field directly would let them drift apart.
     */
    private String mMostRecentBehaviorDate;
    private Date mMostRecentBehaviorDateParsed;

    private boolean mHasSearchRadius;


    private String mReferAFriendText;
    private String mReferAFriendIcon;

    private String mContactUsText;

    /**
     * Held as an int, not a boolean, and handed out unchanged by shouldPromptToRateApp.
     */
    private int mShouldPromptToRateApp;

    private boolean mShowRemoteTempSensorMobileAppCard;

    /**
     * Returns the stored list reference itself, not a copy, so a caller that edits it changes this
     * response; every list getter here behaves the same way.
     */
    public ArrayList<ReaderItem> getReaderItems() {
        return mReaderItems;
    }

    /**
     * Stores the caller's list reference as is; the setters do no copying, null checks or parsing,
     * with setMostRecentBehaviorDate the one exception that also parses.
     */
    public void setReaderItems(ArrayList<ReaderItem> readerItems) {
        mReaderItems = readerItems;
    }

    public void setReferAFriendText(String rafText) {
        mReferAFriendText = rafText;
    }

    public void setReferAFriendIcon(String rafIcon) {
        mReferAFriendIcon = rafIcon;
    }

    public void setContactUsText(String contactUsText) {
        mContactUsText = contactUsText;
    }

    public String getContactUsText() {
        return mContactUsText;
    }

    /**
     * Returns the raw int; no mapping to true or false happens here, so callers decide how to read
     * it.
     */
    public int shouldPromptToRateApp () {
        return mShouldPromptToRateApp;
    }

    public void setShouldPromptToRateApp(int shouldPromptToRateApp) {
        mShouldPromptToRateApp = shouldPromptToRateApp;
    }

    public ArrayList<AlarmItem> getAlarmItems() {
        return mAlarmItems;
    }

    public ArrayList<TroubleItem> getTroubleItems() {
        return mTroubleItems;
    }

    public int getPanelType() {
        return mPanelType;
    }

    public ArrayList<ArmingStateItem> getArmingStateItems() {
        return mArmingStateItems;
    }

    public ArrayList<ActiveSensor> getActiveSensors() {
        return mActiveSensors;
    }

    public ArrayList<LockItem> getLockItems() {
        return mLockItems;
    }

    public ArrayList<GarageDoorItem> getGarageDoorItems() {
        return mGarageDoorItems;
    }

    public ArrayList<LightItem> getLightItems() {
        return mLightItems;
    }

    public ArrayList<LightGroupItem> getLightGroupItems() {
        return mLightGroupItems;
    }

    public ArrayList<ThermostatItem> getThermostatItems() {
        return mThermostatItems;
    }

    public ArrayList<RemoteTemperatureSensorItem> getRemoteTemperatureSensorItems() {
        return mRemoteTemperatureSensorItems;
    }

    public ArrayList<CameraListItem> getCameraItems() {
        return mCameraItems;
    }

    public ArrayList<ImageSensorCameraItem> getImageSensorCameraItems() {
        return mImageSensorCameraItems;
    }

    public ArrayList<EventHistoryItem> getLastImageUploads() {
        return mLastImageUploads;
    }

    /**
     * Named for card settings but returns the list stored by setDashboardCardSettingsList.
     */
    public ArrayList<DashboardCardListItem> getDashboardCardSettings() {
        return mDashboardCardList;
    }

    public ArrayList<CarItem> getCarItems(){
        return mCarItems;
    }

    public ArrayList<WaterValveItem> getWaterValveItems(){
        return mWaterValveItems;
    }

    public ArrayList<WaterSensorItem> getWaterSensorItems(){
        return mWaterSensorItems;
    }

    public ArrayList<SumpPumpItem> getSumpPumpItems(){
        return mSumpPumpItems;
    }

    public ArrayList<WellnessBehaviorItem> getBehaviorList(){return mBehaviorList;}

    public ArrayList<EventHistoryItem> getMostRecentEventHistoryItems() { return mMostRecentEventHistoryItems; }

    public String getMostRecentBehaviorDate() { return mMostRecentBehaviorDate; }

    public ArrayList<ActionSet> getActionSets() { return mActionSets; }

    public int getDistanceUnits() {
        return mDistanceUnits;
    }

    public boolean isHasIrrigationAccessToken() { return mHasIrrigationAccessToken; }

    public ArrayList<IrrigationControllerItem> getIrrigationControllerItems() {
        return mIrrigationControllerItems;
    }

    public ArrayList<EventHistoryItem> getBusinessHourEventHistoryItems() {
        return mBusinessHourEventHistoryItems;
    }

    public void setAlarmItems(ArrayList<AlarmItem> alarmItems){mAlarmItems = alarmItems;}

    public void setTroubleItems(ArrayList<TroubleItem> troubleItems){mTroubleItems = troubleItems;}

    public void setHasSearchRadius(boolean hasSearchRadius){mHasSearchRadius = hasSearchRadius;}

    public void setPanelType(int value){mPanelType = value;}

    public void setArmingStateItems(ArrayList<ArmingStateItem> armingStateItems){mArmingStateItems = armingStateItems;}

    public void setActiveSensors(ArrayList<ActiveSensor> activeSensorses){mActiveSensors = activeSensorses;}

    public void setLockItems(ArrayList<LockItem> lockItems){mLockItems = lockItems;}

    public void setGarageDoorItems(ArrayList<GarageDoorItem> garageDoorItems){mGarageDoorItems = garageDoorItems;}

    public void setLightItems(ArrayList<LightItem> lightItems){mLightItems = lightItems;}

    public void setLightGroupItems(ArrayList<LightGroupItem> lightGroupItems){mLightGroupItems = lightGroupItems;}

    public void setActionSets(ArrayList<ActionSet> actionSets){mActionSets = actionSets;}

    public void setThermostatItems(ArrayList<ThermostatItem> thermostatItems){mThermostatItems = thermostatItems;}

    public void setRemoteTemperatureSensorItems(ArrayList<RemoteTemperatureSensorItem> remoteTemperatureSensorItems){mRemoteTemperatureSensorItems = remoteTemperatureSensorItems;}

    public void setCameraItems(ArrayList<CameraListItem> cameraItems){mCameraItems = cameraItems;}

    public void setImageSensorCameraItems(ArrayList<ImageSensorCameraItem> imageSensorCameraItems){mImageSensorCameraItems = imageSensorCameraItems;}

    public void setLastImageUploads(ArrayList<EventHistoryItem> lastImageUploads){mLastImageUploads = lastImageUploads;}

    public void setLastVideoClips(ArrayList<EventHistoryItem> lastVideoClips){mLastVideoClips = lastVideoClips;}

    public void setCarItems(ArrayList<CarItem> carItems){mCarItems = carItems;}

    /**
     * Pairs with getWaterValveItems despite the plural in its name; the water sensor and sump pump
     * setters below follow the same pattern.
     */
    public void setWaterValvesItems(ArrayList<WaterValveItem> waterValveItems){mWaterValveItems = waterValveItems;}

    public void setWaterSensorsItems(ArrayList<WaterSensorItem> waterSensorItems){mWaterSensorItems = waterSensorItems;}

    public void setSumpPumpsItems(ArrayList<SumpPumpItem> sumpPumpItems){mSumpPumpItems = sumpPumpItems;}

    public void setDashboardCardSettingsList(ArrayList<DashboardCardListItem> dashboardCardList){ mDashboardCardList = dashboardCardList;}

    public void setBehaviorList(ArrayList<WellnessBehaviorItem> behaviorList){mBehaviorList = behaviorList;}

    public void setMostRecentEventHistoryItems(ArrayList<EventHistoryItem> mostRecentEventHistoryItems){mMostRecentEventHistoryItems = mostRecentEventHistoryItems;}

    /**
     * Stores the text as given and parses it with StringUtils.parseGmtXmlDate in the same call;
     * the Date field is assigned nowhere else, so it always reflects the last text passed in.
     */
    public void setMostRecentBehaviorDate(String mostRecentBehaviorDate){
        mMostRecentBehaviorDate = mostRecentBehaviorDate;
        mMostRecentBehaviorDateParsed = StringUtils.parseGmtXmlDate(mostRecentBehaviorDate);
    }

    public void setDistanceUnits(int distanceUnits) { mDistanceUnits = distanceUnits; }

    public ArrayList<CameraListItem> getDoorbellCameraItems() {
        return mDoorbellCameraItems;
    }

    public void setDoorbellCameraItems(ArrayList<CameraListItem> doorbellCameraItems) {
        mDoorbellCameraItems = doorbellCameraItems;
    }

    public int getUpsellOfferId() {
        return mUpsellOfferId;
    }

    public void setUpsellOfferId(int upsellOfferId) {
        this.mUpsellOfferId = upsellOfferId;
    }

    public void setHasIrrigationAccessToken(boolean hasIrrigationAccessToken) { mHasIrrigationAccessToken = hasIrrigationAccessToken; }

    public void setIrrigationControllerItems(ArrayList<IrrigationControllerItem> irrigationControllerItems) { mIrrigationControllerItems = irrigationControllerItems; }

    public boolean getShouldShowTroubleBeepsRow() {
        return mShouldShowTroubleBeepsRow;
    }

    public void setShouldShowTroubleBeepsRow(boolean mShouldShowTroubleBeepsRow) {
        this.mShouldShowTroubleBeepsRow = mShouldShowTroubleBeepsRow;
    }

    public void setBusinessHourEventHistoryItems(ArrayList<EventHistoryItem> businessHourEventHistoryItems) {
        mBusinessHourEventHistoryItems = businessHourEventHistoryItems;
    }

    public ArrayList<PanicItem> getPanicItems() {
        return mPanicItems;
    }

    public void setPanicItems(ArrayList<PanicItem> panicItems) {
        mPanicItems = panicItems;
    }

    public ArrayList<AudioControllerItem> getAudioControllerItems() {
        return mAudioControllerItems;
    }

    public void setAudioControllerItems(ArrayList<AudioControllerItem> audioControllers) {
        mAudioControllerItems = audioControllers;
    }

    public CancelableAlarm getCancelableAlarm() {
        return mCancelableAlarm;
    }

    public void setCancelableAlarm(CancelableAlarm cancelableAlarm) {
        this.mCancelableAlarm = cancelableAlarm;
    }

    /**
     * Holds a nested weather response object rather than a list of items, set and read through its
     * own accessor pair.
     */
    private GetWeatherForecastSummariesResponse mGetWeatherForecastSummariesResponse;

    public GetWeatherForecastSummariesResponse getGetWeatherForecastSummariesResponse() {
        return mGetWeatherForecastSummariesResponse;
    }

    public void setGetWeatherForecastSummariesResponse(GetWeatherForecastSummariesResponse getWeatherForecastSummariesResponse) {
        mGetWeatherForecastSummariesResponse = getWeatherForecastSummariesResponse;
    }

    public boolean showRemoteTempSensorMobileAppCard() {
        return mShowRemoteTempSensorMobileAppCard;
    }

    public void setShowRemoteTempSensorMobileAppCard(boolean showRemoteTempSensorMobileAppCard) {
        mShowRemoteTempSensorMobileAppCard = showRemoteTempSensorMobileAppCard;
    }

    public DoorbellRecoveryInfo getDoorbellRecoveryInfo() {
        return mDoorbellRecoveryInfo;
    }

    public void setDoorbellRecoveryInfo(DoorbellRecoveryInfo mDoorbellRecoveryInfo) {
        this.mDoorbellRecoveryInfo = mDoorbellRecoveryInfo;
    }

    /**
     * The feature handlers run one after another in the order written; thermostats go through
     * processThermostatList at their place in the sequence, between lights and cameras, since that
     * path adds request queuing on top of the plain handler.
     */
    @Override
    public void process(AlarmApplication application, ModelManager modelManager) {
        // Base processing runs before any feature handler sees this response.
        super.process(application, modelManager);

        // Each line wraps this response in a feature response and processes it at once; the
        // wrapper object is not kept after the call.
        new GetCurrentStatusNewResponse(this).process(application, modelManager);
        new GetSecuritySystemListResponse(this).process(application, modelManager);
        new GetLocksListResponse(this).process(application, modelManager);
        new GetGarageDoorsListResponse(this).process(application, modelManager);
        new GetLightsListResponse(this).process(application, modelManager);
        processThermostatList(application, modelManager);
        new GetCameraListResponse(this).process(application, modelManager);
        new GetDoorbellCameraListResponse(this).process(application, modelManager);
        new GetImageSensorCameraListResponse(this).process(application, modelManager);
        new GetDashboardCardSettingsResponse(this).process(application, modelManager);
        new GetWaterListResponse(this).process(application, modelManager);
        new GetWellnessBehaviorResponse(this).process(application, modelManager);
        new GetActionSetsResponse(this).process(application, modelManager);
        new GetCarsListResponse(this).process(application, modelManager);
        new GetIrrigationDetailsResponse(this).process(application, modelManager);
        new GetReadersListResponse(this).process(application, modelManager);
        new GetBusinessHourEventHistoryResponse(this).process(application, modelManager);
        new PanicItemListResponse(this).process(application, modelManager);
        new GetAudioControllersResponse(this).process(application, modelManager);
        new GetCancelVerifyAlarmResponse(this).process(application, modelManager);
        // Last in the chain; a new feature handled from the dashboard payload would be another
        // wrapper line in this sequence.
        new GetWeatherForecastSummariesResponse(this).process(application, modelManager);
    }

    /**
     * Processes the thermostat payload, then queues up to two follow-up requests: a
     * ThermostatsListRequest with both options true when any thermostat has an update command
     * pending, and one with both options false for remote temperature sensors that are pending.
     * Both depend on read permission for Z-Wave thermostats on the selected customer.
     */
    private void processThermostatList(AlarmApplication application, ModelManager modelManager) {
        // The plain thermostat handler runs first, before the pending checks below.
        GetThermostatsListResponse thermostatsListResponse = new GetThermostatsListResponse(this);
        thermostatsListResponse.process(application, modelManager);

        // Starts false and flips on the first thermostat whose update command was sent; the loop
        // stops there since one match is enough.
        boolean thermostatListWasUpdated = false;

        // Example: with three thermostats where only the second reports a sent command, the flag
        // becomes true after two checks and the third is never looked at.
        for (ThermostatItem device : getThermostatItems()) {
            if (device.getUpdateCommandWasSent()) {
                thermostatListWasUpdated = true;
                break;
            }
        }

        // Permission is read for the currently selected customer; without it neither follow-up
        // request is queued, even if devices are pending.
        boolean hasThermostatReadPerms = application.getCustomerPermissionsPreferencesAdapter()
                .getSelectedPermissionsManager().hasReadPermissions(PermissionEnum.ZWAVE_THERMOSTATS);

        // Both conditions are needed: the refresh is sent only when permission exists and at least
        // one thermostat is waiting.
        if (hasThermostatReadPerms && thermostatListWasUpdated) {
            int customerId = application.getCustomerPermissionsPreferencesAdapter().getSelectedCustomerSessionInfo().getCustomerId();
            // Built with both boolean options set to true, unlike the sensor request below, which
            // sets both to false.
            ThermostatsListRequest request = new ThermostatsListRequest(customerId, true, true);
            // The listener is given the request, the application and the label "Dashboard", and is
            // attached before the request is queued.
            ThermostatsListRequestListener thermostatsListRequestListener = new ThermostatsListRequestListener(request, application, "Dashboard");
            request.setListener(thermostatsListRequestListener);
            application.getRequestProcessor().queueRequest(request);
        }

        // Checked apart from the thermostat flag, so sensors are polled even when no thermostat is
        // pending.
        if (hasThermostatReadPerms) {
            // make request to update the remote temperature sensors as well.
            ArrayList<Integer> currentlyPollingTemperatureSensors = new ArrayList<>();
            // Collects device ids, not items, of every remote sensor whose update command was
            // sent; for example, sensors with ids 5, 8 and 12 where 8 and 12 are pending yield [8,
            // 12].
            for (RemoteTemperatureSensorItem remoteTemperatureSensorItem : getRemoteTemperatureSensorItems()) {
                if (remoteTemperatureSensorItem.updateCommandWasSent()) {
                    currentlyPollingTemperatureSensors.add(remoteTemperatureSensorItem.getDeviceId());
                }
            }

            int size = currentlyPollingTemperatureSensors.size();
            // An empty list means nothing is pending, so no request is sent; otherwise one request
            // covers all listed sensors.
            if (size > 0) {
                int customerId = application.getCustomerPermissionsPreferencesAdapter().getSelectedCustomerSessionInfo().getCustomerId();
                ThermostatsListRequest request = new ThermostatsListRequest(customerId, false, false);
                // The pending id list goes to the listener together with the request and the
                // application.
                TemperatureSensorsRequestListener temperatureSensorsRequestListener = new TemperatureSensorsRequestListener
                        (request, application, currentlyPollingTemperatureSensors);
                request.setListener(temperatureSensorsRequestListener);

                application.getRequestProcessor().queueRequest(request);
            }
        }
    }
}
