// Stand-in for the HiAI class com.huawei.hiai.pdk.pluginservice.PluginRequestV2: plugin id, wanted version and allowed network type.
package com.huawei.hiai.pdk.pluginservice;

import android.os.Parcel;
import android.os.Parcelable;

public class PluginRequestV2 implements Parcelable {
    public static final Creator<PluginRequestV2> CREATOR = new Creator<PluginRequestV2>() {
        @Override
        public PluginRequestV2 createFromParcel(Parcel in) {
            return new PluginRequestV2(in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public PluginRequestV2[] newArray(int size) {
            return new PluginRequestV2[size];
        }
    };

    private final int pluginId;

    private final int version;

    private final int networkType;

    public PluginRequestV2(Integer pluginId, int version, int networkType) {
        this.pluginId = pluginId;
        this.version = version;
        this.networkType = networkType;
    }

    public int getPluginId() {
        return pluginId;
    }

    public int getVersion() {
        return version;
    }

    public int getNetworkType() {
        return networkType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pluginId);
        dest.writeInt(version);
        dest.writeInt(networkType);
    }
}
