/*
 * Tests background geofencing when Play services is present by playing Play services' side.
 * PlayServicesLocation answers the binder calls the app's client makes and records the geofences
 * and PendingIntents the app registers. deliver then fires those PendingIntents back with the
 * extras Play services would add. The test turns tracking on and advances the main looper an hour
 * to run the scheduled fence sync. It compares the stored fences with Play services' copy, feeds
 * activity results and a transition through the intent services, and reads the server for the
 * crossing. started takes intents off the shared queue of started services, so each call sees only
 * starts not already taken, and the @After clears the GeofenceManager singleton for the next test.
 */
package com.lorvirio.alarmmobile.android;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.SystemClock;
import android.widget.CompoundButton;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.GetServiceRequest;
import com.google.android.gms.common.internal.IGmsCallbacks;
import com.google.android.gms.common.internal.IGmsServiceBroker;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.lorvirio.alarmmobile.android.feature.geoservices.database.LocationPreferencesAdapter;
import com.lorvirio.alarmmobile.android.feature.geoservices.service.ActivityRecognitionIntentService;
import com.lorvirio.alarmmobile.android.feature.geoservices.service.GeofenceManager;
import com.lorvirio.alarmmobile.android.feature.geoservices.service.GeofenceSyncService;
import com.lorvirio.alarmmobile.android.feature.geoservices.service.GeofenceTransitionsIntentService;
import com.lorvirio.alarmmobile.android.feature.geoservices.service.LocationService;
import com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment.LocationFragmentMvp;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.GeoFenceItem;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.standin.DemoState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * With Play services on the phone, geofencing in the background. No Play services process is
 * here, so the test does its part: it answers that Play services is installed and up to date (with
 * PushSettingsTest's shadows, the second for the client library the GoogleApiClient asks), serves the location
 * service the app's GoogleApiClient binds to ({@link PlayServicesLocation}: it keeps the geofences and activity updates
 * the app asks for), and fires the app's own PendingIntents with the extras Play services puts in them: activity
 * recognition results and a geofence transition.
 */
@Config(shadows = {PushSettingsTest.ShadowPlayServices.class, PushSettingsTest.ShadowPlayServicesForClients.class},
        instrumentedPackages = {"com.google.android.gms.common"})
public class GeoBackgroundTest extends LoggedInTestBase {

    // One instance per test; its fields hold what the app registered and are read directly by the
    // test's waits and asserts.
    private final PlayServicesLocation mPlayServices = new PlayServicesLocation();

