package com.lorvirio.alarmmobile.android.manager;

import android.util.Pair;

import com.lorvirio.alarmmobile.android.feature.accesscontrol.ReaderItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.CancelableAlarm;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarItem;
import com.lorvirio.alarmmobile.android.feature.garage.businessobject.GarageDoorItem;
import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.util.AlarmException;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.webservice.listener.ThermostatStateItem;
import com.lorvirio.alarmmobile.android.webservice.response.IrrigationControllerItem;
import com.lorvirio.alarmmobile.android.webservice.response.RemoteTemperatureSensorItem;
import com.lorvirio.alarmmobile.android.webservice.response.ThermostatItem;
import com.lorvirio.alarmmobile.android.webservice.response.TimedOutExistenceCheckPollingResponse;
import com.lorvirio.alarmmobile.android.webservice.response.WaterValveItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Stores all device ids necessary for polling.
 */
public class PollingIdCollectionManager {

    /**
     * Keyed by customer id. Each customer owns one PollingIdCollection, created lazily by
     * ensureIdCollection and dropped only by clear(). Every remove method skips customers that
     * have no entry instead of creating one.
     */
    private final ConcurrentHashMap<Integer, PollingIdCollection> mIdCollection = new ConcurrentHashMap<>();

    /**
     * Removes all device ids tied to items in the given result.
     */
    public void removeLocks(ArrayList<LockItem> lockItems) {
        // A null list throws NullPointerException here. Items whose customer has no collection are
        // ignored, and an id that is not tracked is a harmless no-op.
        for (LockItem lockItem : lockItems) {
            PollingIdCollection pollingIdCollection = mIdCollection.get(lockItem.getCustomerId());
            if (pollingIdCollection != null) {
                pollingIdCollection.removeLock(lockItem.getItemId());
            }
        }
    }

    /**
     * Removes all device ids tied to items in the given result.
     */
    public void removeTemperatureSensor(ArrayList<RemoteTemperatureSensorItem> remoteTemperatureSensorItems) {
        for (RemoteTemperatureSensorItem remoteTemperatureSensorItem : remoteTemperatureSensorItems) {
            PollingIdCollection pollingIdCollection = mIdCollection.get(remoteTemperatureSensorItem.getCustomerId());
            if (pollingIdCollection != null) {
                pollingIdCollection.removeTemperatureSensor(remoteTemperatureSensorItem.getId());
            }
        }
    }

    /**
     * Removes the ids for the turn on off irrigation controllers.
     *
     * @param turnOnOffIrrigationControllerItems Items received from the response of the turn on off irrigation
     *                                           controller polling request.
     */
    public void removeTurnOnOffIrrigationControllers(ArrayList<IrrigationControllerItem> turnOnOffIrrigationControllerItems) {
        for (IrrigationControllerItem irrigationControllerItem : turnOnOffIrrigationControllerItems) {
            PollingIdCollection pollingIdCollection = mIdCollection.get(irrigationControllerItem.getCustomerId());
            if (pollingIdCollection != null) {
                // This removes through the live key set, which also deletes the stored desired
                // state for that controller.
                pollingIdCollection.getTurnOnOffIrrigationControllerIds().remove(irrigationControllerItem.getId());
            }
        }
    }

    /**
     * Clears the initializing irrigation controllers status for the customers of the given items.
     *
     * @param initializeAllIrrigationControllerItems Items received from the response of the initialize all irrigation
     *                                         controller polling request.
     */
    public void removeInitializeAllIrrigationControllers(ArrayList<IrrigationControllerItem> initializeAllIrrigationControllerItems) {
        for (IrrigationControllerItem irrigationControllerItem : initializeAllIrrigationControllerItems) {
            PollingIdCollection pollingIdCollection = mIdCollection.get(irrigationControllerItem.getCustomerId());
            if (pollingIdCollection != null) {
                // One item is enough to clear the customer's initializing flag. The flag is per
                // customer, not per controller, so the item ids are ignored.
                pollingIdCollection.setIsInitializingIrrigationControllers(false);
            }
        }
    }

    /**
     * Clears the initializing irrigation controllers status for the customers of the timed out items.
     *
     * @param timedOutInitialiseAllIrrigationControllerItems Items received from the response of the initialize
     *                                                       all irrigation controller polling request timeout.
     */
    public void removeTimedOutInitialiseAllIrrigationControllers(
            ArrayList<TimedOutExistenceCheckPollingResponse> timedOutInitialiseAllIrrigationControllerItems) {
        // Timed-out responses clear the same flag as successful ones, so polling for that customer
        // stops either way.
        for (TimedOutExistenceCheckPollingResponse timedOutInitialiseAllIrrigationController : timedOutInitialiseAllIrrigationControllerItems) {
            PollingIdCollection pollingIdCollection = mIdCollection.get(timedOutInitialiseAllIrrigationController.getCustomerId());
            if (pollingIdCollection != null) {
                pollingIdCollection.setIsInitializingIrrigationControllers(false);
            }
        }
    }

    /**
     * Clears the initializing audio controllers status for the customers of the given items.
     *
     * @param initializeAllAudioControllerItems Items received from the response of the initialize all audio
     *                                          controller polling request.
     */
    public void removeInitializeAllAudioControllers(ArrayList<AudioControllerItem> initializeAllAudioControllerItems) {
        for (AudioControllerItem audioControllerItem : initializeAllAudioControllerItems) {
            PollingIdCollection pollingIdCollection = mIdCollection.get(audioControllerItem.getCustomerId());
            if (pollingIdCollection != null) {
                pollingIdCollection.setIsInitializingAudioControllers(false);
            }
        }
    }

    /**
     * Clears the initializing audio controllers status for the customers of the timed out items.
     *
     * @param timedOutInitializeAllAudioControllerItems Items received from the response of the initialize
     *                                                       all audio controller polling request timeout.
     */
    public void removeTimedOutInitializeAllAudioControllers(
            ArrayList<TimedOutExistenceCheckPollingResponse> timedOutInitializeAllAudioControllerItems) {
        for (TimedOutExistenceCheckPollingResponse timedOutInitialiseAllAudioControllers : timedOutInitializeAllAudioControllerItems) {
            PollingIdCollection pollingIdCollection = mIdCollection.get(timedOutInitialiseAllAudioControllers.getCustomerId());
            if (pollingIdCollection != null) {
                pollingIdCollection.setIsInitializingAudioControllers(false);
            }
        }
    }

