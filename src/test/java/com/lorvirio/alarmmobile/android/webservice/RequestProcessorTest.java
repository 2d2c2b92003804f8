/*
 * Runs the app's RequestProcessor against a local HttpServer scripted per test, to cover cases the
 * shared server never produces. startServer points the app at the server before any application
 * exists. Each test registers a fresh DelegateProbe, scripts answers per action and queues
 * requests through queue. It then waits on the probe, or on the request thread dying, and checks
 * the order in sActions. answer consumes one scripted answer per served request and records every
 * action it sees.
 */
package com.lorvirio.alarmmobile.android.webservice;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.listener.BaseGeoFenceRequestListener;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request.FenceCrossedRequest;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.FenceCrossedResponse;
import com.lorvirio.alarmmobile.android.feature.silencetroublebeeps.webservice.AcknowledgeTroubleBeepRequest;
import com.lorvirio.alarmmobile.android.feature.silencetroublebeeps.webservice.AcknowledgeTroubleBeepResponse;
import com.lorvirio.alarmmobile.android.webservice.client.RequestProcessor;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.ReviewAppRequest;
import com.lorvirio.alarmmobile.android.webservice.response.ReviewAppResponse;
import com.lorvirio.alarmmobile.standin.StandInServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

import static com.lorvirio.alarmmobile.android.webservice.DelegateProbe.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * How the app's RequestProcessor and request classes deal with answers the stand-in never gives:
 * other encodings, a failed answer, an answer without a required attribute. The answers come from a
 * server scripted here, per action, in the order given; the app is pointed at it through the same
 * system property as at the stand-in, set before the application is created.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestProcessorTest {

    /**
     * A successful acknowledgement answer with token status 0, shared by several scripts.
     */
    private static final String ACKNOWLEDGED = "<atbr ts=\"0\" s=\"true\"/>";

    private static HttpServer sServer;
    /**
     * For each action, the answers still to give, in order. answer peeks at the head and removes
     * it only after sending it, so a status-0 head stays in place.
     */
    private static final Map<String, Queue<Answer>> sScript = new ConcurrentHashMap<>();
    /**
     * Every action the server received, in arrival order, including dropped and unscripted ones;
     * tests compare it to prove send order, retries and drops.
     */
    private static final List<String> sActions = new CopyOnWriteArrayList<>();

    private DelegateProbe mProbe;

    /** One scripted HTTP answer; status 0 drops the connection unanswered, each time until the action is scripted anew. */
    private static final class Answer {
        final int status;
        final String contentEncoding;
        final byte[] body;

        Answer(int status, String contentEncoding, byte[] body) {
            this.status = status;
            this.contentEncoding = contentEncoding;
            this.body = body;
        }
    }

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the system pick a free loopback port, which is read back for the base URL.
        sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        sServer.createContext("/", RequestProcessorTest::answer);
        sServer.start();
        System.setProperty(StandInServer.BASE_URL_PROPERTY, "http://127.0.0.1:" + sServer.getAddress().getPort());
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop(0);
        System.clearProperty(StandInServer.BASE_URL_PROPERTY);
    }

    @Before
    public void listen() {
        // The script and the action log are static and shared by every test, so each test starts
        // from empty ones.
        sScript.clear();
        sActions.clear();
        mProbe = DelegateProbe.listen();
    }

    @Test
    public void answersAreReadGzippedOrPlain() throws IOException {
        script("AcknowledgeTroubleBeeps",
                new Answer(200, null, gzip(ACKNOWLEDGED)),
                new Answer(200, null, ACKNOWLEDGED.getBytes(StandardCharsets.UTF_8)),
                // OkHttp unzips this one itself and hands on plain XML.
                new Answer(200, "gzip", gzip(ACKNOWLEDGED)));

        // Each of the three requests is served the next scripted answer, so together they cover
        // gzip without a header, plain XML and gzip with a header.
        for (int i = 0; i < 3; i++) {
            queue(new AcknowledgeTroubleBeepRequest(1001));
        }

        waitUntil("three answers", () -> mProbe.updates(AcknowledgeTroubleBeepResponse.class).size() == 3);
        for (AcknowledgeTroubleBeepResponse response : mProbe.updates(AcknowledgeTroubleBeepResponse.class)) {
            assertTrue(response.isSuccess());
        }
        // None of the three encodings reached notifyUnexpectedError.
        assertTrue(mProbe.failedRequests.isEmpty());
    }

    /** The app's screens answer a failure by calling retryRequest on the failed request's listener. */
    @Test
    public void failedRequestIsReportedAndRetriedAheadOfTheQueue() throws IOException {
        script("AcknowledgeTroubleBeeps",
                new Answer(503, null, "Service Unavailable".getBytes(StandardCharsets.UTF_8)),
                new Answer(200, null, gzip(ACKNOWLEDGED)));
        script("ReviewThisAppNew", new Answer(200, null, gzip("<rta ts=\"0\" s=\"true\"/>")));
        // Set before queueing, so the probe retries the 503 once it is reported.
        mProbe.retryFailures = true;

        AcknowledgeTroubleBeepRequest acknowledge = queue(new AcknowledgeTroubleBeepRequest(1001));
        queue(new ReviewAppRequest(1001, 1, 1));

        // Two updates, not three: the 503 attempt yields no response, only the error report.
        waitUntil("both answers", () -> mProbe.updates.size() == 2);
        assertEquals(Arrays.asList(acknowledge), mProbe.failedRequests);
        // The second acknowledgement attempt reaches the server before the review, which was
        // queued first, so the retry went ahead of the waiting request.
        assertEquals(Arrays.asList("AcknowledgeTroubleBeeps", "AcknowledgeTroubleBeeps", "ReviewThisAppNew"), sActions);
        assertTrue(mProbe.updates.get(0) instanceof AcknowledgeTroubleBeepResponse);
    }

    /**
     * A missing required attribute (here ts) throws on the request thread: that request is dropped,
     * its listener never hears of it, and the queue goes on with the next request.
     */
    @Test
    public void answerWithoutARequiredAttributeDropsOnlyThatRequest() throws IOException {
        script("AcknowledgeTroubleBeeps", new Answer(200, null, gzip("<atbr s=\"true\"/>")));
        script("ReviewThisAppNew", new Answer(200, null, gzip("<rta ts=\"0\" s=\"true\"/>")));

        queue(new AcknowledgeTroubleBeepRequest(1001));
        // The exception ends the request thread. Waiting for that ensures the review is queued to
        // a processor with no running thread, yet the review must still be answered.
        waitUntil("the request thread to stop", () -> !sActions.isEmpty() && !requestThreadRunning());
        queue(new ReviewAppRequest(1001, 1, 1));

        waitUntil("the next answer", () -> !mProbe.updates(ReviewAppResponse.class).isEmpty());
        assertEquals(Arrays.asList("AcknowledgeTroubleBeeps", "ReviewThisAppNew"), sActions);
        // Only the review produced a response; the dropped acknowledgement gave neither an update
        // nor an error report.
        assertEquals(1, mProbe.updates.size());
        assertTrue(mProbe.failedRequests.isEmpty());
    }

    /** An answer that says the session was renewed but leaves out the renewal still brings its data. */
    @Test
    public void renewalFlagWithoutTheRenewalStillDeliversTheAnswer() throws IOException {
        // dsl="true" claims a renewal, but the answer carries no renewed token.
        script("AcknowledgeTroubleBeeps", new Answer(200, null, gzip("<atbr ts=\"0\" dsl=\"true\" s=\"true\"/>")));

        queue(new AcknowledgeTroubleBeepRequest(1001));

        waitUntil("the answer", () -> !mProbe.updates(AcknowledgeTroubleBeepResponse.class).isEmpty());
        assertTrue(mProbe.updates(AcknowledgeTroubleBeepResponse.class).get(0).isSuccess());
    }

    /**
     * A fence crossing sent while the server can't be reached waits in the queue. A request whose
     * answer throws meanwhile is dropped alone, and the crossing goes out with the next request.
     */
    @Test
    public void answerThatThrowsLeavesAWaitingFenceCrossingQueued() throws IOException {
        // A status-0 answer is never removed, so every attempt of the crossing is dropped until
        // FenceCrossed is scripted again below.
        script("FenceCrossed", new Answer(0, null, new byte[0]));
        script("AcknowledgeTroubleBeeps", new Answer(200, null, gzip("<atbr s=\"true\"/>")));
        script("ReviewThisAppNew", new Answer(200, null, gzip("<rta ts=\"0\" s=\"true\"/>")));
        List<FenceCrossedResponse> crossed = new CopyOnWriteArrayList<>();
        // The crossing uses its own geofence listener rather than a model listener, so its success
        // lands in crossed and not in the probe.
        FenceCrossedRequest crossing = new FenceCrossedRequest("device", "haiku", "password", 3001, 1, 47.6, -122.3, 20, new Date());
        crossing.setListener(new BaseGeoFenceRequestListener<FenceCrossedResponse>() {
            @Override
            protected void notifySuccess(FenceCrossedResponse response) {
                crossed.add(response);
            }

            @Override
            protected void notifyAuthenticationFailure(FenceCrossedResponse response) {
            }
        });
        AlarmMobile.getApplicationInstance().getRequestProcessor().queueRequest(crossing);
        waitUntil("the crossing to wait", crossing::isPostponed);

        queue(new AcknowledgeTroubleBeepRequest(1001));
        // The acknowledgement has reached the server and its answer has ended the request thread,
        // while the crossing still waits.
        waitUntil("the request thread to stop", () -> sActions.contains("AcknowledgeTroubleBeeps") && !requestThreadRunning());
        // Only now can the crossing succeed, so its success has to come from a send after the
        // thread died.
        script("FenceCrossed", new Answer(200, null, gzip("<fcr rs=\"0\"/>")));
        queue(new ReviewAppRequest(1001, 1, 1));

        waitUntil("the crossing and the review", () -> !crossed.isEmpty() && !mProbe.updates(ReviewAppResponse.class).isEmpty());
        // A single acknowledgement attempt: the request that threw was dropped and not sent again
        // along with the crossing.
        assertEquals(1, Collections.frequency(sActions, "AcknowledgeTroubleBeeps"));
    }

    // =============================== helpers ===============================

    /** Queued as the app's screens queue a request: with a BaseModelRequestListener. */
    private static <T extends BaseTokenRequest<?>> T queue(T request) {
        AlarmMobile app = AlarmMobile.getApplicationInstance();
        request.setListener(new BaseModelRequestListener(request, app));
        app.getRequestProcessor().queueRequest(request);
        return request;
    }

    /**
     * RequestProcessor's nested RequestThread is found by class name among all live threads, since
     * the test holds no reference to it.
     */
    private static boolean requestThreadRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().equals(RequestProcessor.class.getName() + "$RequestThread") && thread.isAlive()) {
                return true;
            }
        }
        return false;
    }

    private static void script(String action, Answer... answers) {
        sScript.put(action, new ConcurrentLinkedQueue<>(Arrays.asList(answers)));
    }

    private static void answer(HttpExchange exchange) throws IOException {
        try {
            // The body is a URL-encoded form, and only its Action field picks the scripted answer.
            String form = new String(readAll(exchange), StandardCharsets.UTF_8);
            String action = null;
            for (String pair : form.split("&")) {
                if (pair.startsWith("Action=")) {
                    action = URLDecoder.decode(pair.substring("Action=".length()), "UTF-8");
                }
            }
            // String.valueOf logs a missing action as "null" rather than skipping it, so every
            // request appears in the log.
            sActions.add(String.valueOf(action));
            Queue<Answer> answers = action == null ? null : sScript.get(action);
            Answer answer = answers == null ? null : answers.peek();
            if (answer == null) {
                // An unscripted action gets 404; -1 tells HttpServer that no body follows.
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            if (answer.status == 0) {
                // Returning without headers lets the finally block close the exchange unanswered;
                // the answer was only peeked at, so the next attempt is dropped too.
                return;
            }
            // Removed only now that it is really sent, so each served request uses exactly one
            // scripted answer.
            answers.poll();
            if (answer.contentEncoding != null) {
                exchange.getResponseHeaders().set("Content-Encoding", answer.contentEncoding);
            }
            // The exact body length; every body that gets this far is non-empty, and a length of 0
            // would make HttpServer send it chunked.
            exchange.sendResponseHeaders(answer.status, answer.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer.body);
            }
        } finally {
            exchange.close();
        }
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read returns -1 at the end of the body, which ends the loop.
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] gzip(String xml) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }
}
