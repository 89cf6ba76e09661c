/*
 * Sends add and remove requests for the recommender form card to the home-screen launcher's
 * content provider, reads the launcher's recent-app list and its declared feature code, and starts
 * or stops the bubble UI. Every card addition ends in addXiaoyiFaToLauncher(Context, int,
 * boolean), which builds the request Bundle and hands it to addFaCardToLauncher. Removal builds a
 * similar Bundle that also carries the form id. Both read an int result code under resultType, and
 * that code stays -1 when the provider call throws or returns no Bundle. Bubble starts go ahead
 * only when PackageManagerUtils.isXiaoyiSystemApp() is true; otherwise they return without doing
 * anything.
 */
package com.huawei.ohos.suggestion.utils;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.huawei.android.launcher.globalsearch.SuggestApp;
import com.huawei.ohos.suggestion.entity.BubbleParams;
import com.huawei.ohos.suggestion.service.BubbleService;
import com.huawei.ohos.suggestion.ui.activity.BubbleServiceActivity;
import com.huawei.ohos.suggestion.ui.bubblewidget.BubbleWidgetLauncher;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Launcher 方法工具类
 *
 */
@Keep
public class LauncherUtils {
    private static final String TAG = "LauncherUtils";

    /**
     * These are the codes sent under FORM_DIMENSION, not widths: 2x2 is sent as 2 and 2x4 as 3, so
     * callers should pass these constants rather than raw sizes.
     */
    public static final int FORM_DIMENSION_2X2 = 2;
    public static final int FORM_DIMENSION_2X4 = 3;
    /**
     * A launcher result code of 0 means success. removeXiaoYiFaToLauncher compares against this
     * same value for removals.
     */
    public static final int ADD_SUCCESS = 0;

    private static final String FORM_NAME_XIAOYI = "Xiaoyi Recommender";
    private static final String MODULE_NAME_XIAOYI = "xiaoyi_recommender";
    private static final String FORM_ID = "formId";
    /**
     * This Bundle key carries the directRemove flag of removeXiaoYiFaToLauncher.
     */
    private static final String DIRECT_REMOVE = "direct_remove";
    private static final String ABILITY_NAME_XIAOYI =
        "com.huawei.ohos.suggestion.xiaoyirecommender.XiaoyiRecAbility";
    private static final String RESULT_TYPE = "resultType";
    private static final String LAUNCHER_METHOD_ADD_ABILITY_FORM = "addAbilityForm";
    private static final String LAUNCHER_METHOD_REMOVE_ABILITY_FORM = "removeAbilityForm";
    /**
     * This URI is the target for the addAbilityForm and removeAbilityForm provider calls.
     */
    private static final String LAUNCHER_PROVIDER_SETTINGS =
        "content://com.huawei.android.launcher.settings/settings/";
    /**
     * This authority is the target only for the getrecentapps call in getRecentUsedFromLauncher.
     */
    private static final Uri LAUNCHER_PROVIDER_AUTHORITY =
        Uri.parse("content://com.huawei.android.launcher.settings");

    /**
     * The add and remove requests both put this app's own package under ORIGINAL_BUNDLE_NAME and
     * under BUNDLE_NAME.
     */
    public static final String ORIGINAL_BUNDLE_NAME = "original_bundle_name";
    public static final String BUNDLE_NAME = "bundleName";
    public static final String ABILITY_NAME = "abilityName";
    public static final String MODULE_NAME = "ohos.extra.param.key.module_name";
    public static final String FORM_DIMENSION = "ohos.extra.param.key.form_dimension";
    public static final String PARAM_KEY_FA_DETAIL = "fa_detail_key";
    public static final String FORM_NAME = "ohos.extra.param.key.form_name";
    public static final String RELATE_APP = "relateApp";
    public static final String IGNORE_LAUNCHER_STATE = "ignore_launcher_state";
    /**
     * This meta-data key is read from the launcher's application info by
     * getLauncherFeatureSupportCode.
     */
    private static final String LAUNCHER_META_DATA = "suggestion_support_feature";

    private LauncherUtils() {
    }

