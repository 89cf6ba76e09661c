/*
 * Parcelable input for translation, holding the source text, its language and the target language,
 * written and read in that order.
 */
package com.huawei.hiai.translation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 待翻译文本.
 *
 */
public class IOriTextBean implements Parcelable {
    /**
     * 目标语言类型.
     */
    public String mDesLanguage;
    /**
     * 需要翻译的文本信息.
     */
    public String mOriText;
    /**
     * 待翻译文本的语言类型.
     */
    public String mOriLanguage;

    /**
     * This is the only constructor, so instances come from a Parcel, normally through CREATOR; it
     * reads text, source language and target language to mirror writeToParcel.
     */
    public IOriTextBean(Parcel parcel) {
        mOriText = parcel.readString();
        mOriLanguage = parcel.readString();
        mDesLanguage = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mOriText);
        dest.writeString(mOriLanguage);
        dest.writeString(mDesLanguage);
    }

    /**
     * 定义自定义类IOriTextBean.CREATOR对象.
     */
    public static final Parcelable.Creator<IOriTextBean> CREATOR = new Parcelable.Creator<IOriTextBean>() {
        /**
         * 实现从parcel中创建出类的实例.
         */
        @Override
        public IOriTextBean createFromParcel(Parcel parcel) {
            return new IOriTextBean(parcel);
        }
        /**
         * 创建指定长度的数组 .
         */
        @Override
        public IOriTextBean[] newArray(int size) {
            return new IOriTextBean[size];
        }
    };
}
