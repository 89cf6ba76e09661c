/*
 * Runs the search screen: a search view above a container that switches between a default fragment
 * (empty query) and a result fragment (non-empty query). Text changes are debounced by posting the
 * shared mSearchTask on the search view for 50 ms. A submit cancels that task and searches at
 * once. Fragments are looked up by tag and hidden or shown instead of replaced, and any fragments
 * restored on recreation are removed first. A package added/removed receiver lives from onCreate
 * to onDestroy and tells both fragments to refresh.
 */
package com.huawei.ohos.suggestion.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.ui.customui.SearchAnimationHelper;
import com.huawei.ohos.suggestion.ui.fragment.SearchDefaultFragment;
import com.huawei.ohos.suggestion.ui.fragment.SearchResultFragment;
import com.huawei.ohos.suggestion.utils.BackgroundUtil;
import com.huawei.ohos.suggestion.utils.DeviceUtils;
import com.huawei.ohos.suggestion.utils.KeyBoardUtils;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.SizeFitUtil;
import com.huawei.uikit.hwsearchview.widget.HwSearchView;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * Search Activity
 */
public class SuggestionSearchActivity extends BaseActivity implements SearchView.OnQueryTextListener {
    private static final String TAG = "SuggestionSearchActivity";

    /**
     * Tags used with findFragmentByTag, so an existing fragment is reused instead of a second one
     * being added.
     */
    private static final String FRAGMENT_TAG_DEFAULT = "fragment_default";

    private static final String FRAGMENT_TAG_SEARCH = "fragment_search";

    public HwSearchView mSearchView;

    public LinearLayout mSearchLayout;

    public LinearLayout mContainer;

    public HwSearchView.HwSearchAutoComplete mSearchAutoComplete;

    public AppCompatImageView mBackView;

    public SearchDefaultFragment mDefaultFragment;

    public SearchResultFragment mSearchFragment;

    public FragmentManager mFragmentManager;

    /**
     * One shared Runnable instance, so removeCallbacks can cancel a pending debounced search
     * before another is posted.
     */
    public final Runnable mSearchTask = this::showSearchFragment;

    public AppStatusReceiver mAppStatusReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.info(TAG, "onCreate");
        // Tablets and expanded devices may rotate freely; all other devices are locked to
        // portrait. onConfigurationChanged repeats this check.
        if (DeviceUtils.isTabletOrTahitiExpand()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // initView must run first, because the animation and listener setup use the views it looks
        // up. mFragmentManager is assigned before the two fragment calls that need it.
        initView();
        initAnimation();
        initEvent();
        initData(getIntent());
        registerAppStatusReceiver();
        mFragmentManager = getSupportFragmentManager();
        clearAllCacheFragment();
        showDefaultFragment();
    }

