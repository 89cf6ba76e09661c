// Stand-in for the UI kit class com.huawei.uikit.hwrecyclerview.layoutmanager.FloatingBubble: a circle (centre, radius) with the top offset given to it by the layout.
package com.huawei.uikit.hwrecyclerview.layoutmanager;

public class FloatingBubble {
    private final int mCenterX;
    private final int mCenterY;
    private final int mRadius;
    private int mTop;

    public FloatingBubble(int centerX, int centerY, int radius) {
        mCenterX = centerX;
        mCenterY = centerY;
        mRadius = radius;
        mTop = centerY - radius;
    }

    public int getCenterX() {
        return mCenterX;
    }

    public int getCenterY() {
        return mCenterY;
    }

    public int getRadius() {
        return mRadius;
    }

    public void setTop(int top) {
        mTop = top;
    }
}