    /**
     * Clears the cancel verify alarm polling status for the customers of the provided alarm items.
     *
     * @param cancelableAlarmItems Items received from the alarm alerts call.
     */
    public void removeCancelVerifyAlarms(ArrayList<CancelableAlarm> cancelableAlarmItems) {
        // Each item resets the whole cancel/verify pair for its customer, so duplicates or several
        // alarms of one customer have the same effect as one.
        for (CancelableAlarm cancelableAlarmItem : cancelableAlarmItems) {
            PollingIdCollection pollingIdCollection = mIdCollection.get(cancelableAlarmItem.getCustomerId());
            if (pollingIdCollection != null) {
                pollingIdCollection.setCancelVerifyAlarm(false, false);
            }
        }
    }

    /**
     * Removes the ids for the set rain delay irrigation controllers.
     *
     * @param setRainDelayIrrigationControllerItems Items received from the response of the set rain delay
     *                                              irrigation controller polling request.
     */
    public void removeSetRainDelayIrrigationControllers(ArrayList<IrrigationControllerItem> setRainDelayIrrigationControllerItems) {
        for (IrrigationControllerItem irrigationControllerItem : setRainDelayIrrigationControllerItems) {
            PollingIdCollection pollingIdCollection = mIdCollection.get(irrigationControllerItem.getCustomerId());
            if (pollingIdCollection != null) {
                // Removing the key through the key set view also drops the desired rain delay
                // duration.
                pollingIdCollection.getSetRainDelayIrrigationControllerIds().remove(irrigationControllerItem.getId());
            }
        }
    }

    /**
     * Removes the ids for the stop watering irrigation controllers.
     *
     * @param stopWateringIrrigationItems Items received from the response of the stop watering irrigation
     *                                     controller polling request.
     */
    public void removeStopWateringIrrigationControllers(ArrayList<IrrigationControllerItem> stopWateringIrrigationItems) {
        for (IrrigationControllerItem irrigationControllerItem : stopWateringIrrigationItems) {
            PollingIdCollection pollingIdCollection = mIdCollection.get(irrigationControllerItem.getCustomerId());
            if (pollingIdCollection != null) {
                pollingIdCollection.getStopWateringIrrigationControllerIds().remove(irrigationControllerItem.getId());
            }
        }
    }

    /**
     * Removes the ids for the turn on irrigation zones controllers.
     *
     * @param turnOnZonesIrrigationControllerItems Items received from the response of the turn on zones
     *                                             irrigation controller polling request.
     */
    public void removeTurnOnZonesIrrigationControllers(ArrayList<IrrigationControllerItem> turnOnZonesIrrigationControllerItems) {
        for (IrrigationControllerItem irrigationControllerItem : turnOnZonesIrrigationControllerItems) {
            PollingIdCollection pollingIdCollection = mIdCollection.get(irrigationControllerItem.getCustomerId());
            if (pollingIdCollection != null) {
                // Removing the key also drops that controller's zone id list.
                pollingIdCollection.getTurnOnIrrigationZonesControllerIds().remove(irrigationControllerItem.getId());
            }
        }
    }

    /**
     * Removes the ids for the start schedule irrigation controllers.
     *
     * @param startScheduleIrrigationControllerItems Items received from the response of the start schedule
     *                                               irrigation controller polling request.
     */
    public void removeStartScheduleIrrigationControllers(ArrayList<IrrigationControllerItem> startScheduleIrrigationControllerItems) {
        for (IrrigationControllerItem startScheduleIrrigationControllerItem : startScheduleIrrigationControllerItems) {
            PollingIdCollection pollingIdCollection = mIdCollection.get(startScheduleIrrigationControllerItem.getCustomerId());
            if (pollingIdCollection != null) {
                pollingIdCollection.getStartIrrigationScheduleControllerIds().remove(startScheduleIrrigationControllerItem.getId());
            }
        }
    }


    /**
     * Removes all device ids tied to items in the given result.
     */
    public void removeThermostats(ArrayList<ThermostatItem> thermostatItems) {
        for (ThermostatItem thermostatItem : thermostatItems) {
            PollingIdCollection pollingIdCollection = mIdCollection.get(thermostatItem.getCustomerId());
            if (pollingIdCollection != null) {
                pollingIdCollection.removeThermostat(thermostatItem.getId());
            }
        }
    }

    /**
     * Removes all device ids tied to items in the given result.
     */
    public void removePartitions(ArrayList<ArmingStateItem> armingStateItems) {
        for (ArmingStateItem armingStateItem : armingStateItems) {
            PollingIdCollection pollingIdCollection = mIdCollection.get(armingStateItem.getCustomerId());
            if (pollingIdCollection != null) {
                pollingIdCollection.removePartition(armingStateItem.getId());
            }
        }
    }

    /**
     * Removes all device ids tied to items in the given result.
     */
    public void removeGarageDoors(ArrayList<GarageDoorItem> garageDoorItems) {
        for (GarageDoorItem garageDoorItem : garageDoorItems) {
            PollingIdCollection pollingIdCollection = mIdCollection.get(garageDoorItem.getCustomerId());
            if (pollingIdCollection != null) {
                pollingIdCollection.removeGarageDoor(garageDoorItem.getId());
            }
        }
    }

    /**
     * Removes all device ids tied to items in the given result.
     */
    public void removeWaterValves(ArrayList<WaterValveItem> waterValveItems) {
        for (WaterValveItem waterValveItem : waterValveItems) {
            PollingIdCollection pollingIdCollection = mIdCollection.get(waterValveItem.getCustomerId());
            if (pollingIdCollection != null) {
                pollingIdCollection.removeWaterValve(waterValveItem.getId());
            }
        }
    }

    /**
     * Removes all device ids tied to items in the given result.
     */
    public void removeReaders(ArrayList<ReaderItem> readerItems) {
        for (ReaderItem readerItem : readerItems) {
            PollingIdCollection pollingIdCollection = mIdCollection.get(readerItem.getCustomerId());
            if (pollingIdCollection != null) {
                pollingIdCollection.removeReader(readerItem.getId());
            }
        }
    }

