/*
 * Provides the common window setup for the app's activities: onCreate adjusts the window for
 * cutout and curved screens, builds the action bar helper, colours the status and navigation bars,
 * toggles fullscreen by device and orientation, and sets the subclass layout from setLayoutId. It
 * also keeps each live instance in ActivityUtils' cache under its toString() key until onDestroy.
 * Subclasses call updateColumnSystem and setContentWidth to fit their content to the column grid,
 * and they override handleNetwork to receive a network state sent back to onActivityResult.
 */
package com.huawei.ohos.suggestion.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.huawei.android.os.BuildEx;
import com.huawei.android.view.WindowManagerEx;
import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.ui.customui.ActionBarUi;
import com.huawei.ohos.suggestion.utils.ActivityUtils;
import com.huawei.ohos.suggestion.utils.DeviceUtils;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.ResourceUtil;
import com.huawei.ohos.suggestion.utils.ScreenUiUtils;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

/**
 * BaseActivity
 *
 */
public abstract class BaseActivity extends FragmentActivity {
    private static final String TAG = "BaseActivity";

    /**
     * Created by initActionBar during onCreate, so both setTitle overloads ignore titles set
     * before that point.
     */
    public ActionBarUi mActionBarUi;

    /**
     * Read in onStart, so subclasses must set it through setActionBarReturn in onCreate for the
     * back arrow to appear on the first start.
     */
    public boolean isActionBarReturn;

    /**
     * Created only at the end of onCreate, so updateColumnSystem must not run earlier, for example
     * from inside setLayoutId.
     */
    public HwColumnSystem mColumnSystem;

    public boolean isNeedColumn = false;

    public int mColumnType = 0;

    /**
     * 重写onCreate
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window attributes are changed before super.onCreate and before the content view is set
        // in initView.
        fitCurvedScreen();
        super.onCreate(savedInstanceState);
        initActionBar();
        initWindowStatusBar(R.color.emui_color_subbg);
        showStatusBar();
        initView();
        // 设置导航栏颜色
        getWindow().setNavigationBarColor(ResourceUtil.getColor(R.color.emui_color_subbg));
        // The key is this instance's toString(), and onDestroy removes the entry with the same
        // key.
        ActivityUtils.saveCacheActivity(toString(), this);
        mColumnSystem = new HwColumnSystem(this);
    }

    /**
     * 更新列数
     *
     * @param needColumn 是否需要适配
     * @param type 返回适配列数类型
     */
    public void updateColumnSystem(boolean needColumn, int type) {
        // Both values are stored even when needColumn is false; in that case the column system is
        // left unchanged.
        this.isNeedColumn = needColumn;
        this.mColumnType = type;
        if (!needColumn) {
            return;
        }
        mColumnSystem.setColumnType(type);
        // Recomputes the grid from the current window width, the real screen height and the
        // density, so it must be called again after a size or orientation change.
        mColumnSystem.updateConfigation(this, ScreenUiUtils.getWindowWidth(this),
                ScreenUiUtils.getRealScreenHeight(), ScreenUiUtils.getScreenDensity());
        // Only a phone in landscape outside multi-window mode gets 24dp side padding on the
        // window's content root; this method does not set the padding in any other case.
        if (ScreenUiUtils.isCellPhoneHorizontal(this) && (!isInMultiWindowMode())) {
            ViewGroup parentLayout = getWindow().findViewById(android.R.id.content);
            if (parentLayout == null) {
                return;
            }
            int dpPadding = ResourceUtil.dp2Px(24f);
            parentLayout.setPadding(dpPadding, 0, dpPadding, 0);
        }
    }

    @Override
    public void onDestroy() {
        // Removes the cache entry that onCreate added under the same toString() key.
        ActivityUtils.deleteCacheActivity(toString());
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // 更新标题栏返回按钮
        if (isActionBarReturn && null != getActionBar()) {
            // Runs on every start, so a back arrow enabled later through setActionBarReturn
            // appears at the next onStart.
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setHomeButtonEnabled(true);
        }
    }

    @Override
    public void setTitle(int titleId) {
        // The framework setTitle is not called, so the title is set only through mActionBarUi.
        if (mActionBarUi != null) {
            mActionBarUi.setTitle(titleId);
        }
    }

