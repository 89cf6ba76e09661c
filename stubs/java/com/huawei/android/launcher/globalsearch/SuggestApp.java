// Stand-in for the vendor launcher's com.huawei.android.launcher.globalsearch.SuggestApp: a parcelable recent-app entry holding its intent URI.
package com.huawei.android.launcher.globalsearch;

import android.os.Parcel;
import android.os.Parcelable;

public class SuggestApp implements Parcelable {
    public static final Creator<SuggestApp> CREATOR = new Creator<SuggestApp>() {
        @Override
        public SuggestApp createFromParcel(Parcel parcel) {
            return new SuggestApp(parcel.readString());
        }

        @Override
        public SuggestApp[] newArray(int size) {
            return new SuggestApp[size];
        }
    };

    private final String intent;

    public SuggestApp(String intent) {
        this.intent = intent;
    }

    public String getIntent() {
        return intent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(intent);
    }
}
