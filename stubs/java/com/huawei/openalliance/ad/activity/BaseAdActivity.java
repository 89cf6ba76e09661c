// Stand-in for the ads SDK class com.huawei.openalliance.ad.activity.BaseAdActivity: an Activity that calls onBaseReady once it is created.
package com.huawei.openalliance.ad.activity;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseAdActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBaseReady();
    }

    public abstract void onBaseReady();
}
