package com.huawei.ohos.suggestion;

public interface PrivacySwitchInterface {
    /**
     * This method is used to check whether the user has agreed to the privacy.
     *
     * @return "false" if the user has not agreed to the privacy agreement,
     * or "true" if the user has expressly agreed to the privacy agreement.
     */
    boolean isAgreePrivacy();
}
