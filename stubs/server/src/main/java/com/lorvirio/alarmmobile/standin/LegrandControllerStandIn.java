/*
 * Stand-in for a Legrand (Nuvo) audio controller on the phone's network, which the app talks to directly while it
 * provisions the controller: a plain TCP listener on 127.0.0.1 (free port). Each message the app relays from the web
 * service is a JSON command ended by a zero byte; the controller answers each on the same connection with a JSON
 * reply ended by a zero byte (the app's TcpClient reads up to it). It reports its system properties (MAC address and
 * model) and takes the server connection the service configures.
 */
package com.lorvirio.alarmmobile.standin;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LegrandControllerStandIn implements Closeable {

    private final ServerSocket mSocket;
    private final String mMacAddress;
    private final String mModel;
    private final List<String> mCommands = new ArrayList<>();
    private String mServerToken;

    /** Starts a controller with that MAC address and model, listening on a free loopback port. */
    public static LegrandControllerStandIn start(String macAddress, String model) throws IOException {
        LegrandControllerStandIn controller = new LegrandControllerStandIn(macAddress, model);
        Thread thread = new Thread(controller::serve, "legrand-controller-stand-in");
        thread.setDaemon(true);
        thread.start();
        return controller;
    }

    private LegrandControllerStandIn(String macAddress, String model) throws IOException {
        mSocket = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        mMacAddress = macAddress;
        mModel = model;
    }

    public String getHost() {
        return mSocket.getInetAddress().getHostAddress();
    }

    public int getPort() {
        return mSocket.getLocalPort();
    }

    /** The services of the commands received, in order. */
    public synchronized List<String> getCommands() {
        return new ArrayList<>(mCommands);
    }

    /** The token of the server connection configured, or null before one is. */
    public synchronized String getServerToken() {
        return mServerToken;
    }

    @Override
    public void close() throws IOException {
        mSocket.close();
    }

    private void serve() {
        while (!mSocket.isClosed()) {
            try (Socket connection = mSocket.accept()) {
                String command = readMessage(connection.getInputStream());
                OutputStream out = connection.getOutputStream();
                out.write(reply(command).getBytes(StandardCharsets.UTF_8));
                out.write(0);
                out.flush();
            } catch (IOException e) {
                // closed, or the app hung up
            }
        }
    }

    private static String readMessage(InputStream in) throws IOException {
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        for (int value; (value = in.read()) > 0; ) {
            message.write(value);
        }
        return new String(message.toByteArray(), StandardCharsets.UTF_8);
    }

    private synchronized String reply(String command) {
        String id = field(command, "ID");
        String service = field(command, "Service");
        mCommands.add(service);
        String head = "{\"ID\":" + id + ",\"Service\":\"" + service + "\"";
        if ("ReportSystemProperties".equals(service)) {
            return head + ",\"MACAddress\":\"" + mMacAddress + "\",\"Model\":\"" + mModel + "\"}";
        }
        if ("ConfigureServerConnection".equals(service) && field(command, "Token") != null) {
            mServerToken = field(command, "Token");
            return head + ",\"MACAddress\":\"" + mMacAddress + "\",\"Result\":\"OK\"}";
        }
        return head + ",\"Result\":\"Error\"}";
    }

    /** A field of a flat JSON object: a string's text or a number, or null. */
    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(\"([^\"]*)\"|(-?\\d+))").matcher(json);
        if (!m.find()) {
            return null;
        }
        return m.group(2) != null ? m.group(2) : m.group(3);
    }
}
