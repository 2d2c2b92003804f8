/*
 * Checks per-customer camera settings stored by CameraPreferencesAdapter as one Gson JSON string.
 * load parses the whole string, the test changes a value, and it saves the whole object back as
 * JSON. It then reads the value through a new adapter. A second test checks
 * CustomerCameraSettings' fallbacks for the last selected camera.
 */
package com.lorvirio.alarmmobile.android.businessobject.video;

import android.app.Application;

import com.lorvirio.alarmmobile.android.database.CameraPreferencesAdapter;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiCustomerCameraSettingsTest {

    /**
     * The whole settings tree is stored as one JSON string, so any change must be written back by
     * saving the complete object.
     */
    private MultiCustomerCameraSettings load(CameraPreferencesAdapter adapter) {
        return new Gson().fromJson(adapter.getAllCustomersVideoCameraSettings(), MultiCustomerCameraSettings.class);
    }

    @Test
    public void theSpeakerVolumeIsTheCamerasDefaultUntilSetAndIsKeptAcrossAStoredRoundTrip() {
        CameraPreferencesAdapter adapter = new CameraPreferencesAdapter(RuntimeEnvironment.getApplication());
        MultiCustomerCameraSettings settings = load(adapter);
        // On a fresh store the chain for customer 1001 and camera "AA:BB" still reaches a settings
        // object, so unknown keys don't fail here.
        CameraSettings camera = settings.getCameraSettingForCustomer(1001).getCameraForMac("AA:BB").getCameraSettings();

        // The argument is the value returned while none has been set: 0.5 in, 0.5 out.
        assertEquals(0.5f, camera.getUpstreamCameraSpeakerVolume(0.5f), 0f);

        camera.setUpstreamCameraSpeakerVolume(0.8f);
        // Only this save puts the 0.8 into storage; changing the object alone stores nothing.
        adapter.saveAllCustomersVideoCameraSettings(new Gson().toJson(settings));

        // A new adapter reads from the preferences, so 0.8 here proves it went through the stored
        // JSON.
        MultiCustomerCameraSettings reloaded = load(new CameraPreferencesAdapter(RuntimeEnvironment.getApplication()));
        assertEquals(0.8f, reloaded.getCameraSettingForCustomer(1001).getCameraForMac("AA:BB")
                .getCameraSettings().getUpstreamCameraSpeakerVolume(0.5f), 0f);
    }

    @Test
    public void theLastSelectedCameraIsTheFirstCameraUntilOneIsChosen() {
        CustomerCameraSettings customer = new CustomerCameraSettings();

        // The argument is the fallback, returned until a camera is chosen.
        assertEquals("first", customer.getLastLiveCameraSelectedMac("first"));

        customer.setLastLiveCameraSelectedMac("chosen");
        assertEquals("chosen", customer.getLastLiveCameraSelectedMac("first"));
        // Live and cloud selections are kept apart: setting the live one leaves the cloud one on
        // its fallback.
        assertEquals("first", customer.getLastCloudCameraSelectedMac("first"));
    }
}
