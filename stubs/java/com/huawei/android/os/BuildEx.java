// Stand-in for the vendor system API com.huawei.android.os.BuildEx: a plain device has no vendor OS version and no device UDID.
package com.huawei.android.os;

public class BuildEx {
    public static final String EMUI_VERSION = "";

    private BuildEx() {
    }

    public static String getUDID() {
        return "";
    }

    public static class VERSION {
        public static final int EMUI_SDK_INT = 0;

        private VERSION() {
        }
    }
}
