/*
 * Wraps an Activity's ActionBar, fetching it lazily and caching it. Setting a title or background
 * only logs when there is no bar. On EMUI SDK 17 and above, setting the background also sets the
 * appbar and split bar backgrounds and adds bottom padding to the split bar.
 */
package com.huawei.ohos.suggestion.ui.customui;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.huawei.android.app.ActionBarEx;
import com.huawei.android.os.BuildEx;
import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.utils.LogUtil;

/**
 * 处理ActionBar
 *
 */
public class ActionBarUi {
    private static final String TAG = "ActionBarUi";
    public Activity mActivity;
    public ActionBar mBar;

    @TargetApi(11)
    public ActionBarUi(Activity activity) {
        mActivity = activity;
    }

    /**
     * A non-null bar is cached. A null result is fetched again on the next call, and with a null
     * activity the result stays null.
     */
    public ActionBar getActionBar() {
        if (mBar == null && mActivity != null) {
            mBar = mActivity.getActionBar();
        }
        return mBar;
    }

    /**
     * 根据资源设置ActionBar标题
     *
     * @param resId 标题资源Id
     */
    @TargetApi(11)
    public void setTitle(int resId) {
        if (!isActionBarAvailable()) {
            LogUtil.error(TAG, "setTitle error : !isActionBarAvailable()");
            return;
        }
        getActionBar().setTitle(resId);

    }

    /**
     * 根据字符串设置ActionBar标题
     *
     * @param title 标题字符串
     */
    @TargetApi(11)
    public void setTitle(String title) {
        if (!isActionBarAvailable()) {
            LogUtil.error(TAG, "setTitle error : !isActionBarAvailable()");
            return;
        }
        getActionBar().setTitle(title);

    }

    public final boolean isActionBarAvailable() {
        return getActionBar() != null;
    }

    /**
     * 设置 ActionBar background
     * EMUI_SDK_INT低于17时只设置ActionBar背景，否则同时设置分割栏背景及其底部间距
     *
     * @param drawable ActionBar背景
     */
    public void setActionBarBackground(Drawable drawable) {
        if (!isActionBarAvailable()) {
            LogUtil.warn(TAG, "setActionBarBackground error : !isActionBarAvailable()");
            return;
        }
        if (drawable != null) {
            LogUtil.info(TAG, "setActionBarBackground");
            // A null drawable changes nothing. Below EMUI SDK 17 only the main bar background is
            // set; from 17 on, the appbar is set through ActionBarEx, then the split bar, then the
            // split bar padding.
            if (BuildEx.VERSION.EMUI_SDK_INT < 17) {
                getActionBar().setBackgroundDrawable(drawable);
            } else {
                ActionBarEx.setAppbarBackground(getActionBar(), drawable);
                getActionBar().setSplitBackgroundDrawable(drawable);
                setSplitActionBarPadding();
            }
        }
    }

    /**
     * Finds the framework view named split_action_bar by name. If it is found, its padding becomes
     * 24 dp at the bottom and 0 on the other sides; otherwise nothing changes.
     */
    public final void setSplitActionBarPadding() {
        int splitActionBarId = mActivity.getResources().getIdentifier("split_action_bar", "id", "android");
        View splitActionBarView = mActivity.findViewById(splitActionBarId);
        if (splitActionBarView != null) {
            int reservedHeightDp = mActivity.getResources().getDimensionPixelOffset(R.dimen.ui_24_dp);
            splitActionBarView.setPadding(0, 0, 0, reservedHeightDp);
        }
    }

}
