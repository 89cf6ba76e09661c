/*
 * Answers queries about installed packages from the global context's PackageManager: versions,
 * names, icons, meta-data flags, and whether deep links, actions or launch intents resolve. Most
 * public methods check their input and the PackageManager first and return a neutral value (null,
 * "", false or -1) instead of throwing. The icon methods chain together: a Drawable is optionally
 * badged for a non-primary user, turned into a Bitmap, optionally clipped to a circle, and encoded
 * as PNG bytes. The installed-app listings pick users through the user manager, query launcher
 * activities per user, and serialise AppInfo lists to JSON. Device id retrieval is asynchronous
 * and writes its result to preferences.
 */
package com.huawei.ohos.suggestion.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.huawei.android.app.ActivityManagerEx;
import com.huawei.android.content.pm.ApplicationInfoEx;
import com.huawei.android.content.pm.PackageManagerEx;
import com.huawei.android.content.pm.UserInfoEx;
import com.huawei.android.os.BuildEx;
import com.huawei.android.os.UserManagerEx;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.entity.tss.GetDeviceIdRequ;
import com.huawei.hms.support.api.entity.tss.GetDeviceIdResp;
import com.huawei.hms.support.api.tss.HmsTss;
import com.huawei.hms.support.api.tss.TssClient;
import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.entity.AppInfo;
import com.huawei.ohos.suggestion.utils.pref.DefaultPrefManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Package Manager utils
 */
@Keep
public class PackageManagerUtils {
    /**
     * Appended to an ability name to build the activity class name used for ability icons and
     * labels, e.g. "com.x.MainAbility" becomes "com.x.MainAbilityShellActivity".
     */
    private static final String SHELL_ACTIVITY_SUFFIX = "ShellActivity";

    /**
     * Meta-data key read by isCloudStubApp; its string value must equal CLOUD_DATA_STUB exactly
     * for the package to count as a stub.
     */
    private static final String CLOUD_META_DATA_NAME = "apptype";

    private static final String CLOUD_DATA_STUB = "agdstub";

    /**
     * Preference key under which getVudid stores the id value returned by a successful request.
     */
    private static final String VUDID = "vudid";

    private static final int MIDDLE = 2;

    /**
     * Sentinel returned by getSplitVersionCode on failure and used as the missing-key default for
     * integer meta-data reads.
     */
    private static final int ERROR = -1;

    private static final String TAG = "PackageManagerUtils";

    private PackageManagerUtils() {
    }

    /**
     * get version code
     *
     * @param packageName package name
     * @return version code
     */
    public static long getVersionCode(String packageName) {
        // getLongVersionCode combines the major and minor version code parts into one long; -1
        // means the package is unknown or the name is empty.
        return getPackageInfo(packageName)
                .map(PackageInfo::getLongVersionCode)
                .orElse(-1L);
    }

    /**
     * get version name
     *
     * @param packageName package name
     * @return version name
     */
    public static String getVersionName(String packageName) {
        // An absent package gives "", which callers cannot tell apart from a package that has an
        // empty versionName.
        return getPackageInfo(packageName)
            .map(packageInfo ->  packageInfo.versionName)
            .orElse("");
    }

    /**
     * get package info
     *
     * @param packageName package name
     * @return package info
     */
    public static Optional<PackageInfo> getPackageInfo(String packageName) {
        // Empty or null names are rejected before reaching PackageManager, which would otherwise
        // throw or look up a meaningless name.
        if (TextUtils.isEmpty(packageName)) {
            LogUtil.error(TAG, "getPackageInfo -> packageName is empty");
            return Optional.empty();
        }

        PackageManager packageManager = ContextUtil.getGlobalContext().getPackageManager();
        if (packageManager == null) {
            LogUtil.error(TAG, "getPackageInfo -> package manager is null");
            return Optional.empty();
        }
        try {
            // Flags 0 request only the basic PackageInfo fields; a missing package surfaces as
            // NameNotFoundException and is turned into an empty Optional.
            return Optional.ofNullable(packageManager.getPackageInfo(packageName, 0));
        } catch (NameNotFoundException e) {
            LogUtil.error(TAG, "getPackageInfo -> error: NameNotFoundException");
        }
        return Optional.empty();
    }

