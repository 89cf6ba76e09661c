/*
 * Carries three lists of model ids across a Parcel: deleted, inserted and updated. writeToParcel
 * emits a null string and then the three lists in that order. readFromParcel consumes the string
 * and then fills the lists in the same order.
 */
package com.huawei.hiai.pdk.aimodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CallbackBean implements Parcelable {

    public static final Creator<CallbackBean> CREATOR = new Creator<CallbackBean>() {
        @Override
        public CallbackBean createFromParcel(Parcel in) {
            return new CallbackBean(in);
        }

        @Override
        public CallbackBean[] newArray(int size) {
            return new CallbackBean[size];
        }
    };

    /**
     * 删除模型文件的id号
     */
    public List<Long> mDeleteOriginIds = new ArrayList<>();

    /**
     * 新增模型文件的id号
     */
    public List<Long> mInsertOriginIds = new ArrayList<>();

    /**
     * 升级模型文件的id号
     */
    public List<Long> mUpdateOriginIds = new ArrayList<>();

    public CallbackBean() {
    }

    public CallbackBean(Parcel in) {
        readFromParcel(in);
    }

    public final void readFromParcel(Parcel in) {
        // leading string is skipped
        in.readString();
        // readList appends to the existing lists, which start empty from their initializers.
        // Long's class loader is passed for the elements.
        in.readList(mDeleteOriginIds, Long.class.getClassLoader());
        in.readList(mInsertOriginIds, Long.class.getClassLoader());
        in.readList(mUpdateOriginIds, Long.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This null string matches the one string that readFromParcel reads and discards first.
        // Dropping it on either side would misalign all three lists.
        dest.writeString(null);
        dest.writeList(mDeleteOriginIds);
        dest.writeList(mInsertOriginIds);
        dest.writeList(mUpdateOriginIds);
    }
}
