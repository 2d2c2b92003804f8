/*
 * Holds the outcome of one poll as a plain bean. It keeps a pending-commands flag and, for each
 * kind of device command, one list of commands that completed and one list that timed out, plus a
 * single list of home view items that changed. Each value is written by its setter and read back
 * by its getter with no logic in between, so the reference stored is the reference handed out.
 * Fields start as false and null, and nothing here swaps a null list for an empty one, so a list
 * that was never set reads as null. It extends BaseResponse but uses none of its members.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.feature.accesscontrol.ReaderItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.CancelableAlarm;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarItem;
import com.lorvirio.alarmmobile.android.feature.garage.businessobject.GarageDoorItem;
import com.lorvirio.alarmmobile.android.feature.homeview.webservice.businessobject.HomeViewDataItem;
import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;

import java.util.ArrayList;

/**
 * Represents the response from the Uber Polling API Call.
 */
public class UberPollResponse extends BaseResponse {

    /**
     * Defaults to false, so a response whose flag is never set reads the same as one that reported
     * no pending commands.
     */
    private boolean mHasPendingCommands;
    /**
     * Each command kind below is declared as a Completed list and a TimedOut list side by side. A
     * new kind needs both fields plus a getter and setter for each, since every accessor in this
     * class is written out by hand.
     */
    private ArrayList<LockItem> mCompletedLockCommands;
    private ArrayList<LockItem> mTimedOutLockCommands;
    /**
     * The irrigation initialize pair has different element types: completions hold
     * IrrigationControllerItem, but the timed-out field on the next line holds
     * TimedOutExistenceCheckPollingResponse. Code that walks a completed list and its timed-out
     * partner together cannot treat both with one element type here.
     */
    private ArrayList<IrrigationControllerItem> mCompletedInitializeAllIrrigationControllersCommands;
    /**
     * IrrigationControllerItem, ThermostatItem, WaterValveItem, RemoteTemperatureSensorItem and
     * TimedOutExistenceCheckPollingResponse are used without imports, so Java resolves them in
     * this class's own package.
     */
    private ArrayList<TimedOutExistenceCheckPollingResponse> mTimedOutIrrigationExistenceCheckPollingResponses;
    /**
     * From here through the schedule fields, each irrigation pair uses IrrigationControllerItem on
     * both sides, one pair per command: on/off, rain delay, stop watering, zone turn-on and
     * schedule start.
     */
    private ArrayList<IrrigationControllerItem> mCompletedTurnOnOffIrrigationControllerCommands;
    private ArrayList<IrrigationControllerItem> mTimedOutTurnOnOffIrrigationControllerCommands;
    private ArrayList<IrrigationControllerItem> mCompletedSetIrrigationRainDelayCommands;
    private ArrayList<IrrigationControllerItem> mTimedOutSetIrrigationRainDelayCommands;
    private ArrayList<IrrigationControllerItem> mCompletedStopIrrigationWateringCommands;
    private ArrayList<IrrigationControllerItem> mTimedOutStopIrrigationWateringCommands;
    private ArrayList<IrrigationControllerItem> mCompletedTurnOnIrrigationZonesCommands;
    private ArrayList<IrrigationControllerItem> mTimedOutTurnOnIrrigationZonesCommands;
    private ArrayList<IrrigationControllerItem> mCompletedStartIrrigationScheduleCommands;
    private ArrayList<IrrigationControllerItem> mTimedOutStartIrrigationScheduleCommands;
    /**
     * Thermostat commands and ambient temperature updates are kept as two separate pairs of
     * ThermostatItem lists, so a caller that reads only one pair sees none of the results held in
     * the other.
     */
    private ArrayList<ThermostatItem> mCompletedThermostatCommands;
    private ArrayList<ThermostatItem> mTimedOutThermostatCommands;
    private ArrayList<ThermostatItem> mCompletedThermostatAmbientTempUpdateCommands;
    private ArrayList<ThermostatItem> mTimedOutThermostatAmbientTempUpdateCommands;
    /**
     * Arming, garage, water, car and reader pairs each use one item type for both completed and
     * timed-out entries.
     */
    private ArrayList<ArmingStateItem> mCompletedArmingCommands;
    private ArrayList<ArmingStateItem> mTimedOutArmingCommands;
    private ArrayList<GarageDoorItem> mCompletedGarageCommands;
    private ArrayList<GarageDoorItem> mTimedOutGarageCommands;
    private ArrayList<WaterValveItem> mCompletedWaterCommands;
    private ArrayList<WaterValveItem> mTimedOutWaterCommands;
    private ArrayList<CarItem> mCompletedLocateCarCommands;
    private ArrayList<CarItem> mTimedOutLocateCarCommands;
    /**
     * Plain reader commands and buzz-open reader commands share the ReaderItem type but are held
     * in distinct lists.
     */
    private ArrayList<ReaderItem> mCompletedReaderCommands;
    private ArrayList<ReaderItem> mTimedOutReaderCommands;
    private ArrayList<ReaderItem> mCompletedBuzzOpenReaderCommands;
    private ArrayList<ReaderItem> mTimedOutBuzzOpenReaderCommands;
    /**
     * Like the irrigation initialize pair, audio controller initialization stores timed-out
     * entries as TimedOutExistenceCheckPollingResponse on the next line rather than
     * AudioControllerItem. Every later audio pair uses AudioControllerItem on both sides.
     */
    private ArrayList<AudioControllerItem> mCompletedInitializeAudioControllerCommands;
    private ArrayList<TimedOutExistenceCheckPollingResponse> mTimedOutInitializeAudioControllerCommands;
    private ArrayList<AudioControllerItem> mCompletedRefreshAudioControllerCommands;
    private ArrayList<AudioControllerItem> mTimedOutRefreshAudioControllerCommands;
    private ArrayList<AudioControllerItem> mCompletedShortPollingAudioControllerCommands;
    private ArrayList<AudioControllerItem> mTimedOutShortPollingAudioControllerCommands;
    private ArrayList<AudioControllerItem> mCompletedPlayPauseAudioSourceCommands;
    private ArrayList<AudioControllerItem> mTimedOutPlayPauseAudioSourceCommands;
    private ArrayList<AudioControllerItem> mCompletedVolumeZoneCommands;
    private ArrayList<AudioControllerItem> mTimedOutVolumeZoneCommands;
    private ArrayList<AudioControllerItem> mCompletedMuteUnmuteZoneCommands;
    private ArrayList<AudioControllerItem> mTimedOutMuteUnmuteZoneCommands;
    private ArrayList<AudioControllerItem> mCompletedChangeAudioSourceCommands;
    private ArrayList<AudioControllerItem> mTimedOutChangeAudioSourceCommands;
    private ArrayList<AudioControllerItem> mCompletedActivateFavoriteCommands;
    private ArrayList<AudioControllerItem> mTimedOutActivateFavoriteCommands;
    /**
     * These two fields are named with CancelableVerify while their accessors further down say
     * CancelVerify, so a search by accessor name will not find the fields.
     */
    private ArrayList<CancelableAlarm> mCompletedCancelableVerifyAlarmCommands;
    private ArrayList<CancelableAlarm> mTimedOutCancelableVerifyAlarmCommands;
    private ArrayList<RemoteTemperatureSensorItem> mCompletedRemoteTemperatureSensorItemCommands;
    private ArrayList<RemoteTemperatureSensorItem> mTimedOutRemoteTemperatureSensorItemCommands;
	/**
	 * This is not a completed/timed-out pair but a single list of home view items that the poll
	 * reported as changed.
	 */
	private ArrayList<HomeViewDataItem> mUpdatedHomeViewDeviceData;

