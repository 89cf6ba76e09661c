/*
 * Holds the state shared by bubble presenters: weak references to the context and view, a random
 * session id, and exposure start and end stamps. show stamps the start time when the view is still
 * alive and then shows it. hide always stamps the end time and hides any live view. reportExpose
 * sends both stamps with the session id and expand state, and reportClick adds a click stamp to
 * the subclass's getReportInfo Bundle. setView has to be called before show or hide, since both
 * read the view reference.
 */
package com.huawei.ohos.suggestion.ui.bubblewidget;

import android.content.Context;
import android.os.Bundle;

import com.huawei.ohos.suggestion.controller.XiaoyiManager;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

/**
 * This class is responsible for processing bubbles for problem tips
 */
public abstract class BaseBubbleWidgetPresenter implements BubbleWidgetContract$Presenter {
    public final WeakReference<Context> mContextWeakReference;

    public WeakReference<BubbleWidgetContract$View> mBubbleViewWeakReference;

    /**
     * 气泡是否展开
     */
    public boolean isBubbleExpand = true;

    /**
     * sessionId
     */
    public final String mSessionId;

    public String mBeginTime;

    public String mEndTime;

    /**
     * Formats to a 17-digit string running from year down to milliseconds: year, month, day, hour,
     * minute, second, millisecond.
     */
    public final SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public BaseBubbleWidgetPresenter(Context context) {
        mContextWeakReference = new WeakReference<>(context);
        // A fresh UUID per presenter, so each presenter's click and exposure reports share one
        // session id.
        mSessionId = UUID.randomUUID().toString();
    }

    @Override
    public void setView(BubbleWidgetContract$View view) {
        mBubbleViewWeakReference = new WeakReference<>(view);
    }

    @Override
    public void show() {
        // If the view has been collected, nothing is shown and mBeginTime keeps its previous
        // value, which is null before the first show.
        Optional.ofNullable(mBubbleViewWeakReference.get())
                .ifPresent(view -> {
                    mBeginTime = mSimpleDateFormat.format(new Date());
                    view.show();
                });
    }

    @Override
    public void hide() {
        mEndTime = mSimpleDateFormat.format(new Date());
        Optional.ofNullable(mBubbleViewWeakReference.get())
                .ifPresent(BubbleWidgetContract$View::hide);
    }

    public void reportClick() {
        Bundle bundle = getReportInfo();
        bundle.putString("clickTime", mSimpleDateFormat.format(new Date()));
        bundle.putString("sessionId", mSessionId);
        bundle.putInt("bubbleStatus", isBubbleExpand ? 1 : 2);
        XiaoyiManager.getInstance().reportBubbleClickInfo(bundle);
    }

    @Override
    public void reportExpose() {
        Bundle bundle = getReportInfo();
        // Because this sends both stamps, the expected order is show, then hide, then
        // reportExpose; reporting before show leaves startTime null.
        bundle.putString("startTime", mBeginTime);
        bundle.putString("endTime", mEndTime);
        bundle.putString("sessionId", mSessionId);
        bundle.putInt("bubbleStatus", isBubbleExpand ? 1 : 2);
        XiaoyiManager.getInstance().reportBubbleExposeInfo(bundle);
    }

    @Override
    public void unRegisterActivityLifecycleFence() {
    }

    @Override
    public boolean isFirstEnterDetail() {
        return true;
    }

    @Override
    public void saveIsFirstEnterDetail() {
    }

    @Override
    public void setIsBubbleExpand(boolean isBubbleExpand) {
        this.isBubbleExpand = isBubbleExpand;
    }

    @Override
    public boolean isCutRoundCorners() {
        return false;
    }
}
