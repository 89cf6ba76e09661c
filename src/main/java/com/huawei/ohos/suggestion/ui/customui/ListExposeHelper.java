/*
 * Reports list items that are more than half visible to an OnScrollStatusListener, for
 * RecyclerView through checkRvExpose and for ListView through checkLvExpose. Each check scans only
 * the attached children and reports every one that qualifies, so an item still on screen is
 * reported again on each call.
 */
package com.huawei.ohos.suggestion.ui.customui;

import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.ohos.suggestion.utils.LogUtil;

import java.util.Objects;
import java.util.Optional;

/**
 * ListExposeHelper, used for statistics exposure.
 *
 */
public class ListExposeHelper {
    /**
     * Shared by both checks and refilled for each child.
     */
    public final Rect mViewVisible = new Rect();

    public OnScrollStatusListener mListener;

    /**
     * check Rv Expose position
     *
     * @param recyclerView recyclerView
     */
    public void checkRvExpose(RecyclerView recyclerView) {
        if (Objects.isNull(recyclerView)) {
            LogUtil.warn("ListExposeHelper", "checkRvExpose -> recyclerView is null");
            return;
        }
        int childCount = recyclerView.getChildCount();
        if (childCount <= 0) {
            LogUtil.warn("ListExposeHelper", "checkRvExpose -> childCount is invalid");
            return;
        }
        for (int i = 0; i < childCount; i++) {
            View view = recyclerView.getChildAt(i);
            if (Objects.isNull(view)) {
                LogUtil.warn("ListExposeHelper", "checkRvExpose -> view is null");
                continue;
            }
            view.getLocalVisibleRect(mViewVisible);
            int viewHeight = view.getHeight();
            // More than half is strict after integer division, e.g. a 200-high item needs 101
            // visible pixels, and a 201-high item also needs 101.
            if (mViewVisible.height() > viewHeight / 2 && mViewVisible.top < recyclerView.getBottom()) {
                // The reported value is the adapter position, not the child index i.
                itemEnter(recyclerView.getChildAdapterPosition(view));
            }
        }
    }

    /**
     * check list view Expose position
     *
     * @param listView listView
     */
    public void checkLvExpose(ListView listView) {
        if (Objects.isNull(listView)) {
            LogUtil.warn("ListExposeHelper", "checkLvExpose -> listView is null");
            return;
        }
        int childCount = listView.getChildCount();
        if (childCount <= 0) {
            LogUtil.warn("ListExposeHelper", "checkLvExpose -> childCount is invalid");
            return;
        }
        for (int i = 0; i < childCount; i++) {
            View view = listView.getChildAt(i);
            if (Objects.isNull(view)) {
                LogUtil.warn("ListExposeHelper", "checkLvExpose -> view is null");
                continue;
            }
            view.getLocalVisibleRect(mViewVisible);
            int viewHeight = view.getHeight();
            if (mViewVisible.height() > viewHeight / 2 && mViewVisible.top < listView.getBottom()) {
                // getPositionForView gives the position in the list's adapter, which differs from
                // the child index i once the list has scrolled.
                itemEnter(listView.getPositionForView(view));
            }
        }
    }

    public final void itemEnter(int position) {
        // Does nothing when no listener is set.
        Optional.ofNullable(mListener).ifPresent(listener -> listener.onItemEnter(position));
    }

    public void setOnScrollStatusListener(OnScrollStatusListener listener) {
        mListener = listener;
    }

    /**
     * interface to define the statistics listener.
     *
     */
    public interface OnScrollStatusListener {
        /**
         * when item enter
         *
         * @param position position
         */
        void onItemEnter(int position);
    }
}
