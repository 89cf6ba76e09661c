/*
 * Holds a subset of an Android Intent (action, flags, target package, categories and component)
 * that can be written to a Parcel and compared as a key. The Intent constructor copies those parts
 * and wraps the component in a ComponentKey with an empty first argument. writeToParcel emits a
 * fixed layout of strings and integer markers that the reading side must consume in the same
 * order.
 */
package com.huawei.ohos.localability.base.form;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * describe a java bean of FormIntent
 */
public class FormIntent implements Parcelable {
    public String action;
    public Set<String> categories;
    public int flags = 0;
    public ComponentKey component;
    public String targetPackage;

    public FormIntent() {
    }

    /**
     * A null intent leaves every field at its default: null, with flags 0.
     */
    public FormIntent(Intent intent) {
        if (intent != null) {
            action = intent.getAction();
            flags = intent.getFlags();
            targetPackage = intent.getPackage();
            if (intent.getCategories() != null) {
                // Copied into a new set, so later changes to the intent's categories are not seen
                // here.
                categories = new HashSet<>(intent.getCategories());
            }
            ComponentName componentName = intent.getComponent();
            if (componentName != null) {
                component = new ComponentKey("", componentName.getPackageName(), componentName.getClassName());
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // Categories are not written. The constant -1 and 1 integers are part of the fixed layout
        // and must stay in this order.
        parcel.writeString(action);
        parcel.writeInt(-1);
        parcel.writeInt(-1);
        parcel.writeInt(flags);
        // A null component writes a single -1. Otherwise two 1 markers precede the component's own
        // parcel data.
        if (component == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(1);
            component.writeToParcel(parcel, 0);
        }
        parcel.writeInt(-1);
        parcel.writeString(targetPackage);
        parcel.writeInt(-1);
    }

    @Override
    public boolean equals(Object obj) {
        // flags is not compared, so two intents that differ only in flags are equal.
        if (obj instanceof FormIntent) {
            FormIntent form = (FormIntent) obj;
            return Objects.equals(action, form.action) && Objects.equals(targetPackage, form.targetPackage)
                    && Objects.equals(component, form.component) && Objects.equals(categories, form.categories);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Sums the hashes of the non-null compared fields and leaves out flags, matching equals.
        // An instance with every field null hashes to 0.
        int result = 0;
        if (action != null) {
            result += action.hashCode();
        }
        if (component != null) {
            result += component.hashCode();
        }
        if (categories != null) {
            result += categories.hashCode();
        }
        if (targetPackage != null) {
            result += targetPackage.hashCode();
        }
        return result;
    }
}
