/*
 * Carries a form's identifying and descriptive strings, its type, its id and its supported
 * dimensions as public fields, and moves them across processes through a Parcel. writeToParcel and
 * the Parcel constructor must use exactly the same field order: the type travels as its enum
 * ordinal and the dimension list as a size followed by that many strings. CREATOR is what Android
 * calls to rebuild an instance, and it delegates to the Parcel constructor.
 */
package com.huawei.ohos.localability.base.form;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * describe a java bean of FormInfo
 */
public class FormInfo extends BaseForm implements Parcelable {
    public static final Creator<FormInfo> CREATOR = new Creator<FormInfo>() {
        @Override
        public FormInfo createFromParcel(Parcel parcel) {
            return new FormInfo(parcel);
        }

        @Override
        public FormInfo[] newArray(int size) {
            // A negative size gives null instead of throwing NegativeArraySizeException.
            return size >= 0 ? new FormInfo[size] : null;
        }
    };

    public String packageName;
    public String className;
    public String moduleName;
    public String bundleName;
    public String hostPackage;
    public String description;
    public String abilityName;
    /**
     * Stays UNKNOWN when a parcel carries an ordinal outside the enum's range.
     */
    public FormType type = FormType.UNKNOWN;
    public List<String> supportedDimensions;
    public String label;
    public int formId = 0;
    public String extraOne;
    public String extraTwo;
    public String extraThree;
    public String extraFour;
    public String extraFive;
    public String extraSix;
    /**
     * Sets the common strings to "" and the dimension list to an empty list, so callers can read
     * them without null checks. hostPackage and the extra fields are left null.
     */
    public FormInfo() {
        label = "";
        abilityName = "";
        bundleName = "";
        packageName = "";
        className = "";
        moduleName = "";
        formId = 0;
        supportedDimensions = new ArrayList<>(0);
        description = "";
    }

    /**
     * Starts from the same defaults as the no-argument constructor, so any field the reading stops
     * before keeps its default. The reads then mirror writeToParcel's order.
     */
    public FormInfo(Parcel parcel) {
        label = "";
        abilityName = "";
        bundleName = "";
        packageName = "";
        className = "";
        moduleName = "";
        formId = 0;
        supportedDimensions = new ArrayList<>(0);
        description = "";
        packageName = parcel.readString();
        className = parcel.readString();
        moduleName = parcel.readString();
        hostPackage = parcel.readString();
        formId = parcel.readInt();
        int typeOrdinal = parcel.readInt();
        // An ordinal such as -1 or values().length is ignored instead of causing
        // ArrayIndexOutOfBoundsException.
        if (typeOrdinal >= 0 && typeOrdinal < FormType.values().length) {
            type = FormType.values()[typeOrdinal];
        }
        int formCount = parcel.readInt();
        // A count above 1024 stops reading here. The dimensions stay empty, bundleName,
        // description, abilityName and label stay "", and the extras stay null. A negative count
        // skips the loop and reading continues.
        if (formCount > 1024) {
            return;
        }
        for (int i = 0; i < formCount; i++) {
            supportedDimensions.add(parcel.readString());
        }
        bundleName = parcel.readString();
        description = parcel.readString();
        abilityName = parcel.readString();
        label = parcel.readString();
        extraOne = parcel.readString();
        extraTwo = parcel.readString();
        extraThree = parcel.readString();
        extraFour = parcel.readString();
        extraFive = parcel.readString();
        extraSix = parcel.readString();
    }

    @Override
    public String getBundleName() {
        return bundleName;
    }

    @Override
    public String getAbilityName() {
        return abilityName;
    }

    /**
     * get form package name
     *
     * @return {@link String} package name.
     */
    @Override
    public String getPackageName() {
        return packageName;
    }

    /**
     * get form type
     *
     * @return {@link FormType} type.
     */
    @Override
    public FormType getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(packageName);
        parcel.writeString(className);
        parcel.writeString(moduleName);
        parcel.writeString(hostPackage);
        parcel.writeInt(formId);
        // type must not be null here, or ordinal() throws.
        parcel.writeInt(type.ordinal());
        // The size prefix is what the reader uses to know how many dimension strings follow, so
        // supportedDimensions must be non-null.
        parcel.writeInt(supportedDimensions.size());
        for (String dimension : supportedDimensions) {
            parcel.writeString(dimension);
        }
        parcel.writeString(bundleName);
        parcel.writeString(description);
        parcel.writeString(abilityName);
        parcel.writeString(label);
        parcel.writeString(extraOne);
        parcel.writeString(extraTwo);
        parcel.writeString(extraThree);
        parcel.writeString(extraFour);
        parcel.writeString(extraFive);
        parcel.writeString(extraSix);
    }
}
