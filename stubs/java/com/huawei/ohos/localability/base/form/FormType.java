// Stand-in for the vendor OS ability runtime's com.huawei.ohos.localability.base.form.FormType: how a form is rendered.
package com.huawei.ohos.localability.base.form;

public enum FormType {
    JAVA,
    JS,
    UNKNOWN
}
