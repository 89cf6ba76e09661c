// Stand-in for the ads SDK widget com.huawei.openalliance.ad.views.feedback.FeedbackView: the feedback panel, a LinearLayout whose width is a share of the screen, one row per option of the ad.
package com.huawei.openalliance.ad.views.feedback;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.openalliance.ad.inter.data.FeedbackInfo;
import com.huawei.openalliance.ad.inter.data.FeedbackNativeAd;

import java.util.List;

public class FeedbackView extends LinearLayout {
    private static final float NARROW_WIDTH_PERCENT = 0.9f;

    private static final float WIDE_WIDTH_PERCENT = 0.5f;

    private static final int WIDE_MIN_WIDTH_DP = 600;

    private int[] anchorLocation;

    private int[] anchorSize;

    private FeedbackNativeAd nativeAd;

    private ComplaintActionCallBack complaintActionCallBack;

    public FeedbackView(Context context) {
        super(context);
    }

    public FeedbackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static boolean isValidFeedbackList(List<FeedbackInfo> feedbackInfos) {
        return feedbackInfos != null && !feedbackInfos.isEmpty();
    }

    /**
     * Share of the screen width the panel takes: less on wide screens.
     */
    public float getViewWidthPercent() {
        return getResources().getConfiguration().screenWidthDp >= WIDE_MIN_WIDTH_DP
                ? WIDE_WIDTH_PERCENT : NARROW_WIDTH_PERCENT;
    }

    /**
     * Panel width in pixels.
     */
    public int getViewWith() {
        return (int) (getResources().getDisplayMetrics().widthPixels * getViewWidthPercent());
    }

    /**
     * Offsets the panel content from its start edge.
     */
    public void setPaddingStart(int start) {
        setPaddingRelative(start, getPaddingTop(), getPaddingEnd(), getPaddingBottom());
    }

    public void setAnchorViewInfo(int[] location, int[] size) {
        this.anchorLocation = location;
        this.anchorSize = size;
    }

    /**
     * Shows one row per feedback option of the ad; a tap hands the option's type and the option to
     * the complaint callback.
     */
    public void setNativeAd(FeedbackNativeAd ad) {
        this.nativeAd = ad;
        removeAllViews();
        if (ad == null || ad.getFeedbackInfoList() == null) {
            return;
        }
        for (FeedbackInfo info : ad.getFeedbackInfoList()) {
            TextView row = new TextView(getContext());
            row.setText(info.getLabel());
            row.setOnClickListener(view -> {
                if (complaintActionCallBack != null) {
                    complaintActionCallBack.onComplaintAction(info.getType(), info);
                }
            });
            addView(row);
        }
    }

    public void setComplaintActionCallBack(ComplaintActionCallBack callBack) {
        this.complaintActionCallBack = callBack;
    }

    /**
     * Told which option was picked: action 1 dislike, 2 like.
     */
    public interface ComplaintActionCallBack {
        void onComplaintAction(int actionType, FeedbackInfo feedbackInfo);
    }
}
