/*
 * Shows a transparent full-screen popup where the user likes or dislikes an ad, with an arrow
 * pointing at a view from the calling screen. show2 captures that view's window position and
 * measured size as intent extras and starts the activity, while the ad and both listeners travel
 * through static state (AdFeedbackManager and the static listener fields). onCreate reads screen
 * metrics, parses the extras, picks the panel above or below the anchor, sizes the spacer views,
 * places the arrow and then aligns the panel to it; each step reads values set by the one before.
 * A panel choice, a tap outside it, a watched broadcast or a configuration change closes the
 * activity, and onDestroy clears the shared ad.
 */
package com.huawei.openalliance.ad.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.huawei.hms.ads.AdFeedbackListener;
import com.huawei.openalliance.ad.R;
import com.huawei.openalliance.ad.ScreenStateHelper;
import com.huawei.openalliance.ad.AdReportFeedbackReporter;
import com.huawei.openalliance.ad.FeedbackReporter;
import com.huawei.openalliance.ad.AdFeedbackManager;
import com.huawei.openalliance.ad.db.bean.ContentRecord;
import com.huawei.openalliance.ad.Logger;
import com.huawei.openalliance.ad.inter.data.FeedbackInfo;
import com.huawei.openalliance.ad.inter.data.FeedbackNativeAd;
import com.huawei.openalliance.ad.FeedbackPresenter;
import com.huawei.openalliance.ad.NativeAdConverter;
import com.huawei.openalliance.ad.FeedbackCallback;
import com.huawei.openalliance.ad.AdLinkResolver;
import com.huawei.openalliance.ad.utils.DimenUtil;
import com.huawei.openalliance.ad.utils.WindowUtil;
import com.huawei.openalliance.ad.utils.FastClickUtil;
import com.huawei.openalliance.ad.utils.DeviceFormUtil;
import com.huawei.openalliance.ad.views.feedback.FeedbackView;
import com.huawei.openalliance.ad.views.feedback.FeedbackShowParams;
import com.huawei.secure.android.common.intent.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends BaseAdActivity {

    private static final String TAG = "FeedbackActivity";

    /**
     * Intent extra keys; each holds an int[2], the anchor's window x,y and its measured
     * width,height.
     */
    private static final String KEY_ANCHOR_VIEW_LOCATION = "anchor_location";

    private static final String KEY_ANCHOR_VIEW_SIZE = "anchor_size";

    /**
     * Both broadcast actions make FeedbackEventReceiver close the popup; registerCloseReceiver
     * registers each with a send permission, so only senders holding it are delivered.
     */
    private static final String CLOSE_SYSTEM_DIALOG_ACTION = "android.intent.action.CLOSE_SYSTEM_DIALOGS";

    private static final String CLICK_STATUS_BAR_ACTION = "com.huawei.intent.action.CLICK_STATUSBAR";

    /**
     * HALF and PADDING_PERCENT feed adjustFeedbackPadding: PADDING_PERCENT minus the panel's width
     * fraction is the leftover screen fraction, and HALF splits it between the two sides.
     */
    private static final double HALF = 0.5;

    private static final float PADDING_PERCENT = 1.0f;

    /**
     * Arrow width in dp, used both to clamp the arrow in updateArrowPosition and to find its
     * center in adjustFeedbackPadding.
     */
    private static final int FEEDBACK_ITEM_WIDTH_IN_DPS = 36;

    /**
     * Smallest distance in dp the arrow keeps from either screen edge, converted to pixels in
     * edgeMargin.
     */
    private static final int EDGE_MARGIN_IN_DPS = 22;

    /**
     * Inset in dp between the arrow image's edge and the panel's edge when the panel is shifted to
     * follow the arrow.
     */
    private static final int TOP_IGNORE_IN_DPS = 16;

    /**
     * Anchor x,y in window pixels; parseIntentExtras may mirror x for RTL and lift y by the
     * freeform drag bar before any layout uses it.
     */
    private int[] anchorLocation;

    /**
     * Anchor width and height in pixels as measured in the calling screen.
     */
    private int[] anchorSize;

    private int edgeMargin;

    private RelativeLayout rootLayout;

    private View marginView;

    private View anchorView;

    private FeedbackView topFeedbackView;

    private ImageView topFeedbackIv;

    private FeedbackView bottomFeedbackView;

    private ImageView bottomFeedbackIv;

    /**
     * Set by layoutFeedbackView to either the top or bottom pair; every later layout step and the
     * click callback work only on this pair.
     */
    private FeedbackView currentFeedbackView;

    private ImageView currentArrowView;

    /**
     * Window size in pixels from initDevicesInfo; parseIntentExtras, layoutFeedbackView and both
     * arrow methods depend on it, so it must be filled first.
     */
    private int screenWidth;

    private int screenHeight;

    private int orientation;

    private ContentRecord contentRecord;

    private FeedbackNativeAd nativeAd;

    private FeedbackReporter reporter;

    private FeedbackCallback presenter;

    private FeedbackEventReceiver receiver;

    /**
     * Static so show2 can hand them to the instance it starts; a later show2 call replaces them
     * for any instance still open.
     */
    private static AdFeedbackListener feedbackListener;

    private static AdFeedbackListener globalFeedbackListener;

    /**
     * Closes the popup on a system-dialog close or a status-bar click; other actions are logged
     * and ignored.
     */
    public class FeedbackEventReceiver extends BroadcastReceiver {
        private FeedbackEventReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                Logger.info(TAG, "intent is empty");
                return;
            }

            String action = intent.getAction();
            Logger.info(TAG, "FeedbackEventReceiver action = %s", action);
            if (CLOSE_SYSTEM_DIALOG_ACTION.equals(action)) {
                finish();
            } else if (CLICK_STATUS_BAR_ACTION.equals(action)) {
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.hiad_activity_feedback);
            // Must run before parseIntentExtras, which mirrors the anchor x against screenWidth in
            // RTL layouts.
            initDevicesInfo();
            // Without two valid anchor arrays none of the placement math can run, so the global
            // listener is told and the activity closes.
            if (!parseIntentExtras()) {
                Logger.warn(TAG, "getIntentExtra return false");
                notifyShowFailed();
                finish();
                return;
            }
            setTransparentWindow();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            rootLayout = (RelativeLayout) findViewById(R.id.feedback_activity_root);
            marginView = findViewById(R.id.margin_view);
            anchorView = findViewById(R.id.feedback_anchor_view);
            topFeedbackView = (FeedbackView) findViewById(R.id.top_feedback_view);
            topFeedbackIv = (ImageView) findViewById(R.id.top_feedback_iv);
            bottomFeedbackView = (FeedbackView) findViewById(R.id.bottom_feedback_view);
            bottomFeedbackIv = (ImageView) findViewById(R.id.bottom_feedback_iv);
            disableForceDark();
            registerCloseReceiver();
            setRootClickListener();
            // The order matters: updateArrowPosition needs currentArrowView from
            // layoutFeedbackView, and setupFeedbackView reads the arrow's x that
            // updateArrowPosition set.
            layoutFeedbackView();
            applyAnchorSize();
            updateArrowPosition();
            setupFeedbackView();

            // init
            reporter = new AdReportFeedbackReporter(this);
            // Reports code "0" once the popup has been laid out; later reports use "1" for like,
            // "2" for dislike and "3" for a tap outside the panel.
            reporter.reportFeedback(contentRecord, "0");
            presenter = new FeedbackPresenter(this,
                    AdLinkResolver.resolve(this, contentRecord.getAdType()));
            presenter.setContentRecord(contentRecord);
        } catch (Throwable t) {
            Logger.warn(TAG, "onCreate error: %s", t.getClass().getSimpleName());
            notifyShowFailed();
            finish();
        }
    }

    @Override
    public void onBaseReady() {
    }

    /**
     * Entry point for callers; it returns silently when params is null, and otherwise captures the
     * anchor geometry and starts the activity, or notifies a show failure when the shared ad, its
     * feedback list, the anchor or the listener is missing.
     */
    public static void show2(Context context, FeedbackShowParams params) {
        if (null == params) {
            return;
        }
        // The listeners are stored before the fast-click check, so a call rejected as a fast click
        // still replaces the listeners of a popup already showing.
        feedbackListener = params.getFeedbackListener();
        globalFeedbackListener = params.getGlobalFeedbackListener();
        if (FastClickUtil.isFastClick()) {
            Logger.info(TAG, "fast click");
            return;
        }
        FeedbackNativeAd contentMetaList = AdFeedbackManager.getNativeAd();
        if (null == contentMetaList || params.getAnchorView() == null
                || !FeedbackView.isValidFeedbackList(
                        contentMetaList.getFeedbackInfoList())
                || null == feedbackListener) {
            Logger.error(TAG, "startFeedbackActivity fail: invalid parameter.");
            notifyShowFailed();
            return;
        }
        try {
            View anchorView = params.getAnchorView();
            int[] anchorViewLocation = new int[2];
            // Window coordinates match the activity's full-window layout, which places spacer
            // views by these same numbers.
            anchorView.getLocationInWindow(anchorViewLocation);
            Logger.info(TAG,
                    "startFeedbackActivity, anchorView.getLocationInWindow [x,y]= %d, %d",
                    anchorViewLocation[0], anchorViewLocation[1]);

            anchorView.getLocationOnScreen(new int[2]);
            int[] anchorViewSize = new int[2];
            // Measured size is 0 if the anchor has not been measured yet, which later makes the
            // arrow target the anchor's left edge.
            anchorViewSize[0] = anchorView.getMeasuredWidth();
            anchorViewSize[1] = anchorView.getMeasuredHeight();

            Intent feedbackIntent = new Intent(context,
                    FeedbackActivity.class);
            feedbackIntent.putExtra(KEY_ANCHOR_VIEW_LOCATION,
                    anchorViewLocation);
            feedbackIntent.putExtra(KEY_ANCHOR_VIEW_SIZE, anchorViewSize);
            feedbackIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                feedbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(feedbackIntent);
        } catch (Throwable e) {
            Logger.warn(TAG, "startFeedbackActivity error: %s",
                    e.getClass().getSimpleName());
            notifyShowFailed();
        }
    }

    /**
     * Accepts only a non-null array of exactly two values, as show2 writes them.
     */
    private boolean isInvalidLocation(int[] location) {
        if (null == location || location.length != 2) {
            return true;
        }
        return false;
    }

    /**
     * Returns false when either array is missing or not of length two, or when anything throws;
     * the ad and content record are read from AdFeedbackManager here too, so a null ad tends to
     * surface later in onCreate rather than here.
     */
    private boolean parseIntentExtras() {
        try {
            anchorLocation = IntentUtils.safeGetIntArrayExtra(getIntent(),
                    KEY_ANCHOR_VIEW_LOCATION);
            anchorSize = IntentUtils.safeGetIntArrayExtra(getIntent(),
                    KEY_ANCHOR_VIEW_SIZE);
            nativeAd = AdFeedbackManager.getNativeAd();
            contentRecord = NativeAdConverter.toContentRecord(nativeAd);
            if (isInvalidLocation(anchorLocation) || isInvalidLocation(anchorSize)) {
                return false;
            } else {
                // Mirrors x so it counts from the right edge: with screenWidth 1080, x 100 and
                // width 200, x becomes 1080 - 100 - 200 = 780.
                if (WindowUtil.isRtl()) {
                    anchorLocation[0] = screenWidth - anchorLocation[0]
                            - anchorSize[0];
                    Logger.info(TAG, "rtl mAnchorViewLoc[x,y]= %d, %d",
                            anchorLocation[0], anchorLocation[1]);
                }
                // In a freeform window the window coordinates include the drag bar, so y is raised
                // by its height to line up with this activity's content.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        && WindowUtil.isFreeformWindowMode(this)) {
                    int height = WindowUtil.getDragBarHeight(this);
                    anchorLocation[1] = anchorLocation[1] - height;
                    Logger.debug(TAG, "windowing mode is freeform");
                    Logger.debug(TAG, "initDevicesInfo dragBarHeight: %s",
                            height);
                }
                return true;
            }
        } catch (Throwable e) {
            Logger.warn(TAG, "getIntentExtra error: %s",
                    e.getClass().getSimpleName());
            return false;
        }
    }

    private void initDevicesInfo() {
        // API 30+ reads the current window bounds; older versions fall back to the default display
        // size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            screenWidth = getWindowManager()
                    .getCurrentWindowMetrics()
                    .getBounds()
                    .width();
            screenHeight = getWindowManager()
                    .getCurrentWindowMetrics()
                    .getBounds()
                    .height();
        } else {
            Point outSize = new Point();
            getWindowManager().getDefaultDisplay().getSize(outSize);
            screenWidth = outSize.x;
            screenHeight = outSize.y;
        }
        // Integer ratio used only in the log line below.
        int radio = screenWidth / screenHeight;
        Logger.debug(TAG,
                "initDevicesInfo screenWidth: %s, screenHeight: %s, w/h: %s",
                screenWidth, screenHeight, radio);
        orientation = WindowUtil.getRealOrientation(this);
        edgeMargin = DimenUtil.dp2px(this, EDGE_MARGIN_IN_DPS);
    }

    /**
     * Puts the panel below an anchor whose vertical center is in the upper half, otherwise above
     * it: with screenHeight 2000, y 600 and height 100 the center is 650, not over 1000, so the
     * bottom pair is used.
     */
    private void layoutFeedbackView() {
        int anchorViewLocationY = anchorLocation[1] + (anchorSize[1] >> 1);
        if (anchorViewLocationY <= (screenHeight >> 1)) {
            topFeedbackView.setVisibility(View.GONE);
            topFeedbackIv.setVisibility(View.GONE);
            bottomFeedbackIv.setVisibility(View.VISIBLE);
            currentFeedbackView = bottomFeedbackView;
            currentArrowView = bottomFeedbackIv;
            // On phones, portrait tablets and unfolded foldables the bottom panel is lifted by at
            // least 40 dp, or by the navigation bar height if that is larger.
            if (DeviceFormUtil.isPhone(this) ||
                    ((DeviceFormUtil.isTablet(this) && (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == orientation ||
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT == orientation)) ||
                            DeviceFormUtil.isFoldable(this) && DeviceFormUtil.isFoldExpanded(this))) {
                RelativeLayout.LayoutParams feedbackLayoutParams =
                        (RelativeLayout.LayoutParams) currentFeedbackView.getLayoutParams();
                feedbackLayoutParams.setMargins(0, 0, 0,
                        Math.max(DimenUtil.dp2px(this, 40), WindowUtil.getNavigationBarHeight(this)));
                currentFeedbackView.setLayoutParams(feedbackLayoutParams);
            }
        } else {
            bottomFeedbackView.setVisibility(View.GONE);
            topFeedbackIv.setVisibility(View.VISIBLE);
            bottomFeedbackIv.setVisibility(View.GONE);
            currentFeedbackView = topFeedbackView;
            currentArrowView = topFeedbackIv;
            // The top panel starts below the status bar, or below the notch when a notch is
            // enabled and taller.
            int marginTop = DimenUtil.getStatusBarHeight(this);
            if (ScreenStateHelper.getInstance(this).isNotchEnable(this)) {
                marginTop = Math.max(marginTop, ScreenStateHelper.getInstance(this).getNotchHeight(rootLayout));
            }
            RelativeLayout.LayoutParams feedbackLayoutParams =
                    (RelativeLayout.LayoutParams) currentFeedbackView.getLayoutParams();
            feedbackLayoutParams.setMargins(0, marginTop, 0, 0);
            currentFeedbackView.setLayoutParams(feedbackLayoutParams);
        }
    }

    /**
     * The spacer view is sized to the anchor's x,y so that the invisible anchor view laid out
     * after it sits at the anchor's screen position with the anchor's size; non-RelativeLayout
     * params are left unchanged.
     */
    private void applyAnchorSize() {
        ViewGroup.LayoutParams params = marginView.getLayoutParams();
        if (params instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams anchorParams = (RelativeLayout.LayoutParams) params;
            anchorParams.width = anchorLocation[0];
            anchorParams.height = anchorLocation[1];
            marginView.setLayoutParams(anchorParams);
        }
        params = anchorView.getLayoutParams();
        if (params instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams anchorParams = (RelativeLayout.LayoutParams) params;
            anchorParams.width = anchorSize[0];
            anchorParams.height = anchorSize[1];
            anchorView.setLayoutParams(anchorParams);
        }
    }

    /**
     * Aligns the panel first, then hands it the anchor geometry and the ad and wires the
     * like/dislike callback.
     */
    private void setupFeedbackView() {
        adjustFeedbackPadding();

        // set location data and setData for view
        currentFeedbackView.setAnchorViewInfo(anchorLocation, anchorSize);
        currentFeedbackView.setNativeAd(nativeAd);
        currentFeedbackView.setComplaintActionCallBack(
                new FeedbackView.ComplaintActionCallBack() {
                    @Override
                    public void onComplaintAction(int actionType,
                            FeedbackInfo feedbackInfo) {
                        try {
                            List<FeedbackInfo> selectList = new ArrayList<>();
                            selectList.add(feedbackInfo);
                            // Action type 2 is a like and 1 a dislike; any other type reports
                            // nothing but still closes the popup.
                            if (2 == actionType) {
                                dispatchLiked(FeedbackActivity.this,
                                        selectList);
                            } else if (1 == actionType) {
                                dispatchDisliked(FeedbackActivity.this, selectList);
                            }
                        } catch (Throwable t) {
                            Logger.warn(TAG, "itemClickAction error: %s", t.getClass().getSimpleName());
                        }
                        // Runs even after a failed dispatch, so each panel action ends the popup.
                        finish();
                    }
                }
        );
    }

    /**
     * Centers the arrow under the anchor, then clamps it inside the edge margins: at 3 px per dp
     * the arrow is 108 px and the margin 66 px, so on a 1080 px screen the allowed range is 66 to
     * 906; an anchor at x 0 with width 60 gives 30 - 54 = -24, clamped to 66.
     */
    private void updateArrowPosition() {
        int arrowSize = DimenUtil.dp2px(this, FEEDBACK_ITEM_WIDTH_IN_DPS);
        int minPos = edgeMargin;
        int maxPos = screenWidth - minPos - arrowSize;
        int curImgCenter = anchorLocation[0] + (anchorSize[0] >> 1) - (arrowSize >> 1);
        if (curImgCenter < minPos) {
            curImgCenter = minPos;
        }
        if (curImgCenter > maxPos) {
            curImgCenter = maxPos;
        }
        float curImgX = curImgCenter;
        // In RTL the x is negated; adjustFeedbackPadding takes the absolute value to get the
        // position back.
        if (WindowUtil.isRtl()) {
            curImgX = -curImgX;
        }
        currentArrowView.setX(curImgX);
    }

    /**
     * Chooses how the panel follows the arrow: centered when the arrow lies within the centered
     * panel's reach in portrait, otherwise shifted by start padding; landscape always shifts, by
     * which third of the screen holds the arrow center.
     */
    private void adjustFeedbackPadding() {
        Logger.info(TAG, "getRealOrientation orientation %s", orientation);
        RelativeLayout.LayoutParams feedbackLayoutParams =
                (RelativeLayout.LayoutParams) currentFeedbackView.getLayoutParams();
        // Absolute value undoes the RTL negation from updateArrowPosition, so this must run after
        // it.
        int curImgX = Math.abs((int) currentArrowView.getX());
        int curImgWidth = DimenUtil.dp2px(this, FEEDBACK_ITEM_WIDTH_IN_DPS);
        int curImgCenter = curImgX + (curImgWidth >> 1);
        // Bounds of arrow centers a centered panel can cover: with screenWidth 1080, a width
        // fraction of 0.9, 48 px for 16 dp and a 108 px arrow, locationX = 54 + 48 + 54 = 156 and
        // locationX2 = 972 + 54 - 48 - 54 = 924.
        double xSum = (screenWidth
                * (PADDING_PERCENT - currentFeedbackView.getViewWidthPercent()) * HALF)
                + DimenUtil.dp2px(this, TOP_IGNORE_IN_DPS);
        int locationX = (int) (xSum + (curImgWidth * HALF));
        xSum = (screenWidth * (currentFeedbackView.getViewWidthPercent() * HALF + HALF))
                - DimenUtil.dp2px(this, TOP_IGNORE_IN_DPS);
        int locationX2 = (int) (xSum - (curImgWidth * HALF));
        Logger.debug(TAG, "locationX: %s, locationX2: %s", locationX, locationX2);
        Logger.debug(TAG, "curImgX: %s, curImgWidth: %s, curImgCenter: %s", curImgX,
                curImgWidth, curImgCenter);
        if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == orientation
                || ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT == orientation) {
            if (curImgCenter >= locationX) {
                if (curImgCenter <= locationX2) {
                    Logger.debug(TAG, "locationX =< curImgCenter =< locationX2");
                    feedbackLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    currentFeedbackView.setLayoutParams(feedbackLayoutParams);
                } else {
                    Logger.debug(TAG, "curImgCenter > locationX2");
                    feedbackLayoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                    currentFeedbackView.setLayoutParams(feedbackLayoutParams);
                    // Right-aligns the panel so its end lies 16 dp past the arrow's right edge.
                    locationX = (curImgX + curImgWidth)
                            + DimenUtil.dp2px(this, TOP_IGNORE_IN_DPS)
                            - currentFeedbackView.getViewWith();
                    currentFeedbackView.setPaddingStart(locationX);
                }
            } else {
                Logger.debug(TAG, "curImgCenter < locationX");
                feedbackLayoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                currentFeedbackView.setLayoutParams(feedbackLayoutParams);
                // Left-aligns the panel so it starts 16 dp before the arrow's left edge.
                locationX = curImgX - DimenUtil.dp2px(this, TOP_IGNORE_IN_DPS);
                currentFeedbackView.setPaddingStart(locationX);
            }
        } else if (curImgCenter < (screenWidth / 3)) {
            feedbackLayoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            currentFeedbackView.setLayoutParams(feedbackLayoutParams);
            locationX = curImgX - DimenUtil.dp2px(this, TOP_IGNORE_IN_DPS);
            currentFeedbackView.setPaddingStart(locationX);
        } else if (curImgCenter < ((screenWidth * 2) / 3)) {
            feedbackLayoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            currentFeedbackView.setLayoutParams(feedbackLayoutParams);
            locationX = curImgCenter - (currentFeedbackView.getViewWith() >> 1);
            currentFeedbackView.setPaddingStart(locationX);
        } else {
            feedbackLayoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            currentFeedbackView.setLayoutParams(feedbackLayoutParams);
            locationX = (curImgX + curImgWidth)
                    + DimenUtil.dp2px(this, TOP_IGNORE_IN_DPS)
                    - currentFeedbackView.getViewWith();
            currentFeedbackView.setPaddingStart(locationX);
        }
    }

    /**
     * Lets the content draw under a transparent status bar on API 21+, or a translucent one on API
     * 19-20, so window coordinates from the caller match this activity's layout.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTransparentWindow() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.flags = windowParams.flags
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(windowParams);
        }
    }

    /**
     * Keeps API 29+ force-dark from recoloring the popup.
     */
    private void disableForceDark() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            rootLayout.setForceDarkAllowed(false);
        }
    }

    /**
     * A tap on the root outside the panel reports code "3" and closes the popup.
     */
    private void setRootClickListener() {
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getReporter(FeedbackActivity.this) != null) {
                    getReporter(FeedbackActivity.this).reportFeedback(
                            getContentRecord(FeedbackActivity.this),
                            "3");
                }
                finish();
            }
        });
    }

    /**
     * Hides the root right after finishing so the popup does not stay visible during the close.
     */
    @Override
    public void finish() {
        super.finish();
        Logger.info(TAG, "finish");
        if (rootLayout != null) {
            rootLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The layout was computed once from the anchor coordinates passed at start, so a delivered
     * configuration change closes the popup instead of relaying it out.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        finish();
    }

    /**
     * Registers one receiver for both actions; the status-bar action is registered only when a
     * base context exists, and a registration failure is logged without stopping the popup.
     */
    private void registerCloseReceiver() {
        try {
            receiver = new FeedbackEventReceiver();
            IntentFilter filter = new IntentFilter(CLOSE_SYSTEM_DIALOG_ACTION);
            registerReceiver(receiver, filter,
                    "android.permission.WRITE_SECURE_SETTINGS",
                    null);

            filter = new IntentFilter(CLICK_STATUS_BAR_ACTION);
            if (getBaseContext() != null) {
                registerReceiver(receiver, filter,
                        "huawei.permission.CLICK_STATUSBAR_BROADCAST",
                        null);
            }
        } catch (Throwable t) {
            Logger.warn(TAG, "registerReceiver error: %s",
                    t.getClass().getSimpleName());
        }
    }

    /**
     * Only the global listener hears of show failures; the per-call listener is never told.
     */
    private static void notifyShowFailed() {
        if (globalFeedbackListener != null) {
            globalFeedbackListener.onAdFeedbackShowFailed();
        }
    }

    private void unregisterCloseReceiver() {
        try {
            if (null != receiver) {
                unregisterReceiver(receiver);
            }
        } catch (Throwable t) {
            Logger.warn(TAG, "unRegisterReceiver: %s",
                    t.getClass().getSimpleName());
        }
    }

    /**
     * Clears the shared ad so a later show2 call without a fresh ad fails its validity check.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterCloseReceiver();
        AdFeedbackManager.setNativeAd(null);
    }

    /**
     * Static accessors used by the root click listener to reach the instance's reporter and
     * content record.
     */
    private static FeedbackReporter getReporter(FeedbackActivity activity) {
        return activity.reporter;
    }

    private static ContentRecord getContentRecord(FeedbackActivity activity) {
        return activity.contentRecord;
    }

    /**
     * Shows a toast, lets the presenter handle the dislike, reports code "2", then tells the
     * per-call and global listeners; each step is skipped when its target is null.
     */
    private void onFeedbackDisliked(List<FeedbackInfo> selectList) {
        Toast.makeText(getApplicationContext(), R.string.hiad_feedback_reduce_such_content,
                Toast.LENGTH_SHORT).show();
        if (presenter != null) {
            presenter.handleDislike(selectList);
        }
        if (reporter != null) {
            reporter.reportFeedback(contentRecord, "2");
        }
        if (feedbackListener != null) {
            feedbackListener.onAdDisliked();
        }
        if (globalFeedbackListener != null) {
            globalFeedbackListener.onAdDisliked();
        }
    }

    /**
     * Static bridge used by the complaint callback for a dislike.
     */
    private static void dispatchDisliked(FeedbackActivity activity, List<FeedbackInfo> selectList) {
        activity.onFeedbackDisliked(selectList);
    }

    /**
     * Mirror of onFeedbackDisliked for a like, reporting code "1" and calling onAdLiked on both
     * listeners.
     */
    private void onFeedbackLiked(List<FeedbackInfo> selectList) {
        Toast.makeText(getApplicationContext(), R.string.hiad_feedback_had_feedback,
                Toast.LENGTH_SHORT).show();
        if (presenter != null) {
            presenter.handleLike(selectList);
        }
        if (reporter != null) {
            reporter.reportFeedback(contentRecord, "1");
        }
        if (feedbackListener != null) {
            feedbackListener.onAdLiked();
        }
        if (globalFeedbackListener != null) {
            globalFeedbackListener.onAdLiked();
        }
    }

    /**
     * Static bridge used by the complaint callback for a like.
     */
    private static void dispatchLiked(FeedbackActivity activity, List<FeedbackInfo> selectList) {
        activity.onFeedbackLiked(selectList);
    }

}
