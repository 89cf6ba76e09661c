// Stand-in for the vendor OS ability runtime's com.huawei.ohos.localability.base.form.BaseForm: what every form description names.
package com.huawei.ohos.localability.base.form;

public abstract class BaseForm {
    public abstract String getAbilityName();

    public abstract String getBundleName();

    public abstract String getPackageName();

    public abstract FormType getType();
}
