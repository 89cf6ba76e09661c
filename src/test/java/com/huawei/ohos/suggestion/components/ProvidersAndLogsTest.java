/*
 * Drives the app's content providers and its log-export activity inside a Robolectric application,
 * the same way outside callers reach them. Providers are invoked through ContentResolver.call. The
 * activity is built with a chosen calling package. The tests then check the returned Bundles,
 * result intents and the reports added to RecommenderState. Two pieces of process-wide state are
 * handled before any assertion. FileProvider's static root cache is emptied before each test.
 * Reports are only looked at past the count that was current when the test instance was built, so
 * a test never sees reports from earlier tests.
 */
package com.huawei.ohos.suggestion.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.Signature;
import androidx.core.content.FileProvider;

import com.huawei.ohos.suggestion.logprinter.LogCollector;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.log.CrowdTestLogHelper;
import com.huawei.ohos.suggestion.utils.log.ListLogFileActionActivity;
import com.huawei.ohos.suggestion.xiaoyirecommender.RecommenderState;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.shadows.ShadowPackageManager;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import android.app.Application;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.huawei.ohos.suggestion.glide.GlideRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The providers other apps call (ad icons, feedback logs, shortcuts) and the crowd-test log export, called the way
 * their callers call them. Names sort in run order: the disk log printer is a process-wide singleton that the
 * feedback test starts, after the export test has run without it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProvidersAndLogsTest {
    /**
     * JUnit builds a new instance for each test method, so these fields and earlierReports are
     * captured again for every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    /**
     * The recommender's reports are kept per process: a test looks at those after the ones already there.
     */
    private final int earlierReports = RecommenderState.getReports().size();

    @Before
    public void forgetFileProviderRoots() throws Exception {
        // FileProvider keeps its roots in a static cache, which would still point at an earlier test's data dir
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // If a newer androidx.core renames sCache, getDeclaredField throws NoSuchFieldException
        // and every test fails here in setup.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Runs the call on a fresh single-thread executor and blocks for at most 20 seconds. A slow
     * call surfaces as TimeoutException, and an exception thrown by the provider surfaces wrapped
     * in ExecutionException.
     */
    private static Bundle callOffMain(ContentResolver resolver, Uri uri, String method, String arg) throws Exception {
        // a binder thread in real life; Glide refuses to block the main thread
        return Executors.newSingleThreadExecutor().submit(() -> resolver.call(uri, method, arg, null))
                .get(20, TimeUnit.SECONDS);
    }

    /**
     * Checks the synchronous menu-icon lookup first, then serves a real PNG over a local HTTP
     * server so the provider's download path runs end to end.
     */
    @Test
    public void adIconProviderLoadsIconThroughOkHttpAndGivesMenuIcons() throws Exception {
        Uri uri = Uri.parse("content://com.huawei.ohos.suggestion.adiconprovider");
        // Only the dark menu-icon name yields a bitmap; the plain name returns a Bundle without
        // the menu_icon key.
        Bundle menu = resolver.call(uri, "getMenuIcon", "service_menu_icon_dark", null);
        assertTrue(((Bitmap) menu.getParcelable("menu_icon")).getWidth() > 0);
        assertFalse(resolver.call(uri, "getMenuIcon", "service_menu_icon", null).containsKey("menu_icon"));

        // A 4x4 bitmap filled with red and stored as lossless PNG, so pixel (1,1) decodes back to
        // exactly Color.RED.
        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The handler runs on the server's own thread while the test thread reads the list, hence
        // a concurrent list.
        List<String> agents = new CopyOnWriteArrayList<>();
        // Port 0 lets the OS pick a free port, which is read back below to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only /icon.png has a context, so /missing.png is answered with the server's default 404,
        // which is the failed load checked later.
        server.createContext("/icon.png", exchange -> {
            agents.add(exchange.getRequestHeaders().getFirst("User-Agent"));
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            Bitmap icon = callOffMain(resolver, uri, "getAdIcon", base + "/icon.png").getParcelable("ad_icon");
            assertEquals(Color.RED, icon.getPixel(1, 1));
            // fetched by OkHttpGlideModule's client, not Glide's own HttpURLConnection
            assertTrue(agents.toString(), agents.get(0).startsWith("okhttp/"));
            // and Glide hands out the app's generated-API request types
            assertTrue(Glide.with(app).asBitmap() instanceof GlideRequest);
            // a failed load leaves the key out
            assertFalse(callOffMain(resolver, uri, "getAdIcon", base + "/missing.png").containsKey("ad_icon"));
        } finally {
            // Sits in finally so the port is released even when an assertion fails; 0 means no
            // grace period for open exchanges.
            server.stop(0);
        }
    }

    /**
     * The caller gets past the check only when all three hold: the package is MY_CENTER, its
     * signing digest is on the allow-list, and it has the launcher activity.
     */
    @Test
    public void crowdTestLogExportReturnsLogsToMyCenterOnly() throws Exception {
        // refused: another app; the crowd-test app signed with a key off the allow-list; then (the test key put on
        // the allow-list in place of the real one) still without its launcher action
        assertRefused(startForResult("com.example.other"));
        // One signature made of the four bytes 1,2,3,4; its SHA-256 becomes the test key below.
        PackageInfo myCenter = new PackageInfo();
        myCenter.packageName = MY_CENTER;
        myCenter.applicationInfo = new ApplicationInfo();
        myCenter.applicationInfo.packageName = MY_CENTER;
        myCenter.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3, 4})};
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(myCenter);
        assertRefused(startForResult(MY_CENTER));
        // The private static array is changed in place, so CrowdTestLogHelper sees the new element
        // without a reference swap. The finally block puts the original back for later tests.
        Field field = CrowdTestLogHelper.class.getDeclaredField("MYCENTER_PKG_SIGNS");
        field.setAccessible(true);
        String[] allowList = (String[]) field.get(null);
        String realKey = allowList[0];
        StringBuilder testKey = new StringBuilder();
        // Formats the digest as uppercase hex pairs joined by colons. The 32 digest bytes give 32
        // pairs and 31 colons, 95 characters in all.
        for (byte b : MessageDigest.getInstance("SHA-256").digest(new byte[] {1, 2, 3, 4})) {
            testKey.append(testKey.length() == 0 ? "" : ":").append(String.format("%02X", b));
        }
        allowList[0] = testKey.toString();
        try {
            assertRefused(startForResult(MY_CENTER));
            // A refused caller triggers no log copy, so no copyCaLog report appears.
            assertFalse(reported("copyCaLog"));

            ComponentName launcher = new ComponentName(MY_CENTER, MY_CENTER + ".Launcher");
            pm.addActivityIfNotPresent(launcher);
            IntentFilter filter = new IntentFilter("com.huawei.mycenter.launcher");
            // The DEFAULT category is what lets an implicit intent carrying only this action
            // resolve to the registered activity.
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            pm.addIntentFilterForActivity(launcher, filter);
            ListLogFileActionActivity activity = startForResult(MY_CENTER);
            // The result arrives asynchronously, so this polls up to 100 times at 100 ms each (10
            // s) until the activity finishes.
            for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
                Thread.sleep(100);
            }
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            List<Uri> logs = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("suggestionBetaLogs");
            assertEquals(1, logs.size());
            assertTrue(logs.get(0).toString(), logs.get(0).toString()
                    .startsWith("content://com.huawei.ohos.suggestion.fileProvider/files/awareness/log/recommender.log."));
            assertTrue(reported("copyCaLog"));
        } finally {
            allowList[0] = realKey;
        }
    }

    @Test
    public void feedbackProviderGivesTheCallerTheWrittenLogs() throws Exception {
        // the app start collects logs on disk when the voice assistant takes feedback
        PackageInfo assistant = new PackageInfo();
        assistant.packageName = "com.huawei.vassistant";
        assistant.applicationInfo = new ApplicationInfo();
        assistant.applicationInfo.packageName = assistant.packageName;
        assistant.applicationInfo.metaData = new Bundle();
        assistant.applicationInfo.metaData.putInt("isSupportFeedback", 1);
        shadowOf(app.getPackageManager()).installPackage(assistant);
        LogCollector.startCollect();
        // Written after collection starts so it lands in the on-disk log read back at the end.
        LogUtil.info("FeedbackTest", "a line for the feedback app");

        Uri uri = Uri.parse("content://com.huawei.ohos.suggestion.feedbackprovider");
        ContentProvider provider = resolver.acquireContentProviderClient(uri).getLocalContentProvider();
        // Makes getCallingPackage() inside the provider return this package, as it would for a
        // cross-app call.
        shadowOf(provider).setCallingPackage("com.example.feedback");
        List<String> uris = resolver.call(uri, "getRuntimeLogs", null, null).getStringArrayList("logUriList");
        // The order is fixed: the app's own log first, the recommender log second.
        assertEquals(uris.toString(), 2, uris.size());
        String prefix = "content://com.huawei.ohos.suggestion.fileProvider/files/";
        assertTrue(uris.get(0), uris.get(0).startsWith(prefix + "hisuggestion/log/hisuggestion-log.131011400."));
        assertTrue(uris.get(1), uris.get(1).startsWith(prefix + "awareness/log/recommender.log."));
        assertTrue(reported("copyCaLog"));
        // the file behind the first URI (the "files" root is the files dir)
        File log = new File(app.getFilesDir(), Uri.parse(uris.get(0)).getPath().substring("/files/".length()));
        // The exported file is gzip-compressed. It is read whole, decoded as UTF-8, and searched
        // for the "tag: message" form.
        try (InputStream in = new GZIPInputStream(new FileInputStream(log))) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .contains("FeedbackTest: a line for the feedback app"));
        }
    }

    @Test
    public void shortcutInfoProviderListsThePackagesShortcutsAndTheThirdTasksActivity() {
        String notes = "com.example.notes";
        PackageInfo info = new PackageInfo();
        info.packageName = notes;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = notes;
        shadowOf(app.getPackageManager()).installPackage(info);
        ShadowLauncherApps launcherApps = shadowOf(app.getSystemService(LauncherApps.class));
        // ShortcutInfo.Builder takes the package from its context, so this wrapper makes new_note
        // belong to com.example.notes.
        Context notesContext = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return notes;
            }
        };
        launcherApps.addDynamicShortcut(new ShortcutInfo.Builder(notesContext, "new_note")
                .setShortLabel("New").setLongLabel("New note").build());
        // Owned by the app's own package, so it must not show up in the result for notes.
        launcherApps.addDynamicShortcut(new ShortcutInfo.Builder(app, "own").setShortLabel("Own").build());
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        for (String name : new String[] {"First", "Second", "Third"}) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = new ComponentName("com.example.apps", "com.example.apps." + name);
            tasks.add(task);
        }
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(tasks);
        Uri uri = Uri.parse("content://com.huawei.ohos.suggestion.shortcutinfoprovider");
        Bundle extras = new Bundle();
        extras.putString("packageName", notes);

        // Without shortcut host permission the provider returns null rather than an empty Bundle.
        assertNull(resolver.call(uri, "queryShortcut", null, extras));
        launcherApps.setHasShortcutHostPermission(true);
        Bundle result = resolver.call(uri, "queryShortcut", null, extras);
        // The shortcut list comes back as a JSON string under the key "packageName" and contains
        // only new_note.
        assertEquals("[{\"shortcutId\":\"new_note\",\"longLabel\":\"New note\",\"shortLabel\":\"New\"}]",
                result.getString("packageName"));
        assertEquals("com.example.apps.Third", result.getString("ActivityName"));
    }

    private static final String MY_CENTER = "com.huawei.mycenter";

    /**
     * The calling package is set on the shadow before create(), so onCreate already sees the
     * caller it checks.
     */
    private static ListLogFileActionActivity startForResult(String caller) {
        ActivityController<ListLogFileActionActivity> controller =
                Robolectric.buildActivity(ListLogFileActionActivity.class);
        shadowOf(controller.get()).setCallingPackage(caller);
        return controller.create().get();
    }

    /**
     * A refusal means finishing with RESULT_CANCELED and no result intent at all.
     */
    private static void assertRefused(Activity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }

    private boolean reported(String method) {
        List<RecommenderState.Report> all = RecommenderState.getReports();
        // True when any report added after this test instance was built has the given method name.
        return all.subList(earlierReports, all.size()).stream().anyMatch(report -> report.method.equals(method));
    }
}
