/*
 * Parcelable request for speech synthesis, holding the text and its language. writeToParcel writes
 * the text and then the language, and the Parcel constructor used by CREATOR reads them in the
 * same order.
 */
package com.huawei.hiai.translation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * TTSService request.
 *
 */
public class ITTSRequest implements Parcelable {
    /**
     * 需要合成的文本.
     */
    public String mText;

    /**
     * 文本所属的语言类型.
     */
    public String mLanguage;

    public ITTSRequest() {
    }

    /**
     * The order here must match writeToParcel exactly, because Parcel values are read by position
     * and carry no names.
     */
    public ITTSRequest(Parcel parcel) {
        mText = parcel.readString();
        mLanguage = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mText);
        dest.writeString(mLanguage);
    }

    /**
     * 定义自定义类ITTSRequest.CREATOR对象.
     */
    public static final Parcelable.Creator<ITTSRequest> CREATOR = new Parcelable.Creator<ITTSRequest>() {
        /**
         * 实现从parcel中创建出类的实例.
         */
        @Override
        public ITTSRequest createFromParcel(Parcel parcel) {
            return new ITTSRequest(parcel);
        }
        /**
         * 创建指定长度的数组 .
         */
        @Override
        public ITTSRequest[] newArray(int size) {
            return new ITTSRequest[size];
        }
    };
}
