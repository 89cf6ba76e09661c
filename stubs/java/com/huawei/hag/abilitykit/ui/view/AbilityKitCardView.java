// Stand-in for the ability kit widget com.huawei.hag.abilitykit.ui.view.AbilityKitCardView: a FrameLayout holding one card's details (no card renderer).
package com.huawei.hag.abilitykit.ui.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.huawei.hag.abilitykit.entities.AbilityBasicInfo;
import com.huawei.hag.abilitykit.entities.CallerInfo;

public abstract class AbilityKitCardView extends FrameLayout {
    protected Context context;

    protected AbilityBasicInfo mFaDetails;

    protected CallerInfo callerInfo;

    public AbilityKitCardView(Context context, AbilityBasicInfo abilityBasicInfo, CallerInfo callerInfo) {
        super(context);
        this.context = context;
        this.mFaDetails = abilityBasicInfo;
        this.callerInfo = callerInfo;
    }

    /**
     * Called when the card's details are replaced.
     */
    public abstract void onCardReset();

    public void refreshCard(AbilityBasicInfo abilityBasicInfo) {
        this.mFaDetails = abilityBasicInfo;
        onCardReset();
        invalidate();
    }

    public String getCallerPkgName() {
        return callerInfo == null ? "" : callerInfo.getPackageName();
    }

    public String getBundleName() {
        return mFaDetails == null ? "" : mFaDetails.getPackageName();
    }

    public String getModuleName() {
        return mFaDetails == null ? "" : mFaDetails.getModuleName();
    }

    public String getAbilityName() {
        return mFaDetails == null ? "" : mFaDetails.getAbilityName();
    }

    public String getFormName() {
        return mFaDetails == null ? "" : mFaDetails.getFormName();
    }

    public String getAbilityDimension() {
        return mFaDetails == null ? "" : mFaDetails.getDimension();
    }
}
