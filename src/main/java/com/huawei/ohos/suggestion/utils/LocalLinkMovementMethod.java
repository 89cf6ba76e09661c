/*
 * Turns touches on a TextView into clicks on the ClickableSpan under the finger, and recolors that
 * span while it is pressed. onTouchEvent maps the event to a character offset with getTouchIndex
 * and looks up a span at that offset with getClickableSpanByIndex. When no span is found, the
 * event goes to Touch for scrolling. A press adds a click-color span and keeps it in mPressedSpan;
 * restoreNormalColor paints the normal color back on up or cancel. Colors come from the two
 * setters, and 0 turns recoloring off. Because one shared instance is used, the colors and the
 * pressed span are shared by every TextView that uses it.
 */
package com.huawei.ohos.suggestion.utils;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.Optional;

/**
 * 点击事件方法
 *
 */
public class LocalLinkMovementMethod extends LinkMovementMethod {
    private static final String TAG = "LocalLinkMovementMethod";
    /**
     * The value -1 marks "no character hit"; getClickableSpanByIndex rejects any negative offset.
     */
    private static final int DEFAULT_VALUE = -1;

    private int mClickColor;
    private int mNormalColor;
    /**
     * This holds the span added on ACTION_DOWN so the next up or cancel can recolor its range.
     */
    private ForegroundColorSpan mPressedSpan;

    /**
     * Returns the single instance held by the nested holder class, which is created when that
     * class is first used.
     */
    public static LocalLinkMovementMethod getInstance() {
        return Singletone.INSTANCE;
    }

    public void setClickColor(int clickColor) {
        mClickColor = clickColor;
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
    }

    private void restoreNormalColor(Spannable buffer) {
        if (mPressedSpan == null) {
            return;
        }
        int start = buffer.getSpanStart(mPressedSpan);
        // Recoloring happens only if the pressed span is still attached (start >= 0) and a normal
        // color is set. A new span is laid over the same range; the pressed span itself stays in
        // the buffer.
        if (start >= 0 && mNormalColor != 0) {
            buffer.setSpan(new ForegroundColorSpan(mNormalColor), start, buffer.getSpanEnd(mPressedSpan),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mPressedSpan = null;
    }

    private int getTouchIndex(TextView widget, MotionEvent event) {
        if (widget == null || event == null) {
            LogUtil.error(TAG, "getTouchIndex : parameter abnormal");
            return DEFAULT_VALUE;
        }
        // Screen coordinates are turned into layout coordinates by removing padding and adding
        // scroll. For example, x=50 with 10 left padding and 0 scroll gives 40.
        int x = (int) event.getX();
        int y = (int) event.getY();
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();
        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        float left = layout.getLineLeft(line);
        // A touch left or right of the line's text returns -1, so a tap past the end of a short
        // line does not hit the last character's span.
        if (left > x || layout.getLineRight(line) < x) {
            LogUtil.error(TAG, "getTouchIndex : the position of the screen is not in the current line");
            return DEFAULT_VALUE;
        }
        if (layout.getLineTop(line) > y || layout.getLineBottom(line) < y) {
            LogUtil.error(TAG, "getTouchIndex : the position of the screen is not in the current line");
            return DEFAULT_VALUE;
        }
        int off = layout.getOffsetForHorizontal(line, x);
        // Offsets inside an ellipsized tail are rejected. For text of length 20 with 5 ellipsized
        // characters, any offset above 15 returns -1.
        if (off > widget.getText().length() - layout.getEllipsisCount(line)) {
            LogUtil.error(TAG, "getTouchIndex : index greater than showContentCount");
            return DEFAULT_VALUE;
        }
        // getOffsetForHorizontal returns the nearest character boundary. If that boundary lies
        // right of the touch, the touch is inside the previous character, so the offset steps back
        // one. For boundaries at 30 and 40 and x=38, h=40 > 38, so the character starting at 30 is
        // used.
        float h = layout.getPrimaryHorizontal(off);
        if (h > x) {
            LogUtil.info(TAG, "getTouchIndex : click on the previous character");
            off--;
        }
        return off;
    }

    private Optional<ClickableSpan> getClickableSpanByIndex(TextView widget, Spannable buffer, int off) {
        if (widget == null || buffer == null || off < 0) {
            LogUtil.error(TAG, "getClickableSpanByIndex : parameter abnormal");
            return Optional.empty();
        }
        if (!(widget.getText() instanceof Spanned)) {
            LogUtil.error(TAG, "getClickableSpanByIndex : charSequence is not instanceof Spanned");
            return Optional.empty();
        }
        // Only spans covering the one character [off, off+1) are searched; when several overlap,
        // the first is used.
        ClickableSpan[] urlSpan = buffer.getSpans(off, off + 1, ClickableSpan.class);
        if (urlSpan == null || urlSpan.length <= 0) {
            LogUtil.info(TAG, "getClickableSpanByIndex : getSpans null or empty");
            return Optional.empty();
        }
        return Optional.ofNullable(urlSpan[0]);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // The pressed color is cleared before the hit test, so it is reset even when the finger is
        // released off the span.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            restoreNormalColor(buffer);
        }
        int touchOff = getTouchIndex(widget, event);
        Optional<ClickableSpan> clickableOptional = getClickableSpanByIndex(widget, buffer, touchOff);
        // With no span under the touch, the selection is cleared, Touch handles scrolling, and
        // false is returned so the event is not consumed.
        if (!clickableOptional.isPresent()) {
            LogUtil.info(TAG, "onTouchEvent : clickableSpanOptional value is null");
            Selection.removeSelection(buffer);
            Touch.onTouchEvent(widget, buffer, event);
            return false;
        }
        ClickableSpan clickable = clickableOptional.get();
        switch (action) {
            // On release, onClick fires first, then the span's range is repainted with the normal
            // color if one is set.
            case MotionEvent.ACTION_UP:
                clickable.onClick(widget);
                if (mNormalColor != 0) {
                    buffer.setSpan(new ForegroundColorSpan(mNormalColor), buffer.getSpanStart(clickable),
                            buffer.getSpanEnd(clickable), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                return true;
            // On press, the click-color span is kept in mPressedSpan so restoreNormalColor can
            // undo it later.
            case MotionEvent.ACTION_DOWN:
                if (mClickColor != 0) {
                    mPressedSpan = new ForegroundColorSpan(mClickColor);
                    buffer.setSpan(mPressedSpan, buffer.getSpanStart(clickable),
                            buffer.getSpanEnd(clickable), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                return true;
            default:
                // Move and other actions over a span are passed to Touch.
                return Touch.onTouchEvent(widget, buffer, event);
        }
    }

    /**
     * 单例
     */
    public static class Singletone {
        public static final LocalLinkMovementMethod INSTANCE = new LocalLinkMovementMethod();

        private Singletone() {
        }
    }
}