    // clear cached fragments when activity recreate
    public final void clearAllCacheFragment() {
        List<Fragment> fragments = mFragmentManager.getFragments();
        if (fragments.size() == 0) {
            return;
        }

        // commitNow applies the removals synchronously, so the tag lookup in showDefaultFragment
        // no longer finds them and adds a fresh default fragment.
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            fragmentTransaction.remove(fragment);
        }
        fragmentTransaction.commitNow();
    }

    /**
     * Hides a visible result fragment, then shows the tagged default fragment or adds a new one.
     * commitAllowingStateLoss keeps this from throwing when it runs from a text change after the
     * state has been saved.
     */
    public final void showDefaultFragment() {
        LogUtil.info(TAG, "showDefaultFragment");
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (mSearchFragment != null && mSearchFragment.isVisible()) {
            ft.hide(mSearchFragment);
        }
        Fragment fragment = mFragmentManager.findFragmentByTag(FRAGMENT_TAG_DEFAULT);
        if (fragment instanceof SearchDefaultFragment) {
            mDefaultFragment = ((SearchDefaultFragment) fragment);
            ft.show(mDefaultFragment);
        } else {
            mDefaultFragment = new SearchDefaultFragment();
            ft.add(R.id.container, mDefaultFragment, FRAGMENT_TAG_DEFAULT);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * If the tagged result fragment is already visible, it re-runs the search with the current
     * query and no transaction. Otherwise it hides the default fragment and shows the cached
     * result fragment, or creates one with the current query.
     */
    public final void showSearchFragment() {
        LogUtil.info(TAG, "showSearchFragment");
        Fragment fragment = mFragmentManager.findFragmentByTag(FRAGMENT_TAG_SEARCH);
        boolean isExitsSearchFragment = fragment instanceof SearchResultFragment;
        if (isExitsSearchFragment) {
            mSearchFragment = (SearchResultFragment) fragment;
            if (mSearchFragment.isVisible()) {
                // when exits cached fragment and visible, refresh data directly
                mSearchFragment.search(getQuery());
                return;
            }
        }
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        if (mDefaultFragment != null && mDefaultFragment.isVisible()) {
            fragmentTransaction.hide(mDefaultFragment);
        }
        if (isExitsSearchFragment) {
            fragmentTransaction.show(mSearchFragment);
        } else {
            mSearchFragment = SearchResultFragment.newInstance(getQuery());
            fragmentTransaction.add(R.id.container, mSearchFragment, FRAGMENT_TAG_SEARCH);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Gives the search view the transition name used by the shared-element transitions. The enter
     * and return transition sets differ only by the boolean passed to the helper.
     */
    public final void initAnimation() {
        SearchAnimationHelper.getInstance().startContainerInAnimation(mContainer, this);
        ViewCompat.setTransitionName(mSearchView, getString(R.string.tag_search_view));
        getWindow().setSharedElementEnterTransition(
                SearchAnimationHelper.getInstance().getShareViewTransitionSet(mSearchView, false));
        getWindow().setSharedElementReturnTransition(
                SearchAnimationHelper.getInstance().getShareViewTransitionSet(mSearchView, true));
    }

    private void initView() {
        setActionBarReturn(false);
        mSearchView = findViewById(R.id.search_view);
        mSearchLayout = findViewById(R.id.layout_search_root);
        AppCompatImageView closeView = mSearchView.findViewById(R.id.search_close_btn);
        // Falls back to new WRAP_CONTENT params if the close button's params are not LinearLayout
        // params; either way it ends up 16 dp square with 12 dp start and end margins.
        LinearLayout.LayoutParams closeViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        if (closeView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            closeViewParams = (LinearLayout.LayoutParams) closeView.getLayoutParams();
        }
        int iconSize = getResources().getDimensionPixelSize(R.dimen.ui_16_dp);
        closeViewParams.width = iconSize;
        closeViewParams.height = iconSize;
        int iconMargin = getResources().getDimensionPixelSize(R.dimen.ui_12_dp);
        closeViewParams.setMargins(iconMargin, 0, iconMargin, 0);
        closeView.setLayoutParams(closeViewParams);
        closeView.setBackgroundResource(R.drawable.search_view_cancel);
        mBackView = findViewById(R.id.actionbar_back);
        LinearLayout searchBar = mSearchView.findViewById(R.id.hwsearchview_search_bar);
        searchBar.setPaddingRelative(0, 0, 0, 0);
        mContainer = findViewById(R.id.container);
        mSearchAutoComplete = mSearchView.findViewById(R.id.search_src_text);
        mSearchAutoComplete.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        // Focus goes to the text field at creation, so typing can start at once;
        // dispatchTouchEvent later clears it on outside touches.
        mSearchAutoComplete.requestFocus();
        adaptPage();
    }

    /**
     * On phones, both the search bar and the container fill the width. On tablets or expanded
     * devices, only the search layout gets the column-system width, and the container keeps its
     * current width.
     */
    public final void adaptPage() {
        if (!DeviceUtils.isTabletOrTahitiExpand()) {
            setContentWidth(mSearchLayout, ViewGroup.LayoutParams.MATCH_PARENT);
            setContentWidth(mContainer, ViewGroup.LayoutParams.MATCH_PARENT);
            return;
        }
        updateColumnSystem(true, 0);
        int width = SizeFitUtil.getTableContentWidth(this, mColumnSystem);
        setContentWidth(mSearchLayout, width);
    }

    public final void initEvent() {
        mSearchView.setOnQueryTextListener(this);

        mBackView.setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        // The back press is handled by the superclass first, then the keyboard is closed and the
        // back view fades out over 200 ms.
        super.onBackPressed();
        KeyBoardUtils.closeKeyBoard(mBackView, this);
        SearchAnimationHelper.getInstance().startAlphaOutAnimation(mBackView, this, 200L);
    }

    @Override
    public Resources getResources() {
        // Every resource lookup in this activity goes through SizeFitUtil, including the dimension
        // sizes read in initView.
        Resources resources = super.getResources();
        SizeFitUtil.fitLauncherResources(resources);
        return resources;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-applies the orientation rule and the content width, since the device mode may change
        // with the configuration.
        super.onConfigurationChanged(newConfig);
        LogUtil.info(TAG, "onConfigurationChanged");
        if (DeviceUtils.isTabletOrTahitiExpand()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        adaptPage();
    }

    /**
     * init data, such as search transparency background
     */
    public final void initData(Intent intent) {
        LogUtil.info(TAG, "initData");
        // A null intent leaves the window background unchanged.
        if (!Objects.nonNull(intent)) {
            return;
        }
        // set screen background
        Parcelable bitmapParcel = intent.getParcelableExtra("background");
        if (bitmapParcel instanceof Bitmap) {
            BackgroundUtil.setActivityWindowBg(this, (Bitmap) bitmapParcel);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        LogUtil.info(TAG, "onQueryTextSubmit");
        // Cancels any pending debounced search so the results are not refreshed twice. Returning
        // false lets SearchView run its default submit handling.
        mSearchView.removeCallbacks(mSearchTask);
        showSearchFragment();
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        LogUtil.info(TAG, "onQueryTextChange");
        mSearchView.removeCallbacks(mSearchTask);
        // An empty query cancels the pending search and shows the default fragment immediately.
        // Otherwise the search is rescheduled, so typing "a" then "ab" within 50 ms runs a single
        // search for "ab".
        if (TextUtils.isEmpty(newText)) {
            showDefaultFragment();
            return false;
        }
        mSearchView.postDelayed(mSearchTask, 50L);
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event is always passed on to the superclass, so
        // touches still reach their targets.
        if (Objects.nonNull(ev) && ev.getAction() == MotionEvent.ACTION_DOWN) {
            View editView = getCurrentFocus();
            if (shouldHideKeyboard(editView, ev)) {
                KeyBoardUtils.closeKeyBoard(editView, this);
                mSearchAutoComplete.clearFocus();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns false unless the focused view is an EditText. It compares the touch point against
     * the view's window bounds. For example, with left 100, top 200, width 500 and height 80, the
     * bounds are right 600 and bottom 280; a touch at (300, 250) keeps the keyboard, while (300,
     * 400) hides it. A touch exactly on an edge counts as outside.
     */
    public final boolean shouldHideKeyboard(View view, MotionEvent event) {
        // determine whether touch search EditText by location of view and motion event
        boolean shouldHide = false;
        if (view instanceof EditText && Objects.nonNull(event)) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            int eventX = (int) event.getX();
            int eventY = (int) event.getY();
            shouldHide = eventX <= left || eventX >= right || eventY <= top || eventY >= bottom;
        }
        return shouldHide;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.info(TAG, "onDestroy");
        // Removes a pending debounced search so it cannot run fragment transactions after the
        // activity is destroyed.
        mSearchView.removeCallbacks(mSearchTask);
        unregisterAppStatusReceiver();
    }

    /**
     * Never returns null; an absent query becomes an empty string.
     */
    public String getQuery() {
        CharSequence query = mSearchView.getQuery();
        return query == null ? "" : query.toString();
    }

    public final void registerAppStatusReceiver() {
        mAppStatusReceiver = new AppStatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // The package added/removed broadcasts carry a package: data URI, so the filter needs this
        // scheme to match them.
        filter.addDataScheme("package");
        registerReceiver(mAppStatusReceiver, filter);
    }

    /**
     * Clearing the field makes a repeated call do nothing instead of unregistering twice.
     */
    public final void unregisterAppStatusReceiver() {
        if (mAppStatusReceiver != null) {
            unregisterReceiver(mAppStatusReceiver);
            mAppStatusReceiver = null;
        }
    }

    public class AppStatusReceiver extends BroadcastReceiver {
        private AppStatusReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an action, or without a package name in their data URI, are
            // dropped before any refresh.
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                LogUtil.warn(TAG, "intent or action is null");
                return;
            }
            Uri intentData = intent.getData();
            // For a package: URI, the scheme-specific part is the package name.
            String packageName = intentData != null ? intentData.getSchemeSpecificPart() : null;
            if (TextUtils.isEmpty(packageName)) {
                LogUtil.warn(TAG, "packageName is invalid");
                return;
            }
            String action = intent.getAction();
            LogUtil.info(TAG, "onReceive action = " + action);
            if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                // update data after package added or removed
                notifyFragmentsToUpdateData();
            } else {
                LogUtil.info(TAG, "other actions");
            }
        }
    }

    /**
     * Each fragment is refreshed only if it has been created: the default fragment reloads its
     * data and the result fragment searches its current query again.
     */
    public final void notifyFragmentsToUpdateData() {
        Optional.ofNullable(mDefaultFragment).ifPresent(SearchDefaultFragment::updateData);
        Optional.ofNullable(mSearchFragment).ifPresent(SearchResultFragment::getCurrentQueryToSearch);
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_suggestion_search;
    }

}