    /**
     * Removes all device ids tied to items in the given result.
     */
    public void removeBuzzOpenReaders(ArrayList<ReaderItem> readerItems) {
        for (ReaderItem readerItem : readerItems) {
            PollingIdCollection pollingIdCollection = mIdCollection.get(readerItem.getCustomerId());
            if (pollingIdCollection != null) {
                // Removes through the buzz-open key set, which drops the stored buzz-open state.
                // The regular reader map is left untouched.
                pollingIdCollection.getBuzzOpenReaderIds().remove(readerItem.getId());
            }
        }
    }

    /**
     * Removes all device ids tied to items in the given result.
     */
    public void removeLocateCar(ArrayList<CarItem> carItems) {
        for (CarItem carItem : carItems) {
            PollingIdCollection pollingIdCollection = mIdCollection.get(carItem.getCustomerId());
            if (pollingIdCollection != null) {
                // Clears the id from both the all-requests set and the user-requested set.
                pollingIdCollection.removeLocateCarId(carItem.getId());
            }
        }
    }

    /**
     * Clears the polling status for the customers of the items in the given result.
     */
    public void removeRefreshingAudioControllers(ArrayList<AudioControllerItem> audioControllerItems) {
        for (AudioControllerItem audioControllerItem : audioControllerItems) {
            PollingIdCollection pollingIdCollection = mIdCollection.get(audioControllerItem.getCustomerId());
            if (pollingIdCollection != null) {
                pollingIdCollection.setIsRefreshingAudioControllers(false);
            }
        }
    }

    /**
     * Clears the polling status for the customers of the items in the given result.
     */
    public void removeShortPollingAudioControllers(ArrayList<AudioControllerItem> audioControllerItems) {
        for (AudioControllerItem audioControllerItem : audioControllerItems) {
            PollingIdCollection pollingIdCollection = mIdCollection.get(audioControllerItem.getCustomerId());
            if (pollingIdCollection != null) {
                pollingIdCollection.setIsShortPollingAudioControllers(false);
            }
        }
    }

    /**
     * Clears the polling status for the customers of the items in the given result.
     */
    public void removePollingForPlayPauseAudioSource(ArrayList<AudioControllerItem> audioControllerItems) {
        for (AudioControllerItem audioControllerItem : audioControllerItems) {
            PollingIdCollection pollingIdCollection = mIdCollection.get(audioControllerItem.getCustomerId());
            if (pollingIdCollection != null) {
                pollingIdCollection.setIsPollingForPlayPauseAudioSource(false);
            }
        }
    }

    /**
     * Clears the polling status for the customers of the items in the given result.
     */
    public void removePollingForZoneVolume(ArrayList<AudioControllerItem> audioControllerItems) {
        for (AudioControllerItem audioControllerItem : audioControllerItems) {
            PollingIdCollection pollingIdCollection = mIdCollection.get(audioControllerItem.getCustomerId());
            if (pollingIdCollection != null) {
                pollingIdCollection.setIsPollingForZoneVolume(false);
            }
        }
    }

    /**
     * Clears the polling status for the customers of the items in the given result.
     */
    public void removePollingForMuteUnmuteZone(ArrayList<AudioControllerItem> audioControllerItems) {
        for (AudioControllerItem audioControllerItem : audioControllerItems) {
            PollingIdCollection pollingIdCollection = mIdCollection.get(audioControllerItem.getCustomerId());
            if (pollingIdCollection != null) {
                pollingIdCollection.setIsPollingForMuteUnmuteZone(false);
            }
        }
    }

    /**
     * Clears the polling status for the customers of the items in the given result.
     */
    public void removePollingForChangeAudioSource(ArrayList<AudioControllerItem> audioControllerItems) {
        for (AudioControllerItem audioControllerItem : audioControllerItems) {
            PollingIdCollection pollingIdCollection = mIdCollection.get(audioControllerItem.getCustomerId());
            if (pollingIdCollection != null) {
                pollingIdCollection.setIsPollingForChangeAudioSource(false);
            }
        }
    }

    /**
     * Clears the polling status for the customers of the items in the given result.
     */
    public void removePollingForActivateFavorite(ArrayList<AudioControllerItem> audioControllerItems) {
        for (AudioControllerItem audioControllerItem : audioControllerItems) {
            PollingIdCollection pollingIdCollection = mIdCollection.get(audioControllerItem.getCustomerId());
            if (pollingIdCollection != null) {
                pollingIdCollection.setIsPollingForActivateFavorite(false);
            }
        }
    }

    /**
     * putIfAbsent is atomic on the ConcurrentHashMap, so two threads racing for a new customer end
     * up sharing one collection, and neither call replaces an existing one. A new
     * PollingIdCollection is built on every call even when it is then discarded.
     */
    private void ensureIdCollection(final int customerId) {
        mIdCollection.putIfAbsent(customerId, new PollingIdCollection());
    }

    public void addTemperatureSensors(final ArrayList<Integer> temperatureSensorIds, final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        if (idCollection != null) {
            idCollection.addTemperatureSensors(temperatureSensorIds);
        }
    }

    /**
     * The returned set is the live concurrent set inside the collection, not a copy. Callers see
     * later adds and removes and can change the stored ids through it. An empty HashSet is
     * returned only when the collection vanished after a clear().
     */
    public Set<Integer> getTemperatureSensorsIds(final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        return idCollection != null ? idCollection.getTemperatureSensorIds() : new HashSet<Integer>();
    }

    public void addLocks(final ArrayList<Integer> lockIds, final int desiredState, final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        if (idCollection != null) {
            idCollection.addLocks(lockIds, desiredState);
        }
    }

    /**
     * Returns the live key set of the lock map. Removing from it drops the desired state too,
     * because the key set is backed by the map.
     */
    public Set<Integer> getLockIds(final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        return idCollection != null ? idCollection.getLockIds() : new HashSet<Integer>();
    }

    /**
     * Returns 0 both for an unknown lock and when the collection is missing, so 0 cannot tell "not
     * tracked" from a stored state of 0.
     */
    public int getDesiredLockState(final int lockId, final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        return idCollection != null ? idCollection.getDesiredLockState(lockId) : 0;
    }

    /**
     * Adds a turn on off irrigation controller id and its desired state.
     *
     * @param irrigationControllerId  Id of the irrigation controller.
     * @param desiredIrrigationState  Boolean representation of the desired state, which is on when watering.
     *                                Example, for "Turn On", the desired state will be watering.
     *                                For "Turn Off", the desired state will be not watering.
     * @param customerId              The customer id the items belongs to.
     */
    public void addTurnOnOffIrrigationController(
            final int irrigationControllerId,
            final int desiredIrrigationState,
            final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        if (idCollection != null) {
            idCollection.addTurnOnOffIrrigationController(irrigationControllerId, desiredIrrigationState);
        }
    }

