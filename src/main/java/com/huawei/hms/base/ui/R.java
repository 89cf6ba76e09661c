package com.huawei.hms.base.ui;

public final class R {

    public static final class string {
        public static final int hms_apk_not_installed_hints = 0x7f110134;
        public static final int hms_bindfaildlg_message = 0x7f110135;
        public static final int hms_bindfaildlg_title = 0x7f110136;
        public static final int hms_confirm = 0x7f110137;
        public static final int hms_is_spoof = 0x7f11013b;
        public static final int hms_spoof_hints = 0x7f11013f;
    }

    public static final class layout {
        public static final int activity_endisable_service;

        static {
            activity_endisable_service = 0x7f0d0020;
        }
    }

    public static final class id {
        public static final int enable_service_text = 0x7f0a00c4;
    }

    public static final class style {
        public static final int Base_Translucent = 0x7f1200a8;
    }

    public static final class color {
        public static final int emui_color_gray_1 = 0x7f0600fc;
        public static final int emui_color_gray_10 = 0x7f0600fd;
        public static final int emui_color_gray_7 = 0x7f060103;
    }
}
