/*
 * Sends one byte message to a TCP server and hands the text reply to a MessageHandler, meant to
 * run on its own thread. run opens the socket and both streams, then sendMessage writes and
 * flushes the bytes and reads the reply, all while holding the object's lock. stop closes the
 * socket outside that lock to break a blocked read, then closes the streams once. Failures reach
 * the handler as onMessageFailure rather than being thrown.
 */
package com.lorvirio.alarmmobile.android.webservice.client;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;

public class TcpClient implements Runnable {

    private String mAddress;
    private int mPort;
    private volatile Socket mSocket;
    private byte[] mMessage;
    private DataOutputStream mOutputStream;
    private BufferedReader mInputStream;
    /**
     * Set true at the start of run even if the connection then fails; stop checks it so the
     * streams are closed only once.
     */
    private boolean mConnected;
    private MessageHandler mListener;

    public interface MessageHandler {
        public void onMessageSuccess(String message);
        public void onMessageFailure();
    }

    public TcpClient(String address, int port, byte[] message, MessageHandler listener) {
        mAddress = address;
        mPort = port;
        mMessage = message;
        mListener = listener;
    }

    public synchronized void run() {
        mConnected = true;
        try {
            // create a socket to make the connection with the server
            mSocket = new Socket(mAddress, mPort);

            // Get the outputStream and InputStream from the socket.
            mOutputStream = new DataOutputStream(mSocket.getOutputStream());
            mInputStream = new BufferedReader(new InputStreamReader(mSocket.getInputStream()));

            // Make a call to handle sending a message.
            sendMessage(mMessage);

        } catch (Exception e) {
            e.printStackTrace();
            mListener.onMessageFailure();
        }
    }

    public void stop() {
        // Close the socket first so a blocked read in run returns and releases the lock.
        Socket socket = mSocket;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        synchronized (this) {
            if (mConnected) {
                mConnected = false;
                try {
                    if (mOutputStream != null) {
                        mOutputStream.flush();
                        mOutputStream.close();
                    }
                    if (mInputStream != null) {
                        mInputStream.close();
                    }

                    if (mSocket != null) {
                        mSocket.close();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Does nothing until run has created the output stream; a write, flush or read failure is
     * reported as onMessageFailure, so run's catch sees only socket and stream setup errors.
     */
    public synchronized void sendMessage(byte[] message) {
        if (mOutputStream != null) {
            try {
                mOutputStream.write(message);
                mOutputStream.flush();

                mListener.onMessageSuccess(readInputStream());

            } catch (Exception e) {
                e.printStackTrace();
                mListener.onMessageFailure();
            }
        }
    }

    private String readInputStream() throws IOException {
        StringBuilder sb = new StringBuilder();
        // Stops at end of stream (-1) or at a zero char, which is not appended; with neither, the
        // read blocks until the socket is closed.
        for (int value; mInputStream != null && (value = mInputStream.read()) > 0; ) {
            sb.append((char) value);
        }
        return sb.toString();
    }
}
