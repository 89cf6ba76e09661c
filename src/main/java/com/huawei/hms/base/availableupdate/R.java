package com.huawei.hms.base.availableupdate;

public final class R {

    public static final class color {
        public static final int emui_color_gray_1 = 2131099900;
        public static final int emui_color_gray_10 = 2131099901;
        public static final int emui_color_gray_7 = 2131099907;
    }

    public static final class string {
        public static final int hms_apk_not_installed_hints = 2131820852;
        public static final int hms_bindfaildlg_message = 2131820853;
        public static final int hms_bindfaildlg_title = 2131820854;
        public static final int hms_confirm = 2131820855;
        public static final int hms_is_spoof = 2131820859;
        public static final int hms_spoof_hints = 2131820863;
    }

    public static final class layout {
        public static final int activity_endisable_service = 2131558432;
    }

    public static final class id {
        public static final int enable_service_text = 2131361988;
    }

    public static final class style {
        public static final int Base_Translucent = 2131886248;
    }
}
