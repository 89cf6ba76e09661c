/*
 * Reports privacy agreement from the fused suggestion agreement switch, passing false as the
 * default.
 */
package com.huawei.ohos.suggestion.controller;

import com.huawei.ohos.suggestion.PrivacySwitchInterface;

public class PhonePrivacySwitch implements PrivacySwitchInterface {
    @Override
    public boolean isAgreePrivacy() {
        return XiaoyiManager.getInstance().getSwitchState("fusion_privacy_agree_hi_suggestion", false);
    }
}
