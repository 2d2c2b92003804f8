/*
 * Streams MJPEG-style video from a camera by racing connection attempts to its local, public and
 * VPN endpoints and handing decoded frames to a listener. start() first queues a resolution
 * request. When handleUpdate sees the matching response it launches one thread per endpoint. Those
 * threads decide under mConnectionLock which one streams, with local preferred over public and
 * public over VPN. The chosen thread feeds its response body into startListening, which splits the
 * byte stream into JPEG frames and may reconnect when the stream ends on its own.
 * mActiveConnectionAttempts counts the running threads so that the last one to finish reports
 * failure or end of stream, and stop() silences all later callbacks.
 */
package com.lorvirio.alarmmobile.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;

import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SetCameraResolutionRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.SetCameraResolutionResponse;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DirectStreamRequester implements VideoStreamerClient {

    /**
     * No-op listener swapped in by unbindListener, so threads still running after stop() can call
     * the listener without a null check and without reaching the previous listener.
     */
    public static final VideoStreamerListener DO_NOTHING_LISTENER = new VideoStreamerListener() {
        @Override
        public void onStateConnecting() {}
        @Override
        public void onStateConnected() {}
        @Override
        public void onStateCantConnect() {}
        @Override
        public void onStateStreamEnded() {}
        @Override
        public void onVideoFrameProduced(Bitmap videoFrame) {}
    };

    private final AlarmApplication mAppInstance;
    private final int mCustomerId;

    private final String mLocalIp;
    private final String mPublicIp;
    private final String mVpnAddress;
    private final String mUsername;
    private final String mPassword;
    private final String mMacAddress;
    private final int mResolutionOverride;
    private final VideoResolutionMap mResolutionMap;
    private final int mAutoModeResolution;

    /**
     * Written by start, stop and the attempt threads and read in the per-byte reading loop, hence
     * volatile. mConnecting means attempts are still wanted; mConnected means one of them owns the
     * stream.
     */
    private volatile boolean mConnecting = false;
    private volatile boolean mConnected = false;

    /**
     * Number of attempt threads not yet finished. handleSetCameraResolutionResponse presets it,
     * attemptComplete decrements it, and reaching zero triggers the final listener callback.
     */
    private final AtomicInteger mActiveConnectionAttempts = new AtomicInteger(0);  // must be thread-safe
    private final Object mConnectionLock;  // must be thread-safe
    private final AtomicReference<VideoStreamerListener> mListener;  // must be thread-safe

    /**
     * Set true by a thread that is about to stream, so that a loop already inside startListening
     * stops at its next byte; startListening clears it once the new thread holds the monitor.
     */
    private volatile boolean mInterruptFlag;
    /**
     * Endpoint that currently streams. The attempt threads read and write it inside
     * mConnectionLock to decide whether a newer attempt may take over.
     */
    private ConnectionType mConnectionType;

    private static final Pattern ipRegex = Pattern.compile("https://[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}.*");

    public DirectStreamRequester(AlarmApplication appInstance, VideoStreamerListener listener, int customerId, CameraListItem cameraListItem, int resolutionOverride, String resolutionPrefString, int autoModeResolution) {
        mAppInstance = appInstance;
        mCustomerId = customerId;
        mAutoModeResolution = autoModeResolution;

        mLocalIp = cameraListItem.getLocalEndpoint();
        mPublicIp = cameraListItem.getPublicEndpoint();
        mVpnAddress = cameraListItem.getVpnEndpoint();
        mUsername = cameraListItem.getLogin();
        mPassword = cameraListItem.getPassword();
        mMacAddress = cameraListItem.getMacAddress();
        mResolutionOverride = resolutionOverride;
        mResolutionMap = new VideoResolutionMap(resolutionPrefString);

        mListener = new AtomicReference<>(listener);
        mConnectionLock = new Object();
        mConnectionType = ConnectionType.TYPE_NONE;
        mInterruptFlag = false;

        // Replaces the process-wide default Authenticator with this camera's credentials.
        // HttpURLConnection, which the VPN attempt uses, consults that default on authentication
        // challenges, so the most recently constructed requester applies to the whole app.
        Authenticator.setDefault(new Authenticator() {
            @Override
            public PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(mUsername, mPassword.toCharArray());
            }
        });

    }

    @Override
    public void start() {

        // A second start() while attempts are pending is ignored. stop() and attemptComplete clear
        // mConnecting, so a later start() can run again.
        if (mConnecting) {  // already started?
            return;
        }
        mConnecting = true;
        mConnected = false;
        mListener.get().onStateConnecting();

        // The resolution is picked in three steps, with -1 meaning "not set" at each: the explicit
        // override, then the value stored for this camera's MAC, then the auto-mode default. For
        // example, an override of -1 with a stored 2 gives 2, and an override of -1 with a stored
        // -1 gives mAutoModeResolution.
        int resolution = mResolutionOverride;

        // -1 means automatic resolution
        if (resolution == -1) {
            resolution = mResolutionMap.getResolution(mMacAddress);
        }

        if (resolution == -1) {
            resolution = mAutoModeResolution;
        }

        // The MAC travels in the request's extras so that handleUpdate can ignore resolution
        // responses meant for other cameras.
        Bundle extraData = BundleUtils.newBundle("MAC_ADDRESS", mMacAddress);

        SetCameraResolutionRequest updateRequest = new SetCameraResolutionRequest(mCustomerId, mMacAddress, resolution);
        updateRequest.setListener(new BaseModelRequestListener<>(updateRequest, mAppInstance, extraData));

        // Nothing connects here; the stream attempts start only when the response comes back
        // through handleUpdate.
        mAppInstance.getRequestProcessor().queueRequest(updateRequest);
    }

    @Override
    public void stop() {

        // Clearing mConnected makes every reading loop stop at its next byte and every reconnect
        // loop exit. Clearing mConnecting makes attempt threads that finish connecting afterwards
        // close their response instead of streaming.
        mConnecting = false;
        mConnected = false;
        unbindListener();
    }

    public void unbindListener() {
        mListener.set(DO_NOTHING_LISTENER);
    }

    /**
     * Called once at the end of every attempt thread, on success or failure. Only the thread that
     * brings the count to zero reports: onStateCantConnect if nothing connected, otherwise
     * onStateStreamEnded, and both paths reset the flags. For example, with a local endpoint the
     * count goes from 2 to 3, and the third thread to finish is the one that reports.
     */
    private void attemptComplete() {

        mActiveConnectionAttempts.decrementAndGet();

        if (mActiveConnectionAttempts.get() == 0) {
            if (mConnecting && !mConnected) {
                mConnecting = false;
                mListener.get().onStateCantConnect();
            }
            else if (mConnected) {
                mConnecting = false;
                mConnected = false;
                mListener.get().onStateStreamEnded();
            }
        }
    }

    /**
     * Reads the stream byte by byte until it ends, mConnected turns false or another thread sets
     * mInterruptFlag, passes each complete frame to the listener, and always closes the stream.
     * Because the method is synchronized, only one thread reads at a time: a preempting thread
     * sets the flag, waits here for the current reader to leave, then clears it. Returns true when
     * the stream ended without an interrupt, which the local and public callers take as a cue to
     * reconnect.
     */
    private synchronized boolean startListening(InputStream connection, boolean limitFramerate) {

        mListener.get().onStateConnected();
        mInterruptFlag = false;

        try {

            InputStream inputStream = new BufferedInputStream(connection);

            byte magicMarker = (byte) 0xff;
            byte SOImarker = (byte) 0xd8;
            byte EOImarker = (byte) 0xd9;

            // Frame buffer, reused for every frame of this stream; its size never changes.
            int MAX_BUFFER_SIZE = 300000;
            byte[] imageBuffer = new byte[MAX_BUFFER_SIZE];

            byte currentByte;
            int receivedByte;

            // Our position in the CRLF CRLF sequence that ends the part headers -- on even numbers we are waiting
            // for a CR, on odd numbers for a LF.  This variable can only be one of 0, 1, 2, 3, 4.
            int dhtPos = 0;

            // 1 right after a 0xff marker byte, otherwise 0
            int eoiPos = 0;

            // Write position in the image buffer
            int pos = 0;

            // Start with true so that we skip over the headers before collecting image bytes.
            // This is set again after every complete frame.
            boolean dhtChunk = true;

            // Earliest time at which the next frame may be delivered when the frame rate is limited
            long nextFrameTime = 0;

            // Counts frames found, whether or not they decode. Zero at the end means the bytes
            // received held no complete frame.
            int frameCount = 0;

            // The interrupt and stop flags are checked only around the blocking read, so a reader
            // waiting for data notices them only when the next byte arrives or the read fails.
            while (mConnected && (receivedByte = inputStream.read()) != -1 && !mInterruptFlag) {

                currentByte = (byte) receivedByte;

                // First, skip the headers in front of the next frame
                if (dhtChunk) {
                    // Counts consecutive CR LF pairs: a CR advances an even position, an LF
                    // advances an odd one, and anything else restarts at 0. For example, the bytes
                    // CR LF CR LF take dhtPos through 1, 2, 3 and 4, and at 4 the blank line
                    // ending the part headers has been seen.
                    if (dhtPos % 2 == 0 && currentByte == 0x0d) dhtPos += 1;
                    else if (dhtPos % 2 == 1 && currentByte == 0x0a) dhtPos += 1;
                    else dhtPos = 0;
                    if (dhtPos == 4) {
                        dhtChunk = false;
                        dhtPos = 0;
                    }
                    continue;
                }
                // A 0xff byte only arms eoiPos and is still stored below, so the marker byte stays
                // in the frame.
                if (currentByte == magicMarker) {
                    eoiPos = 1;
                } else {
                    // A 0xff followed by 0xd9 ends the frame. For example, with pos = 5000 the
                    // buffer holds bytes 0 to 4999 ending in 0xff, and completeImage gets those
                    // bytes plus the 0xd9, 5001 bytes in all.
                    if (eoiPos == 1 && currentByte == EOImarker) {
                        // Only the public path passes true. Frames are then delivered at least 333
                        // ms apart, about three per second, by sleeping the reading thread before
                        // each delivery.
                        if (limitFramerate) {
                            // Sleep until nextFrameTime
                            long delayMillis = nextFrameTime - SystemClock.elapsedRealtime();
                            if (delayMillis > 0) {
                                Thread.sleep(delayMillis);
                            }
                            // Set the next frame time for the next frame
                            nextFrameTime = SystemClock.elapsedRealtime() + 333;
                        }
                        byte[] completeImage = new byte[pos + 1];
                        System.arraycopy(imageBuffer, 0, completeImage, 0, pos);
                        completeImage[pos] = currentByte;
                        // This is a "special byte" that identifies images -- we need to start with it.
                        completeImage[0] = (byte) 0xff;
                        frameCount += 1;
                        Bitmap bmpImage = VideoFrameDecoder.decode(completeImage);
                        if (bmpImage != null) {
                            mListener.get().onVideoFrameProduced(bmpImage);
                        }
                        eoiPos = 0;
                        pos = 0;
                        // After each frame the headers of the next part are skipped again before
                        // any bytes are collected.
                        dhtChunk = true;
                        continue;
                    }
                    // A 0xff followed by 0xd8 marks the start of an image. Resetting pos to 1
                    // discards anything gathered before it while keeping slot 0 for the 0xff that
                    // completeImage[0] restores.
                    if (eoiPos == 1 && currentByte == SOImarker) {
                        // Start of image: restart the frame right after the leading marker byte
                        pos = 1;
                    }
                    eoiPos = 0;
                }
                // Checked before the write, so at most 300000 bytes are stored. A larger frame is
                // discarded, and parsing picks up again at the next header block.
                if (pos >= imageBuffer.length) {
                    // Frame does not fit into the buffer: drop it and wait for the headers of the next frame
                    AlarmLogger.i("Frame exceeds buffer size, dropping it");
                    eoiPos = 0;
                    pos = 0;
                    dhtPos = 0;
                    dhtChunk = true;
                    continue;
                }
                imageBuffer[pos] = currentByte;
                pos += 1;
            }

            // When no frame was found, the bytes gathered are logged as text. mConnected is then
            // cleared so the caller's reconnect loop ends.
            if (frameCount == 0 && mConnected && !mInterruptFlag) {
                if (pos > 0) {
                    byte[] npeErrorBuffer = new byte[pos];
                    System.arraycopy(imageBuffer, 0, npeErrorBuffer, 0, pos);
                    AlarmLogger.i("Error message from stream: " + new String(npeErrorBuffer));
                }
                else {
                    AlarmLogger.i("Stream was empty");
                }
                mConnected = false;
            }

        } catch (IOException e) {
            AlarmLogger.i(e, "IOException in stream reader thread");
        } catch(Exception e) {
            AlarmLogger.i(e, "");
        } finally {
            AlarmLogger.v("Stream ended, disconnecting");
            try {
                connection.close();
            } catch (Exception e) {
                // no further action possible
            }
        }
        return !mInterruptFlag;
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Only resolution requests concern this client; the other listener callbacks below ignore
        // their input.
        return requestClass.equals(SetCameraResolutionRequest.class.getCanonicalName());
    }

    @Override
    public void handlePollingStarted(Bundle extras) {
        // Do nothing
    }

    @Override
    public <T extends BaseResponse> void handleUpdate(T response, Bundle extras) {
        // Responses carrying another camera's MAC in their extras are dropped.
        if (response instanceof SetCameraResolutionResponse) {
            String macAddress = extras.getString("MAC_ADDRESS", "");
            if (mMacAddress.equals(macAddress)) {
                handleSetCameraResolutionResponse((SetCameraResolutionResponse) response, extras);
            }
        }
    }

    @Override
    public <T extends BaseResponse> void uberPollingSucceeded(T response, Bundle extras) {
        // Do nothing
    }

    @Override
    public <T extends BaseResponse> void uberPollingTimedOut(T response, Bundle extras) {
        // Do nothing
    }

    @Override
    public void doRequestFinished(Bundle extras) {
        // Do nothing
    }

    @Override
    public void onRetryDialogCanceled(String requestClass) {
        // Do nothing
    }

    @Override
    public void onRetryDialogConfirmed(String requestClass) {
        // Do nothing
    }

    @Override
    public <T extends BaseTokenRequest> void handleNoConnection(T request) {
        // Do nothing
    }

    /**
     * Presets the count to 2 for the public and VPN threads, which do not count themselves;
     * attemptStreamLocal adds one only when a local endpoint exists. The count is set before any
     * thread starts, so no early finisher can see it reach zero too soon.
     */
    private void handleSetCameraResolutionResponse(SetCameraResolutionResponse response, Bundle extras) {
        mActiveConnectionAttempts.set(2);
        attemptStreamLocal();
        attemptStreamPublic();
        attemptStreamVPN();
    }

    /**
     * Performs one blocking GET with OkHttp and returns the response without checking its status;
     * the caller owns the body and must read or close it. Raw-IPv4 https addresses get the client
     * from getNoCertOkHttpClient and all others the one from getDigestOkHttpClient, both built
     * with 20000L for both timeout arguments. FORCE_NETWORK keeps a cached copy from being served.
     * Exceptions propagate to the attempt thread, which logs them and counts the attempt as
     * complete.
     */
    private static Response establishConnection(String logSuffix, String address, String username, String password) throws IOException, IllegalStateException, IllegalArgumentException {
        final Response response;

        OkHttpClient client;

        if (ipRegex.matcher(address).matches()) {

            AlarmLogger.v(String.format("Using no-cert HTTP client for %1s IP %2s", logSuffix, address));
            client = HttpUtils.getNoCertOkHttpClient(
                    username,
                    password,
                    20000L,
                    20000L
            );
        } else {

            AlarmLogger.v(String.format("Using regular HTTP client for %1s IP %2s", logSuffix, address));
            client = HttpUtils.getDigestOkHttpClient(
                    username,
                    password,
                    20000L,
                    20000L
            );
        }

        // craft request
        Request getRequest = new Request.Builder()
                .url(address)
                .cacheControl(CacheControl.FORCE_NETWORK)
                .build();

        response = client.newCall(getRequest).execute();

        return response;
    }

    /**
     * Without a local endpoint no thread starts and the count is left alone, so the preset 2 still
     * matches the two remaining threads.
     */
    private void attemptStreamLocal() {

        if (mLocalIp == null) {
            return;
        }

        mActiveConnectionAttempts.incrementAndGet();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    final Response response = establishConnection("local", mLocalIp, mUsername, mPassword);

                    if(response != null) {

                        boolean shouldStartStreaming = false;

                        // The lock makes the check-and-claim of mConnected and mConnectionType
                        // atomic across the three threads. The local attempt claims the stream
                        // whenever attempts are still wanted, even if public or VPN already
                        // streams.
                        synchronized(mConnectionLock) {

                            if (mConnecting) {
                                if (ipRegex.matcher(mLocalIp).matches()) {
                                    AlarmLogger.d("Local IP protocol used: " + response.handshake().tlsVersion());
                                    AlarmLogger.d("Local IP Cipher used: " + response.handshake().cipherSuite());
                                }

                                AlarmLogger.v("Local IP connection established");
                                mConnected = true;
                                // Logged with the type being replaced, before mConnectionType is
                                // overwritten, so the analytics call records what local took over
                                // from.
                                ADCAnalyticsUtilsActions.logVideoMjpegLocalConnection(mConnectionType);
                                mConnectionType = ConnectionType.TYPE_LOCAL;
                                shouldStartStreaming = true;
                            } else {
                                AlarmLogger.v("Connection attempt canceled, dropping local IP attempt");
                                response.body().close();
                            }
                        }

                        if (shouldStartStreaming) {
                            // Stops whichever stream is currently being read. This thread then
                            // blocks in the synchronized startListening until that reader returns.
                            mInterruptFlag = true;

                            boolean shouldReconnect = true;
                            Response currentResponse = response;

                            // Reconnects to the same endpoint each time the stream ends on its
                            // own, until stop() clears mConnected or another thread interrupts. An
                            // exception from establishConnection leaves the loop through the catch
                            // below.
                            while (mConnected && shouldReconnect && currentResponse != null) {
                                // method blocks until connection closes
                                shouldReconnect = startListening(currentResponse.body().byteStream(), false);

                                // if we are still connected (since this closed) and the connection wasn't cleanly closed, reconnect
                                if (mConnected && shouldReconnect) {
                                    currentResponse = establishConnection("local", mLocalIp, mUsername, mPassword);
                                    // no need to manage connected variable, handled by start request and stop
                                }
                            }

                        }
                    } else {
                        AlarmLogger.i("Local IP connection attempt had no returned content");
                    }
                }
                catch(Exception exception) {
                    AlarmLogger.i(exception, "Exception from local IP");
                }
                // Runs after both success and logged failure, so each started thread is counted
                // down once.
                attemptComplete();
            }
        }).start();
    }

    private void attemptStreamPublic() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    final Response response = establishConnection("public", mPublicIp, mUsername, mPassword);

                    if(response != null) {

                        boolean shouldStartStreaming = false;

                        synchronized(mConnectionLock) {

                            if (mConnecting) {

                                // Public takes over only from VPN: if local or public already
                                // streams, this response is closed unread.
                                if (mConnected && mConnectionType != ConnectionType.TYPE_VPN) {
                                    AlarmLogger.v("Connection already established, dropping public IP attempt");
                                    response.body().close();
                                }
                                else {
                                    if (ipRegex.matcher(mPublicIp).matches()) {
                                        AlarmLogger.d("Public IP protocol used: " + response.handshake().tlsVersion());
                                        AlarmLogger.d("Public IP Cipher used: " + response.handshake().cipherSuite());
                                    }
                                    AlarmLogger.v("Public IP connection established");
                                    mConnected = true;
                                    mConnectionType = ConnectionType.TYPE_PUBLIC;
                                    shouldStartStreaming = true;
                                }

                            } else {
                                AlarmLogger.v("Connection attempt canceled, dropping public IP attempt");
                                response.body().close();
                            }
                        }

                        if (shouldStartStreaming) {

                            mInterruptFlag = true;

                            boolean shouldReconnect = true;
                            Response currentResponse = response;

                            while (mConnected && shouldReconnect && currentResponse != null) {
                                // method blocks until connection closes
                                shouldReconnect = startListening(currentResponse.body().byteStream(), true);

                                // if we are still connected (since this closed) and the connection wasn't cleanly closed, reconnect
                                if (mConnected && shouldReconnect) {
                                    currentResponse = establishConnection("public", mPublicIp, mUsername, mPassword);
                                    // no need to manage connected variable, handled by start request and stop
                                }
                            }
                        }
                    } else {
                        AlarmLogger.i("Public IP connection attempt had no returned content");
                    }
                }
                catch(Exception exception) {
                    AlarmLogger.i(exception, "Error from public IP");
                }
                attemptComplete();
            }
        }).start();
    }

    private void attemptStreamVPN() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    // Builds a form body of the session token, MAC and customer ID. Each value is
                    // URL-encoded, so the string is ASCII and its byte length equals its character
                    // count.
                    String data = "SessionToken="
                            + URLEncoder.encode(mAppInstance.getRequestProcessor().getSessionToken(), "UTF-8")
                            + "&MacAddress="
                            + URLEncoder.encode(mMacAddress, "UTF-8")
                            + "&CustomerId="
                            + URLEncoder.encode(String.valueOf(mAppInstance.getSelectedCustomerId()), "UTF-8");
                    byte[] dataBytes = data.getBytes();

                    URL url = new URL(mVpnAddress);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // Fixed-length mode requires exactly dataBytes.length bytes to be written
                    // before the response is read. Connect and read each give up after 20000 ms
                    // with a SocketTimeoutException, which is caught below.
                    conn.setFixedLengthStreamingMode(dataBytes.length);
                    conn.setConnectTimeout(20000);
                    conn.setReadTimeout(20000);

                    OutputStream os = conn.getOutputStream();
                    os.write(dataBytes);
                    os.flush();
                    os.close();

                    int responseCode = conn.getResponseCode();
                    // Any status other than 200 ends this attempt without streaming.
                    if (responseCode == HttpURLConnection.HTTP_OK) {

                        boolean shouldStartStreaming = false;

                        synchronized(mConnectionLock) {
                            if (mConnecting) {

                                // VPN has the lowest priority: it streams only when nothing else
                                // has connected, and it has no reconnect loop, so the attempt ends
                                // with its single stream.
                                if (!mConnected) {
                                    // It's safe to start streaming
                                    AlarmLogger.v("VPN connection established");
                                    mConnected = true;
                                    mConnectionType = ConnectionType.TYPE_VPN;
                                    shouldStartStreaming = true;
                                }
                                else {
                                    AlarmLogger.v("Connection already established, dropping VPN attempt");
                                    conn.disconnect();
                                }
                            }
                            else {
                                AlarmLogger.v("Connection attempt canceled, dropping VPN attempt");
                                conn.disconnect();
                            }
                        }

                        if (shouldStartStreaming) {
                            mInterruptFlag = true;
                            startListening(conn.getInputStream(), false);
                        }
                    } else {
                        AlarmLogger.i("VPN connection attempt returned response code " + responseCode);
                    }
                } catch (SocketTimeoutException exception) {
                    AlarmLogger.i(exception, "VPN attempt timed out");
                } catch (MalformedURLException exception) {
                    AlarmLogger.i(exception, "MalformedURLException from VPN");
                } catch (IOException exception) {
                    AlarmLogger.i(exception, "Error connecting with VPN");
                } catch (NullPointerException exception) {
                    AlarmLogger.i(exception, "NPE in VPN connection, application has closed");
                }
                attemptComplete();
            }
        }).start();
    }

    public static class VideoFrameDecoder {

        /**
         * Returns null when BitmapFactory cannot decode the bytes or memory runs out;
         * startListening skips such frames and keeps reading.
         */
        public static Bitmap decode(byte[] bytes) {

            Bitmap image = null;

            try {
                image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (OutOfMemoryError e) {
                AlarmLogger.i("Image frame could not be decoded - out of memory.");
            }

            return image;
        }
    }
}
