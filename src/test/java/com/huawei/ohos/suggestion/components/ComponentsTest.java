/*
 * Drives entry points that other apps and the system reach under Robolectric, and checks their
 * effects through the recommender's recorded reports, preferences, the window manager,
 * notifications and started intents. Bubble tests pause the choreographer and move the main
 * looper's clock by hand, so a bubble stays in the window manager until tapped. Service and
 * activity starts are read back from the shadow application and then run directly. Work handed to
 * other threads is awaited by polling for up to about five seconds. Reports pile up for the whole
 * process, so each test reads only those after the count taken when the test object was built.
 */
package com.huawei.ohos.suggestion.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.ServiceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.huawei.hiai.pdk.pluginbridge.ICoreService;
import com.huawei.hiai.pdk.pluginservice.ILoadPluginCallback;
import com.huawei.hiai.pdk.pluginservice.IPluginService;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.pluginservice.PluginRequestV2;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.huawei.android.launcher.LauncherSettingsProvider;
import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.entity.BubbleParams;
import com.huawei.ohos.suggestion.service.BubbleService;
import com.huawei.ohos.suggestion.service.IAwareSdkServiceManager;
import com.huawei.ohos.suggestion.ui.activity.BubbleServiceActivity;
import com.huawei.ohos.suggestion.ui.activity.HdcFaJumpActivity;
import com.huawei.ohos.suggestion.utils.AppExecutors;
import com.huawei.ohos.suggestion.utils.BitmapUtil;
import com.huawei.ohos.suggestion.utils.LauncherUtils;
import com.huawei.ohos.suggestion.utils.NotificationUtil;
import com.huawei.ohos.suggestion.utils.PluginManager;
import com.huawei.ohos.suggestion.utils.pref.DefaultPrefManager;
import com.huawei.ohos.suggestion.xiaoyirecommender.RecommenderState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * What other apps and the system call: the account broadcast, push, the bubbles, the HDC notification, the IAware
 * scheduler callback and the HiAI plugin service.
 */