	/**
	 * Returns the raw flag. It cannot tell a response that reported false apart from one whose
	 * setter was never called.
	 */
	public boolean hasPendingCommands() {
        return mHasPendingCommands;
    }

    public void setHasPendingCommands(boolean hasPendingCommands) {
        this.mHasPendingCommands = hasPendingCommands;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from the result changes
     * this response. It is null until the setter runs. Every list getter in this class behaves the
     * same way.
     */
    public ArrayList<LockItem> getCompletedLockCommands() {
        return mCompletedLockCommands;
    }

    /**
     * Stores the caller's list by reference with no null check or copy, and passing null clears
     * the field. For example, if a caller sets a list of 2 items and later adds a third to that
     * same list, the getter then returns 3 items. Every list setter here works the same way.
     */
    public void setCompletedLockCommands(ArrayList<LockItem> completedLockCommands) {
        this.mCompletedLockCommands = completedLockCommands;
    }

    /**
     * Lock commands that timed out are kept apart from completed ones, so a caller wanting every
     * lock result must read both getters.
     */
    public ArrayList<LockItem> getTimedOutLockCommands() {
        return mTimedOutLockCommands;
    }

    public void setTimedOutLockCommands(ArrayList<LockItem> timedOutLockCommands) {
        this.mTimedOutLockCommands = timedOutLockCommands;
    }

    /**
     * Returns completions of the irrigation initialize command. Its timed-out partner is the
     * existence-check getter below, not a method named TimedOutInitialize.
     */
    public ArrayList<IrrigationControllerItem> getCompletedInitializeAllIrrigationControllersCommands() {
        return mCompletedInitializeAllIrrigationControllersCommands;
    }

    public void setCompletedInitializeAllIrrigationControllersCommands(
            ArrayList<IrrigationControllerItem> completedInitializeAllIrrigationControllersCommands) {
        this.mCompletedInitializeAllIrrigationControllersCommands = completedInitializeAllIrrigationControllersCommands;
    }

    /**
     * Elements are TimedOutExistenceCheckPollingResponse, matching the field, so callers cannot
     * use the IrrigationControllerItem members that the completed-initialize list offers.
     */
    public ArrayList<TimedOutExistenceCheckPollingResponse> getTimedOutIrrigationExistenceCheckPollingResponses() {
        return mTimedOutIrrigationExistenceCheckPollingResponses;
    }

    /**
     * Only a list of TimedOutExistenceCheckPollingResponse fits here. Generics reject an
     * IrrigationControllerItem list at compile time.
     */
    public void setTimedOutIrrigationExistenceCheckPollingResponses(
            ArrayList<TimedOutExistenceCheckPollingResponse> timedOutIrrigationExistenceCheckPollingResponses) {
        this.mTimedOutIrrigationExistenceCheckPollingResponses = timedOutIrrigationExistenceCheckPollingResponses;
    }

    /**
     * On/off results for irrigation controllers. A caller that handles them only after seeing
     * completions must still check the timed-out getter below for the rest.
     */
    public ArrayList<IrrigationControllerItem> getCompletedTurnOnOffIrrigationControllerCommands() {
        return mCompletedTurnOnOffIrrigationControllerCommands;
    }

    public void setCompletedTurnOnOffIrrigationControllerCommands(
            ArrayList<IrrigationControllerItem> completedTurnOnOffIrrigationControllerCommands) {
        this.mCompletedTurnOnOffIrrigationControllerCommands = completedTurnOnOffIrrigationControllerCommands;
    }

    public ArrayList<IrrigationControllerItem> getTimedOutTurnOnOffIrrigationControllerCommands() {
        return mTimedOutTurnOnOffIrrigationControllerCommands;
    }

    public void setTimedOutTurnOnOffIrrigationControllerCommands(
            ArrayList<IrrigationControllerItem> timedOutTurnOnOffIrrigationControllerCommands) {
        this.mTimedOutTurnOnOffIrrigationControllerCommands = timedOutTurnOnOffIrrigationControllerCommands;
    }

    /**
     * The rain delay pair stores whole IrrigationControllerItem entries, not the delay value
     * alone.
     */
    public ArrayList<IrrigationControllerItem> getCompletedSetIrrigationRainDelayCommands() {
        return mCompletedSetIrrigationRainDelayCommands;
    }

    public void setCompletedSetIrrigationRainDelayCommands(
            ArrayList<IrrigationControllerItem> completedSetIrrigationRainDelayCommands) {
        this.mCompletedSetIrrigationRainDelayCommands = completedSetIrrigationRainDelayCommands;
    }

    public ArrayList<IrrigationControllerItem> getTimedOutSetIrrigationRainDelayCommands() {
        return mTimedOutSetIrrigationRainDelayCommands;
    }

    public void setTimedOutSetIrrigationRainDelayCommands(
            ArrayList<IrrigationControllerItem> timedOutSetIrrigationRainDelayCommands) {
        this.mTimedOutSetIrrigationRainDelayCommands = timedOutSetIrrigationRainDelayCommands;
    }

    /**
     * The stop-watering, zone turn-on and schedule-start getters that follow share one shape: they
     * hand back the stored IrrigationControllerItem list, or null if never set.
     */
    public ArrayList<IrrigationControllerItem> getCompletedStopIrrigationWateringCommands() {
        return mCompletedStopIrrigationWateringCommands;
    }

    public void setCompletedStopIrrigationWateringCommands(
            ArrayList<IrrigationControllerItem> completedStopIrrigationWateringCommands) {
        this.mCompletedStopIrrigationWateringCommands = completedStopIrrigationWateringCommands;
    }

    public ArrayList<IrrigationControllerItem> getTimedOutStopIrrigationWateringCommands() {
        return mTimedOutStopIrrigationWateringCommands;
    }

    public void setTimedOutStopIrrigationWateringCommands(
            ArrayList<IrrigationControllerItem> timedOutStopIrrigationWateringCommands) {
        this.mTimedOutStopIrrigationWateringCommands = timedOutStopIrrigationWateringCommands;
    }

    public ArrayList<IrrigationControllerItem> getCompletedTurnOnIrrigationZonesCommands() {
        return mCompletedTurnOnIrrigationZonesCommands;
    }

    public void setCompletedTurnOnIrrigationZonesCommands(
            ArrayList<IrrigationControllerItem> completedTurnOnIrrigationZonesCommands) {
        this.mCompletedTurnOnIrrigationZonesCommands = completedTurnOnIrrigationZonesCommands;
    }

    public ArrayList<IrrigationControllerItem> getTimedOutTurnOnIrrigationZonesCommands() {
        return mTimedOutTurnOnIrrigationZonesCommands;
    }

    public void setTimedOutTurnOnIrrigationZonesCommands(
            ArrayList<IrrigationControllerItem> timedOutTurnOnIrrigationZonesCommands) {
        this.mTimedOutTurnOnIrrigationZonesCommands = timedOutTurnOnIrrigationZonesCommands;
    }

    public ArrayList<IrrigationControllerItem> getCompletedStartIrrigationScheduleCommands() {
        return mCompletedStartIrrigationScheduleCommands;
    }

    public void setCompletedStartIrrigationScheduleCommands(
            ArrayList<IrrigationControllerItem> completedStartIrrigationScheduleCommands) {
        this.mCompletedStartIrrigationScheduleCommands = completedStartIrrigationScheduleCommands;
    }

    public ArrayList<IrrigationControllerItem> getTimedOutStartIrrigationScheduleCommands() {
        return mTimedOutStartIrrigationScheduleCommands;
    }

    public void setTimedOutStartIrrigationScheduleCommands(
            ArrayList<IrrigationControllerItem> timedOutStartIrrigationScheduleCommands) {
        this.mTimedOutStartIrrigationScheduleCommands = timedOutStartIrrigationScheduleCommands;
    }

    /**
     * General thermostat command completions. Ambient temperature update results are in their own
     * pair further down, not in this list.
     */
    public ArrayList<ThermostatItem> getCompletedThermostatCommands() {
        return mCompletedThermostatCommands;
    }

    public void setCompletedThermostatCommands(ArrayList<ThermostatItem> completedThermostatCommands) {
        this.mCompletedThermostatCommands = completedThermostatCommands;
    }

    public ArrayList<ThermostatItem> getTimedOutThermostatCommands() {
        return mTimedOutThermostatCommands;
    }

    public void setTimedOutThermostatCommands(ArrayList<ThermostatItem> timedOutThermostatCommands) {
        this.mTimedOutThermostatCommands = timedOutThermostatCommands;
    }

    /**
     * Completed ambient temperature updates, held apart from the general thermostat pair above
     * even though both use ThermostatItem.
     */
    public ArrayList<ThermostatItem> getCompletedThermostatAmbientTempUpdateCommands() {
        return mCompletedThermostatAmbientTempUpdateCommands;
    }

    public void setCompletedThermostatAmbientTempUpdateCommands(ArrayList<ThermostatItem> completedThermostatAmbientTempUpdateCommands) {
        this.mCompletedThermostatAmbientTempUpdateCommands = completedThermostatAmbientTempUpdateCommands;
    }

    public ArrayList<ThermostatItem> getTimedOutThermostatAmbientTempUpdateCommands() {
        return mTimedOutThermostatAmbientTempUpdateCommands;
    }

    public void setTimedOutThermostatAmbientTempUpdateCommands(ArrayList<ThermostatItem> timedOutThermostatAmbientTempUpdateCommands) {
        this.mTimedOutThermostatAmbientTempUpdateCommands = timedOutThermostatAmbientTempUpdateCommands;
    }

    /**
     * Completed arming commands as ArmingStateItem. The timed-out partner uses the same type, so
     * both lists can be handled by one routine.
     */
    public ArrayList<ArmingStateItem> getCompletedArmingCommands() {
        return mCompletedArmingCommands;
    }

    public void setCompletedArmingCommands(ArrayList<ArmingStateItem> completedArmingCommands) {
        this.mCompletedArmingCommands = completedArmingCommands;
    }

    public ArrayList<ArmingStateItem> getTimedOutArmingCommands() {
        return mTimedOutArmingCommands;
    }

    public void setTimedOutArmingCommands(ArrayList<ArmingStateItem> timedOutArmingCommands) {
        this.mTimedOutArmingCommands = timedOutArmingCommands;
    }

    /**
     * Garage door results follow the same completed/timed-out split, with GarageDoorItem on both
     * sides.
     */
    public ArrayList<GarageDoorItem> getCompletedGarageCommands() {
        return mCompletedGarageCommands;
    }

    public void setCompletedGarageCommands(ArrayList<GarageDoorItem> completedGarageCommands) {
        this.mCompletedGarageCommands = completedGarageCommands;
    }

    public ArrayList<GarageDoorItem> getTimedOutGarageCommands() {
        return mTimedOutGarageCommands;
    }

    public void setTimedOutGarageCommands(ArrayList<GarageDoorItem> timedOutGarageCommands) {
        this.mTimedOutGarageCommands = timedOutGarageCommands;
    }

    /**
     * The accessor name says Water, but the element type is WaterValveItem.
     */
    public ArrayList<WaterValveItem> getCompletedWaterCommands() {
        return mCompletedWaterCommands;
    }

    public void setCompletedWaterCommands(ArrayList<WaterValveItem> completedWaterCommands) {
        this.mCompletedWaterCommands = completedWaterCommands;
    }

    public ArrayList<WaterValveItem> getTimedOutWaterCommands() {
        return mTimedOutWaterCommands;
    }

    public void setTimedOutWaterCommands(ArrayList<WaterValveItem> timedOutWaterCommands) {
        this.mTimedOutWaterCommands = timedOutWaterCommands;
    }

    /**
     * Completed car locate commands as CarItem. A null result means the setter was never called,
     * not that no car was located.
     */
    public ArrayList<CarItem> getCompletedLocateCarCommands() {
        return mCompletedLocateCarCommands;
    }

    public void setCompletedLocateCarCommands(ArrayList<CarItem> completedLocateCarCommands) {
        this.mCompletedLocateCarCommands = completedLocateCarCommands;
    }

    public ArrayList<CarItem> getTimedOutLocateCarCommands() {
        return mTimedOutLocateCarCommands;
    }

    public void setTimedOutLocateCarCommands(ArrayList<CarItem> timedOutLocateCarCommands) {
        this.mTimedOutLocateCarCommands = timedOutLocateCarCommands;
    }

    public ArrayList<ReaderItem> getCompletedReaderCommands() {
        return mCompletedReaderCommands;
    }

    /**
     * The parameter reuses the field's name and so shadows it. The this. qualifier makes the
     * assignment reach the field, and dropping it would assign the parameter to itself and leave
     * the field unchanged.
     */
    public void setCompletedReaderCommands(ArrayList<ReaderItem> mCompletedReaderCommands) {
        this.mCompletedReaderCommands = mCompletedReaderCommands;
    }

    public ArrayList<ReaderItem> getTimedOutReaderCommands() {
        return mTimedOutReaderCommands;
    }

    /**
     * Same shadowing as the setter above: without this., the field would keep its old value.
     */
    public void setTimedOutReaderCommands(ArrayList<ReaderItem> mTimedOutReaderCommands) {
        this.mTimedOutReaderCommands = mTimedOutReaderCommands;
    }

    public ArrayList<ReaderItem> getCompletedBuzzOpenReaderCommands() {
        return mCompletedBuzzOpenReaderCommands;
    }

    /**
     * The parameter shadows the field of the same name, so this. is required for the store to take
     * effect.
     */
    public void setCompletedBuzzOpenReaderCommands(ArrayList<ReaderItem> mCompletedBuzzOpenReaderCommands) {
        this.mCompletedBuzzOpenReaderCommands = mCompletedBuzzOpenReaderCommands;
    }

    public ArrayList<ReaderItem> getTimedOutBuzzOpenReaderCommands() {
        return mTimedOutBuzzOpenReaderCommands;
    }

    /**
     * Shadowed parameter again, and this. carries the value into the field.
     */
    public void setTimedOutBuzzOpenReaderCommands(ArrayList<ReaderItem> mTimedOutBuzzOpenReaderCommands) {
        this.mTimedOutBuzzOpenReaderCommands = mTimedOutBuzzOpenReaderCommands;
    }

    /**
     * Completed audio controller initializations are AudioControllerItem, while their timed-out
     * partner below is not.
     */
    public ArrayList<AudioControllerItem> getCompletedInitializeAudioControllerCommands() {
        return mCompletedInitializeAudioControllerCommands;
    }

    public void setCompletedInitializeAudioControllerCommands(ArrayList<AudioControllerItem> completedInitializeAudioControllerCommands) {
        this.mCompletedInitializeAudioControllerCommands = completedInitializeAudioControllerCommands;
    }

    /**
     * Timed-out audio initializations come back as TimedOutExistenceCheckPollingResponse, the same
     * element type the irrigation existence-check getter returns.
     */
    public ArrayList<TimedOutExistenceCheckPollingResponse> getTimedOutInitializeAudioControllerCommands() {
        return mTimedOutInitializeAudioControllerCommands;
    }

    /**
     * Accepts only a list of TimedOutExistenceCheckPollingResponse, so an AudioControllerItem list
     * will not compile here.
     */
    public void setTimedOutInitializeAudioControllerCommands(ArrayList<TimedOutExistenceCheckPollingResponse> timedOutInitializeAudioControllerCommands) {
        this.mTimedOutInitializeAudioControllerCommands = timedOutInitializeAudioControllerCommands;
    }

    /**
     * From refresh through activate favorite, each audio getter returns the stored
     * AudioControllerItem list by reference, or null if it was never set.
     */
    public ArrayList<AudioControllerItem> getCompletedRefreshAudioControllerCommands() {
        return mCompletedRefreshAudioControllerCommands;
    }

    public void setCompletedRefreshAudioControllerCommands(ArrayList<AudioControllerItem> completedRefreshAudioControllerCommands) {
        this.mCompletedRefreshAudioControllerCommands = completedRefreshAudioControllerCommands;
    }

    public ArrayList<AudioControllerItem> getTimedOutRefreshAudioControllerCommands() {
        return mTimedOutRefreshAudioControllerCommands;
    }

    public void setTimedOutRefreshAudioControllerCommands(ArrayList<AudioControllerItem> timedOutRefreshAudioControllerCommands) {
        this.mTimedOutRefreshAudioControllerCommands = timedOutRefreshAudioControllerCommands;
    }

    /**
     * Short polling results get their own pair, separate from the refresh pair above.
     */
    public ArrayList<AudioControllerItem> getCompletedShortPollingAudioControllerCommands() {
        return mCompletedShortPollingAudioControllerCommands;
    }

    public void setCompletedShortPollingAudioControllerCommands(ArrayList<AudioControllerItem> completedShortPollingAudioControllerCommands) {
        this.mCompletedShortPollingAudioControllerCommands = completedShortPollingAudioControllerCommands;
    }

    public ArrayList<AudioControllerItem> getTimedOutShortPollingAudioControllerCommands() {
        return mTimedOutShortPollingAudioControllerCommands;
    }

    public void setTimedOutShortPollingAudioControllerCommands(ArrayList<AudioControllerItem> timedOutShortPollingAudioControllerCommands) {
        this.mTimedOutShortPollingAudioControllerCommands = timedOutShortPollingAudioControllerCommands;
    }

    public ArrayList<AudioControllerItem> getCompletedPlayPauseAudioSourceCommands() {
        return mCompletedPlayPauseAudioSourceCommands;
    }

    public void setCompletedPlayPauseAudioSourceCommands(ArrayList<AudioControllerItem> completedPlayPauseAudioSourceCommands) {
        this.mCompletedPlayPauseAudioSourceCommands = completedPlayPauseAudioSourceCommands;
    }

    public ArrayList<AudioControllerItem> getTimedOutPlayPauseAudioSourceCommands() {
        return mTimedOutPlayPauseAudioSourceCommands;
    }

    public void setTimedOutPlayPauseAudioSourceCommands(ArrayList<AudioControllerItem> timedOutPlayPauseAudioSourceCommands) {
        this.mTimedOutPlayPauseAudioSourceCommands = timedOutPlayPauseAudioSourceCommands;
    }

    /**
     * Volume, mute/unmute, source change and favorite activation each keep a separate pair, so a
     * zone touched by several commands can show up in several lists within one response.
     */
    public ArrayList<AudioControllerItem> getCompletedVolumeZoneCommands() {
        return mCompletedVolumeZoneCommands;
    }

    public void setCompletedVolumeZoneCommands(ArrayList<AudioControllerItem> completedVolumeZoneCommands) {
        this.mCompletedVolumeZoneCommands = completedVolumeZoneCommands;
    }

    public ArrayList<AudioControllerItem> getTimedOutVolumeZoneCommands() {
        return mTimedOutVolumeZoneCommands;
    }

    public void setTimedOutVolumeZoneCommands(ArrayList<AudioControllerItem> timedOutVolumeZoneCommands) {
        this.mTimedOutVolumeZoneCommands = timedOutVolumeZoneCommands;
    }

    public ArrayList<AudioControllerItem> getCompletedMuteUnmuteZoneCommands() {
        return mCompletedMuteUnmuteZoneCommands;
    }

    public void setCompletedMuteUnmuteZoneCommands(ArrayList<AudioControllerItem> completedMuteUnmuteZoneCommands) {
        this.mCompletedMuteUnmuteZoneCommands = completedMuteUnmuteZoneCommands;
    }

    public ArrayList<AudioControllerItem> getTimedOutMuteUnmuteZoneCommands() {
        return mTimedOutMuteUnmuteZoneCommands;
    }

    public void setTimedOutMuteUnmuteZoneCommands(ArrayList<AudioControllerItem> timedOutMuteUnmuteZoneCommands) {
        this.mTimedOutMuteUnmuteZoneCommands = timedOutMuteUnmuteZoneCommands;
    }

    public ArrayList<AudioControllerItem> getCompletedChangeAudioSourceCommands() {
        return mCompletedChangeAudioSourceCommands;
    }

    public void setCompletedChangeAudioSourceCommands(ArrayList<AudioControllerItem> completedChangeAudioSourceCommands) {
        this.mCompletedChangeAudioSourceCommands = completedChangeAudioSourceCommands;
    }

    public ArrayList<AudioControllerItem> getTimedOutChangeAudioSourceCommands() {
        return mTimedOutChangeAudioSourceCommands;
    }

    public void setTimedOutChangeAudioSourceCommands(ArrayList<AudioControllerItem> timedOutChangeAudioSourceCommands) {
        this.mTimedOutChangeAudioSourceCommands = timedOutChangeAudioSourceCommands;
    }

    public ArrayList<AudioControllerItem> getCompletedActivateFavoriteCommands() {
        return mCompletedActivateFavoriteCommands;
    }

    public void setCompletedActivateFavoriteCommands(ArrayList<AudioControllerItem> completedActivateFavoriteCommands) {
        this.mCompletedActivateFavoriteCommands = completedActivateFavoriteCommands;
    }

    public ArrayList<AudioControllerItem> getTimedOutActivateFavoriteCommands() {
        return mTimedOutActivateFavoriteCommands;
    }

    public void setTimedOutActivateFavoriteCommands(ArrayList<AudioControllerItem> timedOutActivateFavoriteCommands) {
        this.mTimedOutActivateFavoriteCommands = timedOutActivateFavoriteCommands;
    }

    /**
     * Reads mCompletedCancelableVerifyAlarmCommands despite the shorter CancelVerify in the method
     * name.
     */
    public ArrayList<CancelableAlarm> getCompletedCancelVerifyAlarmCommands()
    {
        return mCompletedCancelableVerifyAlarmCommands;
    }

    /**
     * Writes mCompletedCancelableVerifyAlarmCommands by reference. The field and the accessor name
     * differ, as with the getter above.
     */
    public void setCompletedCancelVerifyAlarmCommands(ArrayList<CancelableAlarm> completedCancelVerifyAlarmCommandsCommands)
    {
        this.mCompletedCancelableVerifyAlarmCommands = completedCancelVerifyAlarmCommandsCommands;
    }

    /**
     * Returns mTimedOutCancelableVerifyAlarmCommands, the partner of the completed cancel-verify
     * list.
     */
    public ArrayList<CancelableAlarm> getTimedOutCancelVerifyAlarmCommands()
    {
        return mTimedOutCancelableVerifyAlarmCommands;
    }

    public void setTimedOutCancelVerifyAlarmCommands(ArrayList<CancelableAlarm> timedOutCancelVerifyAlarmCommands)
    {
        this.mTimedOutCancelableVerifyAlarmCommands = timedOutCancelVerifyAlarmCommands;
    }

    /**
     * The item-commands pair for remote temperature sensors uses RemoteTemperatureSensorItem on
     * both sides.
     */
    public ArrayList<RemoteTemperatureSensorItem> getCompletedRemoteTemperatureSensorItemCommands() {
        return mCompletedRemoteTemperatureSensorItemCommands;
    }

    public void setCompletedRemoteTemperatureSensorItemCommands(ArrayList<RemoteTemperatureSensorItem> completedRemoteTemperatureSensorItemCommands) {
        this.mCompletedRemoteTemperatureSensorItemCommands = completedRemoteTemperatureSensorItemCommands;
    }

    /**
     * Returns timed-out remote temperature sensor entries, or null when the setter was never
     * called.
     */
    public ArrayList<RemoteTemperatureSensorItem> getTimedOutRemoteTemperatureSensorItemCommands() {
        return mTimedOutRemoteTemperatureSensorItemCommands;
    }

    public void setTimedOutRemoteTemperatureSensorItemCommands(ArrayList<RemoteTemperatureSensorItem> timedOutRemoteTemperatureSensorItemCommands) {
        this.mTimedOutRemoteTemperatureSensorItemCommands = timedOutRemoteTemperatureSensorItemCommands;
    }
	
	 /**
     * Returns a list of devices in the home view updated by a poll response.
     *
     * @return A list of HomeViewDataItem objects.
     */
    public ArrayList<HomeViewDataItem> getUpdatedHomeViewDeviceData() {
		// Returned by reference like every other list here. Null means the field was never set,
		// and an empty list means it was set to one with no items.
		return mUpdatedHomeViewDeviceData;
	}

	/**
	 * Sets a list of HomeViewDataItems updated by the poll response
	 * @param updatedHomeViewDeviceData
	 */
	public void setUpdatedHomeViewDeviceData(ArrayList<HomeViewDataItem> updatedHomeViewDeviceData) {
		// Stores the list without copying, so the caller and this response then share one
		// ArrayList instance.
		this.mUpdatedHomeViewDeviceData = updatedHomeViewDeviceData;
	}

}
