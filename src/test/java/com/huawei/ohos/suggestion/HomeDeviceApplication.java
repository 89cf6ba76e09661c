package com.huawei.ohos.suggestion;

import android.provider.Settings;

import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The device every test runs on: of the app's home region (ro.product.locale.region, which RegionUtils reads once per
 * sandbox, so it is set before any of the app's code runs) and past its setup wizard. Named in robolectric.properties.
 */
public class HomeDeviceApplication extends HiSuggestionApplication {
    @Override
    public void onCreate() {
        ShadowSystemProperties.override("ro.product.locale.region", "CN");
        Settings.Global.putInt(getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        super.onCreate();
    }
}
