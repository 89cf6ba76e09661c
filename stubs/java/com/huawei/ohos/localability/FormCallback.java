// Stand-in for the vendor OS ability runtime's com.huawei.ohos.localability.FormCallback: told when a form is acquired or its provider goes away.
package com.huawei.ohos.localability;

public interface FormCallback {
    void onAcquired(int result, Form form);

    void onFormUninstalled(int formId);
}
