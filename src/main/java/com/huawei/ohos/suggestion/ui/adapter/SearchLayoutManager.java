/*
 * Lays out cards for a RecyclerView in a grid of spanCount columns, at least four, where each card
 * covers LayoutParams.widthSpan adjacent columns and gets a height from LayoutParams.heightSpan.
 * calculateItemRect puts each card, in adapter order, at the start column whose covered columns
 * reach least far down, then raises those columns in spanBottom and stores the card's rect in
 * itemParamsCache. fillGrid keeps adding cards until the newest child's bottom reaches three view
 * heights. Adapter callbacks only set flags in LayoutState.changeState, and the next
 * onLayoutChildren reads them and chooses between a full rebuild and a relayout from
 * positionStart. Vertical position is held in scrollingOffset, which scrollBy keeps between 0 and
 * the content bottom.
 */
package com.huawei.ohos.suggestion.ui.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.ohos.suggestion.utils.LogUtil;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.IntStream;

/**
 * layout manager for search card list
 *
 */
public class SearchLayoutManager extends RecyclerView.LayoutManager {

    private static final String TAG = "SearchLayoutManager";

    /**
     * Used by the no-argument constructor; it equals MIN_SPAN_COUNT, so it passes setSpanCount
     * unchanged.
     */
    private static final int DEFAULT_SPAN_COUNT = 4;

    /**
     * number of screen heights laid out ahead
     */
    private static final int CACHE_VIEW_MAX_SIZE = 3;

    /**
     * min span count is 4
     */
    private static final int MIN_SPAN_COUNT = 4;

    /**
     * threshold for aligning span bottoms
     */
    private static final int THRESHOLD_VALUE = 5;

    /**
     * adapter
     */
    public RecyclerView.Adapter mAdapter;

    /**
     * Extra height of items spanning one or two rows
     */
    public int mSpanHeightOne;

    /**
     * Extra height added to cards whose heightSpan is neither 1 nor -1; mSpanHeightOne serves
     * heightSpan 1 (see calculateBottom).
     */
    public int mSpanHeightTwo;

    /**
     * Layout width that replaces getWidth() in initLayoutParam when positive; 0 or less means the
     * RecyclerView's own width is used.
     */
    public int mWidth;

    /**
     * Holds every piece of layout bookkeeping (columns, cache, scroll offset, pending changes)
     * shared by the methods below.
     */
    public final LayoutState mLayoutState = new LayoutState();

    /**
     * default constructor
     */
    public SearchLayoutManager() {
        this(DEFAULT_SPAN_COUNT);
    }

    /**
     * Goes through setSpanCount, so a value below MIN_SPAN_COUNT is raised to it.
     */
    public SearchLayoutManager(int spanCount) {
        setSpanCount(spanCount);
    }

    /**
     * Raises too-small counts, e.g. 2 becomes 4; the column arrays take the new count only when
     * initLayoutParam next rebuilds them.
     */
    public final void setSpanCount(int spanCount) {
        if (spanCount < MIN_SPAN_COUNT) {
            LogUtil.error(TAG, String.format(Locale.ENGLISH, "Span count should be at least %d."
                + " Provided %d", MIN_SPAN_COUNT, spanCount));
            spanCount = MIN_SPAN_COUNT;
        }
        mLayoutState.spanCount = spanCount;
        LogUtil.debug(TAG, "spanCount:" + spanCount);
    }

    /**
     * Set layout width
     *
     * @param width width
     */
    public void setWidth(int width) {
        // Takes effect at the next initLayoutParam, which uses it in place of getWidth() when
        // positive.
        mWidth = width;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        LogUtil.info(TAG, "onLayoutChildren=" + state.getItemCount());

        if (state.getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);
            LogUtil.warn(TAG, "item count is 0!");
            return;
        }

        // First layout: initLayoutParam must run before fillGrid because calculateItemRect reads
        // the column borders and spanBottom it creates.
        if (getChildCount() == 0) {
            LogUtil.debug(TAG, "getChildCount = 0");
            initLayoutParam();
            fillGrid(recycler, state);
            return;
        }

        // An insert or a full data change rebuilds from scratch; initLayoutParam also resets
        // scrollingOffset to 0, so the view returns to the top.
        if (mLayoutState.changeState.isDetachAll || mLayoutState.changeState.isInsert) {
            LogUtil.info(TAG, "layoutState.changeState.detachAll or isInsert");
            detachAndScrapAttachedViews(recycler);
            initLayoutParam();
            fillGrid(recycler, state);
            // Clearing the flags after the rebuild keeps the next pass from rebuilding again.
            mLayoutState.changeState.isDetachAll = false;
            mLayoutState.changeState.isInsert = false;
            return;
        }

