/*
 * Stand-in for the vendor's web service, which cannot be reached from here. A small HTTP server on
 * 127.0.0.1 (free port) that answers the app's form POSTs the way the app's parsers read them: the
 * action comes in the form field "Action" (also "action" in any case, or a query parameter); the
 * answer is gzip-compressed XML, HTTP 200, without a Content-Encoding header; raw-bytes answers are
 * framed [4-byte big-endian length N][N bytes gzip(XML)][raw bytes]. It holds one demo account in
 * memory (DemoState); commands change it and later reads and UberPoll report it.
 *
 * The endpoint paths are learnt at run time from the app's own getters in AlarmMobileSettings; they
 * are never printed or logged. start() sets the system property alarmmobile.baseUrl first, so the
 * app (AlarmMobileSettings.getBaseUrl()) talks to this server.
 */
package com.lorvirio.alarmmobile.standin;

import com.lorvirio.alarmmobile.android.AlarmMobileSettings;
import com.lorvirio.alarmmobile.standin.DemoState.Customer;
import com.lorvirio.alarmmobile.standin.DemoState.Session;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

/**
 * Serves each request on a daemon thread from a cached pool and sends it down one of three paths.
 * On the servlet path, form fields are merged from the query string and then the body, so the body
 * wins on a repeated key. The frame paths get one cached JPEG, and any other path gets 404.
 * answer() records the action, then holds the DemoState lock while it runs the session check
 * (skipped for login actions), asks Answers for the XML root, and stamps ts and s onto it; after a
 * remember-me re-login it also adds dsl and slnr. Test code uses the same lock through getState()
 * and the setters. stop() clears the base-URL property only if it still holds this server's URL.
 */
public final class StandInServer {

    /** The system property AlarmMobileSettings.getBaseUrl() reads. */
    public static final String BASE_URL_PROPERTY = "alarmmobile.baseUrl";

    private final HttpServer mHttpServer;
    private final ExecutorService mExecutor;
    private final String mBaseUrl;
    private final String mServletPath;
    private final Set<String> mFramePaths;
    private final DemoState mState = DemoState.createDemo();
    private final Answers mAnswers;
    private final List<String> mActions = new ArrayList<>();
    private byte[] mFrame;

