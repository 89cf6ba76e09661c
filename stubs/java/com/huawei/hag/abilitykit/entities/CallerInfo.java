// Stand-in for the ability kit entity com.huawei.hag.abilitykit.entities.CallerInfo: the package asking for cards.
package com.huawei.hag.abilitykit.entities;

public class CallerInfo {
    private String packageName;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
