/*
 * Carries one model file's id and absolute path across a Parcel, written as a long and then a
 * string. The Parcel constructor delegates to readFromParcel, which reads them in the same order.
 */
package com.huawei.hiai.pdk.aimodel;

import android.os.Parcel;
import android.os.Parcelable;

public class AiModelBean implements Parcelable {

    public static final Parcelable.Creator<AiModelBean> CREATOR = new Parcelable.Creator<AiModelBean>() {
        @Override
        public AiModelBean createFromParcel(Parcel in) {
            return new AiModelBean(in);
        }

        @Override
        public AiModelBean[] newArray(int size) {
            return new AiModelBean[size];
        }
    };

    /**
     * 模型文件的唯一id
     */
    public Long mOriginId;

    /**
     * 模型文件放置的绝对路径
     */
    public String mFilePath;

    public AiModelBean(Parcel in) {
        readFromParcel(in);
    }

    public final void readFromParcel(Parcel in) {
        mOriginId = in.readLong();
        mFilePath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // mOriginId is a boxed Long and is unboxed here, so it must be set before writing.
        dest.writeLong(mOriginId);
        dest.writeString(mFilePath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
