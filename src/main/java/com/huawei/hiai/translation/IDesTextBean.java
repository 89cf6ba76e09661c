/*
 * Parcelable carrier for one translation result, holding the target text, the source and target
 * language codes and an error code. writeToParcel sends it across processes, and CREATOR rebuilds
 * it through the Parcel constructor.
 */
package com.huawei.hiai.translation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 翻译后的文本信息.
 *
 */
public class IDesTextBean implements Parcelable {
    /**
     * 目标语言类型.
     */
    public String mDesLanguage;
    /**
     * 翻译后的目标文本信息.
     */
    public String mDesText;
    /**
     * 翻译前的语言类型.
     */
    public String mOriLanguage;

    /**
     * 翻译的错误码.
     */
    public int mError = 0;

    public IDesTextBean() {
    }

    /**
     * Reads in the exact order writeToParcel writes (text, source language, target language,
     * error), which differs from the field declaration order, so both sides must change together.
     */
    public IDesTextBean(Parcel parcel) {
        mDesText = parcel.readString();
        mOriLanguage = parcel.readString();
        mDesLanguage = parcel.readString();
        mError = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDesText);
        dest.writeString(mOriLanguage);
        dest.writeString(mDesLanguage);
        // mError stays 0 unless set, so a bean built with the no-arg constructor is sent with
        // error 0.
        dest.writeInt(mError);
    }

    /**
     * 定义自定义类IDesTextBean.CREATOR对象.
     */
    public static final Parcelable.Creator<IDesTextBean> CREATOR = new Parcelable.Creator<IDesTextBean>() {
        /**
         * 实现从parcel中创建出类的实例.
         */
        @Override
        public IDesTextBean createFromParcel(Parcel parcel) {
            return new IDesTextBean(parcel);
        }
        /**
         * 创建指定长度的数组 .
         */
        @Override
        public IDesTextBean[] newArray(int size) {
            return new IDesTextBean[size];
        }
    };
}