    /**
     * Returns list of irrigation controller ids that are being turned on or off as a set.
     *
     * @param customerId The customer id the items belongs to.
     *
     * @return a set of irrigation controller id Set.
     */
    public Set<Integer> getTurnOnOffIrrigationIrrigationControllerIds(final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        return idCollection != null ?
                idCollection.getTurnOnOffIrrigationControllerIds() :
                new HashSet<Integer>();
    }

    /**
     * Returns 0 when the controller is not tracked or the collection is missing.
     */
    public int getDesiredIrrigationControllerState(final int irrigationControllerId, final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        return idCollection != null ?
                idCollection.getDesiredIrrigationControllerState(irrigationControllerId) :
                0;
    }

    /**
     * Adds a stop watering irrigation controller id.
     *
     * @param irrigationControllerId  Id of the irrigation controller.
     * @param customerId              The customer id the items belongs to.
     */
    public void addStopWateringIrrigationController(
            final int irrigationControllerId,
            final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        if (idCollection != null) {
            idCollection.addStopWateringIrrigationController(irrigationControllerId);
        }
    }

    /**
     * Returns list of irrigation controller ids that are being stopped from watering as a set.
     *
     * @param customerId The customer id the items belongs to.
     *
     * @return a set of irrigation controller id Set.
     */
    public Set<Integer> getStopWateringIrrigationControllerIds(final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        return idCollection != null ?
                idCollection.getStopWateringIrrigationControllerIds() :
                new HashSet<Integer>();
    }

    /**
     * Sets the initializing irrigation controller status.
     *
     * @param isPolling  {@code true}if initializing irrigation controller.
     *                   {@code false}if not initializing irrigation controller.
     * @param customerId The customer id the items belongs to.
     */
    public void setIsInitializingIrrigationControllers(boolean isPolling, final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        if (idCollection != null) {
            idCollection.setIsInitializingIrrigationControllers(isPolling);
        }
    }

    /**
     * Returns false when the collection is missing, the same as "not initializing".
     */
    public boolean isInitializingIrrigationControllers(final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        return idCollection != null && idCollection.isInitializingIrrigationControllers();
    }


