/*
 * Carries a bubble type and its parameters as two strings, with no parsing or checking.
 */
package com.huawei.ohos.suggestion.entity;

/**
 * bubble params
 *
 */
public class BubbleParams {
    /**
     * Public as well as reachable through accessors, so callers can read or write it without the
     * setters.
     */
    public String bubbleParams;

    public String bubbleType;

    public void setBubbleParams(String bubbleParams) {
        this.bubbleParams = bubbleParams;
    }

    public void setBubbleType(String bubbleType) {
        this.bubbleType = bubbleType;
    }

    public String getBubbleType() {
        return bubbleType;
    }

    public String getBubbleParams() {
        return bubbleParams;
    }
}
