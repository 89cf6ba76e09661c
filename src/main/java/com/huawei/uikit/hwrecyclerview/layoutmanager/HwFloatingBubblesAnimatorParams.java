package com.huawei.uikit.hwrecyclerview.layoutmanager;

/**
 * Parameters for the floating bubbles animator.
 */
public class HwFloatingBubblesAnimatorParams {
    /**
     * Get the initial center position.
     *
     * @return int
     */
    public int getInitialCenterPosition() {
        throw null;
    }
}
