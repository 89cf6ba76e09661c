/*
 * Holds a signed-in account's profile and token data as public fields and moves it across a
 * Parcel. The Parcel constructor reads the fields in exactly the order writeToParcel writes them,
 * so the two must change together. CREATOR wraps that constructor for readers such as the
 * IAccountCore proxy.
 */
package com.huawei.hiai.pdk.account;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthAccount implements Parcelable {
    public static final Parcelable.Creator<AuthAccount> CREATOR = new Parcelable.Creator<AuthAccount>() {
        public AuthAccount createFromParcel(Parcel source) {
            return new AuthAccount(source);
        }

        public AuthAccount[] newArray(int size) {
            return new AuthAccount[size];
        }
    };
    public String accessToken;
    public String ageRange;
    public int carrierId;
    public String countryCode;
    public String displayName;
    public String email;
    public long expirationTimeSecs;
    public String familyName;
    public String givenName;
    public int gender;
    public int homeZone;
    public String idToken;
    public String openId;
    public String photoUriString;
    public String serverAuthCode;
    public String serviceCountryCode;
    public int status;
    public String uid;
    public String unionId;

    public AuthAccount() {
        // A new account starts with status 0 and gender -1. The Parcel constructor instead takes
        // both values from the stream.
        this.status = 0;
        this.gender = -1;
    }

    public AuthAccount(Parcel in) {
        this.uid = in.readString();
        this.openId = in.readString();
        this.displayName = in.readString();
        this.photoUriString = in.readString();
        this.accessToken = in.readString();
        this.status = in.readInt();
        this.gender = in.readInt();
        this.serverAuthCode = in.readString();
        this.serviceCountryCode = in.readString();
        this.countryCode = in.readString();
        this.unionId = in.readString();
        this.email = in.readString();
        this.idToken = in.readString();
        // The expiry is read as a long, between idToken and givenName, to match writeLong in
        // writeToParcel. Reading it as an int would shift every later field.
        this.expirationTimeSecs = in.readLong();
        this.givenName = in.readString();
        this.familyName = in.readString();
        this.ageRange = in.readString();
        this.homeZone = in.readInt();
        this.carrierId = in.readInt();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.openId);
        dest.writeString(this.displayName);
        dest.writeString(this.photoUriString);
        dest.writeString(this.accessToken);
        dest.writeInt(this.status);
        dest.writeInt(this.gender);
        dest.writeString(this.serverAuthCode);
        dest.writeString(this.serviceCountryCode);
        dest.writeString(this.countryCode);
        dest.writeString(this.unionId);
        dest.writeString(this.email);
        dest.writeString(this.idToken);
        dest.writeLong(this.expirationTimeSecs);
        dest.writeString(this.givenName);
        dest.writeString(this.familyName);
        dest.writeString(this.ageRange);
        // homeZone and carrierId come last, so the reading constructor must also end with these
        // two ints.
        dest.writeInt(this.homeZone);
        dest.writeInt(this.carrierId);
    }

    /**
     * Only uid, displayName, photoUriString, status, gender and the two country codes appear here.
     * Tokens, email, ids and names are left out of the string.
     */
    public String toString() {
        return "{uid: " + this.uid + ",displayName: " + this.displayName + ",photoUriString: " + this.photoUriString + ",status: " + this.status + ",gender: " + this.gender + ",serviceCountryCode: " + this.serviceCountryCode + ",countryCode: " + this.countryCode + "}";
    }
}