    /**
     * 添加小艺推荐器 2x2（卡片）或显示应用助手(预置)
     *
     * @param context 上下文
     * @return 结果码
     */
    public static int addXiaoyi2x2OrShowInFaManager(Context context) {
        // When the app is a system app, the 2x2 card is added directly with changedToAddScreen
        // true. Otherwise the request goes to FaManagerUtil with false, and its result code is
        // returned instead.
        if (PackageManagerUtils.isXiaoyiSystemApp()) {
            return addXiaoyi2x2FaToLauncher(true);
        }
        return FaManagerUtil.showXiaoyiRecInFaManager(false);
    }

    /**
     * 添加小艺推荐器 2x4（卡片）或显示应用助手(预置)
     *
     * @param context 上下文
     * @return 结果码
     */
    public static int addXiaoyi2x4OrShowInFaManager(Context context) {
        if (PackageManagerUtils.isXiaoyiSystemApp()) {
            return addXiaoyi2x4FaToLauncher(true);
        }
        return FaManagerUtil.showXiaoyiRecInFaManager(false);
    }

    /**
     * 添加小艺推荐器 2x2 FA卡片
     *
     * @param changedToAddScreen 传给桌面的 changedToAddScreen 参数
     * @return 结果码
     */
    public static int addXiaoyi2x2FaToLauncher(boolean changedToAddScreen) {
        return addXiaoyiFaToLauncher(ContextUtil.getGlobalContext(), FORM_DIMENSION_2X2,
            changedToAddScreen);
    }

    /**
     * 添加小艺推荐器 2x4 FA卡片
     *
     * @param changedToAddScreen 传给桌面的 changedToAddScreen 参数
     * @return 结果码
     */
    public static int addXiaoyi2x4FaToLauncher(boolean changedToAddScreen) {
        // This goes through the public overload, which supplies the global context, so it ends in
        // the same private builder as the 2x2 path.
        return addXiaoyiFaToLauncher(FORM_DIMENSION_2X4, changedToAddScreen);
    }

    /**
     * 添加到桌面
     *
     * @param formDimension 2x2或2x4
     * @param changedToAddScreen 传给桌面的 changedToAddScreen 参数
     * @return 结果码
     */
    public static int addXiaoyiFaToLauncher(int formDimension, boolean changedToAddScreen) {
        return addXiaoyiFaToLauncher(ContextUtil.getGlobalContext(), formDimension, changedToAddScreen);
    }

