/*
 * Parcelable answer listing the supported languages together with an engine type and an error
 * code. writeToParcel writes the list and then the two ints, and the Parcel constructor reads them
 * back in that order.
 */
package com.huawei.hiai.translation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * ISupportService Response Object.
 *
 */
public class ISupportResponse implements Parcelable {
    /**
     * 支持的语言列表.
     */
    public List<String> mLanguages;

    /**
     * 引擎类型.
     */
    public int mEngineType;

    /**
     * 结果码.
     */
    public int mErrorCode;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(mLanguages);
        dest.writeInt(mEngineType);
        dest.writeInt(mErrorCode);
    }

    public ISupportResponse() {
        // Defaults the error code to 200, and through the next constructor the language list to an
        // empty list; mEngineType stays 0.
        this(200);
    }

    public ISupportResponse(int errorCode) {
        mLanguages = new ArrayList<>();
        mErrorCode = errorCode;
    }

    public ISupportResponse(Parcel parcel) {
        // readList appends into the list it is given, so a fresh list is allocated here and holds
        // only the entries from this parcel.
        parcel.readList(mLanguages = new ArrayList<String>(), String.class.getClassLoader());
        mEngineType = parcel.readInt();
        mErrorCode = parcel.readInt();
    }

    /**
     * 定义自定义类ISupportResponse.CREATOR对象.
     */
    public static final Parcelable.Creator<ISupportResponse> CREATOR = new Parcelable.Creator<ISupportResponse>() {
        /**
         * 实现从parcel中创建出类的实例.
         */
        @Override
        public ISupportResponse createFromParcel(Parcel parcel) {
            return new ISupportResponse(parcel);
        }
        /**
         * 创建指定长度的数组 .
         */
        @Override
        public ISupportResponse[] newArray(int size) {
            return new ISupportResponse[size];
        }
    };
}