@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The recommender's reports are kept per process: this test looks at those after the ones already there.
     */
    private final int earlierReports = RecommenderState.getReports().size();

    /** The overlay icon other apps ask for: an app whose icon can't be loaded is left out of it, not a crash. */
    @Test
    public void overlayIconComesBackWhenTheAppsIconIsGone() {
        // Only this app's own package gets a real 8x8 icon; the package asked about is not
        // installed, so looking up its icon fails.
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(),
            new BitmapDrawable(app.getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        byte[] png = BitmapUtil.generateOverlayAppIconBitmapInBytes("com.example.uninstalled", 0);
        // Decoding the returned bytes and finding a positive width shows they form a real image.
        assertTrue(BitmapFactory.decodeByteArray(png, 0, png.length).getWidth() > 0);
    }

    @Test
    public void accountRemovalBroadcastCleansTheAccountDataInTheRecommender() {
        // A token is set first so that its clearing can be seen after the broadcast.
        RecommenderState.setPushToken(app, "token-of-the-account");
        app.sendBroadcast(new Intent("com.huawei.hwid.ACTION_REMOVE_ACCOUNT"));
        // Broadcast delivery is queued on the main looper; idling it runs the receiver before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, reports("cleanAccount").size());
        assertEquals("", RecommenderState.getPushToken(app));
    }

    @Test
    public void pushServiceForwardsMessagesAndUploadsTokens() {
        Intent event = new Intent("com.huawei.push.action.MESSAGING_EVENT").setPackage(app.getPackageName());
        // The service class is taken from whatever the manifest registers for the push action, so
        // the test follows it without naming it.
        String name = app.getPackageManager().queryIntentServices(event, 0).get(0).serviceInfo.name;
        HmsMessageService service = Robolectric.buildService(classNamed(name, HmsMessageService.class), event)
                .create().get();
        service.onMessageReceived(new RemoteMessage("{\"msg\":\"refresh\"}"));
        // The empty message and the null one must produce no report: only the first message's data
        // is expected.
        service.onMessageReceived(new RemoteMessage(""));
        service.onMessageReceived(null);
        assertEquals(List.of("{\"msg\":\"refresh\"}"), reports("onPushMessageReceived").stream()
                .map(report -> report.extras.get("messageData")).collect(Collectors.toList()));
        service.onNewToken("token-1");
        assertEquals("token-1", RecommenderState.getPushToken(app));
        // The two-argument variant also stores its token, and the empty token after it leaves
        // token-2 in place.
        service.onNewToken("token-2", new Bundle());
        service.onNewToken("");
        assertEquals("token-2", RecommenderState.getPushToken(app));
    }

    @Test
    public void translateBubbleExplainsOnFirstTapThenOpensTheTranslator() throws Exception {
        allowBubbles();
        // Installs the translator package the bubble opens, with its meta-data flag set to true.
        installPackage("com.huawei.hitouch", "hw.translate_suggestion", true);
        BubbleParams params = new BubbleParams();
        params.setBubbleType("copyTranslate");
        params.setBubbleParams("{\"clipData\":\"Guten Tag\"}");

        View bubble = showBubbleThroughService(params);
        assertEquals(app.getString(R.string.bubble_translate_title),
                ((TextView) bubble.findViewById(R.id.bubble_text_view)).getText().toString());
        bubble.findViewById(R.id.bubble_view).performClick();
        // The first tap opens an explanation dialog as an application overlay, removes the bubble,
        // and reports both the click and the earlier exposure.
        runMainThread();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, dialog.getWindow().getAttributes().type);
        assertTrue(bubbles().isEmpty());
        assertEquals("copyTranslate", awaitReport("reportBubbleClickInfo").extras.get("dataType"));
        assertEquals("copyTranslate", awaitReport("reportBubbleExposeInfo").extras.get("dataType"));
        dialog.dismiss();

        // Second tap, after the dialog was dismissed: no dialog and no bubble are left, and the
        // translator activity starts with the copied text as EXTRA_PROCESS_TEXT.
        showBubbleThroughService(params).findViewById(R.id.bubble_view).performClick();
        assertTrue(runMainThread().isEmpty());
        Intent translate = shadowOf(app).getNextStartedActivity();
        assertEquals("com.huawei.hitouch.PROCESS_TEXT_TRANSLATION", translate.getAction());
        assertEquals("com.huawei.hitouch", translate.getPackage());
        assertEquals("Guten Tag", translate.getStringExtra(Intent.EXTRA_PROCESS_TEXT));
    }

    @Test
    public void addCardBubbleShowsOverItsAppAndAddsTheCardToTheLauncher() throws Exception {
        allowBubbles();
        RecommenderState.agreePrivacy(app, 1, 1, "1");
        // Registers the launcher provider under its authority so the card added on tap lands where
        // getCards reads it.
        Robolectric.setupContentProvider(LauncherSettingsProvider.class, LauncherSettingsProvider.AUTHORITY);
        BubbleParams params = new BubbleParams();
        params.setBubbleType("addCardToDesk");
        // bundleName and dimension are the fields the launcher's stored card is checked for after
        // the tap.
        params.setBubbleParams("{\"serviceId\":\"s1\",\"bundleName\":\"com.example.mail\",\"abilityName\":"
                + "\"MailAbility\",\"moduleName\":\"entry\",\"formName\":\"inbox\",\"dimension\":2,"
                + "\"relatedBundleName\":\"com.example.mail\"}");

        // not over its app: no bubble
        setForegroundApp("com.example.other");
        startBubbleThroughActivity(params);
        assertTrue(bubbles().isEmpty());

        setForegroundApp("com.example.mail");
        // With its app in front the bubble shows; get(0) fails the test if it does not.
        View bubble = startBubbleThroughActivity(params).get(0);
        assertEquals(app.getString(R.string.bubble_button_title),
                ((TextView) bubble.findViewById(R.id.bubble_text_view)).getText().toString());
        // the recommender watches the app while the bubble shows
        await(() -> !RecommenderState.getFences(app).isEmpty());
        // The fence is the bundle name and ability name joined by a slash: com.example.mail and
        // MailAbility give com.example.mail/MailAbility.
        assertEquals(Collections.singleton("com.example.mail/MailAbility"), RecommenderState.getFences(app));

        bubble.findViewById(R.id.bubble_view).performClick();
        // The tap's work runs on the main looper: the card is inserted, a success toast is shown
        // and the bubble is removed.
        runMainThread();
        assertEquals("com.example.mail", LauncherSettingsProvider.getCards(app).getJSONObject(0).getString("bundleName"));
        assertEquals(2, LauncherSettingsProvider.getCards(app).getJSONObject(0).getInt("dimension"));
        assertEquals(app.getString(R.string.adding_succeeded), ShadowToast.getTextOfLatestToast());
        assertTrue(bubbles().isEmpty());
        assertEquals("addCardToDesk", awaitReport("reportBubbleClickInfo").extras.get("dataType"));
        // The fence is dropped off the test thread once the bubble is gone, so it is polled for.
        await(() -> RecommenderState.getFences(app).isEmpty());
    }

    @Test
    public void hdcNotificationOpensTheHomePageAndIsCleared() {
        // Posts notification 1000 in the celia_suggestions channel; its tap intent is read back
        // from the pending intent and launched by hand.
        NotificationUtil.sendHdcNotification();
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        Notification notification = notifications.getNotification(1000);
        assertEquals("celia_suggestions", notification.getChannelId());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HdcFaJumpActivity.class.getName(), tap.getComponent().getClassName());

        // The jump activity finishes at once, after starting the suggestions page and cancelling
        // the notification.
        HdcFaJumpActivity activity = Robolectric.buildActivity(HdcFaJumpActivity.class, tap).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(1, reports("openHdcHomeAbility").size());
        assertEquals(app.getPackageName() + ".ui.activity.MoreSuggestionsActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(notifications.getNotification(1000));
    }

    @Test
    public void iAwareCallbackStoresTheControlLevelAndRelinksUpToItsLimit() throws Exception {
        // Registers a binder under the service name the manager looks up; a null interface is
        // enough, since only the binder's identity is compared.
        ShadowServiceManager.addBinderService("IAwareSdkService", IInterface.class, () -> null);
        IBinder sdkService = ServiceManager.getService("IAwareSdkService");
        IAwareSdkServiceManager manager = IAwareSdkServiceManager.getInstance();
        // The manager is a singleton that outlives tests, so its callback and relink count are
        // reset before registering.
        manager.mCallback = null;
        manager.mCount = 0;
        manager.registerCallback();
        IAwareSdkServiceManager.IAwareSdkCallback callback = manager.mCallback;
        assertSame(sdkService, callback.sdkService);

        // A parcel as the service would send it: interface token, then the control level;
        // rewinding to position 0 lets the callback read from the start.
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("com.huawei.iaware.sdk.uniSchedulerCallback");
        data.writeInt(2);
        data.setDataPosition(0);
        // Code 1 carrying level 2 is stored as the controlStatus preference.
        assertTrue(callback.transact(1, data, Parcel.obtain(), 0));
        assertEquals(2, DefaultPrefManager.getInstance().getInt("controlStatus"));

        // the service dies and is back 5 s later: linked again
        callback.binderDied();
        assertNull(callback.sdkService);
        // Relinking is posted to the shared handler thread with a delay; moving its clock 5 s runs
        // it.
        shadowOf(AppExecutors.getHandlerThreadLooper()).idleFor(Duration.ofSeconds(5));
        assertSame(sdkService, callback.sdkService);
        // past its limit it no longer tries
        manager.mCount = 11;
        callback.binderDied();
        shadowOf(AppExecutors.getHandlerThreadLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(callback.sdkService);
    }

    @Test
    public void hiAiPluginIsRegisteredOnlyAfterConsentAndFailuresAreReported() throws Exception {
        // Installs the engine package with its registration meta-data flag set to true.
        installPackage("com.huawei.hiai", "com.huawei.hiai.is_new_register_interface", true);
        ComponentName pluginService = new ComponentName("com.huawei.hiai", "com.huawei.hiai.plugin.PluginService");
        Core core = new Core();
        // Binding the plugin service yields a stub whose host binder is the fake engine below.
        shadowOf(app).setComponentNameAndServiceForBindService(pluginService, new IPluginService.Stub() {
            @Override
            public IBinder getHostBinder() {
                return core;
            }
        });

        // Without consent nothing gets bound.
        PluginManager.registerPlugin();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());

        RecommenderState.agreePrivacy(app, 1, 1, "1");
        PluginManager.registerPlugin();
        shadowOf(Looper.getMainLooper()).idle();
        // Registration runs off the main thread; the connection being released marks its end.
        await(() -> shadowOf(app).getBoundServiceConnections().isEmpty());
        // Both plugin ids arrive through the V2 registration, in this order; the older
        // registerUpdatePlugin records nothing.
        assertEquals(List.of(196608, 196610), core.registered);
        assertTrue(DefaultPrefManager.getInstance().getBoolean("register_plugin_status"));

        // a download that fails is reported with the plugin id
        PluginManager.installPlugin("[{\"pluginId\":196610,\"versionCode\":3}]");
        shadowOf(Looper.getMainLooper()).idle();
        RecommenderState.Report failed = awaitReport("downloadPluginFailed");
        assertEquals("196610", failed.extras.get("pluginId"));
        // Core answers every download with 101, which shows up here as errorCode 50001, with the
        // plugin id as text.
        assertEquals("50001", failed.extras.get("errorCode"));

        // a service that fails the request is reported at once, not after the two-minute wait
        core.isDead = true;
        PluginManager.installPlugin("[{\"pluginId\":196610,\"versionCode\":3}]");
        shadowOf(Looper.getMainLooper()).idle();
        // More than one failure report means this second attempt has been reported; awaitReport
        // then returns the newest, whose code is 40002.
        await(() -> reports("downloadPluginFailed").size() > 1);
        assertEquals("40002", awaitReport("downloadPluginFailed").extras.get("errorCode"));

        // so is a plugin service that cannot be bound
        shadowOf(app).declareComponentUnbindable(pluginService);
        PluginManager.installPlugin("[{\"pluginId\":196610,\"versionCode\":3}]");
        // An unbindable component gives a bindServiceFailed report with 30001 instead of a
        // download failure.
        assertEquals("30001", awaitReport("bindServiceFailed").extras.get("errorCode"));
    }

    /**
     * The HiAI engine: registers every plugin, fails every download with 101.
     */
    private static class Core extends ICoreService.Stub {
        /**
         * Plugin ids in the order registerUpdatePluginV2 received them, read by the test thread
         * after registration ends.
         */
        final List<Integer> registered = new ArrayList<>();

        /**
         * When set, downloads throw RemoteException instead of calling back.
         */
        boolean isDead;

        @Override
        public int[] registerUpdatePlugin(List<PluginRequest> requests, String packageName) {
            // One int per request, all zero; this variant records nothing.
            return new int[requests.size()];
        }

        @Override
        public int[] registerUpdatePluginV2(List<PluginRequestV2> requests, String packageName) {
            requests.forEach(request -> registered.add(request.getPluginId()));
            return new int[requests.size()];
        }

        @Override
        public int[] unregisterUpdatePluginV2(List<PluginRequestV2> requests, String packageName) {
            return new int[requests.size()];
        }

        @Override
        public void setOucDownloadStrategy(int strategy) {
        }

        @Override
        public void downloadInstallPlugin(List<PluginRequest> requests, String packageName,
                ILoadPluginCallback callback) throws android.os.RemoteException {
            if (isDead) {
                throw new android.os.RemoteException();
            }
            // Calls back synchronously, on the thread that asked for the download.
            callback.onResult(101);
        }
    }

    private void allowBubbles() {
        // bubbles are for a system install with the overlay permission
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_SYSTEM;
        ShadowSettings.setCanDrawOverlays(true);
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Runs the main thread for a tenth of a second: frames wait for the clock (paused choreographer), so a bubble
     * stays until tapped instead of playing out its 4.5 s and hiding itself.
     */
    private List<View> runMainThread() {
        // Moves the main looper's clock 100 ms, running everything due by then, then lists the
        // bubbles still shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return bubbles();
    }

    private View showBubbleThroughService(BubbleParams params) {
        // The service start is only recorded; the next line reads it back, and the class check
        // makes sure it targets the bubble service.
        LauncherUtils.startBubbleService(params);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(BubbleService.class.getName(), intent.getComponent().getClassName());
        // as its worker thread does (the controller's handleIntent would also run the main thread's tasks)
        Robolectric.buildIntentService(BubbleService.class, intent).create().get().onHandleIntent(intent);
        // get(0) throws if no bubble was added, failing the test.
        return runMainThread().get(0);
    }

    private List<View> startBubbleThroughActivity(BubbleParams params) {
        LauncherUtils.startBubbleActivity(params);
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(BubbleServiceActivity.class.getName(), start.getComponent().getClassName());
        // The bubble activity must finish at once after starting the bubble service, which is read
        // back next.
        assertTrue(Robolectric.buildActivity(BubbleServiceActivity.class, start).setup().get().isFinishing());
        Intent intent = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(BubbleService.class, intent).create().get().onHandleIntent(intent);
        // shown 500 ms later, when its app is still in front
        shadowOf(AppExecutors.getHandlerThreadLooper()).idleFor(Duration.ofMillis(500));
        // The list may be empty, as when another app is in front.
        return runMainThread();
    }

    private void setForegroundApp(String packageName) {
        // Grants GET_TASKS, then sets a single running task whose top activity is packageName plus
        // .Main.
        shadowOf(app).grantPermissions(android.Manifest.permission.GET_TASKS);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(List.of(task));
    }

    /**
     * The bubbles in the window manager (which also holds the windows of the activities started).
     */
    private List<View> bubbles() {
        // Keeps only views holding a bubble_view child; activity windows lack one.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews()
                .stream().filter(view -> view.findViewById(R.id.bubble_view) != null).collect(Collectors.toList());
    }

    private void installPackage(String packageName, String metaKey, boolean metaValue) {
        // A minimal package: its name, application info and one boolean meta-data entry.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putBoolean(metaKey, metaValue);
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Waits for the worker threads.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 checks 50 ms apart, about 5 s; the final assertTrue checks once more, so a
        // condition met during the last sleep still passes.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private List<RecommenderState.Report> reports(String method) {
        List<RecommenderState.Report> all = RecommenderState.getReports();
        // Only reports after the baseline count taken at construction, then only those for the
        // given method.
        return all.subList(earlierReports, all.size()).stream().filter(report -> report.method.equals(method))
                .collect(Collectors.toList());
    }

    private RecommenderState.Report awaitReport(String method) throws InterruptedException {
        await(() -> !reports(method).isEmpty());
        // The newest matching report, so after repeated failures the latest one is read.
        return reports(method).get(reports(method).size() - 1);
    }

    private static <T> Class<? extends T> classNamed(String name, Class<T> type) {
        try {
            // asSubclass throws ClassCastException if the class is not of the expected type; a
            // missing class becomes an AssertionError.
            return Class.forName(name).asSubclass(type);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}

