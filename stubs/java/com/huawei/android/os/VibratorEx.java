// Stand-in for the vendor system API com.huawei.android.os.VibratorEx: a plain device supports none of the vendor vibration effects.
package com.huawei.android.os;

public class VibratorEx {
    public boolean isSupportHwVibrator(String type) {
        return false;
    }

    public void setHwVibrator(String type) {
    }
}