    /** Starts a server on a free loopback port and points the app at it. */
    public static StandInServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        // Set before AlarmMobileSettings is first used, as its static initialiser builds URLs.
        System.setProperty(BASE_URL_PROPERTY, baseUrl);
        StandInServer server = new StandInServer(http, baseUrl);
        http.start();
        return server;
    }

    /** Runs on its own: prints the base URL and serves until the process is killed. */
    public static void main(String[] args) throws Exception {
        StandInServer server = start();
        System.out.println(server.getBaseUrl());
        Thread.currentThread().join();
    }

    private StandInServer(HttpServer http, String baseUrl) throws IOException {
        mHttpServer = http;
        mBaseUrl = baseUrl;
        mServletPath = new URL(AlarmMobileSettings.getServerUrl()).getPath();
        mFramePaths = new HashSet<>(Arrays.asList(
                new URL(AlarmMobileSettings.getVideoClipFrameEndpoint()).getPath(),
                new URL(AlarmMobileSettings.getImageSensorFrameEndpoint()).getPath(),
                new URL(AlarmMobileSettings.getLiveVideoFrameEndpoint()).getPath()));
        mAnswers = new Answers(mState, this);
        mExecutor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(mExecutor);
        http.createContext("/", this::handle);
    }

    // =============================== API for tests ===============================

    public String getBaseUrl() {
        return mBaseUrl;
    }

    /** The demo account; lock on it when reading while the app may be sending. */
    public DemoState getState() {
        return mState;
    }

    public void stop() {
        mHttpServer.stop(0);
        mExecutor.shutdownNow();
        mState.stopDoorbellDevices();
        if (mBaseUrl.equals(System.getProperty(BASE_URL_PROPERTY))) {
            System.clearProperty(BASE_URL_PROPERTY);
        }
    }

    /** Ends every session and remember-me token: the next session request is answered ts=1 (session expired). */
    public void expireSession() {
        synchronized (mState) {
            mState.sessions.clear();
            mState.rememberTokens.clear();
        }
    }

    public boolean isSessionLive(String token) {
        synchronized (mState) {
            Session session = mState.sessions.get(token);
            return session != null && !session.twoFactorPending;
        }
    }

    /** Payments are refused until this is set. */
    public void setPaid(boolean paid) {
        synchronized (mState) {
            mState.paid = paid;
        }
    }

    /** When set, a login from a device not yet trusted gets a two-factor challenge. */
    public void setTwoFactorRequired(boolean required) {
        synchronized (mState) {
            mState.twoFactorRequired = required;
            mState.trustedTwoFactorIds.clear();
        }
    }

    public String getTwoFactorCode() {
        return mState.twoFactorCode;
    }

    /** The actions received so far, in order. */
    public List<String> getActions() {
        synchronized (mActions) {
            return new ArrayList<>(mActions);
        }
    }

    // =============================== HTTP ===============================

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            byte[] body = readAll(exchange.getRequestBody());
            if (path.equals(mServletPath)) {
                Map<String, String> fields = new LinkedHashMap<>();
                parseForm(exchange.getRequestURI().getRawQuery(), fields);
                parseForm(new String(body, StandardCharsets.UTF_8), fields);
                reply(exchange, 200, "application/octet-stream", answer(fields));
            } else if (mFramePaths.contains(path)) {
                reply(exchange, 200, "image/jpeg", frame());
            } else if (path.equals("/webview")) {
                reply(exchange, 200, "text/html; charset=utf-8",
                        "<html><body><p>Demo page</p></body></html>".getBytes(StandardCharsets.UTF_8));
            } else {
                reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private byte[] answer(Map<String, String> fields) throws IOException {
        String action = fields.get("Action");
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (action == null && field.getKey().equalsIgnoreCase("action")) {
                action = field.getValue();
            }
        }
        synchronized (mActions) {
            mActions.add(String.valueOf(action));
        }
        Call call = new Call(action, fields);
        Xml root = null;
        synchronized (mState) {
            boolean login = Answers.LOGIN_ACTIONS.contains(action);
            if (!login) {
                authorize(call);
            }
            root = action == null ? null : mAnswers.answer(call);
            if (root != null && !login && !Answers.NO_TOKEN_STATUS_ACTIONS.contains(action)) {
                root.a("ts", call.tokenStatus);
                if (root.attribute("s") == null) {
                    root.a("s", call.ok());
                }
                if (call.didSeamlessLogin) {
                    // Re-logged in with the posted remember-me token: the new session comes in <slnr>.
                    root.a("dsl", true);
                    Xml slnr = root.addFirst(new Xml("slnr")).a("st", call.session.token).a("lr", 0)
                            .a("cvs", LoginAnswers.clientVersionStatus(mState, call)).a("nvdu", LoginAnswers.storeUrl(this))
                            .a("ccr", call.session.twoFactorPending).a("hala", true).a("dcid", mState.defaultCustomer().id);
                    mAnswers.customerPermissions(slnr);
                }
            }
        }
        // No root (unknown action, or no answer possible): a body without an element, which the
        // app's parser rejects, so the request fails the way a server error does.
        byte[] xml = gzip(root == null ? "<!-- stand-in: no answer for this action -->" : root.document());
        if (!Answers.RAW_BYTES_ACTIONS.contains(action)) {
            return xml;
        }
        ByteArrayOutputStream framed = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(framed);
        out.writeInt(xml.length);
        out.write(xml);
        if (call.rawBytes != null) {
            out.write(call.rawBytes);
        }
        return framed.toByteArray();
    }

    /**
     * Session check for every non-login action: a live session token passes; else a valid
     * remember-me token opens a new session (answered with dsl="true"); else ts=1. A customer the
     * account does not hold gets ts=2. When the check fails, the answer is built from an empty
     * customer, so it carries the required attributes and empty containers and changes nothing.
     */
    private void authorize(Call call) {
        Session session = mState.sessions.get(call.get("SessionToken"));
        if (session != null && session.twoFactorPending && !Answers.TWO_FACTOR_ACTIONS.contains(call.action)) {
            session = null;
        }
        if (session == null && mState.rememberTokens.contains(call.get("SeamlessLoginToken"))) {
            session = openSession();
            call.didSeamlessLogin = true;
            // A device not yet trusted must pass a two-factor challenge: token status 3, the app asks and sends again.
            if (mState.twoFactorRequired && !mState.trustedTwoFactorIds.contains(call.get("TwoFactorId"))) {
                session.twoFactorPending = true;
                call.session = session;
                call.tokenStatus = 3;
                return;
            }
        }
        if (session == null) {
            call.tokenStatus = 1;
            return;
        }
        call.session = session;
        int customerId = call.getInt("CustomerId", 0);
        Customer customer = customerId <= 0 ? mState.defaultCustomer() : mState.customer(customerId);
        if (customer == null) {
            call.tokenStatus = 2;
        } else {
            call.customer = customer;
        }
    }

    Session openSession() {
        Session session = new Session(mState.newToken("session"));
        mState.sessions.put(session.token, session);
        return session;
    }

    /** A small JPEG for every image and frame URL. */
    synchronized byte[] frame() throws IOException {
        if (mFrame == null) {
            BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setColor(new Color(0x2E7D32));
            graphics.fillRect(0, 0, 64, 48);
            graphics.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", out);
            mFrame = out.toByteArray();
        }
        return mFrame;
    }

    /** A PNG bar chart of width x height px (320 x 160 when not measured yet), one bar per meter in its color. */
    byte[] barChart(int width, int height, List<DemoState.Meter> meters, List<Double> values) throws IOException {
        width = width > 0 ? Math.min(width, 2048) : 320;
        height = height > 0 ? Math.min(height, 2048) : 160;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, width, height);
        double max = 0;
        for (double value : values) {
            max = Math.max(max, value);
        }
        int barWidth = width / Math.max(1, 2 * meters.size() + 1);
        for (int i = 0; i < meters.size(); i++) {
            int barHeight = max == 0 ? 0 : (int) Math.round(values.get(i) / max * (height - 1));
            graphics.setColor(new Color(Integer.parseInt(meters.get(i).color, 16)));
            graphics.fillRect((2 * i + 1) * barWidth, height - barHeight, barWidth, barHeight);
        }
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] gzip(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String encoded, Map<String, String> fields) throws UnsupportedEncodingException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int equals = pair.indexOf('=');
            String key = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8");
            String value = equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8");
            fields.put(key, value);
        }
    }

    /** One request: its form fields and what the session check found. */
    static final class Call {
        final String action;
        final Map<String, String> fields;
        Session session;
        /** The customer the request is for; an empty one when the session check failed. */
        Customer customer = new Customer(0, "", "GMT");
        int tokenStatus;
        boolean didSeamlessLogin;
        /** The binary part of a raw-bytes answer, sent after the framed XML. */
        byte[] rawBytes;

        Call(String action, Map<String, String> fields) {
            this.action = action;
            this.fields = fields;
        }

        boolean ok() {
            return tokenStatus == 0;
        }

        String get(String name) {
            return fields.get(name);
        }

        String get(String name, String defaultValue) {
            String value = fields.get(name);
            return value == null ? defaultValue : value;
        }

        int getInt(String name, int defaultValue) {
            return Answers.parseInt(fields.get(name), defaultValue);
        }

        long getLong(String name, long defaultValue) {
            try {
                return fields.get(name) == null ? defaultValue : Long.parseLong(fields.get(name).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }

        boolean getBoolean(String name) {
            return Boolean.parseBoolean(fields.get(name));
        }

        List<Integer> getIntList(String name) {
            return Answers.parseIntList(fields.get(name));
        }
    }
}
