/*
 * Logs in with the app's own login request before each test and registers a DelegateProbe. It then
 * sends one request of each kind through RequestProcessor: a camera list, a push pause command and
 * live video frames. Each result is checked against the server's own state, which onServer reads.
 * The list and the command go out with a BaseModelRequestListener. Frames go through
 * FrameRequester, which must be registered as a model delegate to receive its responses.
 */
package com.lorvirio.alarmmobile.android.webservice;

import com.lorvirio.alarmmobile.android.StandInTestBase;
import com.lorvirio.alarmmobile.android.util.FrameRequester;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.CameraListRequest;
import com.lorvirio.alarmmobile.android.webservice.request.UberPausePushNotificationsRequest;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetCameraListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetPushNotificationSettingsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.VideoFrameResponse;
import com.lorvirio.alarmmobile.standin.DemoState;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static com.lorvirio.alarmmobile.android.webservice.DelegateProbe.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Requests of each kind through the app's RequestProcessor against the stand-in, after a login
 * with the app's login request and listener (the login kind): a list, a command and a raw-bytes
 * frame, each queued with the listener the app gives it and answered to the model delegates.
 */
public class StandInRoundTripTest extends StandInTestBase {

    private DelegateProbe mProbe;

    @Before
    public void logInAndListen() {
        // The user name and password are read from the server's state, so the login matches
        // whatever account the server holds.
        assertEquals(LoginOutcome.SUCCESS, logIn(onServer(state -> state.userName), onServer(state -> state.password)));
        mProbe = DelegateProbe.listen();
    }

    @Test
    public void cameraListNamesTheServersCameras() {
        CameraListRequest request = new CameraListRequest(app().getSelectedCustomerId());
        request.setListener(new BaseModelRequestListener<>(request, app()));
        app().getRequestProcessor().queueRequest(request);

        waitUntil("the camera list", () -> !mProbe.updates(GetCameraListResponse.class).isEmpty());
        GetCameraListResponse response = mProbe.updates(GetCameraListResponse.class).get(0);
        // Answered under the session the login opened, not a renewed one.
        assertFalse(response.didSeamlesslyLogin());
        List<String> macAddresses = new ArrayList<>();
        for (CameraListItem camera : response.getCameraList()) {
            macAddresses.add(camera.getMacAddress());
        }
        // The comparison is ordered: the parsed list must name the default customer's cameras
        // exactly as the server keeps them.
        assertEquals(onServer(state -> {
            List<String> onServer = new ArrayList<>();
            for (DemoState.Camera camera : state.defaultCustomer().cameras) {
                onServer.add(camera.macAddress);
            }
            return onServer;
        }), macAddresses);
    }

    @Test
    public void pausingPushNotificationsIsKeptByTheServerAndReportedBack() {
        // The server starts unpaused, so a later true can only come from this request.
        assertFalse(onServer(state -> state.pushPaused));
        UberPausePushNotificationsRequest request = new UberPausePushNotificationsRequest(app().getSelectedCustomerId(), true);
        request.setListener(new BaseModelRequestListener<>(request, app()));
        app().getRequestProcessor().queueRequest(request);

        // The pause command is answered with the push settings, and that response type is what
        // reaches the delegates.
        waitUntil("the push settings", () -> !mProbe.updates(GetPushNotificationSettingsResponse.class).isEmpty());
        assertTrue(onServer(state -> state.pushPaused));
        assertTrue(mProbe.updates(GetPushNotificationSettingsResponse.class).get(0).getPushNotificationsPaused());
    }

    /** GetRawVideoFrame as the live video screen asks for it: FrameRequester, registered as a model delegate. */
    @Test
    public void liveFrameArrivesAsAWholeImage() {
        String macAddress = onServer(state -> state.defaultCustomer().cameras.get(0).macAddress);
        // The probe acts as the video listener and receives decoded frames. The requester needs
        // the addModelDelegate call to receive its own VideoFrameResponses.
        FrameRequester requester = new FrameRequester(app(), mProbe, macAddress, app().getSelectedCustomerId());
        app().addModelDelegate(requester);
        requester.start();

        waitUntil("a frame", () -> !mProbe.frames.isEmpty());
        requester.stop();
        // Waiting for onStateStreamEnded confirms that stop reached the streamer before the
        // recorded responses are read.
        waitUntil("the stream to end", () -> mProbe.streamEnded);
        // The probe accepts every update, so it also holds the VideoFrameResponse whose raw bytes
        // are checked here.
        byte[] jpeg = mProbe.updates(VideoFrameResponse.class).get(0).getRawBytes();
        // Exactly the image after the XML part: JPEG start and end markers at the two ends.
        assertEquals(0xFF, jpeg[0] & 0xFF);
        assertEquals(0xD8, jpeg[1] & 0xFF);
        assertEquals(0xFF, jpeg[jpeg.length - 2] & 0xFF);
        assertEquals(0xD9, jpeg[jpeg.length - 1] & 0xFF);
        // A positive width shows the raw bytes decoded into a Bitmap.
        assertTrue(mProbe.frames.get(0).getWidth() > 0);
    }
}
