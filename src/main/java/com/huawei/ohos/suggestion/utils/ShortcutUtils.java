/*
 * Finds another app's launcher shortcut by package and id, and returns its icon as a Drawable, a
 * Bitmap or PNG bytes. Each level builds on the one below it: the bytes are the compressed bitmap,
 * the bitmap unwraps or rasterizes the drawable, and the drawable comes from a LauncherApps query.
 * That query covers dynamic, pinned and manifest shortcuts. Empty inputs or a failed lookup yield
 * null at every level. isShortcutValid separately checks whether an id appears in a given shortcut
 * list.
 */
package com.huawei.ohos.suggestion.utils;

import android.content.Context;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.UserHandle;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * shortcut工具类
 *
 */
@Keep
public class ShortcutUtils {
    public static final String TAG = "ShortcutUtils";

    /**
     * 校验shortcutinfo是否有效
     *
     * @param pinShortcutInfos 所有shortcutInfo
     * @param shortcutId 目标id
     * @return boolean
     */
    public static boolean isShortcutValid(List<ShortcutInfo> pinShortcutInfos, String shortcutId) {
        // A null or empty list, or an empty id, returns false before any search.
        if (pinShortcutInfos == null || pinShortcutInfos.size() == 0 || TextUtils.isEmpty(shortcutId)) {
            LogUtil.error(TAG, "isShortcutValid input is invalid");
            return false;
        }

        // Scans the list in order and returns true at the first entry whose id equals shortcutId.
        for (ShortcutInfo info : pinShortcutInfos) {
            if (TextUtils.equals(info.getId(), shortcutId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 获取shortcut图标
     *
     * @param packageName 包名
     * @param shortcutId shortcutId
     * @return Drawable 图标
     */
    public static Drawable getShortcutDrawable(String packageName, String shortcutId) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(shortcutId)) {
            LogUtil.error(TAG, "getShortcutDrawable packageName or shortcutId is empty");
            return null;
        }
        Context context = ContextUtil.getGlobalContext();
        LauncherApps launcherApps = context.getSystemService(LauncherApps.class);
        PackageManager pm = context.getPackageManager();
        Drawable icon = null;
        try {
            LauncherApps.ShortcutQuery query = new LauncherApps.ShortcutQuery();
            query.setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC
                | LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED
                | LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST).setPackage(packageName);

            // The query runs for the user that owns the package, derived from the package's uid.
            // An unknown package raises NameNotFoundException, which is logged, and null is
            // returned.
            UserHandle userHandle = UserHandle.getUserHandleForUid(
                pm.getPackageUid(packageName, PackageManager.GET_META_DATA));
            List<ShortcutInfo> shortcutInfos = launcherApps.getShortcuts(query, userHandle);
            for (ShortcutInfo shortcutInfo : shortcutInfos) {
                if (TextUtils.equals(shortcutId, shortcutInfo.getId())) {
                    // The icon is loaded at the screen's density. The first shortcut with a
                    // matching id wins.
                    icon = launcherApps.getShortcutIconDrawable(
                        shortcutInfo, context.getResources().getDisplayMetrics().densityDpi);
                    break;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error(TAG, "getShortcutDrawable getPackageUid " + e.toString());
        }
        return icon;
    }

    /**
     * 获取shortcut图标的Bitmap
     *
     * @param packageName 包名
     * @param shortcutId shortcutId
     * @return Bitmap
     */
    public static Bitmap getShortcutBitmap(String packageName, String shortcutId) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(shortcutId)) {
            LogUtil.error(TAG, "getShortcutBitmap packageName or shortcutId is empty");
            return null;
        }

        Drawable drawable = getShortcutDrawable(packageName, shortcutId);
        Bitmap bitmap = null;
        // A bitmap drawable already holds pixels, so its bitmap is returned directly.
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof VectorDrawable
            || drawable instanceof AdaptiveIconDrawable) {
            // Vector and adaptive icons hold no bitmap. They are drawn onto a new ARGB_8888 bitmap
            // at their intrinsic size, after their bounds are set to the full canvas.
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } else {
            // Any other drawable type, or a null drawable, leaves the result null.
            LogUtil.warn(TAG, "getShortcutBitmap other drawable");
        }
        return bitmap;
    }

    /**
     * 获取shortcut图标的PNG字节数组
     *
     * @param packageName 包名
     * @param shortcutId shortcutId
     * @return 字节数组
     */
    public static byte[] getShortcutBitmapInBytes(String packageName, String shortcutId) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(shortcutId)) {
            LogUtil.error(TAG, "getShortcutBitmapInBytes packageName or shortcutId is empty");
            return null;
        }

        Bitmap scutBitmap = getShortcutBitmap(packageName, shortcutId);
        if (scutBitmap == null) {
            return null;
        }

        byte[] result = null;
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            scutBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            result = baos.toByteArray();
        } catch (IOException e) {
            LogUtil.error(TAG, "getShortcutBitmapInBytes " + e.toString());
        }

        return result;
    }
}