    /**
     * Add a set rain delay irrigation controller id with the desired duration and customer id.
     *
     * @param irrigationControllerId   Id of the irrigation controller.
     * @param desiredRainDelayDuration The desired rain delay duration.
     * @param customerId               The customer id the items belongs to.
     */
    public void addSetRainDelayIrrigationController(
            final int irrigationControllerId,
            final int customerId,
            final int desiredRainDelayDuration) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        if (idCollection != null) {
            idCollection.addSetRainDelayIrrigationController(irrigationControllerId, desiredRainDelayDuration);
        }
    }

    /**
     * Returns list of irrigation controller ids that are having their rain delay duration changed.
     *
     * @param customerId The customer id the items belongs to.
     *
     * @return a set of irrigation controller id Set.
     */
    public Set<Integer> getSetRainDelayIrrigationControllerIds(final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        return idCollection != null ?
                idCollection.getSetRainDelayIrrigationControllerIds() :
                new HashSet<Integer>();
    }

    /**
     * Returns -1 when nothing is stored, unlike the other desired-state getters, which fall back
     * to 0. Presumably 0 is a valid rain delay duration.
     */
    public int getDesiredIrrigationRainDelayDuration(final int irrigationControllerId, final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        return idCollection != null ?
                idCollection.getDesiredIrrigationRainDelayDuration(irrigationControllerId) :
                -1;
    }

    /**
     * Adds a turn on irrigation zones controller id, with the zone ids and customer id.
     *
     * @param irrigationControllerId Id of the irrigation controller.
     * @param irrigationZoneIds      List of irrigation zone ids.
     * @param customerId             The customer id the items belongs to.
     */
    public void addTurnOnIrrigationZonesController(
            final int irrigationControllerId,
            final ArrayList<Integer> irrigationZoneIds,
            final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        if (idCollection != null) {
            idCollection.addTurnOnIrrigationZonesController(irrigationControllerId, irrigationZoneIds);
        }
    }

    /**
     * Returns a map of turn on irrigation zones irrigation controller ids to list of zone ids that need to be turned on.
     *
     * @param customerId The customer id the items belongs to.
     *
     * @return Map of irrigation controller id to list of zone ids.
     */
    public Map<Integer, ArrayList<Integer>> getTurnOnIrrigationZonesControllerIds(final int customerId) {
        // Returns the live map. The zone id lists are the ArrayList instances the caller passed
        // in, stored without a copy.
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        return idCollection != null ?
                idCollection.getTurnOnIrrigationZonesControllerIds() :
                new HashMap<Integer, ArrayList<Integer>>();
    }

    /**
     * Adds a start schedule irrigation controller id, schedule id and customer id.
     *
     * @param controllerId Id of the irrigation controller.
     * @param scheduleId   Id of the schedule.
     * @param customerId   The customer id the items belongs to.
     */
    public void addStartIrrigationScheduleController(int controllerId, String scheduleId, int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        if (idCollection != null) {
            idCollection.addStartIrrigationScheduleController(controllerId, scheduleId);
        }
    }

    /**
     * Returns map of irrigation controller ids to schedule ids  for the start irrigation schedule controllers.
     *
     * @param customerId The customer id the items belongs to.
     *
     * @return Map of irrigation controller id to schedule id.
     */
    public Map<Integer, String> getStartIrrigationScheduleControllerIds(final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        return idCollection != null ?
                idCollection.getStartIrrigationScheduleControllerIds() :
                new HashMap<Integer, String>();
    }

    public void addThermostat(int thermostatId, ThermostatStateItem desiredThermostatState, int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        if (idCollection != null) {
            idCollection.addThermostat(thermostatId, desiredThermostatState);
        }
    }

    public Set<Integer> getThermostatIds(final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        return idCollection != null ? idCollection.getThermostatIds() : new HashSet<Integer>();
    }

    /**
     * Returns null both when the thermostat is not tracked and when the collection is missing;
     * callers must null-check.
     */
    public ThermostatStateItem getDesiredThermostatState(int thermostatId, int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        return idCollection != null ? idCollection.getDesiredThermostatState(thermostatId) : null;
    }

    public void addPartitions(final ArrayList<Integer> partitionIds, final ArmingStateEnum desiredState, final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        if (idCollection != null) {
            idCollection.addPartitions(partitionIds, desiredState);
        }
    }

    public Set<Integer> getPartitionIds(final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        return idCollection != null ? idCollection.getPartitionIds() : new HashSet<Integer>();
    }

    /**
     * Falls back to ArmingStateEnum.UNKNOWN rather than null, both for an untracked partition and
     * for a missing collection.
     */
    public ArmingStateEnum getDesiredPartitionState(final int partitionId, final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        return idCollection != null ? idCollection.getDesiredPartitionState(partitionId) : ArmingStateEnum.UNKNOWN;
    }

    public void addGarageDoors(final ArrayList<Integer> garageDoorIds, final int desiredState, final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        if (idCollection != null) {
            idCollection.addGarageDoors(garageDoorIds, desiredState);
        }
    }

    public Set<Integer> getGarageDoorIds(final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        return idCollection != null ? idCollection.getGarageDoorIds() : new HashSet<Integer>();
    }

    /**
     * Returns 0 when the door is not tracked or the collection is missing.
     */
    public int getDesiredGarageDoorState(final int garageDoorId, final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        return idCollection != null ? idCollection.getDesiredGarageDoorState(garageDoorId) : 0;
    }

    public void addReaders(final ArrayList<Integer> readerIds, final int desiredState, final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        if (idCollection != null) {
            idCollection.addReaders(readerIds, desiredState);
        }
    }

    public Set<Integer> getReaderIds(final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        return idCollection != null ? idCollection.getReaderIds() : new HashSet<Integer>();
    }

    /**
     * Returns 0 when the reader is not tracked or the collection is missing.
     */
    public int getDesiredReaderState(final int readerId, final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        return idCollection != null ? idCollection.getDesiredReaderState(readerId) : 0;
    }

    public void addBuzzOpenReaders(final int readerId, final int desiredState, final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        if (idCollection != null) {
            idCollection.addBuzzOpenReaders(readerId, desiredState);
        }
    }

    public Set<Integer> getBuzzOpenReaderIds(final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        return idCollection != null ? idCollection.getBuzzOpenReaderIds() : new HashSet<Integer>();
    }

    public void addWaterValves(final ArrayList<Integer> waterValveIds, final int desiredState, final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        if (idCollection != null) {
            idCollection.addWaterValves(waterValveIds, desiredState);
        }
    }

    public Set<Integer> getWaterValveIds(final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        return idCollection != null ? idCollection.getWaterValveIds() : new HashSet<Integer>();
    }

    /**
     * Returns 0 when the valve is not tracked or the collection is missing.
     */
    public int getDesiredWaterValveState(final int waterValveId, final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        return idCollection != null ? idCollection.getDesiredWaterValveState(waterValveId) : 0;
    }

    /**
     * A later call with fromUserInteraction false for the same id does not remove it from the
     * user-requested set; only removeLocateCar does.
     */
    public void addLocateCar(final int locateCarId, final int customerId, final boolean fromUserInteraction) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        if (idCollection != null) {
            idCollection.addLocateCarId(locateCarId, fromUserInteraction);
        }
    }

    public Set<Integer> getLocateCarIds(final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        return idCollection != null ? idCollection.getLocateCarIds() : new HashSet<Integer>();
    }

    /**
     * Returns the live set of ids added with fromUserInteraction true, which is always a subset of
     * getLocateCarIds.
     */
    public Set<Integer> getUserRequestedLocateCarIds(final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        return idCollection != null ? idCollection.getUserRequestedLocateCarIds() : new HashSet<Integer>();
    }

    /**
     * Sets the refreshing audio controller status.
     *
     * @param isRefreshing  {@code true}if refreshing audio controller.
     *                      {@code false}if not refreshing audio controller.
     * @param customerId    The customer id the audio controller belongs to.
     */
    public void setIsRefreshingAudioControllers(final boolean isRefreshing, final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        if (idCollection != null) {
            idCollection.setIsRefreshingAudioControllers(isRefreshing);
        }
    }

    public boolean getIsRefreshingAudioControllers(final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        return idCollection != null && idCollection.getIsRefreshingAudioControllers();
    }

    /**
     * Sets the initializing audio controller status.
     *
     * @param isPolling  {@code true}if initializing audio controller.
     *                   {@code false}if not initializing audio controller.
     * @param customerId The customer id the audio controller belongs to.
     */
    public void setIsInitializingAudioControllers(boolean isPolling, final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        if (idCollection != null) {
            idCollection.setIsInitializingAudioControllers(isPolling);
        }
    }

    public boolean getIsInitializingAudioControllers(final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        return idCollection != null && idCollection.getIsInitializingAudioControllers();
    }

    /**
     * Sets the short polling status for audio controllers.
     *
     * @param isPolling  {@code true}if short polling audio controllers.
     *                   {@code false}if not short polling audio controllers.
     * @param customerId The customer id the audio controller belongs to.
     */
    public void setIsShortPollingAudioControllers(final boolean isPolling, final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        if (idCollection != null) {
            idCollection.setIsShortPollingAudioControllers(isPolling);
        }
    }

    public boolean getIsShortPollingAudioControllers(final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        return idCollection != null && idCollection.getIsShortPollingAudioControllers();
    }

    /**
     * Sets the play/pause audio source polling status for audio controllers.
     *
     * @param isPolling  {@code true}if polling.
     *                   {@code false}if not polling.
     * @param customerId The customer id the audio controller belongs to.
     */
    public void setIsPollingForPlayPauseAudioSource(final boolean isPolling, final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        if (idCollection != null) {
            idCollection.setIsPollingForPlayPauseAudioSource(isPolling);
        }
    }

    public boolean getIsPollingForPlayPauseAudioSource(final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        return idCollection != null && idCollection.getIsPollingForPlayPauseAudioSource();
    }

    /**
     * Sets the zone volume polling status for audio controllers.
     *
     * @param isPolling  {@code true}if polling.
     *                   {@code false}if not polling.
     * @param customerId The customer id the audio controller belongs to.
     */
    public void setIsPollingForZoneVolume(final boolean isPolling, final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        if (idCollection != null) {
            idCollection.setIsPollingForZoneVolume(isPolling);
        }
    }

    public boolean getIsPollingForZoneVolume(final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        return idCollection != null && idCollection.getIsPollingForZoneVolume();
    }

    /**
     * Sets the polling status for mute/unmute zone for audio controllers.
     *
     * @param isPolling  {@code true}if polling.
     *                   {@code false}if not polling.
     * @param customerId The customer id the audio controller belongs to.
     */
    public void setIsPollingForMuteUnmuteZone(final boolean isPolling, final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        if (idCollection != null) {
            idCollection.setIsPollingForMuteUnmuteZone(isPolling);
        }
    }

    public boolean getIsPollingForMuteUnmuteZone(final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        return idCollection != null && idCollection.getIsPollingForMuteUnmuteZone();
    }

    /**
     * Sets the change audio source polling status for audio controllers.
     *
     * @param isPolling  {@code true}if polling.
     *                   {@code false}if not polling.
     * @param customerId The customer id the audio controller belongs to.
     */
    public void setIsPollingForChangeAudioSource(final boolean isPolling, final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        if (idCollection != null) {
            idCollection.setIsPollingForChangeAudioSource(isPolling);
        }
    }

    public boolean getIsPollingForChangeAudioSource(final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        return idCollection != null && idCollection.getIsPollingForChangeAudioSource();
    }

    /**
     * Sets the activate favorite polling status for audio controllers.
     *
     * @param isPolling  {@code true}if polling.
     *                   {@code false}if not polling.
     * @param customerId The customer id the audio controller belongs to.
     */
    public void setIsPollingForActivateFavorite(final boolean isPolling, final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        if (idCollection != null) {
            idCollection.setIsPollingForActivateFavorite(isPolling);
        }
    }

    public boolean getIsPollingForActivateFavorite(final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        return idCollection != null && idCollection.getIsPollingForActivateFavorite();
    }

    /**
     * Sets the cancel verify alarm polling status.
     *
     * @param isPolling   {@code true}if polling.
     *                    {@code false}if not polling.
     * @param customerId  The customer id the cancel is associated with.
     * @param forVerify   If the alarm is being verified vs canceled.
     */
    public void setCancelVerifyAlarm(final boolean isPolling, final int customerId, final boolean forVerify) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        if (idCollection != null) {
            idCollection.setCancelVerifyAlarm(isPolling, forVerify);
        }
    }

    /**
     * Returns the first flag of the pair; it is true while either a cancel or a verify is being
     * polled.
     */
    public boolean isPollingForCancelVerifyAlarm(final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        return idCollection != null && idCollection.getIsPollingForCancelVerifyAlarm();
    }

    /**
     * Returns the second flag of the pair, the forVerify value from the last setCancelVerifyAlarm.
     * removeCancelVerifyAlarms resets both flags to false.
     */
    public boolean isPollingForVerifyAlarm(final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection idCollection = getIdCollection(customerId);
        return idCollection != null && idCollection.getIsPollingForVerifyAlarm();
    }

    /**
     * Returns null when the customer has no entry, which after ensureIdCollection can only happen
     * if clear() ran in between from another thread. The exception is thrown and caught here only
     * so the logger gets a stack trace; the caller still receives null and must handle it.
     */
    private PollingIdCollection getIdCollection(final int customerId) {
        PollingIdCollection idCollection = mIdCollection.get(customerId);
        if (idCollection == null) {
            try {
                throw new AlarmException("Polling id collection is null. It is likely that the polling id collection was cleared due to some race condition.");
            } catch (AlarmException e) {
                AlarmLogger.e(e, e.getMessage());
            }
        }
        return idCollection;
    }

    /**
     * Drops every customer's collection at once. Any public method already between
     * ensureIdCollection and getIdCollection then sees null, logs it, and falls back to its
     * default (no-op, empty set, 0, -1, false, UNKNOWN or null).
     */
    public void clear() {
        mIdCollection.clear();
    }

    /**
     * Per-customer polling state. Every container is concurrent and every flag is volatile,
     * because request threads and polling threads touch it without any shared lock. Getters hand
     * out live views rather than copies.
     */
    private static class PollingIdCollection {

        private final ConcurrentHashMap<Integer, Integer> mmDesiredLockStates = new ConcurrentHashMap<>();

        /**
         * The volatile flags give visibility across threads but no compare-and-set. A set(true)
         * and set(false) racing from two threads leaves whichever write came last.
         */
        private volatile boolean mmInitializingIrrigationControllers;

        private final ConcurrentHashMap<Integer, Integer> mmDesiredIrrigationControllerStates = new ConcurrentHashMap<>();

        /**
         * This is a concurrent set backed by a ConcurrentHashMap, so pollers can iterate it while
         * other threads add or remove without a ConcurrentModificationException.
         */
        private final Set<Integer> mmStopWateringIrrigationIds =
                Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());

        private final ConcurrentHashMap<Integer, Integer> mmDesiredIrrigationRainDelayDurations = new ConcurrentHashMap<>();

        private final ConcurrentHashMap<Integer, ArrayList<Integer>> mmTurnOnIrrigationZonesIds = new ConcurrentHashMap<>();

        private final ConcurrentHashMap<Integer, String> mmStartIrrigationScheduleIds = new ConcurrentHashMap<>();

        private final ConcurrentHashMap<Integer, ThermostatStateItem> mmDesiredThermostatStates = new ConcurrentHashMap<>();

        private final ConcurrentHashMap<Integer, ArmingStateEnum> mmDesiredPartitionStates = new ConcurrentHashMap<>();

        private final ConcurrentHashMap<Integer, Integer> mmDesiredGarageDoorStates = new ConcurrentHashMap<>();

        private final ConcurrentHashMap<Integer, Integer> mmDesiredWaterValveStates = new ConcurrentHashMap<>();

        private final ConcurrentHashMap<Integer, Integer> mmDesiredReaderStates = new ConcurrentHashMap<>();
        /**
         * Buzz-open states are kept apart from mmDesiredReaderStates, so removeReader and
         * removeBuzzOpenReaders each clear only their own kind of request.
         */
        private final ConcurrentHashMap<Integer, Integer> mmDesiredBuzzOpenReaderStates = new ConcurrentHashMap<>();

        private final Set<Integer> mmLocateCarIds =
                Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());

        private final Set<Integer> mmUserRequestedLocateCarIds =
                Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());

        private volatile boolean mmIsRefreshingAudioControllers;
        private volatile boolean mmIsInitializingAudioControllers;
        private volatile boolean mmIsShortPollingAudioControllers;
        private volatile boolean mmIsPollingForPlayPauseAudioSource;
        private volatile boolean mmIsPollingForZoneVolume;
        private volatile boolean mmIsPollingForMuteUnmuteZone;
        private volatile boolean mmIsPollingForChangeAudioSource;
        private volatile boolean mmIsPollingForActivateFavorite;

        /**
         * Both flags sit in one immutable Pair behind an AtomicReference, so a reader never sees
         * the polling flag from one set call and the verify flag from another. The two getters
         * each read the reference separately, so calling both in a row can still mix two updates.
         */
        private final AtomicReference<Pair<Boolean, Boolean>> mmCancelVerifyAlarmTuple = new AtomicReference<>(new Pair<>(false, false));

        private final Set<Integer> mmTemperatureSensors =
                Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());

        PollingIdCollection() {
        }

        void addTemperatureSensors(final ArrayList<Integer> temperatureSensorIds) {
            // Unboxing each element fails with NullPointerException on a null entry. Duplicate ids
            // collapse into one because this is a set.
            for (int temperatureSensorId : temperatureSensorIds) {
                mmTemperatureSensors.add(temperatureSensorId);
            }
        }

        void removeTemperatureSensor(final int temperatureSensorId) {
            mmTemperatureSensors.remove(temperatureSensorId);
        }

        Set<Integer> getTemperatureSensorIds() {
            return mmTemperatureSensors;
        }

        /**
         * Every id in the batch gets the same desired state, and an id already present is
         * overwritten with it. A null element in the list fails on unboxing to int.
         */
        void addLocks(final ArrayList<Integer> lockIds, final int desiredLockState) {
            for (int lockId : lockIds) {
                mmDesiredLockStates.put(lockId, desiredLockState);
            }
        }

        void removeLock(final int lockId) {
            mmDesiredLockStates.remove(lockId);
        }

        Set<Integer> getLockIds() {
            return mmDesiredLockStates.keySet();
        }

        int getDesiredLockState(final int lockId) {
            Integer desiredLockState = mmDesiredLockStates.get(lockId);
            // Unboxing needs the null check. A missing key returns 0, which callers cannot tell
            // apart from a stored 0.
            return desiredLockState == null ? 0 : desiredLockState;
        }

        void setIsInitializingIrrigationControllers(final boolean isPolling) {
            mmInitializingIrrigationControllers = isPolling;
        }

        boolean isInitializingIrrigationControllers() {
            return mmInitializingIrrigationControllers;
        }

        void addTurnOnOffIrrigationController(final int irrigationControllerId, final int desiredIrrigationState) {
            mmDesiredIrrigationControllerStates.put(irrigationControllerId, desiredIrrigationState);
        }

        Set<Integer> getTurnOnOffIrrigationControllerIds() {
            return mmDesiredIrrigationControllerStates.keySet();
        }

        int getDesiredIrrigationControllerState(final int irrigationControllerId) {
            Integer desiredIrrigationControllerState = mmDesiredIrrigationControllerStates.get(irrigationControllerId);
            return desiredIrrigationControllerState == null ? 0 : desiredIrrigationControllerState;
        }

        void addStopWateringIrrigationController(final int irrigationControllerId) {
            mmStopWateringIrrigationIds.add(irrigationControllerId);
        }

        Set<Integer> getStopWateringIrrigationControllerIds() {
            return mmStopWateringIrrigationIds;
        }

        void addSetRainDelayIrrigationController(final int irrigationControllerId, final int desiredRainDelayDuration) {
            mmDesiredIrrigationRainDelayDurations.put(irrigationControllerId, desiredRainDelayDuration);
        }

        Set<Integer> getSetRainDelayIrrigationControllerIds() {
            return mmDesiredIrrigationRainDelayDurations.keySet();
        }

        int getDesiredIrrigationRainDelayDuration(final int irrigationControllerId) {
            Integer desiredIrrigationRainDelayDuration = mmDesiredIrrigationRainDelayDurations.get(irrigationControllerId);
            // -1 marks "no duration stored", so that it is not mistaken for a real duration of 0.
            return desiredIrrigationRainDelayDuration == null ? -1 : desiredIrrigationRainDelayDuration;
        }

        void addTurnOnIrrigationZonesController(
                final int irrigationControllerId, final ArrayList<Integer> irrigationZoneIds) {
            // Replaces any earlier zone list for the controller instead of merging with it. The
            // list is stored by reference, so later changes by the caller show up here.
            mmTurnOnIrrigationZonesIds.put(irrigationControllerId, irrigationZoneIds);
        }

        Map<Integer, ArrayList<Integer>> getTurnOnIrrigationZonesControllerIds() {
            return mmTurnOnIrrigationZonesIds;
        }

        void addStartIrrigationScheduleController(int controllerId, String scheduleId) {
            mmStartIrrigationScheduleIds.put(controllerId, scheduleId);
        }

        Map<Integer, String> getStartIrrigationScheduleControllerIds() {
            return mmStartIrrigationScheduleIds;
        }

        void addThermostat(final int thermostatId, final ThermostatStateItem desiredThermostatState) {
            mmDesiredThermostatStates.put(thermostatId, desiredThermostatState);
        }

        void removeThermostat(final int thermostatId) {
            mmDesiredThermostatStates.remove(thermostatId);
        }

        Set<Integer> getThermostatIds() {
            return mmDesiredThermostatStates.keySet();
        }

        ThermostatStateItem getDesiredThermostatState(final int thermostatId) {
            // No default here: an untracked thermostat yields null.
            return mmDesiredThermostatStates.get(thermostatId);
        }

        void addPartitions(final ArrayList<Integer> partitionIds, final ArmingStateEnum desiredArmingState) {
            for (int partitionId : partitionIds) {
                mmDesiredPartitionStates.put(partitionId, desiredArmingState);
            }
        }

        void removePartition(final int partitionId) {
            mmDesiredPartitionStates.remove(partitionId);
        }

        Set<Integer> getPartitionIds() {
            return mmDesiredPartitionStates.keySet();
        }

        ArmingStateEnum getDesiredPartitionState(final int partitionId) {
            ArmingStateEnum desiredPartitionState = mmDesiredPartitionStates.get(partitionId);
            // An untracked partition maps to UNKNOWN so callers never get null.
            return desiredPartitionState == null ? ArmingStateEnum.UNKNOWN : desiredPartitionState;
        }

        /**
         * Holds one reader per call, unlike addReaders, which takes a whole list.
         */
        void addBuzzOpenReaders(final int readerId, final int desiredState) {
            mmDesiredBuzzOpenReaderStates.put(readerId, desiredState);
        }

        Set<Integer> getBuzzOpenReaderIds() {
            return mmDesiredBuzzOpenReaderStates.keySet();
        }

        void addReaders(final ArrayList<Integer> readerIds, final int desiredState) {
            for (int readerId : readerIds) {
                mmDesiredReaderStates.put(readerId, desiredState);
            }
        }

        void removeReader(final int readerId) {
            mmDesiredReaderStates.remove(readerId);
        }

        Set<Integer> getReaderIds() {
            return mmDesiredReaderStates.keySet();
        }

        int getDesiredReaderState(final int readerId) {
            Integer desiredReaderState = mmDesiredReaderStates.get(readerId);
            return desiredReaderState == null ? 0 : desiredReaderState;
        }

        void addGarageDoors(final ArrayList<Integer> garageDoorIds, final int desiredState) {
            for (int garageDoorId : garageDoorIds) {
                mmDesiredGarageDoorStates.put(garageDoorId, desiredState);
            }
        }

        void removeGarageDoor(final int garageDoorId) {
            mmDesiredGarageDoorStates.remove(garageDoorId);
        }

        Set<Integer> getGarageDoorIds() {
            return mmDesiredGarageDoorStates.keySet();
        }

        int getDesiredGarageDoorState(final int garageDoorId) {
            Integer desiredGarageDoorState = mmDesiredGarageDoorStates.get(garageDoorId);
            return desiredGarageDoorState == null ? 0 : desiredGarageDoorState;
        }

        void addWaterValves(final ArrayList<Integer> waterValveIds, final int desiredState) {
            for (int waterValveId : waterValveIds) {
                mmDesiredWaterValveStates.put(waterValveId, desiredState);
            }
        }

        void removeWaterValve(final int waterValveId) {
            mmDesiredWaterValveStates.remove(waterValveId);
        }

        Set<Integer> getWaterValveIds() {
            return mmDesiredWaterValveStates.keySet();
        }

        int getDesiredWaterValveState(final int waterValveId) {
            Integer desiredWaterValveState = mmDesiredWaterValveStates.get(waterValveId);
            return desiredWaterValveState == null ? 0 : desiredWaterValveState;
        }

        /**
         * Every user-requested id is also in mmLocateCarIds, because adding and removing always
         * touch both sets together.
         */
        void addLocateCarId(final int locateCarId, final boolean fromUserInteraction) {
            mmLocateCarIds.add(locateCarId);
            if (fromUserInteraction) {
                mmUserRequestedLocateCarIds.add(locateCarId);
            }
        }

        void removeLocateCarId(final int locateCarId) {
            mmLocateCarIds.remove(locateCarId);
            mmUserRequestedLocateCarIds.remove(locateCarId);
        }

        Set<Integer> getLocateCarIds() {
            return mmLocateCarIds;
        }

        Set<Integer> getUserRequestedLocateCarIds() {
            return mmUserRequestedLocateCarIds;
        }

        void setIsRefreshingAudioControllers(final boolean isRefreshingAudioControllers) {
            mmIsRefreshingAudioControllers = isRefreshingAudioControllers;
        }

        boolean getIsRefreshingAudioControllers() {
            return mmIsRefreshingAudioControllers;
        }

        void setIsInitializingAudioControllers(final boolean isInitializingAudioControllers) {
            mmIsInitializingAudioControllers = isInitializingAudioControllers;
        }

        boolean getIsInitializingAudioControllers() {
            return mmIsInitializingAudioControllers;
        }

        void setIsShortPollingAudioControllers(final boolean isShortPollingAudioControllers) {
            mmIsShortPollingAudioControllers = isShortPollingAudioControllers;
        }

        boolean getIsShortPollingAudioControllers() {
            return mmIsShortPollingAudioControllers;
        }

        void setIsPollingForPlayPauseAudioSource(final boolean isPollingForPlayPauseAudioSource) {
            mmIsPollingForPlayPauseAudioSource = isPollingForPlayPauseAudioSource;
        }

        boolean getIsPollingForPlayPauseAudioSource() {
            return mmIsPollingForPlayPauseAudioSource;
        }

        void setIsPollingForZoneVolume(final boolean isPollingForZoneVolume) {
            mmIsPollingForZoneVolume = isPollingForZoneVolume;
        }

        boolean getIsPollingForZoneVolume() {
            return mmIsPollingForZoneVolume;
        }

        void setIsPollingForMuteUnmuteZone(final boolean isPollingForMuteUnmuteZone) {
            mmIsPollingForMuteUnmuteZone = isPollingForMuteUnmuteZone;
        }

        boolean getIsPollingForMuteUnmuteZone() {
            return mmIsPollingForMuteUnmuteZone;
        }

        void setIsPollingForChangeAudioSource(final boolean isPollingForChangeAudioSource) {
            mmIsPollingForChangeAudioSource = isPollingForChangeAudioSource;
        }

        boolean getIsPollingForChangeAudioSource() {
            return mmIsPollingForChangeAudioSource;
        }

        void setIsPollingForActivateFavorite(final boolean isPollingForActivateFavorite) {
            mmIsPollingForActivateFavorite = isPollingForActivateFavorite;
        }

        boolean getIsPollingForActivateFavorite() {
            return mmIsPollingForActivateFavorite;
        }

        /**
         * A new Pair is set every time because Pair is immutable; this replaces both flags
         * together.
         */
        void setCancelVerifyAlarm(final boolean isPollingForCancelVerifyAlarm, final boolean isVerify) {
            mmCancelVerifyAlarmTuple.set(new Pair<>(isPollingForCancelVerifyAlarm, isVerify));
        }

        boolean getIsPollingForCancelVerifyAlarm() {
            return mmCancelVerifyAlarmTuple.get().first;
        }

        boolean getIsPollingForVerifyAlarm() {
            return mmCancelVerifyAlarmTuple.get().second;
        }
    }
}
