package com.huawei.ohos.suggestion.ui.customui;

import android.content.Context;

import androidx.cardview.widget.CardView;

/**
 * Card that holds a lifted copy of an ability card (the highlighted card of a pop menu). The
 * caller sets its size, background and corner radius.
 */
public class AbilityCardView extends CardView {
    public AbilityCardView(Context context) {
        super(context);
    }
}
