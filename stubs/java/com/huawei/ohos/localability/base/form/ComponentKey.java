// Stand-in for the vendor OS ability runtime's com.huawei.ohos.localability.base.form.ComponentKey: a device, bundle and ability triple.
package com.huawei.ohos.localability.base.form;

import android.os.Parcel;

import java.util.Objects;

public class ComponentKey {
    private final String deviceId;

    private final String bundleName;

    private final String abilityName;

    public ComponentKey(String deviceId, String bundleName, String abilityName) {
        this.deviceId = deviceId;
        this.bundleName = bundleName;
        this.abilityName = abilityName;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(deviceId);
        parcel.writeString(bundleName);
        parcel.writeString(abilityName);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ComponentKey)) {
            return false;
        }
        ComponentKey other = (ComponentKey) obj;
        return Objects.equals(deviceId, other.deviceId) && Objects.equals(bundleName, other.bundleName)
                && Objects.equals(abilityName, other.abilityName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(deviceId, bundleName, abilityName);
    }
}
