/*
 * Identifier of the sub-tab's new-message string resource.
 */
package com.huawei.uikit.phone.hwsubtab;

public final class R$string {
    public static final int new_message;

    static {
        new_message = 2131820885;
    }
}