        int offsetBottom;
        // deal with data change
        if (mLayoutState.changeState.isChanged) {
            LogUtil.info(TAG, "layoutState.changeState.isChanged");
            reloadAfter(mLayoutState.changeState.positionStart, recycler, state);
            mLayoutState.changeState.isChanged = false;

            // deal with delete last cards
            offsetBottom = Arrays.stream(mLayoutState.spanBottom).max()
                .orElse(0) + getPaddingBottom();
            offsetBottom = offsetBottom + mLayoutState.bottomSpace;

            // If content plus padding and bottomSpace now ends above the visible bottom, scroll
            // back by the gap. Example: content ends at 1500, totalHeight 1000, scrollingOffset
            // 800, so the visible bottom is 1800 and scrollBy(-300) moves the offset to 500.
            if (offsetBottom < mLayoutState.totalHeight + mLayoutState.scrollingOffset) {
                scrollBy(offsetBottom - (mLayoutState.totalHeight + mLayoutState.scrollingOffset),
                    recycler, state);
            }

            // reset a negative scroll offset
            if (mLayoutState.scrollingOffset < 0) {
                scrollBy(mLayoutState.scrollingOffset, recycler, state);
            }
            return;
        }
        LogUtil.info(TAG, "view change, refresh layout");
        // No change flag is set, so every child is scrapped and laid out again from position 0 at
        // the current scroll offset.
        reloadAfter(0, recycler, state);
    }

    /**
     * Needs one cache entry per attached child, so child index and cache index match; otherwise
     * nothing is done. Children and cache entries from positionStart on are dropped, spanBottom is
     * rebuilt from what remains, and fillGrid lays out again from positionStart.
     */
    public final void reloadAfter(int positionStart, RecyclerView.Recycler recycler, RecyclerView.State state) {
        LogUtil.error(TAG, "reloadAfter, positionStart is " + positionStart);

        if (getChildCount() != mLayoutState.itemParamsCache.size()) {
            LogUtil.error(TAG, "childCount is not equal to cache size!");
            return;
        }

        // Walks from the last child downward so that removing index i never shifts the lower
        // children or cache entries still to be visited.
        for (int i = getChildCount() - 1; i >= positionStart; i--) {
            LogUtil.debug(TAG, "i:" + i);
            if (i >= 0 && i < getChildCount()) {
                detachAndScrapViewAt(i, recycler);
                mLayoutState.removeItemParamCache(i);
            } else {
                LogUtil.error(TAG, "position invalid");
            }
        }

        // spanBottom must reflect only the cards kept before fillGrid places new ones against it.
        if (!updateBottomInfo(recycler)) {
            LogUtil.error(TAG, "updateBottomInfo fail!");
            return;
        }

        // fillGrid resumes at the first dropped position, so cards after it are placed again
        // against the rebuilt column bottoms.
        mLayoutState.currentPosition = positionStart;
        fillGrid(recycler, state);
    }

    /**
     * Rebuilds spanBottom from cached rects. Cards are cached in placement order, so the last
     * write to a column comes from the last card placed in it. With an empty cache,
     * getItemCache(0) returns an empty ItemParams of width 0 and every column stays 0.
     */
    public final boolean updateBottomInfo(RecyclerView.Recycler recycler) {
        mLayoutState.spanBottom = new int[mLayoutState.spanCount];
        Arrays.fill(mLayoutState.spanBottom, 0);

        LogUtil.info(TAG, "getChildCount:" + getChildCount());
        if (getChildCount() != mLayoutState.itemParamsCache.size()) {
            LogUtil.error(TAG, "childCount is not equal to cache size");

            return false;
        }

        // Seeds columns 0 to widthSpan-1 with item 0's bottom before the loop, whatever start
        // column item 0 had.
        ItemParams oneFullItem = mLayoutState.getItemCache(0);
        for (int index = 0; index < oneFullItem.getWidthSpan(); ++index) {
            mLayoutState.spanBottom[index] = oneFullItem.getBottom();
        }

        // Starts at handleOffset; each entry writes its bottom into the columns from its start
        // index through index + widthSpan - 1.
        for (int i = mLayoutState.handleOffset; i < getChildCount(); i++) {
            LogUtil.debug(TAG, "updateBottomInfo:" + i);
            ItemParams itemParam = mLayoutState.getItemCache(i);
            int bottom = itemParam.getBottom();
            int spanCount = itemParam.getWidthSpan();
            int index = itemParam.getIndex();
            for (int j = index; j < index + spanCount; j++) {
                mLayoutState.spanBottom[j] = bottom;
            }
        }

        LogUtil.info(TAG, "updateBottomInfo spanBottom:" + Arrays.toString(mLayoutState.spanBottom));
        return true;
    }

    /**
     * Lays out one card per layoutChunk call. Stops once the newest child's on-screen bottom
     * reaches three view heights or the items run out; e.g. with a height of 800 it keeps adding
     * until that bottom is at least 2400.
     */
    public final void fillGrid(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (mLayoutState.currentPosition < 0) {
            LogUtil.error(TAG, "currentPosition invalid");
            return;
        }
        int height = getHeight();
        int bottom = getChildClosestToEndDecoratedEnd();
        // With no children and a height of 0 (not yet measured) the test 0 < 0 fails and nothing
        // is laid out.
        while (bottom < height * CACHE_VIEW_MAX_SIZE  && mLayoutState.currentPosition < getItemCount()) {
            layoutChunk(recycler, state);
            bottom = getChildClosestToEndDecoratedEnd();
            LogUtil.debug(TAG, "layoutState:" + mLayoutState.currentPosition + " : " + mLayoutState);
        }
    }

    /**
     * Reads the most recently added child, which holds the highest laid-out position but need not
     * be the lowest card on screen; with no children it returns 0.
     */
    public final int getChildClosestToEndDecoratedEnd() {
        View childClosestToEnd = getChildAt(getChildCount() - 1);
        if (childClosestToEnd == null) {
            LogUtil.error(TAG, "getChildClosestToEndDecoratedEnd view is null");
            return 0;
        }
        return getDecoratedBottom(childClosestToEnd);
    }

    /**
     * Turns currentPosition into one attached, measured and placed child, then advances
     * currentPosition. A rejected card still adds one cache entry, an empty ItemParams, so cache
     * index keeps matching adapter position.
     */
    public final void layoutChunk(RecyclerView.Recycler recycler, RecyclerView.State state) {
        View view = recycler.getViewForPosition(mLayoutState.currentPosition);

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (!(lp instanceof LayoutParams)) {
            LogUtil.warn(TAG, "LayoutParams must instanceof LayoutParams");
            mLayoutState.addItemParamCache(new ItemParams());
            mLayoutState.currentPosition++;
            return;
        }

        LayoutParams layoutParams = (LayoutParams) lp;
        LogUtil.debug(TAG, "layoutParams.getHeightSpan:" + layoutParams.getHeightSpan());
        LogUtil.debug(TAG, "layoutParams.getWidthSpan:" + layoutParams.getWidthSpan());

        // Width spans from 0 to spanCount are accepted; anything wider than the grid or negative
        // is skipped without a view.
        if (layoutParams.getWidthSpan() > mLayoutState.spanCount || layoutParams.getWidthSpan() < 0) {
            LogUtil.warn(TAG, "Invalid width span: " + layoutParams.getWidthSpan() + ", will skip it");
            mLayoutState.addItemParamCache(new ItemParams());
            mLayoutState.currentPosition++;
            return;
        }

        // Asks the RecyclerView for this child's decoration insets; the Rect that receives them is
        // discarded.
        calculateItemDecorationsForChild(view, new Rect());
        addView(view);
        LogUtil.info(TAG, "view height: " + view.getHeight());

        Rect rect = calculateItemRect(view, layoutParams);

        // Margins wider than the span would give a negative size, so both dimensions are clamped
        // at 0 before the EXACTLY measure.
        int width = Math.max(rect.right - rect.left, 0);
        int height = Math.max(rect.bottom - rect.top, 0);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        LogUtil.debug(TAG, "width:" + width + " height:" + height);
        LogUtil.debug(TAG, "getMeasuredWidth:" + view.getMeasuredWidth() + " getMeasuredHeight:"
                + view.getMeasuredHeight());

        // The rect is in content coordinates; subtracting scrollingOffset gives the on-screen
        // position, e.g. content top 1200 at offset 500 is placed at 700.
        layoutDecorated(view, rect.left, rect.top - mLayoutState.scrollingOffset,
            rect.right, rect.bottom - mLayoutState.scrollingOffset);

        mLayoutState.currentPosition++;
    }

    /**
     * Snaps near-equal column bottoms, scans every valid start column for the one whose covered
     * columns have the lowest maximum bottom, builds the rect from the span borders, margins and
     * calculateBottom, raises the covered columns to the new bottom and caches the result.
     */
    public final Rect calculateItemRect(View view, LayoutParams layoutParams) {
        LogUtil.debug(TAG, "calculateItemRect");
        fixSpanBottom();

        // Count of valid start columns; 4 columns and a card 2 wide give starts 0, 1 and 2.
        int lastSpan = mLayoutState.spanCount - layoutParams.getWidthSpan() + 1;
        IntStream stream = IntStream.range(0, lastSpan);
        Rect rect;
        try {
            // Right to left, starts are scanned from the rightmost, so on ties the card sits at
            // the right.
            if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                stream = stream.map(num -> lastSpan - num - 1);
            }

            // The lambda below cannot assign captured locals, so the chosen start and bottom live
            // in this mutable holder.
            CardPosition cardPosition = new CardPosition();
            cardPosition.nextItemIndex = (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
                ? mLayoutState.spanCount - layoutParams.getWidthSpan()
                : 0;
            // The search starts from the tallest column with strict less-than. If every start is
            // as tall as that, the default start (0, or the rightmost under RTL) is kept. Example:
            // spanBottom [300,100,100,250], width 2 gives candidates 300, 100 and 250, so start 1
            // wins with bottom 100.
            cardPosition.minBottom = Arrays.stream(mLayoutState.spanBottom).max().orElse(0);

            // pick the start span whose covered spans have the lowest bottom
            stream.forEach(index -> {
                int bottom = Arrays.stream(Arrays.copyOfRange(mLayoutState.spanBottom, index,
                    index + layoutParams.getWidthSpan())).max().orElse(0);
                if (bottom < cardPosition.minBottom) {
                    cardPosition.minBottom = bottom;
                    cardPosition.nextItemIndex = index;
                }
            });
            rect = new Rect();
            rect.left = getPaddingLeft() + mLayoutState.spanWidthBorders[cardPosition.nextItemIndex]
                + layoutParams.leftMargin;
            rect.right = getPaddingLeft() + mLayoutState.spanWidthBorders[cardPosition.nextItemIndex
                + layoutParams.getWidthSpan()] - layoutParams.rightMargin;

            // Height comes from the card's heightSpan, not from the measured width.
            int viewHeight = calculateBottom(view, layoutParams);

            // Placed directly below the tallest of its covered columns, plus top padding and
            // margin.
            rect.top = getPaddingTop() + layoutParams.topMargin + cardPosition.minBottom;
            rect.bottom = rect.top + viewHeight;

            // Each covered column is raised to the card's bottom, including any that were lower,
            // so later cards never sit under this one.
            for (int i = cardPosition.nextItemIndex; i < cardPosition.nextItemIndex + layoutParams.getWidthSpan(); i++) {
                mLayoutState.spanBottom[i] = rect.bottom;
            }

            LogUtil.debug(TAG, rect.toString());
            LogUtil.debug(TAG, "calculateItemRect spanBottom:" + Arrays.toString(mLayoutState.spanBottom));

            // Appended in adapter order, matching the cache-index-equals-position rule that
            // reloadAfter and updateBottomInfo rely on.
            mLayoutState.addItemParamCache(new ItemParams(rect, layoutParams.getWidthSpan(), cardPosition.nextItemIndex));
        } finally {
            stream.close();
        }

        return rect;
    }

    /**
     * Stores the extra heights for heightSpan 1 and for other spans; cards already placed keep
     * their height until they are laid out again.
     */
    public void setExpandHeight(int heightOne, int heightTwo) {
        mSpanHeightOne = heightOne;
        mSpanHeightTwo = heightTwo;
    }

    /**
     * heightSpan -1 measures the view with margins and uses its measured height. Other values give
     * the width of the first heightSpan columns plus the matching extra height. Example: borders
     * [0,270,541,811,1082], heightSpan 2 and mSpanHeightTwo 40 give 541 + 40 = 581. Returns 0 when
     * no borders exist; heightSpan 0, the field default, gives just mSpanHeightTwo.
     */
    public final int calculateBottom(View view, LayoutParams layoutParams) {
        int height = 0;
        final int count = getItemCount();
        if (count <= 1) {
            LogUtil.info(TAG, "added is null, show empty");
        }

        if (layoutParams.getHeightSpan() == -1) {
            measureChildWithMargins(view, 0, 0);
            height = view.getMeasuredHeight();
        } else {
            int spanHeight = layoutParams.getHeightSpan() == 1 ? mSpanHeightOne : mSpanHeightTwo;
            if (mLayoutState.spanWidthBorders != null
                && mLayoutState.spanWidthBorders.length >= layoutParams.getHeightSpan() - 1) {
                int widthSpan = mLayoutState.spanWidthBorders[layoutParams.getHeightSpan()]
                    - mLayoutState.spanWidthBorders[0];
                height = spanHeight + widthSpan;
            }
        }
        return height;
    }

    /**
     * Correct the bottom of each sub-grid
     */
    public final void fixSpanBottom() {
        LogUtil.debug(TAG, "fixSpanBottom before:" + Arrays.toString(mLayoutState.spanBottom));
        int i = 0;
        int j;
        int nextSpanIndex;

        // Every later span whose bottom lies within THRESHOLD_VALUE of span i is set to span i's
        // bottom, and the loop then continues from the first span that was not snapped. For
        // example, [100, 103, 200, 202] becomes [100, 100, 200, 200]. nextSpanIndex is always
        // greater than i, so the loop ends.
        for (i = 0; i < mLayoutState.spanBottom.length - 1; i = nextSpanIndex) {
            nextSpanIndex = i + 1;
            // Comparisons are against span i, so non-adjacent spans snap as well, e.g.
            // [100,200,102] becomes [100,200,100].
            for (j = i + 1; j < mLayoutState.spanBottom.length; ++j) {
                if (Math.abs((mLayoutState.spanBottom[i] - mLayoutState.spanBottom[j])) < THRESHOLD_VALUE) {
                    mLayoutState.spanBottom[j] = mLayoutState.spanBottom[i];
                } else if (nextSpanIndex == i + 1) {
                    nextSpanIndex = j;
                }
            }
        }
        LogUtil.debug(TAG, "fixSpanBottom after :" + Arrays.toString(mLayoutState.spanBottom));
    }

    /**
     * Resets the layout to an empty grid at the top: widths, column borders, zero column bottoms,
     * a new cache, position 0 and scroll offset 0.
     */
    public final void initLayoutParam() {
        int width = this.getWidth(); // recyclerView.getWidth()
        if (mWidth > 0) {
            width = mWidth;
        }
        // Width and height inside padding; totalHeight is the visible height that scrollBy and the
        // scroll extent use.
        mLayoutState.totalWidthSpace = width - getPaddingLeft() - getPaddingRight();
        mLayoutState.totalHeight = getHeight() - getPaddingBottom() - getPaddingTop();
        // Integer division; the leftover pixels are spread over columns by
        // calculateSpanWidthBorders.
        mLayoutState.sizePerSpan = mLayoutState.totalWidthSpace / mLayoutState.spanCount;
        mLayoutState.currentPosition = 0;

        mLayoutState.itemParamsCache = new CopyOnWriteArrayList<>();
        mLayoutState.spanWidthBorders = new int[mLayoutState.spanCount + 1];
        calculateSpanWidthBorders();
        mLayoutState.spanBottom = new int[mLayoutState.spanCount];
        Arrays.fill(mLayoutState.spanBottom, 0);
        mLayoutState.scrollingOffset = 0;

        LogUtil.debug(TAG, "layoutState:" + mLayoutState);
    }

    /**
     * Fills spanWidthBorders with spanCount+1 x offsets from the left padding, starting at 0 and
     * ending at totalWidthSpace. The array is replaced when missing, of the wrong length, or
     * ending at a different width.
     */
    public final void calculateSpanWidthBorders() {
        if (mLayoutState.spanWidthBorders == null
            || mLayoutState.spanWidthBorders.length != mLayoutState.spanCount + 1
            || mLayoutState.spanWidthBorders[mLayoutState.spanWidthBorders.length - 1]
                != mLayoutState.totalWidthSpace) {
            mLayoutState.spanWidthBorders = new int[mLayoutState.spanCount + 1];
        }

        mLayoutState.spanWidthBorders[0] = 0;
        int sizePerSpan = mLayoutState.sizePerSpan;
        // The remainder is spread one extra pixel at a time. Example: width 1082 with 4 columns
        // gives 270 remainder 2, so widths 270, 271, 270, 271 and borders [0,270,541,811,1082].
        int sizePerSpanRemainder = mLayoutState.totalWidthSpace % mLayoutState.spanCount;
        int sideRemainderTotal = 0;
        int startPixel = 0;

        for (int spanIndex = 1; spanIndex <= mLayoutState.spanCount; spanIndex++) {
            int itemSize = sizePerSpan;
            sideRemainderTotal += sizePerSpanRemainder;
            // Adds the remainder on each step and gives the column an extra pixel when the running
            // total gets close enough to spanCount, then takes spanCount back off, so exactly the
            // remainder's worth of columns grow by one.
            if (sideRemainderTotal > 0 && mLayoutState.spanCount - sideRemainderTotal < sizePerSpanRemainder) {
                itemSize = sizePerSpan + 1;
                sideRemainderTotal -= mLayoutState.spanCount;
            }
            startPixel += itemSize;
            mLayoutState.spanWidthBorders[spanIndex] = startPixel;
        }
    }

    /**
     * Only this class's LayoutParams pass; RecyclerView converts any other params through
     * generateLayoutParams, whose constructors leave widthSpan and heightSpan at 0.
     */
    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    /**
     * While this returns false RecyclerView does not send vertical scrolls to scrollVerticallyBy;
     * within this class scrollBy is reached from onLayoutChildren.
     */
    @Override
    public boolean canScrollVertically() {
        return false;
    }

    /**
     * Removes all views and stores the new adapter only when mAdapter already holds one; otherwise
     * it just logs.
     */
    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        LogUtil.info(TAG, "onAdapterChanged");
        if (mAdapter != null) {
            removeAllViews();
            mAdapter = newAdapter;
        } else {
            LogUtil.error(TAG, "invalid adapter");
        }
    }

    @Override
    public void onItemsMoved(RecyclerView recyclerView, int from, int to, int itemCount) {
        LogUtil.info(TAG, "onItemsMoved, from " + from + " to " + to + " sum: " + itemCount);
        if (mLayoutState.changeState == null) {
            LogUtil.warn(TAG, "changeState is null");
            return;
        }
        // Change callbacks only record flags, and the work happens in the next onLayoutChildren. A
        // move can reposition every item from the lower of the two positions onward. A pending
        // start is kept when it is lower than the new one.
        mLayoutState.changeState.positionStart = mLayoutState.changeState.isChanged
            ? Math.min(mLayoutState.changeState.positionStart, Math.min(from, to)) : Math.min(from, to);
        mLayoutState.changeState.isChanged = true;
    }

    /**
     * Keeps the lowest pending start, so a relayout from there also covers every earlier pending
     * change.
     */
    @Override
    public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        LogUtil.info(TAG, "onItemsRemoved, positionStart: " + positionStart
            + " itemCount: " + itemCount);
        if (mLayoutState.changeState == null) {
            LogUtil.warn(TAG, "changeState is null");
            return;
        }
        mLayoutState.changeState.positionStart = mLayoutState.changeState.isChanged
            ? Math.min(mLayoutState.changeState.positionStart, positionStart) : positionStart;
        mLayoutState.changeState.isChanged = true;
    }

    /**
     * A full data change is handled as a complete rebuild at the next layout pass.
     */
    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        LogUtil.info(TAG, "onItemsChanged");
        if (mLayoutState.changeState == null) {
            LogUtil.warn(TAG, "changeState is null");
            return;
        }
        mLayoutState.changeState.isDetachAll = true;
    }

    /**
     * Any insert triggers a complete rebuild at the next layout pass, whatever the position.
     */
    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        LogUtil.info(TAG, String.format(Locale.ENGLISH, "onItemsAdded, positionStart=%d, itemCount=%d",
            positionStart, itemCount));
        if (mLayoutState.changeState == null) {
            LogUtil.warn(TAG, "changeState is null");
            return;
        }
        mLayoutState.changeState.isInsert = true;
    }

    /**
     * Shared by both onItemsUpdated overloads; keeps the lowest pending start like onItemsRemoved,
     * and itemCount is only logged.
     */
    public final void itemUpdatedHelper(int positionStart, int itemCount) {
        LogUtil.info(TAG, String.format(Locale.ENGLISH, "onItemsUpdated, positionStart=%d, itemCount=%d",
            positionStart, itemCount));
        if (mLayoutState.changeState == null) {
            LogUtil.warn(TAG, "changeState is null");
            return;
        }
        mLayoutState.changeState.positionStart = mLayoutState.changeState.isChanged
            ? Math.min(mLayoutState.changeState.positionStart, positionStart) : positionStart;
        mLayoutState.changeState.isChanged = true;
    }

    @Override
    public void onItemsUpdated(RecyclerView recyclerView, int positionStart, int itemCount) {
        itemUpdatedHelper(positionStart, itemCount);
    }

    @Override
    public void onItemsUpdated(RecyclerView recyclerView, int positionStart, int itemCount, Object payload) {
        itemUpdatedHelper(positionStart, itemCount);
    }

    /**
     * Visible height inside vertical padding, as set by initLayoutParam.
     */
    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return mLayoutState.totalHeight;
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        if (getChildCount() == 0 || getItemCount() == 0) {
            return 0;
        }
        return mLayoutState.scrollingOffset;
    }

    /**
     * Tallest column plus bottom padding and bottomSpace, the same content end that scrollBy
     * clamps against.
     */
    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        if (mLayoutState.spanBottom == null) {
            return 0;
        }
        return Arrays.stream(mLayoutState.spanBottom).max().orElse(0)
            + getPaddingBottom() + mLayoutState.bottomSpace;
    }

    /**
     * Does nothing when no children are attached or dy is 0.
     */
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() != 0 && dy != 0) {
            return scrollBy(dy, recycler, state);
        }
        return 0;
    }

    /**
     * Clamps dy so scrollingOffset stays between 0 and content end minus totalHeight, shifts the
     * children, lays out any newly reached cards, and returns the signed distance moved. Example
     * down: content end 3000, totalHeight 1000, offset 1800, dy 500 is cut to 200. Example up:
     * offset 200, dy -500 is cut to -200.
     */
    public final int scrollBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        LogUtil.debug(TAG, "scrollBy dy:" + dy);
        int direction = dy > 0 ? 1 : -1;
        int targetOffset = Math.abs(dy);

        // Scrolling up cannot go past the top; a larger request is cut to the current offset.
        if (direction == -1) {
            targetOffset = (mLayoutState.scrollingOffset - targetOffset) < 0
                ? mLayoutState.scrollingOffset : targetOffset;
        } else {
            int bottomOffset = Arrays.stream(mLayoutState.spanBottom).max().orElse(0)
                + getPaddingBottom();
            bottomOffset = bottomOffset + mLayoutState.bottomSpace;
            targetOffset = (mLayoutState.scrollingOffset + mLayoutState.totalHeight + targetOffset) > bottomOffset
                ? (bottomOffset - (mLayoutState.scrollingOffset + mLayoutState.totalHeight)) : targetOffset;
        }
        // Nothing to move (already at an end or dy 0), so children are not touched.
        if (targetOffset <= 0) {
            return 0;
        }
        mLayoutState.scrollingOffset = mLayoutState.scrollingOffset + (direction * targetOffset);
        LogUtil.debug(TAG, "scrollingOffset:" + mLayoutState.scrollingOffset);

        // Scrolling down moves children up, i.e. by the negative of the offset change.
        offsetChildrenVertical(-direction * targetOffset);
        // Children moved up may leave the newest child's bottom under three view heights, so more
        // cards get laid out.
        fillGrid(recycler, state);
        return direction * targetOffset;
    }

    /**
     * Spans start at 0 here, so widthSpan and heightSpan must be set before layout.
     */
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context applicationContext, AttributeSet attributeSet) {
        return new LayoutParams(applicationContext, attributeSet);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return new LayoutParams((layoutParams));
    }

    /**
     * Per-card span settings read by layoutChunk, calculateItemRect and calculateBottom.
     */
    public static class LayoutParams extends RecyclerView.LayoutParams {
        /**
         * The number of spans to group together for this view
         */
        public int widthSpan;

        /**
         * Selects the card height in calculateBottom: -1 measures the content, 1 uses
         * mSpanHeightOne, other values use mSpanHeightTwo.
         */
        public int heightSpan;

        public LayoutParams(Context applicationContext, AttributeSet attributeSet) {
            super(applicationContext, attributeSet);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams layoutParams) {
            super(layoutParams);
        }

        public int getWidthSpan() {
            return widthSpan;
        }

        public void setWidthSpan(int widthSpan) {
            this.widthSpan = widthSpan;
        }

        public int getHeightSpan() {
            return heightSpan;
        }

        public void setHeightSpan(int heightSpan) {
            this.heightSpan = heightSpan;
        }
    }

    /**
     * Mutable result of the start-column search in calculateItemRect, written from inside a
     * lambda.
     */
    public static class CardPosition {
        /**
         * The start span index of the next item
         */
        public int nextItemIndex = 0;

        /**
         * The lowest bottom found for the next item
         */
        public int minBottom = 0;
    }

    /**
     * Shared mutable state of the layout; initLayoutParam resets most of it and the change
     * callbacks write changeState.
     */
    public static class LayoutState {
        /**
         * Represent the width space of this layout manager
         */
        public int totalWidthSpace;

        /**
         * The span width at the grid width is SizePerSpan
         */
        public int sizePerSpan;

        /**
         * The number of grids that this layout manager split the screen
         */
        public int spanCount;

        /**
         * The current position which have been handle
         */
        public int handleOffset;

        /**
         * The current position for layout, not equals to having been handled
         */
        public int currentPosition;

        /**
         * The bottom of each span
         */
        public int[] spanBottom;

        /**
         * Save the width position for span
         */
        public int[] spanWidthBorders;

        /**
         * Save height of this layout manager
         */
        public int totalHeight;

        /**
         * Extra space added below the tallest column in the scroll range and in the scroll clamps.
         */
        public int bottomSpace;

        /**
         * Save scroll offset
         */
        public int scrollingOffset;

        /**
         * Save the change state for layout manager
         */
        public ChangeState changeState = new ChangeState();

        /**
         * Save cache
         */
        public CopyOnWriteArrayList<ItemParams> itemParamsCache = new CopyOnWriteArrayList<>();

        /**
         * Returns false and adds nothing when the cache or the entry is null.
         */
        public final boolean addItemParamCache(ItemParams itemParams) {
            if (itemParamsCache == null) {
                LogUtil.error(TAG, "itemParamsCache is null");
                return false;
            }

            if (itemParams == null) {
                LogUtil.error(TAG, "itemParams is null");
                return false;
            }

            return itemParamsCache.add(itemParams);
        }

        /**
         * An index at or past the end gives a new empty ItemParams (bottom 0, width 0) instead of
         * failing.
         */
        public final ItemParams getItemCache(int index) {
            if (itemParamsCache == null || itemParamsCache.size() <= index) {
                LogUtil.error(TAG, "itemParamsCache size error");
                return new ItemParams();
            }

            return itemParamsCache.get(index);
        }

        /**
         * Removes by index; returns false when the index is at or past the end.
         */
        public final boolean removeItemParamCache(int index) {
            if (itemParamsCache == null || itemParamsCache.size() <= index) {
                LogUtil.error(TAG, "itemParamsCache size error");
                return false;
            }

            return itemParamsCache.remove(index) != null;
        }

        @Override
        public String toString() {
            return "LayoutState{"
                    + "totalWidthSpace=" + totalWidthSpace
                    + ", sizePerSpan=" + sizePerSpan
                    + ", spanCount=" + spanCount
                    + ", handleOffset=" + handleOffset
                    + ", currentPosition=" + currentPosition
                    + ", spanBottom=" + Arrays.toString(spanBottom)
                    + ", spanWidthBorders=" + Arrays.toString(spanWidthBorders)
                    + ", totalHeight=" + totalHeight
                    + ", scrollingOffset=" + scrollingOffset
                    + ", changeState=" + changeState
                    + ", itemParamsCache=" + itemParamsCache
                    + '}';
        }

        /**
         * Pending adapter changes, recorded by the callbacks and consumed by the next
         * onLayoutChildren.
         */
        public static class ChangeState {
            /**
             * Asks for a relayout from positionStart; cleared by onLayoutChildren after it.
             */
            public boolean isChanged;

            /**
             * Set by onItemsAdded; causes a full rebuild and is cleared afterwards.
             */
            public boolean isInsert;

            /**
             * Set by onItemsChanged; causes a full rebuild and is cleared afterwards.
             */
            public boolean isDetachAll;

            /**
             * Lowest pending changed position while isChanged is set.
             */
            public int positionStart;

            @Override
            public String toString() {
                return "ChangeState{"
                    + "isChanged=" + isChanged
                    + ", isInsert=" + isInsert
                    + ", isDetachAll=" + isDetachAll
                    + ", positionStart=" + positionStart
                    + '}';
            }
        }
    }

    /**
     * Placement of one laid-out position, in cache order by adapter position.
     */
    public static class ItemParams {
        /**
         * Rect in content coordinates, before scrollingOffset is subtracted.
         */
        public Rect rect;

        /**
         * Number of columns covered; 0 for placeholder entries.
         */
        public int widthSpan;

        /**
         * First column covered, counted from the left.
         */
        public int index;

        public ItemParams(Rect rect, int widthSpan, int index) {
            this.rect = rect;
            this.widthSpan = widthSpan;
            this.index = index;
        }

        /**
         * Placeholder for skipped positions: empty rect, width 0 and index 0, so it raises no
         * column bottom.
         */
        public ItemParams() {
            rect = new Rect();
        }

        public int getBottom() {
            return rect.bottom;
        }

        public int getWidthSpan() {
            return widthSpan;
        }

        public int getIndex() {
            return index;
        }

        @Override
        public String toString() {
            return "ItemParams{"
                    + "rect=" + rect
                    + ", widthSpan=" + widthSpan
                    + ", index=" + index
                    + '}';
        }
    }
}
