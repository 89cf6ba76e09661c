/*
 * Parcelable request holding the text whose language is to be detected; writeToParcel writes the
 * single string and the Parcel constructor called by CREATOR reads it back.
 */
package com.huawei.hiai.translation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * DetectService request obj.
 *
 */
public class IDetectRequest implements Parcelable {
    /**
     * 检测语言的文本.
     */
    public String mText;

    public IDetectRequest() {
    }

    public IDetectRequest(Parcel parcel) {
        // Must stay in step with writeToParcel; any new field has to be appended at the same
        // position on both sides.
        mText = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mText);
    }

    /**
     * 定义自定义类IDetectRequest.CREATOR对象.
     */
    public static final Parcelable.Creator<IDetectRequest> CREATOR = new Parcelable.Creator<IDetectRequest>() {
        /**
         * 实现从parcel中创建出类的实例.
         */
        @Override
        public IDetectRequest createFromParcel(Parcel parcel) {
            return new IDetectRequest(parcel);
        }
        /**
         * 创建指定长度的数组 .
         */
        @Override
        public IDetectRequest[] newArray(int size) {
            return new IDetectRequest[size];
        }
    };
}
