/*
 * Parcelable result of speech synthesis, holding an audio URI, an error code and a processing
 * duration, serialized as a string, an int and a long.
 */
package com.huawei.hiai.translation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * TTSService Response Object.
 *
 */
public class ITTSResponse implements Parcelable {
    /**
     * 音频uri.
     */
    public String mUri;

    /**
     * 处理时长.
     */
    public long mDuration;

    /**
     * 处理结果.
     */
    public int mErrorCode;

    public ITTSResponse() {
        // Without an argument the error code starts at 200, while mUri stays null and mDuration
        // stays 0 until set.
        this(200);
    }

    public ITTSResponse(int errorCode) {
        mErrorCode = errorCode;
    }

    public ITTSResponse(Parcel parcel) {
        mUri = parcel.readString();
        // The error code is read before the duration to mirror writeToParcel; swapping the int and
        // long reads would misinterpret both values.
        mErrorCode = parcel.readInt();
        mDuration = parcel.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUri);
        dest.writeInt(mErrorCode);
        dest.writeLong(mDuration);
    }

    /**
     * 定义自定义类ITTSResponse.CREATOR对象.
     */
    public static final Parcelable.Creator<ITTSResponse> CREATOR = new Parcelable.Creator<ITTSResponse>() {
        /**
         * 实现从parcel中创建出类的实例.
         */
        @Override
        public ITTSResponse createFromParcel(Parcel parcel) {
            return new ITTSResponse(parcel);
        }
        /**
         * 创建指定长度的数组 .
         */
        @Override
        public ITTSResponse[] newArray(int size) {
            return new ITTSResponse[size];
        }
    };
}
