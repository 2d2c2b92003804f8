/*
 * A stand-in for a doorbell camera waiting to be set up (or set up again after losing its Wi-Fi):
 * the CoAP server the camera runs on its own Wi-Fi network while in setup mode, here on 127.0.0.1
 * (Californium 1.0.7, the library the app's CoapManager uses). The web-service stand-in's
 * StartSkybellInstallation answer names its address and the calls to make (see VideoAnswers):
 *   POST /wifi/scan      answers 2.05 with the networks the camera sees: {"aplist":[{"ssid":..,"rssi":..},..]}
 *   PUT  /wifi/config    takes the network to join as flat JSON (ssid, password, encryption, ip config,
 *                        static address, gateway, netmask, dns) and answers 2.04; without an ssid 4.00
 *   POST /cloud/register takes {"token":..} (the installation's invite token) and answers 2.04; the camera
 *                        then leaves setup mode and joins the network it was given
 * It answers pings (an empty confirmable message) as any CoAP server does.
 */
package com.lorvirio.alarmmobile.standin;

import org.eclipse.californium.core.CoapResource;
import org.eclipse.californium.core.CoapServer;
import org.eclipse.californium.core.coap.CoAP.ResponseCode;
import org.eclipse.californium.core.coap.MediaTypeRegistry;
import org.eclipse.californium.core.network.CoapEndpoint;
import org.eclipse.californium.core.network.config.NetworkConfig;
import org.eclipse.californium.core.server.resources.CoapExchange;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs a Californium CoAP server on a free loopback port, started in the constructor, so host()
 * and port() can be read right after construction, and stop() must be called to release the port.
 * The three resource handlers call synchronized methods that share the scan count, the network
 * given, the invite token and the joined flag, and the public getters read that state under the
 * same lock. The calls succeed only in order: register is refused until a network has been given,
 * and a new network is refused once the device has joined.
 */
public final class StandInDoorbellDevice {

    private static final Pattern JSON_STRING_FIELD = Pattern.compile("\"([^\"]*)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    /** The camera's MAC address, and the name of the network it opens in setup mode. */
    public final String macAddress;
    public final String setupNetworkName;
    /** The networks around it, with their signal strengths (dBm), as its scan reports them. */
    private final Map<String, Integer> mNetworksInRange = new LinkedHashMap<>();

    private final CoapServer mServer;
    private final CoapEndpoint mEndpoint;

    private int mScans;
    private Map<String, String> mNetworkGiven;
    private String mInviteToken;
    private boolean mJoined;

    public StandInDoorbellDevice(String macAddress, String setupNetworkName, Map<String, Integer> networksInRange) {
        this.macAddress = macAddress;
        this.setupNetworkName = setupNetworkName;
        mNetworksInRange.putAll(networksInRange);
        // A config of its own: the default one would be read from (and written to) a file in the working directory.
        NetworkConfig config = new NetworkConfig();
        mServer = new CoapServer(config);
        mEndpoint = new CoapEndpoint(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), config);
        mServer.addEndpoint(mEndpoint);
        CoapResource wifi = new CoapResource("wifi");
        wifi.add(new CoapResource("scan") {
            @Override
            public void handlePOST(CoapExchange exchange) {
                exchange.respond(ResponseCode.CONTENT, scan(), MediaTypeRegistry.APPLICATION_JSON);
            }
        });
        wifi.add(new CoapResource("config") {
            @Override
            public void handlePUT(CoapExchange exchange) {
                exchange.respond(takeNetwork(exchange.getRequestText()));
            }
        });
        CoapResource cloud = new CoapResource("cloud");
        cloud.add(new CoapResource("register") {
            @Override
            public void handlePOST(CoapExchange exchange) {
                exchange.respond(register(exchange.getRequestText()));
            }
        });
        mServer.add(wifi, cloud);
        mServer.start();
    }

    public String host() {
        return mEndpoint.getAddress().getAddress().getHostAddress();
    }

    public int port() {
        return mEndpoint.getAddress().getPort();
    }

    public void stop() {
        mServer.destroy();
    }

    /** How often it was asked to scan. */
    public synchronized int scans() {
        return mScans;
    }

    /** The network it was given (the fields as sent), null before. */
    public synchronized Map<String, String> networkGiven() {
        return mNetworkGiven == null ? null : Collections.unmodifiableMap(mNetworkGiven);
    }

    /** The invite token it registered with, null before. */
    public synchronized String inviteToken() {
        return mInviteToken;
    }

    /** Out of setup mode, on the network it was given. */
    public synchronized boolean joined() {
        return mJoined;
    }

    private synchronized String scan() {
        mScans++;
        StringBuilder sb = new StringBuilder("{\"aplist\":[");
        List<String> items = new ArrayList<>();
        for (Map.Entry<String, Integer> network : mNetworksInRange.entrySet()) {
            items.add("{\"ssid\":\"" + network.getKey().replace("\"", "\\\"") + "\",\"rssi\":" + network.getValue() + "}");
        }
        return sb.append(String.join(",", items)).append("]}").toString();
    }

    private synchronized ResponseCode takeNetwork(String json) {
        Map<String, String> fields = parseFlatJson(json);
        String ssid = fields.get("ssid");
        if (mJoined || ssid == null || ssid.isEmpty()) {
            return ResponseCode.BAD_REQUEST;
        }
        mNetworkGiven = fields;
        return ResponseCode.CHANGED;
    }

    private synchronized ResponseCode register(String json) {
        String token = parseFlatJson(json).get("token");
        if (mNetworkGiven == null || token == null || token.isEmpty()) {
            return ResponseCode.BAD_REQUEST;
        }
        mInviteToken = token;
        // Leaves setup mode for the network it was given.
        mJoined = true;
        return ResponseCode.CHANGED;
    }

    /** The string fields of a flat JSON object. */
    static Map<String, String> parseFlatJson(String json) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (json != null) {
            Matcher m = JSON_STRING_FIELD.matcher(json);
            while (m.find()) {
                fields.put(m.group(1), m.group(2).replaceAll("\\\\(.)", "$1"));
            }
        }
        return fields;
    }
}
