/*
 * Checks the app's cloud layer under Robolectric: address look-ups with their 24-hour preference
 * cache, analytics events held back until privacy consent, and A/B config fetches against a local
 * HTTPS server. setUp clears the cached look-ups, then seeds the decision-hub entry so that its
 * A/B address points at the loopback server, which is started once for the class. Each test turns
 * consent on through the recommender state before it uses the cloud code. The A/B tests set the
 * reply the server will send, then call fetch, which waits on a queue for the callback raised on
 * the request thread.
 */
package com.huawei.ohos.suggestion.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.hianalytics.process.HiAnalyticsInstance;
import com.huawei.hianalytics.process.HiAnalyticsManager;
import com.huawei.ohos.suggestion.abtest.AbCallBack;
import com.huawei.ohos.suggestion.abtest.AbTestUtil;
import com.huawei.ohos.suggestion.grs.GrsHelper;
import com.huawei.ohos.suggestion.report.HiAnalyticsReport;
import com.huawei.ohos.suggestion.report.HiAnalyticsUnmarkedReport;
import com.huawei.ohos.suggestion.utils.pref.DefaultPrefManager;
import com.huawei.ohos.suggestion.xiaoyirecommender.RecommenderState;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * J44: GRS look-up from the route config asset, analytics events, A/B config. The analytics and A/B singletons keep
 * their first initialisation for the whole process, so the tests run in name order: consent first, A/B failure before
 * A/B success (a stored reply answers later fetches).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CloudTest {
    /**
     * Preference key of the decision hub's cached look-up, a JSON object of named addresses; setUp
     * and the look-up tests write or delete it directly.
     */
    private static final String HUB = "com.huawei.decisionHub.hosSuggestionPhone";

    /**
     * The ROOT address the route config asset gives for the services tested here; setUp also
     * writes it into the cached hub entry, so cached and asset answers agree.
     */
    private static final String LOCAL = "http://127.0.0.1:8080";

    /**
     * PKCS12 resource under cloud/ on the test class path; it serves as the server's key store
     * and, through system properties, as the client's trust store.
     */
    private static final String KEYSTORE = "local-https.p12";

    /**
     * Opens the store, its private key and the trust store property alike, so one value must fit
     * all three.
     */
    private static final char[] PASSWORD = "testpass".toCharArray();

    /**
     * Each entry is the request path, a space, then the UTF-8 body; synchronized because the
     * server's handler thread appends while the test thread reads.
     */
    private static final List<String> AB_REQUESTS = Collections.synchronizedList(new ArrayList<>());

    /**
     * Static so the server outlives a single test; the null check in startAbServer keeps it to one
     * server per class load.
     */
    private static HttpsServer abServer;

    /**
     * Volatile so that a reply set on the test thread is seen by the handler thread answering the
     * next request.
     */
    private static volatile String abReply = "";

    private Context context;

    /**
     * Runs before every test: after the first call the server start returns at once, while the
     * cache is rebuilt each time so one test's look-ups do not leak into the next.
     */
    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        startAbServer();
        DefaultPrefManager prefs = DefaultPrefManager.getInstance();
        // Clears the stored country and each cached service entry these tests read, so a look-up
        // goes to the asset unless setUp or the test writes an entry back.
        for (String key : new String[] {"lastTimeRequestGrsCountryCode", HUB, "com.huawei.cloud.pps",
            "com.huawei.cloud.agreementservice", "com.huawei.cloud.hianalytics.geoip"}) {
            prefs.delete(key);
        }
        // The A/B address as an earlier GRS look-up left it in the preference cache: the local HTTPS server.
        prefs.saveString("lastTimeRequestGrsCountryCode", GrsHelper.getInstance().getCountryCode());
        // The server was bound to port 0, so the port it actually got is read back from its
        // address.
        prefs.saveString(HUB, "{\"ROOT\":\"" + LOCAL + "\",\"ABTEST\":\"https://127.0.0.1:"
            + abServer.getAddress().getPort() + "\"}");
        // A timestamp of now keeps the seeded entry inside the 24-hour window.
        prefs.saveLong("lastTimeRequestHiSuggestionGrsUrl", System.currentTimeMillis());
    }

    @Test
    public void a_analyticsEventsWaitForConsentThenReachTheRecorder() throws Exception {
        // Reported before consent: these calls create no recorder, which the two null checks
        // confirm.
        HiAnalyticsReport.getInstance().reportOperationEvent("OP_1", Collections.singletonMap("page", "home"));
        HiAnalyticsUnmarkedReport.getInstance().reportOperationEventNow("NOW_1", Collections.singletonMap("n", 1));
        assertNull(HiAnalyticsManager.getInstanceByTag("HiAnalyticsReport"));
        assertNull(HiAnalyticsManager.getInstanceByTag("HiAnalyticsUnmarkedReport"));

        agree();
        // Written after consent and before the next reports, so they pick it up; layerId and
        // bucketId are joined with an underscore, so L9 and 4 give the L9_4 checked below.
        DefaultPrefManager.getInstance().saveString("cloud_ab_config",
            "[{\"layerId\":\"L9\",\"strategyId\":\"S9\",\"bucketId\":4}]");
        HiAnalyticsReport.getInstance().reportOperationEvent("OP_1", Collections.singletonMap("page", "home"));
        HiAnalyticsReport.getInstance().reportMaintenanceEvent("MT_1", Collections.singletonMap("err", "x"));
        HiAnalyticsUnmarkedReport.getInstance().reportOperationEventNow("NOW_1", Collections.singletonMap("n", 1));

        List<HiAnalyticsInstance.Event> marked = HiAnalyticsManager.getInstanceByTag("HiAnalyticsReport")
            .getPendingEvents();
        assertEquals("OP_1", marked.get(0).eventId);
        // The type tells the kinds apart: 0 for this operation event, 1 for the maintenance event
        // read next.
        assertEquals(0, marked.get(0).type);
        assertEquals("home", marked.get(0).content.getString("page"));
        // the cloud A/B assignment restored from the recommender's preferences is attached
        assertEquals("L9_4", marked.get(0).content.getJSONObject("ab_info").getJSONArray("arr_bucket_id").get(0));
        assertEquals("MT_1", marked.get(1).eventId);
        assertEquals(1, marked.get(1).type);
        HiAnalyticsInstance unmarked = HiAnalyticsManager.getInstanceByTag("HiAnalyticsUnmarkedReport");
        assertEquals("com.huawei.ohos.suggestion", unmarked.getAppid());
        // The now variant skips the pending queue, so its event is found among those already
        // reported.
        assertTrue(unmarked.getPendingEvents().isEmpty());
        assertEquals("NOW_1", unmarked.getReportedEvents().get(0).eventId);
        assertEquals(1, unmarked.getReportedEvents().get(0).content.getInt("n"));
    }

    /**
     * First the server's own code and message come back, then -110 with the raw body when the
     * reply is not JSON; by name order this runs before c, whose stored success would answer these
     * fetches.
     */
    @Test
    public void b_abTestFailuresReachTheFailureCallback() throws Exception {
        agree();
        abReply = "{\"code\":503,\"message\":\"busy\",\"result\":{}}";
        assertEquals("failed 503 busy", fetch());
        abReply = "no config";
        assertEquals("failed -110 no config", fetch());
        // each request is also recorded as an analytics event with its code, on the request thread after the callback
        List<String> codes = new ArrayList<>();
        // Polls up to 100 times, 20 ms apart after an immediate first pass (about 2 s), rebuilding
        // the list each pass until both codes appear; events left by earlier tests are skipped by
        // their id.
        for (int i = 0; i < 100 && codes.size() < 2; i++) {
            Thread.sleep(i == 0 ? 0 : 20);
            codes.clear();
            for (HiAnalyticsInstance.Event event : HiAnalyticsManager.getInstanceByTag("HiAnalyticsReport")
                .getPendingEvents()) {
                if ("$requestABTest".equals(event.eventId)) {
                    codes.add(event.content.getString("code"));
                }
            }
        }
        assertEquals(List.of("503", "-110"), codes);
        // Neither failure stores a config, so no value is served.
        assertNull(AbTestUtil.getValueAsString("feed_style"));
    }

    @Test
    public void c_abTestFetchStoresConfigAndServesValues() throws Exception {
        agree();
        abReply = "{\"code\":200,\"message\":\"ok\",\"result\":{\"expConfigValues\":[{\"paramKey\":\"feed_style\","
            + "\"paramValue\":\"cards\",\"strategyId\":\"S1\",\"bucketId\":\"7\",\"layerId\":\"L1\"}]}}";
        // The count taken before the fetch locates this test's request even when earlier tests
        // already reached the server.
        int requests = AB_REQUESTS.size();
        assertEquals("success 200 ok", fetch());
        String request = AB_REQUESTS.get(requests);
        assertTrue(request.startsWith("/abtest/1.0/com.huawei.ohos.suggestion/AB/config "));
        // Path and body are split at the first space, which the asserted path does not contain.
        JSONObject body = new JSONObject(request.substring(request.indexOf(' ') + 1));
        assertTrue(body.getJSONObject("userAttribute").has("model"));
        assertEquals("cards", AbTestUtil.getValueAsString("feed_style"));
        assertNull(AbTestUtil.getValueAsString("other"));

        // within the fetch interval the stored reply answers without a request
        abReply = "{\"code\":503,\"message\":\"busy\",\"result\":{}}";
        // A 503 would come back as a failure if this fetch reached the server, so the success
        // answer, together with a count of exactly one new request, shows it did not.
        assertEquals("success 200 ok", fetch());
        assertEquals(requests + 1, AB_REQUESTS.size());

        // events carry the experiment of the value read
        HiAnalyticsReport.getInstance().reportOperationEvent("OP_2", Collections.emptyMap());
        List<HiAnalyticsInstance.Event> events = HiAnalyticsManager.getInstanceByTag("HiAnalyticsReport")
            .getPendingEvents();
        // The newest pending event is the one just reported; its ab_info carries strategy S1 and
        // L1_7, built from layer L1 and bucket 7.
        JSONObject abInfo = events.get(events.size() - 1).content.getJSONObject("ab_info");
        assertEquals("S1", abInfo.getJSONArray("arr_strategy_id").get(0));
        assertEquals("L1_7", abInfo.getJSONArray("arr_bucket_id").get(0));
    }

    /**
     * With the hub entry deleted the look-ups go to the asset; the A/B address comes back as https
     * on ROOT's host and port, while the other services give ROOT unchanged.
     */
    @Test
    public void grsResolvesEachServiceFromTheAssetAndCachesIt() {
        agree();
        DefaultPrefManager prefs = DefaultPrefManager.getInstance();
        prefs.delete(HUB);

        assertEquals(LOCAL, CloudParams.getDecisionHubBaseUrl());
        assertEquals("https://127.0.0.1:8080", CloudParams.getAbTestFetchUrl());
        assertEquals(LOCAL, CloudParams.getHaReportUrl());
        assertEquals(LOCAL, GrsHelper.getInstance().getGrsUrlByBusinessName("com.huawei.cloud.pps"));
        assertEquals(LOCAL, GrsHelper.getInstance().getGrsUrlByBusinessName("com.huawei.cloud.agreementservice"));
        assertEquals("CN", prefs.getString("lastTimeRequestGrsCountryCode")); // the home region's country
        // The cached entry keeps the whole reply, including keys other than ROOT such as CSROOTV2.
        assertTrue(prefs.getString("com.huawei.cloud.agreementservice").contains("CSROOTV2"));
    }

    @Test
    public void grsServesTheCacheWithin24Hours() {
        agree();
        DefaultPrefManager prefs = DefaultPrefManager.getInstance();
        String cached = "{\"ROOT\":\"http://127.0.0.2\"}";
        prefs.saveString("com.huawei.cloud.pps", cached);
        // 23 hours old is inside the 24-hour window, so the cached address answers; 25 hours is
        // past it, so the next look-up returns the asset's address.
        prefs.saveLong("lastTimeRequestPPSGrsUrl", System.currentTimeMillis() - TimeUnit.HOURS.toMillis(23));
        assertEquals("http://127.0.0.2", GrsHelper.getInstance().getGrsUrlByBusinessName("com.huawei.cloud.pps"));

        prefs.saveLong("lastTimeRequestPPSGrsUrl", System.currentTimeMillis() - TimeUnit.HOURS.toMillis(25));
        assertEquals(LOCAL, GrsHelper.getInstance().getGrsUrlByBusinessName("com.huawei.cloud.pps"));

        // a lookup made after the country changed leaves every other service's cache stale
        prefs.saveString("com.huawei.cloud.pps", cached);
        prefs.saveLong("lastTimeRequestPPSGrsUrl", System.currentTimeMillis());
        // FR differs from the current country, which the look-up below detects; after that the pps
        // entry is looked up again despite its timestamp of now.
        prefs.saveString("lastTimeRequestGrsCountryCode", "FR");
        GrsHelper.getInstance().getGrsUrlByBusinessName("com.huawei.cloud.agreementservice");
        assertEquals(LOCAL, GrsHelper.getInstance().getGrsUrlByBusinessName("com.huawei.cloud.pps"));
    }

    @Test
    public void grsAnswersEmptyWithoutConsentOrForAnUnknownServiceOrAddress() {
        // Before consent no address is returned, even for a service the asset knows.
        assertEquals("", CloudParams.getHaReportUrl());
        agree();
        assertEquals("", GrsHelper.getInstance().getGrsUrlByBusinessName("com.example.unknown"));
        // A known service still answers empty when its entry lacks the requested key.
        assertEquals("", GrsHelper.getInstance().getGrsUrlByBusinessName("com.huawei.cloud.pps", "ABTEST"));
    }

    /**
     * Sets the recommender's privacy-consent switch, which the tests show gates both the look-ups
     * and the analytics recorders.
     */
    private void agree() {
        RecommenderState.setSwitch(context, RecommenderState.KEY_FUSION_PRIVACY_AGREE, true);
    }

    /**
     * AbTestUtil.fetch as a caller makes it; the answer comes on the request thread.
     */
    private static String fetch() throws InterruptedException {
        // Capacity one holds the single callback answer until the test thread takes it.
        BlockingQueue<String> answers = new ArrayBlockingQueue<>(1);
        AbTestUtil.fetch(new AbCallBack() {
            @Override
            public void onSuccess(int errCode, String errorMsg) {
                answers.add("success " + errCode + " " + errorMsg);
            }

            @Override
            public void onFailed(int errCode, String errorMsg) {
                answers.add("failed " + errCode + " " + errorMsg);
            }
        });
        // Null after 20 s without a callback, which then fails the caller's assertEquals.
        String answer = answers.poll(20, TimeUnit.SECONDS);
        return answer;
    }

    /**
     * The A/B config server on 127.0.0.1 (HTTPS, as the request requires), its certificate trusted through the
     * default trust store property.
     */
    private static synchronized void startAbServer() throws Exception {
        if (abServer != null) {
            return;
        }
        // Loads the key store as the server's identity; the same file is made the clients' trust
        // store below.
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = CloudTest.class.getClassLoader().getResourceAsStream("cloud/" + KEYSTORE)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null trust managers and a null random source take the defaults; the server needs only
        // its key.
        sslContext.init(keyManagers.getKeyManagers(), null, null);
        String path = CloudTest.class.getClassLoader().getResource("cloud/" + KEYSTORE).getPath();
        // These properties are read when the default SSL context is first built, so they take
        // effect only if set before the process makes its first HTTPS connection.
        System.setProperty("javax.net.ssl.trustStore", path);
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        // Port 0 lets the system pick a free port; a backlog of 0 uses the system default.
        abServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        abServer.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        // Every request under /abtest/1.0/ is logged and answered with HTTP 200 and the current
        // abReply; success or failure is carried in the JSON body, not the status.
        abServer.createContext("/abtest/1.0/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                AB_REQUESTS.add(exchange.getRequestURI().getPath() + " " + new String(in.readAllBytes(),
                    StandardCharsets.UTF_8));
            }
            byte[] reply = abReply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        abServer.start();
    }
}