    @Before
    public void servePlayServicesLocation() {
        // Without this mapping Robolectric's bindService finds no service for the intent; with it
        // the app's client receives this binder. JUnit runs this after the base class's @Before
        // methods, and it must be in place before tracking is turned on in the test.
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.location.internal.GoogleLocationManagerService.START").setPackage("com.google.android.gms"),
                new ComponentName("com.google.android.gms", "com.google.android.location.internal.GoogleLocationManagerService"),
                mPlayServices);
    }

    @Test
    public void theHourlySyncRegistersTheFencesAndAStillPhonesCrossingWaitsForMovement() {
        openFromMenu(R.string.menu_geo_services);
        waitForScreen(LocationFragmentMvp.class, string(R.string.manage_fences_title));
        CompoundButton toggle = (CompoundButton) activeScreen().getView().findViewById(R.id.location_service_toggle_switch);
        // Turning tracking on is what leads the app to connect and ask for activity updates, so
        // the wait below starts from here.
        GeoServicesTest.trackThisPhone(toggle);

        // Play services is there: the app connected to it instead of starting its own location service, asked for
        // activity updates, and scheduled the fence sync for every hour.
        waitUntil("activity updates asked for", () -> mPlayServices.mActivityUpdates != null);
        // getAllStartedServices does not remove intents from the queue, so started() below still
        // sees them; none of the starts may name LocationService.
        for (Intent started : shadowOf(app()).getAllStartedServices()) {
            assertTrue(started.getComponent() == null
                    || !LocationService.class.getName().equals(started.getComponent().getClassName()));
        }
        // Advances the main looper's clock by an hour so the hourly scheduling comes due. The sync
        // service is then built and started by hand from the intent the app started it with.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        Intent sync = started(GeofenceSyncService.class);
        Robolectric.buildService(GeofenceSyncService.class, sync).create().startCommand(0, 1);

        // The sync stored this phone's fences and registered them with Play services.
        LocationPreferencesAdapter stored = new LocationPreferencesAdapter(app());
        // Waits for both the server's count of this phone's fence syncs and the stored flag that
        // the fences were added.
        waitUntil("the fences registered", () -> tracked(p -> p.fenceSyncs) == 1 && stored.getGeoFencesAdded());
        List<String> storedNames = new ArrayList<>();
        List<String> storedIds = new ArrayList<>();
        // Names and ids are collected in stored order, with ids as decimal strings so they compare
        // with Play services' request ids.
        for (GeoFenceItem fence : stored.getGeoFences()) {
            storedNames.add(fence.getFenceName());
            storedIds.add(Long.toString(fence.getFenceId()));
        }
        assertEquals(onServer(state -> fenceNames(state.audioGeo(state.defaultCustomer().id).fences)), storedNames);
        // Same ids in the same order as Play services holds them. This is why index 1 of
        // mGeofences, taken below, is the Office fence found at index 1 of the stored names.
        assertEquals(storedIds, requestIds(mPlayServices.mGeofences));
        assertEquals("Office", storedNames.get(1));
        Geofence office = mPlayServices.mGeofences.get(1);

        // The phone lay still on a desk; then it entered the office: the crossing is held back.
        long now = System.currentTimeMillis();
        // A STILL result at confidence 100, timed five minutes before now, so the phone's last
        // known activity is still when the transition arrives.
        deliver(ActivityRecognitionIntentService.class, mPlayServices.mActivityUpdates,
                activity(DetectedActivity.STILL, 100, now - 300000));
        Intent transition = new Intent()
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra("com.google.android.location.intent.extra.geofence_list", serialized(office))
                .putExtra("com.google.android.location.intent.extra.triggering_location",
                        GeoServicesTest.location(40.7484, -73.9857, now));
        // deliver returns only after the transition service has stopped itself, so a count of zero
        // right after it means the crossing was held back rather than still on its way.
        deliver(GeofenceTransitionsIntentService.class, mPlayServices.mGeofenceTransitions, transition);
        assertEquals(0, (int) onServer(state -> state.fenceCrossings.size()));

        // Carried away two minutes later: the crossing goes to the server.
        deliver(ActivityRecognitionIntentService.class, mPlayServices.mActivityUpdates,
                activity(DetectedActivity.WALKING, 90, now + 120000));
        // The WALKING result, at confidence 90 and timed two minutes after now, is what releases
        // the held crossing; the wait polls server state until it appears.
        waitUntil("the crossing", () -> onServer(state -> state.fenceCrossings.size()) == 1);
        DemoState.FenceCrossing entered = onServer(state -> state.fenceCrossings.get(0));
        // The crossing carries the fence's request id, direction 1 for entering, the triggering
        // location's latitude and this app's geofence password.
        assertEquals(office.getRequestId(), Long.toString(entered.fenceId));
        assertEquals(1, entered.direction);
        assertEquals(40.7484, entered.latitude, 1e-6);
        assertEquals(app().getSessionInfoAdapter().getGeoFencePassword(), entered.phonePassword);
    }

    /** The geofence manager is kept for the process: a new start has none. */
    @After
    public void dropGeofenceManager() throws ReflectiveOperationException {
        // destroy runs first on the live manager. The private static field is then set to null
        // through reflection, because a static field outlives the test and getInstance would
        // otherwise hand back this test's manager.
        GeofenceManager.getInstance().destroy();
        Field instance = GeofenceManager.class.getDeclaredField("sGeofenceManager");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Play services fires the app's PendingIntent with its extras; the system runs the service it starts. */
    private static <S extends IntentService> void deliver(Class<S> service, PendingIntent pendingIntent, Intent extras) {
        try {
            // send fills the given extras into the app's PendingIntent as Play services would. A
            // CanceledException means the app cancelled it, which fails the test.
            pendingIntent.send(app(), 0, extras);
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        // Sending only records the start. The service is then created from that recorded intent
        // and given one start command with start id 1.
        Intent started = started(service);
        ServiceController<S> controller = Robolectric.buildService(service, started).create().startCommand(0, 1);
        // An IntentService handles its intent on its own worker thread and stops itself when done,
        // so that stop is the signal that handling finished.
        waitUntil(service.getSimpleName() + " done", () -> shadowOf(controller.get()).isStoppedBySelf());
    }

    /** The next service the app started of that class (the app's start of Play services' own service is passed over). */
    private static Intent started(Class<?> service) {
        // getNextStartedService removes each intent it returns, so starts of other classes passed
        // over here are gone for good. An empty queue ends in the AssertionError.
        for (Intent started = shadowOf(app()).getNextStartedService(); started != null; started = shadowOf(app()).getNextStartedService()) {
            if (started.getComponent() != null && service.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        throw new AssertionError(service.getSimpleName() + " was not started");
    }

    private static Intent activity(int type, int confidence, long time) {
        // The third argument places time on the elapsed-realtime clock as the current
        // elapsedRealtime plus time's offset from now. For example, now − 300000 gives an
        // elapsedRealtime five minutes before the present one.
        return new Intent().putExtra("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT",
                new ActivityRecognitionResult(new DetectedActivity(type, confidence), time,
                        SystemClock.elapsedRealtime() + time - System.currentTimeMillis()));
    }

    /** A triggering geofence as Play services puts it in the intent: the fence the app registered, parcelled. */
    private static ArrayList<byte[]> serialized(Geofence fence) {
        // The geofence is written through its Parcelable form. marshall copies the parcel's bytes
        // out, so the parcel can be recycled before the list is returned.
        Parcel parcel = Parcel.obtain();
        ((Parcelable) fence).writeToParcel(parcel, 0);
        ArrayList<byte[]> list = new ArrayList<>();
        list.add(parcel.marshall());
        parcel.recycle();
        return list;
    }

    // Request ids in the fences' order; used for the assertion and for the ids reported back to
    // the app in added().
    private static List<String> requestIds(List<Geofence> fences) {
        List<String> ids = new ArrayList<>();
        for (Geofence fence : fences) {
            ids.add(fence.getRequestId());
        }
        return ids;
    }

    private static List<String> fenceNames(List<DemoState.Fence> fences) {
        List<String> names = new ArrayList<>();
        for (DemoState.Fence fence : fences) {
            names.add(fence.name);
        }
        return names;
    }

    // The tracked phone is keyed by this app's geofence password, and read is applied inside
    // onServer against the current state.
    private static <T> T tracked(Function<DemoState.TrackedPhone, T> read) {
        return onServer(state -> read.apply(state.trackedPhones.get(app().getSessionInfoAdapter().getGeoFencePassword())));
    }

    /**
     * Play services' location service as the app's GoogleApiClient reaches it: the service broker it binds to hands
     * out the location manager, which keeps the geofences added (with the PendingIntent for their transitions) and
     * the PendingIntent for activity updates, and answers each call as done.
     */
    static final class PlayServicesLocation extends IGmsServiceBroker.Stub {
        /**
         * The token enforceInterface checks at the start of every call, and what
         * getInterfaceDescriptor reports for this binder.
         */
        private static final String LOCATION_MANAGER = "com.google.android.gms.location.internal.IGoogleLocationManagerService";
        /**
         * The interface token written first in each added() call, which the app's callbacks check.
         */
        private static final String GEOFENCER_CALLBACKS = "com.google.android.gms.location.internal.IGeofencerCallbacks";
        /** IGoogleLocationManagerService calls: add geofences, request and remove activity updates. */
        private static final int ADD_GEOFENCES = 57;
        private static final int REQUEST_ACTIVITY_UPDATES = 5;
        private static final int REMOVE_ACTIVITY_UPDATES = 6;

        /**
         * volatile because binder calls write these while the test's polls read them. mGeofences
         * is replaced by a new list on each add and never changed in place.
         */
        volatile List<Geofence> mGeofences = new ArrayList<>();
        volatile PendingIntent mGeofenceTransitions;
        volatile PendingIntent mActivityUpdates;

        private final Binder mLocationManager = new Binder() {
            @Override
            public String getInterfaceDescriptor() {
                return LOCATION_MANAGER;
            }

            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Codes above LAST_CALL_TRANSACTION are the framework's own transactions, such as
                // the descriptor query, and are left to Binder's handling.
                if (code > LAST_CALL_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                // Checks the caller's interface token, which also moves the parcel past it to the
                // arguments.
                data.enforceInterface(LOCATION_MANAGER);
                if (code == ADD_GEOFENCES) {
                    // Arguments are read in the order the client wrote them: a presence int before
                    // each parcelable, then the callbacks binder. Reading one out of order would
                    // misread every later field.
                    GeofencingRequest request = data.readInt() != 0 ? GeofencingRequest.CREATOR.createFromParcel(data) : null;
                    PendingIntent transitions = data.readInt() != 0 ? PendingIntent.CREATOR.createFromParcel(data) : null;
                    IBinder callbacks = data.readStrongBinder();
                    mGeofences = new ArrayList<>(request.getGeofences());
                    mGeofenceTransitions = transitions;
                    String[] ids = requestIds(mGeofences).toArray(new String[0]);
                    // The ids are copied out now, and the callback is posted to the main looper,
                    // so the app hears of success as a later message, after this call has
                    // returned.
                    new Handler(Looper.getMainLooper()).post(() -> added(callbacks, ids));
                } else if (code == REQUEST_ACTIVITY_UPDATES) {
                    // A long and an int come before the PendingIntent; they are read only to step
                    // past them.
                    data.readLong();
                    data.readInt();
                    mActivityUpdates = data.readInt() != 0 ? PendingIntent.CREATOR.createFromParcel(data) : null;
                } else if (code == REMOVE_ACTIVITY_UPDATES) {
                    // Removing updates drops the recorded PendingIntent, so a later deliver with
                    // it would fail.
                    mActivityUpdates = null;
                }
                // Every call code, known or not, gets an empty success reply.
                reply.writeNoException();
                return true;
            }
        };

        @Override
        public void getService(IGmsCallbacks callbacks, GetServiceRequest request) throws RemoteException {
            // Every service request gets the same location manager binder, with SUCCESS and an
            // empty bundle.
            callbacks.onPostInitComplete(ConnectionResult.SUCCESS, mLocationManager, new Bundle());
        }

        /** Tells the app's geofencer callbacks that the fences were added. */
        private static void added(IBinder callbacks, String[] ids) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // The parcel holds the token, the status SUCCESS and the added ids, and is sent as
                // the first call on the app's callbacks binder.
                data.writeInterfaceToken(GEOFENCER_CALLBACKS);
                data.writeInt(ConnectionResult.SUCCESS);
                data.writeStringArray(ids);
                callbacks.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            } catch (RemoteException e) {
                // A failed callback fails the test, and the finally recycles both parcels either
                // way.
                throw new AssertionError(e);
            } finally {
                data.recycle();
                reply.recycle();
            }
        }
    }
}