    public void setTitle(final String title) {
        if (mActionBarUi != null) {
            mActionBarUi.setTitle(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home arrow acts like the back key, and the item is still passed to super.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 设置标题栏返回按钮是否可见
     *
     * @param actionBarReturn true:可见、false:不可见
     */
    public void setActionBarReturn( boolean actionBarReturn) {
        this.isActionBarReturn = actionBarReturn;
    }

    /**
     * 设置状态栏显示或隐藏
     */
    public void showStatusBar() {
        LogUtil.info(TAG, "showStatusBar");
        Window window = getWindow();
        if (window == null) {
            LogUtil.error(TAG, "showStatusBar window is null");
            return;
        }
        // Tablets always keep the status bar. Phones keep it in portrait or when isTahitiExpand is
        // true, and in any other case they go fullscreen; onConfigurationChanged calls this again
        // so the flag follows rotation.
        if (!DeviceUtils.isTablet()) {
            // 手机
            if (ScreenUiUtils.isPortrait(this) || DeviceUtils.isTahitiExpand()) {
                // 竖屏模式，显示状态栏
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                // 横屏模式，隐藏状态栏
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else {
            // pad始终显示状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            LogUtil.info(TAG, "showStatusBar for Pad, all need statusBar");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        showStatusBar();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK){
            return;
        }
        // Only request code 100 with a result Intent is handled, and a missing "network_state"
        // extra arrives as -1. The handleNetwork shown here does nothing, so a subclass has to
        // override it to react.
        if (requestCode == 100 && data != null) {
            int networkState = data.getIntExtra("network_state", -1);
            handleNetwork(networkState);
        }
    }

    /**
     * 网络处理
     *
     * @param networkState networkState 网络处理
     */
    public void handleNetwork(int networkState) {
    }

    /**
     * 初始化状态栏颜色
     *
     * @param statusBarColor STATUS_BAR_COLOR
     */
    public void initWindowStatusBar(int statusBarColor) {
        Window window = getWindow();
        if (window == null) {
            LogUtil.error(TAG, "initWindowStatusBar window is null");
            return;
        }
        // The same resource ID is used both as a colour and as a drawable, so it must resolve as a
        // colour resource. On EMUI SDK level 17 or above it sets the status bar colour and window
        // background; below that the window background is cleared and the decor view background is
        // set instead.
        if (BuildEx.VERSION.EMUI_SDK_INT >= 17) {
            window.setStatusBarColor(getColor(statusBarColor));
            window.setBackgroundDrawable(getDrawable(statusBarColor));
        } else {
            // 部分emui是5.X
            window.setBackgroundDrawable(null);
            window.getDecorView().setBackgroundResource(statusBarColor);
        }
    }

    public final void initActionBar() {
        mActionBarUi = new ActionBarUi(this);
        // Below EMUI SDK level 17 the action bar keeps its default background.
        if (BuildEx.VERSION.EMUI_SDK_INT >= 17) {
            mActionBarUi.setActionBarBackground(getDrawable(R.color.emui_color_subbg));
        }
    }

    public final void fitCurvedScreen() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        WindowManagerEx.LayoutParamsEx layoutParamsEx = new WindowManagerEx.LayoutParamsEx(layoutParams);
        // If either call fails with NoSuchMethodError or NoSuchFieldError, the error is logged and
        // the attributes are still written back below. Any change made before the failure is kept.
        try {
            // Bangs屏占位
            layoutParams.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // 曲面屏占位
            layoutParamsEx.setDisplaySideMode(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        } catch (NoSuchMethodError | NoSuchFieldError e) {
            LogUtil.error(TAG, "NoSuchMethodError or NoSuchFieldError setDisplaySideMode");
        }
        getWindow().setAttributes(layoutParams);
    }

    private void initView() {
        int layoutId = setLayoutId();
        // A layout ID of 0 means no content view is set here.
        if (layoutId != 0) {
            setContentView(layoutId);
        }
    }

    /**
     * 设置子类的布局ID
     *
     * @return 子类布局的ID
     */
    public abstract int setLayoutId();

    /**
     * 设置内容区域的宽度
     *
     * @param parentLayout 父布局
     * @param width width
     */
    public void setContentWidth(ViewGroup parentLayout ,int width) {
        if (parentLayout == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = parentLayout.getLayoutParams();
        // The width is written into the view's existing layout params, which are applied again so
        // the new width takes effect.
        layoutParams.width = width;
        parentLayout.setLayoutParams(layoutParams);
    }
}
