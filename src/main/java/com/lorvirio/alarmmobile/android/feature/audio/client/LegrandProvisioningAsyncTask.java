/*
 * Sends one provisioning message, given as a hex string, to an IP and port with TcpClient, and
 * reports the outcome to a listener. The message is converted to bytes in the constructor.
 * doInBackground then runs the client on the AsyncTask's worker thread. TcpClient reports through
 * onMessageSuccess or onMessageFailure off the main thread, so both post to the main looper before
 * reaching the listener. The client is stopped when the task finishes or is cancelled.
 */
package com.lorvirio.alarmmobile.android.feature.audio.client;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.lorvirio.alarmmobile.android.util.Converter;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.client.TcpClient;

public class LegrandProvisioningAsyncTask extends AsyncTask<String, String, TcpClient> implements TcpClient.MessageHandler {

    private TcpClient mLegrandClient;

    private LegrandProvisioningServiceListener mListener;

    public LegrandProvisioningAsyncTask(final String ip,
                                        final int port,
                                        final String message,
                                        final LegrandProvisioningServiceListener listener) {
        mListener = listener;

        // The hex-to-bytes conversion happens here, on the thread that creates the task, before
        // any networking starts.
        mLegrandClient = new TcpClient(ip,
                                       port,
                                       Converter.hexStringToByteArray(message),
                                       this);
    }

    @Override
    protected TcpClient doInBackground(String... params) {
        // The execute parameters are ignored; all inputs come through the constructor.
        mLegrandClient.run();
        return mLegrandClient;
    }

    @Override
    protected void onPostExecute(TcpClient result) {
        mLegrandClient.stop();
        super.onPostExecute(result);
    }

    @Override
    protected void onCancelled() {
        mLegrandClient.stop();
        super.onCancelled();
    }

    @Override
    public void onMessageSuccess(final String response) {
        // A null or empty reply is reported as a failure rather than as a message.
        if (StringUtils.isNullOrEmpty(response)) {
            onMessageFailure();
        } else {
            // Have to do this because this callback is run from a background thread
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mListener.onMessageFromLegrandService(response);
                }
            });
        }
    }

    @Override
    public void onMessageFailure() {
        // Have to do this because this callback is run from a background thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onMessageToLegrandServiceFailure();
            }
        });
    }

    public interface LegrandProvisioningServiceListener {
        void onMessageFromLegrandService(final String response);

        void onMessageToLegrandServiceFailure();
    }
}