    /**
     * The request names this app's own package, the fixed recommender ability, module and form
     * name, and the requested dimension code.
     */
    private static int addXiaoyiFaToLauncher(Context context, int formDimension, boolean changedToAddScreen) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_NAME, context.getPackageName());
        // 添加卡片接口，original_bundle_name与此项一致
        bundle.putString(ORIGINAL_BUNDLE_NAME, context.getPackageName());
        bundle.putString(ABILITY_NAME, ABILITY_NAME_XIAOYI);
        bundle.putString(MODULE_NAME, MODULE_NAME_XIAOYI);
        bundle.putString(FORM_NAME, FORM_NAME_XIAOYI);
        bundle.putInt(FORM_DIMENSION, formDimension);
        // IGNORE_LAUNCHER_STATE is always true for this request.
        bundle.putBoolean(IGNORE_LAUNCHER_STATE, true);
        // This key is a literal rather than a constant, so any rename must be matched by hand with
        // what the launcher reads.
        bundle.putBoolean("changedToAddScreen", changedToAddScreen);

        // The result is -1 when the provider threw a SecurityException or returned no Bundle;
        // otherwise it is the launcher's resultType.
        int resultType = addFaCardToLauncher(bundle);
        LogUtil.info(TAG, "addXiaoyiFaToLauncher resultType " + resultType);
        return resultType;
    }

    /**
     * 获取最近使用列表
     *
     * @return 包名列表
     */
    @Keep
    public static List<String> getRecentUsedFromLauncher() {
        List<SuggestApp> gridInfoList = null;
        try {
            Context context = ContextUtil.getGlobalContext();
            ContentResolver contentResolver = context.getContentResolver();
            Bundle queryBundle = new Bundle();
            // The request sets newAPI to true, and the reply is expected as a parcelable list
            // under "list".
            queryBundle.putBoolean("newAPI", true);
            Bundle callResult =
                contentResolver.call(LAUNCHER_PROVIDER_AUTHORITY, "getrecentapps", null,
                    queryBundle);
            if (callResult != null) {
                // The class loader is set before reading so the SuggestApp parcelables in the
                // reply can be unmarshalled.
                callResult.setClassLoader(SuggestApp.class.getClassLoader());
                gridInfoList = callResult.getParcelableArrayList("list");
            }
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            LogUtil.error(TAG, "getRecentUsedFromLauncher IllegalArgumentException | "
                + "ArrayIndexOutOfBoundsException");
        }
        if (gridInfoList == null || gridInfoList.isEmpty()) {
            LogUtil.error(TAG, "getRecentUsedFromLauncher empty");
            return Collections.emptyList();
        }
        // Each entry's intent string is URI-decoded and parsed into an Intent, and the package of
        // its component is kept. Entries with no component or a parse error become "" and are
        // filtered out. Order and duplicates are kept, so three entries with one unparsable give a
        // list of two packages.
        return gridInfoList.stream().map(acAlyAppInfo -> {
            try {
                Intent intent = Intent.parseUri(Uri.decode(acAlyAppInfo.getIntent()), 0);
                if (intent != null) {
                    ComponentName comp = intent.getComponent();
                    if (comp != null) {
                        return comp.getPackageName();
                    }
                }
            } catch (URISyntaxException se) {
                LogUtil.error(TAG, "getRecentUsedFromLauncher parseUri error");
            }
            return "";
        }).filter(packageName -> !TextUtils.isEmpty(packageName)).collect(Collectors.toList());
    }

    /**
     * 查询桌面的meta-data，获取Launcher的功能支持编码（默认返回0）
     *
     * @return 0 或桌面声明的功能支持编码
     */
    @Keep
    public static int getLauncherFeatureSupportCode() {
        // Every failure path returns 0: no PackageManager, the launcher package not found, or no
        // meta-data. Bundle.getInt also gives 0 when the key is missing.
        PackageManager pm = ContextUtil.getGlobalContext().getPackageManager();
        if (pm == null) {
            return 0;
        }
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(
                "com.huawei.android.launcher", PackageManager.GET_META_DATA);
            if (applicationInfo == null) {
                return 0;
            }
            Bundle bundle = applicationInfo.metaData;
            if (bundle == null) {
                return 0;
            }
            return bundle.getInt(LAUNCHER_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * 是否可以查询桌面快捷方式
     *
     * @return true:支持
     */
    public static boolean isSupportShortcut() {
        // The result is true only if the LauncherApps service exists and reports that this app
        // holds the shortcut host permission.
        LauncherApps launcherApps = ContextUtil.getGlobalContext().getSystemService(LauncherApps.class);
        return launcherApps != null && launcherApps.hasShortcutHostPermission();
    }

    /**
     * removeXiaoYiFaToLauncher 从桌面移除卡片
     *
     * @param context 上下文
     * @param formId 卡片id
     * @param directRemove 是否直接移除卡片
     * @return 移除成功：true, 反之 false
     */
    public static boolean removeXiaoYiFaToLauncher(Context context, long formId,
            boolean directRemove) {
        // A null context returns false before any Bundle is built or any provider call is made.
        if (context == null) {
            LogUtil.error(TAG, "removeXiaoYiFaToLauncher context is null");
            return false;
        }
        LogUtil.info(TAG, "removeXiaoYiFaToLauncher formId " + formId + ", directRemove: "
                + directRemove);
        // The code starts at -1, so a thrown exception or a null reply makes the method return
        // false.
        int resultType = -1;
        Bundle bundle = new Bundle();
        bundle.putLong(FORM_ID, formId);
        bundle.putString(BUNDLE_NAME, context.getPackageName());
        bundle.putString(ORIGINAL_BUNDLE_NAME, context.getPackageName());
        bundle.putString(ABILITY_NAME, ABILITY_NAME_XIAOYI);
        bundle.putString(MODULE_NAME, MODULE_NAME_XIAOYI);
        bundle.putString(FORM_NAME, FORM_NAME_XIAOYI);
        bundle.putBoolean(IGNORE_LAUNCHER_STATE, true);
        bundle.putBoolean(DIRECT_REMOVE, directRemove);
        Bundle result = null;
        try {
            // Every exception from the removal call is caught and logged, unlike
            // addFaCardToLauncher, which catches only SecurityException.
            result = context.getContentResolver().call(Uri.parse(LAUNCHER_PROVIDER_SETTINGS),
                    LAUNCHER_METHOD_REMOVE_ABILITY_FORM, null, bundle);
        } catch (SecurityException ex) {
            LogUtil.error(TAG, "removeXiaoYiFaToLauncher SecurityException");
        } catch (Exception e) {
            LogUtil.error(TAG, "removeXiaoYiFaToLauncher Exception");
        }
        if (result != null) {
            resultType = result.getInt(RESULT_TYPE);
        }
        LogUtil.info(TAG, "removeXiaoYiFaToLauncher resultType " + resultType);
        // Removal counts as successful only when the launcher replies with code 0.
        return resultType == ADD_SUCCESS;
    }

    /**
     * 启动气泡服务
     *
     * @param bubbleParams 参数信息
     */
    public static void startBubbleService(BubbleParams bubbleParams) {
        // A null params object, or an app that is not a system app, makes this return with nothing
        // started.
        if (bubbleParams == null) {
            return;
        }
        if (!PackageManagerUtils.isXiaoyiSystemApp()) {
            LogUtil.info(TAG, "startBubbleService xiaoyi is not system app");
            return;
        }
        LogUtil.info(TAG, "startBubbleService");
        Bundle bundle = new Bundle();
        // The bubble payload and its type travel as the "extra" and "dataType" extras; the
        // activity path below uses the same keys.
        bundle.putString("extra", bubbleParams.getBubbleParams());
        bundle.putString("dataType", bubbleParams.getBubbleType());

        Intent intent = new Intent(ContextUtil.getGlobalContext(), BubbleService.class);
        intent.putExtras(bundle);
        ContextUtil.getGlobalContext().startService(intent);
    }

    /**
     * 启动气泡Activity
     *
     * @param bubbleParams 参数信息
     */
    public static void startBubbleActivity(BubbleParams bubbleParams) {
        if (bubbleParams == null) {
            return;
        }
        if (!PackageManagerUtils.isXiaoyiSystemApp()) {
            LogUtil.info(TAG, "startBubbleActivity xiaoyi is not system app");
            return;
        }
        LogUtil.info(TAG, "startBubbleActivity");

        Bundle bundle = new Bundle();
        bundle.putString("extra", bubbleParams.getBubbleParams());
        bundle.putString("dataType", bubbleParams.getBubbleType());

        // This path sends the same extras as startBubbleService, but to BubbleServiceActivity,
        // launched through ActivityUtils with the global context.
        Intent intent = new Intent(ContextUtil.getGlobalContext(), BubbleServiceActivity.class);
        intent.putExtras(bundle);
        ActivityUtils.startActivity(ContextUtil.getGlobalContext(), intent);
    }

    /**
     * 关闭气泡服务
     */
    public static void stopBubbleService() {
        // This works by destroying the bubble widget held by the BubbleWidgetLauncher singleton.
        BubbleWidgetLauncher.getInstance().destroyBubbleWidget();
    }

    /**
     * 添加Service卡片
     *
     * @param cardBundle cardBundle
     * @return 返回添加结果，失败时为 -1
     */
    public static int addFaCardToLauncher(Bundle cardBundle) {
        // A null card Bundle returns -1 without calling the provider.
        if (cardBundle == null) {
            return -1;
        }
        int resultType = -1;
        Bundle result = null;
        // Only SecurityException is caught here, so other exceptions from the provider call
        // propagate to the caller.
        try {
            result = ContextUtil.getGlobalContext().getContentResolver()
                .call(Uri.parse(LAUNCHER_PROVIDER_SETTINGS),
                    LAUNCHER_METHOD_ADD_ABILITY_FORM, null, cardBundle);
        } catch (SecurityException ex) {
            LogUtil.error(TAG, "addFaCardToLauncher SecurityException");
        }
        if (result != null) {
            resultType = result.getInt(RESULT_TYPE);
        }
        LogUtil.info(TAG, "addFaCardToLauncher resultType " + resultType);
        return resultType;
    }
}