    /**
     * get split version code
     *
     * @param packageName package name
     * @param pluginName plugin name
     * @return version code
     */
    public static int getSplitVersionCode(String packageName, String pluginName) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(pluginName)) {
            LogUtil.error(TAG, "getSplitVersionCode packageName or pluginName is empty");
            return ERROR;
        }
        PackageManager packageManager = ContextUtil.getGlobalContext().getPackageManager();
        if (packageManager == null) {
            LogUtil.error(TAG, "getSplitVersionCode package manager is null");
            return ERROR;
        }

        // Stays -1 when pluginName matches none of the split names, so "not found" and the ERROR
        // returns look the same to the caller.
        int rst = -1;
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            String[] splitNames = applicationInfo.splitNames;
            // An app with no split APKs has a null or empty splitNames array, so there is nothing
            // to match against.
            if (splitNames == null || splitNames.length == 0) {
                LogUtil.error(TAG, "getSplitVersionCode splitNames is empty");
                return ERROR;
            }
            // ApplicationInfoEx.getSplitVersionCodes is only called when EMUI_SDK_INT is at least
            // 23; below that the method gives up with ERROR.
            if (BuildEx.VERSION.EMUI_SDK_INT < 23) {
                LogUtil.error(TAG, "getSplitVersionCode not supported");
                return ERROR;
            }
            // The codes array is read with the same index as splitNames, so position i in both
            // refers to one split.
            int[] splitVersionCodes = ApplicationInfoEx.getSplitVersionCodes(applicationInfo);
            // Linear match by exact name, e.g. splitNames ["base_a", "plugin_b"] with pluginName
            // "plugin_b" stops at i = 1 and returns splitVersionCodes[1].
            for (int i = 0; i < splitNames.length; i++) {
                if (pluginName.equals(splitNames[i])) {
                    rst = splitVersionCodes[i];
                    LogUtil.info(TAG, "getSplitVersionCode pluginName:" + pluginName
                            + ", versionCode:" + rst);
                    break;
                }
            }
        } catch (NameNotFoundException e) {
            LogUtil.error(TAG, "getSplitVersionCode error");
        }
        return rst;
    }

    /**
     * get icon of ability
     *
     * @param packageName package name
     * @param abilityName ability name
     * @return icon of ability
     */
    public static Drawable getAbilityIconDrawable(String packageName, String abilityName) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(abilityName)) {
            LogUtil.error(TAG, "getAbilityIconDrawable -> bundleName or abilityName is empty");
            return null;
        }

        PackageManager packageManager = ContextUtil.getGlobalContext().getPackageManager();
        if (packageManager == null) {
            LogUtil.error(TAG, "getAbilityIconDrawable -> PackageManager is null");
            return null;
        }

        // The icon is looked up on the shell activity, not on abilityName itself, so the manifest
        // must declare an activity with that suffixed class name.
        ComponentName componentName = new ComponentName(packageName, abilityName + SHELL_ACTIVITY_SUFFIX);
        try {
            return packageManager.getActivityIcon(componentName);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error(TAG, "getAbilityIconDrawable -> error");
            return null;
        }
    }

    /**
     * get icon of application
     *
     * @param packageName package name
     * @return icon of application
     */
    public static Drawable getAppIconDrawable(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            LogUtil.error(TAG, "getAppIconDrawable packageName is empty");
            return null;
        }

        PackageManager packageManager  = ContextUtil.getGlobalContext().getPackageManager();
        if (packageManager == null) {
            LogUtil.error(TAG, "getAppIconDrawable PackageManager is null");
            return null;
        }

        try {
            // getApplicationIcon falls back to the system default icon when the app declares none;
            // only an unknown package yields null here.
            return packageManager.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error(TAG, "getAppIconDrawable error");
            return null;
        }
    }

    /**
     * Returns the target user's app icon with a L badge on it.
     *
     * @param packageName the package name of the app
     * @param uid uid
     * @return the app icon with a L badge on it
     */
    public static Drawable getAppBadgedIconDrawable(String packageName, int uid) {
        // Null from getAppIconDrawable, for an empty name, missing manager or unknown package, is
        // passed straight through without badging.
        Drawable appIcon = getAppIconDrawable(packageName);
        if (appIcon == null) {
            LogUtil.error(TAG, "getAppBadgedIconDrawable app icon is null");
            return appIcon;
        }
        // Apps whose uid lies in the primary user's range are returned as is; any other uid gets
        // the user badge, e.g. uid 1010050 belongs to user 10 and is badged.
        return isMajorApp(uid) ? appIcon : getBadgedIconDrawable(appIcon, uid);
    }

    /**
     * Returns the target user's app icon with a L badge on it.
     *
     * @param packageName the package name of the app
     * @param uid uid
     * @param isNeedClipCircle isNeedClipCircle
     * @return the app icon with a L badge on it
     */
    public static Bitmap getAppBadgedIconBitmap(String packageName, int uid, boolean isNeedClipCircle) {
        // A null drawable becomes a null bitmap in drawableToBitmap, so callers need only one null
        // check.
        Drawable appBadgedIcon = getAppBadgedIconDrawable(packageName, uid);
        return drawableToBitmap(appBadgedIcon, isNeedClipCircle);
    }

    private static Drawable getBadgedIconDrawable(Drawable appIcon, int uid) {
        PackageManager packageManager  = ContextUtil.getGlobalContext().getPackageManager();
        if (packageManager == null) {
            LogUtil.error(TAG, "getAppBadgedIconDrawable PackageManager is null");
            return appIcon;
        }
        // UserHandle.getUserHandleForUid divides the uid by the per-user range, so the badge
        // matches the user owning that uid; on a missing manager the unbadged icon is returned.
        return packageManager.getUserBadgedIcon(appIcon, UserHandle.getUserHandleForUid(uid));
    }

    /**
     * Turns a drawable into a bitmap at its intrinsic size and, when asked, masks it to a circle
     * whose diameter is the width.
     */
    private static Bitmap drawableToBitmap(Drawable appIconDrawable, boolean isNeedClipCircle) {
        if (appIconDrawable == null) {
            return null;
        }

        int width = appIconDrawable.getIntrinsicWidth();
        int height = appIconDrawable.getIntrinsicHeight();
        Bitmap bitmap = null;
        // BitmapDrawable already holds pixels, so its own bitmap is used directly; any later
        // drawing happens on a separate circle bitmap, not on this one.
        if (appIconDrawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) appIconDrawable).getBitmap();
        } else if (appIconDrawable instanceof VectorDrawable || appIconDrawable instanceof AdaptiveIconDrawable) {
            // Vector and adaptive icons have no backing bitmap, so they are rendered into a new
            // ARGB_8888 bitmap sized to their intrinsic width and height.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            appIconDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            appIconDrawable.draw(canvas);
        } else {
            // For other drawable types bitmap stays null, so the non-circle path returns null.
            LogUtil.warn(TAG, "drawableToBitmap -> other drawable");
        }

        // The circle is drawn first as an anti-aliased mask, then the icon is drawn with SRC_IN so
        // only icon pixels inside the circle survive.
        if (isNeedClipCircle) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            Bitmap circleBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas circleCanvas = new Canvas(circleBitmap);
            // Half the width by a right shift, e.g. width 144 gives radius 72 and a circle centred
            // at (72, 72); the height is not used for the circle.
            float radius = width >> 1;
            circleCanvas.drawCircle(radius, radius, radius, paint);
            // The xfermode is set after drawCircle so the mask is drawn normally and only the
            // following drawBitmap is composited against it.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            if (bitmap != null) {
                circleCanvas.drawBitmap(bitmap, 0, 0, paint);
            }
            return circleBitmap;
        }

        return bitmap;
    }

    /**
     * get given package icon bitmap
     *
     * @param packageName package name
     * @param needCircle whether to clip the icon to a circle
     * @return icon bitmap
     */
    public static Bitmap getAppIconBitmap(String packageName, boolean needCircle) {
        return drawableToBitmap(getAppIconDrawable(packageName), needCircle);
    }

    /**
     * transform application icon to byte array
     *
     * @param packageName package name
     * @param needCircle whether to clip the icon to a circle
     * @return application icon bytes
     */
    public static byte[] getAppIconBitmapInBytes(String packageName, boolean needCircle) {
        if (TextUtils.isEmpty(packageName)) {
            LogUtil.error(TAG, "getAppIconBitmapInBytes packageName is empty");
            return null;
        }

        // needCircle is forwarded to drawableToBitmap, so the bytes are either the plain icon or
        // its width-based circle crop.
        Bitmap iconBitmap = getAppIconBitmap(packageName, needCircle);
        if (iconBitmap == null) {
            return null;
        }

        try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            // PNG is lossless, so the quality argument 100 has no effect on the output; the stream
            // lives in memory and the IOException branch comes from try-with-resources closing it.
            iconBitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            return output.toByteArray();
        } catch (IOException ioException) {
            LogUtil.error(TAG, "getAppIconBitmapInBytes error");
        }
        return null;
    }

    /**
     * get given package icon bitmap in circle
     *
     * @param packageName package name
     * @return icon bitmap
     */
    public static byte[] getRoundedAppIconBitmapInBytes(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            LogUtil.error(TAG, "getAppIconBitmapInBytes packageName is empty");
            return null;
        }

        // Fetched without circle clipping because getRoundedBitmap applies its own crop and circle
        // mask.
        Bitmap iconBitmap = getAppIconBitmap(packageName, false);
        if (iconBitmap == null) {
            return null;
        }
        // Null here covers a null input or a failed createBitmap, and results in null bytes for
        // the caller.
        Bitmap circleBitmap = getRoundedBitmap(iconBitmap);
        if (circleBitmap == null) {
            return null;
        }
        try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            circleBitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            return output.toByteArray();
        } catch (IOException ioException) {
            LogUtil.error(TAG, "getAppIconBitmapInBytes error");
        }
        return null;
    }

    private static Bitmap getRoundedBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The inset in pixels, truncated to int from the dimension ResourceUtil returns for
        // R.dimen.ui_4_dp.
        int offset =  (int) ResourceUtil.getDimension(R.dimen.ui_4_dp);
        int logoWidth = bitmap.getWidth();
        int logoHeight = bitmap.getHeight();
        // Trims offset pixels from every edge, e.g. a 192x192 icon with offset 12 becomes 168x168;
        // an icon not larger than twice the offset makes createBitmap throw.
        bitmap =  Bitmap.createBitmap(bitmap, offset, offset, logoWidth - offset * 2, logoHeight - offset * 2);
        if (bitmap == null) {
            return null;
        }

        // The square output uses the shorter edge so the circle fits a non-square crop; e.g.
        // 168x160 gives a 160x160 output with radius 80.
        int minEdge = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(minEdge, minEdge, Bitmap.Config.ARGB_8888);
        if (output == null) {
            return null;
        }
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();

        // CLAMP tiling repeats edge pixels if the circle reaches past the cropped bitmap, and the
        // shader maps the bitmap from the output's top-left corner.
        BitmapShader shader = new BitmapShader(bitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        paint.setAntiAlias(true);
        paint.setShader(shader);
        float radius = minEdge / 2.0f;
        canvas.drawCircle(radius, radius, radius, paint);
        return output;
    }

    /**
     * get application name
     *
     * @param packageName package name
     * @return application name
     */
    public static String getAppName(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            LogUtil.error(TAG, "getAppName packageName is empty");
            return "";
        }

        PackageManager packageManager = ContextUtil.getGlobalContext().getPackageManager();
        if (packageManager == null) {
            LogUtil.error(TAG, "getAppName PackageManager is null");
            return "";
        }

        try {
            // GET_META_DATA is requested although only the label is read; getApplicationLabel
            // returns the app's label, falling back to the package name when it has none.
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return packageManager.getApplicationLabel(info).toString();
        } catch (NameNotFoundException e) {
            LogUtil.error(TAG, "getAppName error");
        }
        return "";
    }

    /**
     * check whether application is installed or not
     *
     * @param packageName package name
     * @return whether application is installed
     */
    public static boolean isAppInstalled(String packageName) {
        // Installed means PackageManager knows the package in the calling user; an empty name
        // counts as not installed.
        return getPackageInfo(packageName).isPresent();
    }

    /**
     * check whether deep link available
     *
     * @param deepLink deeplink
     * @param packageName package name.Also specify a package name to limit
     *                           the search to a specific apk otherwise it will do routing check
     * @return  whether the url is legal
     */
    public static boolean isDeepLinkAvailable(String deepLink, String packageName) {
        if (TextUtils.isEmpty(deepLink)) {
            return false;
        }
        PackageManager packageManager = ContextUtil.getGlobalContext().getPackageManager();
        if (packageManager == null) {
            LogUtil.error(TAG, "isDeepLinkAvailable package manager is null");
            return false;
        }
        try {
            // The link is URL-decoded first so a percent-encoded intent URI can be parsed by
            // Intent.parseUri.
            String decodedDeepLink = Uri.decode(deepLink);
            boolean availability;
            // URI_INTENT_SCHEME accepts both plain URIs and the "intent:" form with extras,
            // component and package.
            Intent intent = Intent.parseUri(decodedDeepLink, Intent.URI_INTENT_SCHEME);
            // A package name narrows resolution to that one app; without it any app that can
            // handle the intent counts.
            if (!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }
            // Normalisation lowercases the scheme and MIME type so matching intent filters, which
            // are case-sensitive, are not missed for links written in mixed case.
            if (intent.getData() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                intent = intent.setDataAndTypeAndNormalize(intent.getData(), intent.getType());
            }
            // Flags 0 do not require CATEGORY_DEFAULT, so activities that startActivity would not
            // pick for an implicit intent still count as available here.
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
            availability = !list.isEmpty();
            LogUtil.info(TAG, "isDeepLinkAvailable = " + availability + ", deepLink = " + deepLink
                    + ", packageName = " + packageName);
            return availability;
        } catch (URISyntaxException | ActivityNotFoundException e) {
            LogUtil.error(TAG, "isDeepLinkAvailable URISyntaxException or ActivityNotFoundException exception");
        } catch (Exception e) {
            LogUtil.error(TAG, "isDeepLinkAvailable exception");
        }
        return false;
    }

    /**
     * check weather action available
     *
     * @param action action
     * @return whether action available
     */
    public static boolean isActionAvailable(String action) {
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        PackageManager packageManager = ContextUtil.getGlobalContext().getPackageManager();
        if (packageManager == null) {
            LogUtil.error(TAG, "isActionAvailable package manager is null");
            return false;
        }
        boolean availability = false;
        try {
            Intent intent = new Intent(action);
            // MATCH_DEFAULT_ONLY keeps only activities with CATEGORY_DEFAULT, the set an implicit
            // startActivity with this action can reach.
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            availability = !list.isEmpty();
            LogUtil.info(TAG, " isActionAvailable = " + availability + ", action = " + action);
            return availability;
        } catch (ActivityNotFoundException e) {
            LogUtil.error(TAG, "isActionAvailable ActivityNotFoundException");
        } catch (Exception e) {
            LogUtil.error(TAG, "isActionAvailable exception");
        }
        return false;
    }

    /**
     * get VUDID
     */
    public static void getVudid() {
        // Asynchronous: the method returns before the device id arrives, so the preference under
        // VUDID may still be unset right after the call.
        TssClient tssClient = HmsTss.getTssClient(ContextUtil.getGlobalContext());
        if (tssClient == null) {
            return;
        }
        // A null task means no request was issued, so no listener runs and nothing is stored.
        Task<GetDeviceIdResp> deviceIdTask = tssClient.getDeviceId(new GetDeviceIdRequ());
        if (deviceIdTask == null) {
            return;
        }
        deviceIdTask
            .addOnSuccessListener(resp -> {
                // Only return code 0 stores the id; any other code on the success path is neither
                // saved nor logged.
                if (0 == resp.getRtnCode()) {
                    LogUtil.info(TAG, "getVudid getSuccess");
                    DefaultPrefManager.getInstance().saveString(VUDID, resp.getIdValue());
                }
            })
            .addOnFailureListener(exception -> {
                if (exception instanceof ApiException) {
                    LogUtil.error(TAG, "statusCode" + ((ApiException) exception).getStatusCode());
                }
                LogUtil.error(TAG, "getVudid error");
            });
    }

    /**
     * Returns null for an empty name, a missing manager, an unknown package, any exception, or an
     * app that declares no meta-data, and every caller treats null as "feature off".
     */
    private static Bundle getMetaData(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        PackageManager packageManager = ContextUtil.getGlobalContext().getPackageManager();
        if (packageManager == null) {
            LogUtil.error(TAG, "getMetaData pm is null");
            return null;
        }
        ApplicationInfo info = null;
        try {
            info = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (NameNotFoundException e) {
            LogUtil.error(TAG, "getMetaData NameNotFoundException");
        } catch (Exception e) {
            LogUtil.error(TAG, "getMetaData Exception");
        }

        // info stays null when either catch block ran, so one check covers every failure.
        if (info == null) {
            LogUtil.error(TAG, "getMetaData applicationInfo is null");
            return null;
        }
        // ApplicationInfo.metaData is null when the manifest has no meta-data entries, so callers
        // still need their own null check.
        Bundle bundle = info.metaData;
        return bundle;
    }

    /**
     * get a boolean meta-data value of a package
     *
     * @param packageName package name
     * @param key meta-data key
     * @return the value, false when the package or key is missing
     */
    public static boolean getMetaDataByKey(String packageName, String key) {
        Bundle bundle = getMetaData(packageName);
        // bundle.getBoolean falls back to false both for a missing key and for a value of another
        // type.
        return bundle != null && bundle.getBoolean(key, false);
    }

    /**
     * whether support register for share data
     *
     * @return whether support
     */
    public static boolean isSupportRegisterPlugin() {
        Bundle bundle = getMetaData("com.huawei.hiai");
        if (bundle == null) {
            return false;
        }
        // Read as Object so the value counts only if it is really a Boolean; a string or integer
        // entry under this key yields false.
        Object isNew = bundle.get("com.huawei.hiai.is_new_register_interface");
        if (!(isNew instanceof Boolean)) {
            return false;
        }
        boolean isNewInterface = (Boolean) isNew;
        return isNewInterface;
    }

    /**
     * whether fusion data
     *
     * @return whether is need
     */
    public static boolean isNeedQueryFusionData() {
        Bundle bundle = getMetaData("com.huawei.hiai");
        if (bundle == null) {
            return false;
        }
        // Same strict Boolean test as isSupportRegisterPlugin, against the same fixed package's
        // meta-data under a different key.
        Object isNewQuery = bundle.get("has_shortterm_memory_v3_correlation");
        if (!(isNewQuery instanceof Boolean)) {
            return false;
        }
        boolean result = (Boolean) isNewQuery;
        return result;
    }

    /**
     * check is HwVAssistantCar
     *
     * @param context context
     * @return whether is HwVAssistantCar
     */
    public static boolean isNewHwVAssistantCar(Context context) {
        if (context == null) {
            return false;
        }
        PackageManager manager = context.getPackageManager();
        if (manager == null) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            // Uses the passed context, not the global one; the result only tells whether this
            // fixed package is installed, and the meta-data that is requested is not examined.
            packageInfo = manager.getPackageInfo("com.huawei.vassistantcar",
                    PackageManager.GET_META_DATA);
        } catch (NameNotFoundException e) {
            LogUtil.error(TAG, "isNewHwVAssistantCar NameNotFoundException!");
        }
        return packageInfo != null;
    }

    /**
     * is system app
     *
     * @return whether is system app
     */
    public static boolean isXiaoyiSystemApp() {
        // Checks the running app itself: true if it is flagged as a system app or runs as the
        // system uid; a null global context gives false.
        return Optional.ofNullable(ContextUtil.getGlobalContext())
                .map(Context::getApplicationInfo)
                .map(info -> (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || info.uid == Process.SYSTEM_UID)
                .orElse(false);
    }

    /**
     * is application enabled
     *
     * @param packageName package name
     * @return whether application enabled
     */
    public static boolean isAppEnabled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            LogUtil.error(TAG, "isAppEnabled packageName is empty");
            return false;
        }
        Context context = ContextUtil.getGlobalContext();
        ApplicationInfo info = null;

        try {
            info = context.getPackageManager()
                    .getApplicationInfo(packageName, 0);
        } catch (NameNotFoundException e) {
            LogUtil.error(TAG, "isAppEnabled error");
        }

        // A package that is installed but disabled, or not found, yields false.
        return info != null && info.enabled;
    }

    /**
     * whether it supports feedback
     *
     * @param packageName package name
     * @return whether it supports feedback
     */
    public static boolean isVoiceSupportFeedBack(String packageName) {
        Bundle metaData = getMetaData(packageName);
        if (metaData == null) {
            LogUtil.warn(TAG, "isVoiceSupportFeedBack meta data is null");
            return false;
        }
        // The default ERROR means a missing key counts as unsupported; any integer value of 1 or
        // more counts as supported, e.g. 2 gives true and 0 gives false.
        int isVoiceSupportFeedback = metaData
                .getInt("isSupportFeedback", ERROR);
        return isVoiceSupportFeedback >= 1;
    }

    /**
     * whether support translations
     *
     * @return  whether support translations
     */
    public static boolean isHivisionTranslation() {
        Bundle hitouchMetaData = getMetaData("com.huawei.hitouch");
        if (hitouchMetaData == null) {
            LogUtil.warn(TAG, "isVoiceSupportFeedBack meta data is null");
            return false;
        }
        // The key must be stored as a boolean in the fixed package's meta-data; a missing key or
        // one of another type reads as false.
        boolean isHivisionTranslation
                = hitouchMetaData.getBoolean("hw.translate_suggestion", false);
        LogUtil.info(TAG, "isHivisionTranslation=" + isHivisionTranslation);
        return isHivisionTranslation;
    }

    /**
     * whether it is CA and supports short-term memory
     *
     * @param carName packageName
     * @return whether support
     */
    public static boolean isCaSupportShortTermMemory(String carName) {
        Bundle metaData = getMetaData(carName);
        if (metaData == null) {
            LogUtil.warn(TAG, "isCaSupportShortTermMemory meta data is null");
            return false;
        }
        // carName is a package name; the feature is on only when its meta-data holds this key as
        // boolean true.
        return metaData.getBoolean("has_shortterm_memory_module", false);
    }

    /**
     * is cloud stub app
     *
     * @param packageName package name
     * @return whether cloud especially is a stub app
     */
    public static boolean isCloudStubApp(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        Bundle bundle = getMetaData(packageName);
        if (bundle != null) {
            // Calling equals on the constant keeps a missing key, read as null, from throwing;
            // e.g. "agdstub" gives true and any other value false.
            return CLOUD_DATA_STUB.equals(bundle.getString(CLOUD_META_DATA_NAME));
        }
        return false;
    }

    /**
     * get installed packages
     *
     * @return installed packages
     */
    public static String getInstalledPackages() {
        Context context = ContextUtil.getGlobalContext();
        PackageManager manager = context.getPackageManager();
        if (manager == null) {
            return "";
        }
        Object service = context.getSystemService(Context.USER_SERVICE);
        if (!(service instanceof UserManager)) {
            return "";
        }
        UserManager userManager = (UserManager) service;
        // Lists every user on the device, including cloned profiles, so the helpers below can
        // filter by id and profile type.
        List<UserInfoEx> users = UserManagerEx.getUsers(userManager);
        // A SecurityException makes this 0, which sends the lookup down the primary-user path.
        int currentUser = getCurrentUser();

        // The primary user sees apps of itself and its cloned profiles; any other user sees only
        // its own apps.
        if (isMajorUser(currentUser)) {
            return getMajorUserInstalledPackages(manager, users);
        } else {
            return getChildUserInstalledPackages(manager, users, currentUser);
        }
    }

    /**
     * Collects launcher apps of user 0 and of each cloned profile, skipping other secondary users,
     * into one JSON array; a failed serialisation gives "".
     */
    private static String getMajorUserInstalledPackages(PackageManager manager, List<UserInfoEx> users) {
        List<AppInfo> appInfoList = new ArrayList<>();
        for (UserInfoEx user : users) {
            // isChildUser holds for non-cloned users with id above 0, so user 0 and every cloned
            // profile pass.
            if (isChildUser(user)) {
                continue;
            }
            LogUtil.info(TAG, "getMajorUserInstalledPackages user id: " + user.getUserInfoId()
                    + " isClonedProfile: " + user.isClonedProfile());
            appInfoList.addAll(getAppInfoByUser(user, manager));
        }
        return GsonUtil.toJson(appInfoList).orElse("");
    }

    /**
     * A cloned profile is never a child user even though its id is above 0; user 0 is never a
     * child user either.
     */
    private static boolean isChildUser(UserInfoEx user) {
        return !user.isClonedProfile() && user.getUserInfoId() > 0;
    }

    private static String getChildUserInstalledPackages(PackageManager manager, List<UserInfoEx> users,
            int currentUser) {
        // Picks the first user whose id equals the current foreground user; an unmatched id gives
        // null.
        UserInfoEx targetUser = users.stream()
                .filter(user -> user.getUserInfoId() == currentUser)
                .findFirst()
                .orElse(null);
        // No matching user yields "", which differs from serialising an empty app list.
        if (targetUser == null) {
            return "";
        }
        LogUtil.info(TAG, "getChildUserInstalledPackages user id: " + targetUser.getUserInfoId()
                + " isClonedProfile: " + targetUser.isClonedProfile());
        return GsonUtil.toJson(getAppInfoByUser(targetUser, manager)).orElse("");
    }

    public static int getCurrentUser() {
        try {
            return ActivityManagerEx.getCurrentUser();
        } catch (SecurityException e) {
            LogUtil.error(TAG, "getCurrentUser SecurityException");
            // 0 is the primary user's id, so permission failures are treated as the primary user.
            return 0;
        }
    }

    /**
     * Finds launcher entry points for the given user and turns them into AppInfo records via
     * getValidAppInfo.
     */
    private static List<AppInfo> getAppInfoByUser(UserInfoEx user, PackageManager manager) {
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        int userId = user.getUserInfoId();
        // Matching both direct-boot-aware and unaware components makes the result not depend on
        // whether the user's storage is unlocked.
        final int flags = PackageManager.MATCH_DIRECT_BOOT_AWARE | PackageManager.MATCH_DIRECT_BOOT_UNAWARE;
        List<ResolveInfo> resolveInfoList
                = PackageManagerEx.queryIntentActivitiesAsUser(manager, intent, flags, userId);
        LogUtil.info(TAG, "getAppInfoByUser resolveInfoList  = " + resolveInfoList.size());
        return getValidAppInfo(userId, manager, resolveInfoList);
    }

    /**
     * Keeps only packages that expose exactly one launcher activity and builds one AppInfo per
     * such package.
     */
    private static List<AppInfo> getValidAppInfo(int userId, PackageManager manager,
            List<ResolveInfo> resolveInfoList) {
        // Groups results by package name so the number of launcher activities per package can be
        // counted, e.g. two entries for package "a" give a list of size 2.
        Map<String, List<ResolveInfo>> packageNameGroupMap = resolveInfoList.stream()
                .collect(Collectors.groupingBy(info -> info.activityInfo.packageName,
                        HashMap::new,
                        Collectors.toList()));
        // Each entry looks up its own package group; groups of size 1 keep that one entry, so a
        // package with two launcher activities is dropped entirely and none appears twice.
        return resolveInfoList.parallelStream()
                .map(info -> info.activityInfo.packageName)
                .map(packageNameGroupMap::get)
                .filter(Objects::nonNull)

                // keep only packages with a single launcher activity
                .filter(sameNameList -> sameNameList.size() == 1)
                .flatMap(Collection::parallelStream)
                .filter(Objects::nonNull)
                .collect(Collectors.toList())
                .stream()
                .map(info -> getAppInfo(userId, manager, info).orElse(null))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    private static Optional<AppInfo> getAppInfo(int userId, PackageManager manager, ResolveInfo info) {
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = manager.getApplicationInfo(info.activityInfo.packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException exception) {
            LogUtil.error(TAG, "getAppInfo PackageManager.NameNotFoundException");
        }
        if (applicationInfo == null) {
            LogUtil.warn(TAG, "applicationInfo invalid");
            return Optional.empty();
        }
        // The label comes from the calling user's ApplicationInfo of that package, so every user's
        // record for the same package carries the same name.
        String appName = manager.getApplicationLabel(applicationInfo).toString();
        // uid base of the user: user id times the per-user uid range
        return Optional.of(new AppInfo(appName, info.activityInfo.packageName, userId * 100000));
    }

    /**
     * get cloned apps
     *
     * @return cloned apps
     */
    public static String getClonedApps() {
        // Builds the JSON list of launcher apps found in cloned-profile users.
        PackageManager manager = ContextUtil.getGlobalContext().getPackageManager();
        if (manager == null) {
            return "";
        }
        Object service = ContextUtil.getGlobalContext().getSystemService(Context.USER_SERVICE);
        if (!(service instanceof UserManager)) {
            return "";
        }
        UserManager userManager = (UserManager) service;
        List<UserInfoEx> users = UserManagerEx.getUsers(userManager);
        List<AppInfo> appInfoList = new ArrayList<>();
        for (UserInfoEx user : users) {
            LogUtil.info(TAG, "getClonedApps user id: " + user.getUserInfoId()
                    + " isClonedProfile: " + user.isClonedProfile());
            // The list is replaced, not extended, so with several cloned profiles only the last
            // one in iteration order is serialised; with none the empty initial list is used.
            if (user.isClonedProfile()) {
                appInfoList = getAppInfoByUser(user, manager);
            }
        }
        return GsonUtil.toJson(appInfoList).orElse("");
    }

    /**
     * get label name of fast app
     *
     * @param packageName package  name
     * @param abilityName ability  name
     * @return label name
     */
    public static String getFaLabelName(String packageName, String abilityName) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(abilityName)) {
            LogUtil.error(TAG, "getFaLabelName context,packageName or abilityName is null");
            return "";
        }
        String labelName = "";
        try {
            // Uses the same ShellActivity suffix as getAbilityIconDrawable, so label and icon come
            // from the same activity.
            ComponentName componentName = new ComponentName(packageName, abilityName + SHELL_ACTIVITY_SUFFIX);
            PackageManager packageManager = ContextUtil.getGlobalContext().getPackageManager();
            final int flags = PackageManager.MATCH_DEFAULT_ONLY;
            // MATCH_DEFAULT_ONLY is passed as the flags value; an unknown component throws
            // NameNotFoundException and leaves labelName as "".
            CharSequence charSequence = packageManager.getActivityInfo(componentName, flags)
                    .loadLabel(packageManager);
            if (charSequence != null) {
                labelName = charSequence.toString();
            }
        } catch (PackageManager.NameNotFoundException exception) {
            LogUtil.error(TAG, "getFaLabelName PackageManager.NameNotFoundException");
        }
        return labelName;
    }

    /**
     * is application enabled launch
     *
     * @param packageName package  name
     * @return whether application enabled launch
     */
    public static boolean isAppEnableLaunch(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            LogUtil.error(TAG, "isAppEnableLaunch -> packageName is invalid");
            return false;
        }

        PackageManager packageManager = ContextUtil.getGlobalContext().getPackageManager();
        if (Objects.isNull(packageManager)) {
            LogUtil.error(TAG, "isAppEnableLaunch -> packageManager is null");
            return false;
        }
        // getLaunchIntentForPackage returns null when the package is unknown or has no launcher or
        // main activity the system would start.
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        return intent != null;
    }

    /**
     * whether need to independent off
     *
     * @return whether need to independent off
     */
    public static boolean isIndependentCloseService() {
        Bundle bundle = getMetaData("com.huawei.vassistant");
        if (bundle == null) {
            return false;
        }
        // Missing key falls back to -1; any integer of 1 or more enables independent closing, e.g.
        // 1 gives true and 0 gives false.
        int isIndependent = bundle
                .getInt("fusion_privacy_independent", -1);
        return isIndependent >= 1;
    }

    /**
     * is support Get Location Cache Snapshot From Ca
     *
     * @return whether support Get Location Cache Snapshot From Ca
     */
    public static boolean isSupportGetLocationCacheSnapshotFromCa() {
        Bundle bundle = getMetaData("com.huawei.hiai");
        if (bundle == null) {
            return false;
        }
        // True only when the fixed package's meta-data holds this key as boolean true.
        return bundle.getBoolean("is_support_location_fusion_cache_snapshot", false);
    }

    /**
     * Major user id is zero
     *
     * @param uid uid
     * @return is major app
     */
    public static boolean isMajorApp(int uid) {
        // Android gives each user a block of 100000 uids, so uids below 100000 belong to user 0,
        // e.g. 10050 is primary and 1010050 belongs to user 10.
        return uid < 100000;
    }

    /**
     * is major user
     *
     * @param userId user id
     * @return is major user id
     */
    public static boolean isMajorUser(int userId) {
        // major user id is 0
        return userId == 0;
    }
}
