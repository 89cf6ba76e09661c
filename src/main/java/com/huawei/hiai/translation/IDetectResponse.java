/*
 * Parcelable result of language detection, carrying the text, the detected language, an error code
 * and the processing duration. CREATOR rebuilds it from the stream that writeToParcel produces, in
 * the same field order.
 */
package com.huawei.hiai.translation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * DetectService Response Object.
 *
 */
public class IDetectResponse implements Parcelable {
    /**
     * 检测出的语言类型.
     */
    public String mLanguage;
    /**
     * 检测语言的文本信息.
     */
    public String mText;

    /**
     * 处理时长.
     */
    public long mDuration;

    /**
     * 处理结果.
     */
    public int mErrorCode;

    public IDetectResponse() {
        // A response created without arguments starts with error code 200, with the other fields
        // null or 0.
        this(200);
    }

    public IDetectResponse(int errorCode) {
        mErrorCode = errorCode;
    }

    /**
     * Reads text, language, the int error code, then the long duration, mirroring writeToParcel;
     * reading them in another order would misinterpret every later value.
     */
    public IDetectResponse(Parcel parcel) {
        mText = parcel.readString();
        mLanguage = parcel.readString();
        mErrorCode = parcel.readInt();
        mDuration = parcel.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mText);
        dest.writeString(mLanguage);
        dest.writeInt(mErrorCode);
        dest.writeLong(mDuration);
    }

    /**
     * 定义自定义类IDetectResponse.CREATOR对象.
     */
    public static final Parcelable.Creator<IDetectResponse> CREATOR = new Parcelable.Creator<IDetectResponse>() {
        /**
         * 实现从parcel中创建出类的实例.
         */
        @Override
        public IDetectResponse createFromParcel(Parcel parcel) {
            return new IDetectResponse(parcel);
        }
        /**
         * 创建指定长度的数组 .
         */
        @Override
        public IDetectResponse[] newArray(int size) {
            return new IDetectResponse[size];
        }
    };
}
