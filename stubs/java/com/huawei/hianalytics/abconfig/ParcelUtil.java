// Stand-in for the analytics SDK class com.huawei.hianalytics.abconfig.ParcelUtil: Parcelable to Base64 text and back.
package com.huawei.hianalytics.abconfig;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

public final class ParcelUtil {
    private ParcelUtil() {
    }

    public static String marshall(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        try {
            parcelable.writeToParcel(parcel, 0);
            return Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Empty text gives null.
     */
    public static <T> T unmarshall(String text, Parcelable.Creator<T> creator) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        byte[] bytes = Base64.decode(text, Base64.NO_WRAP);
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
