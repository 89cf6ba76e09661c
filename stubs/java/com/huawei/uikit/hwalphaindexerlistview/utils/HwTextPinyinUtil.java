// Stand-in for the UI kit helper com.huawei.uikit.hwalphaindexerlistview.utils.HwTextPinyinUtil: the latin (ASCII) form of a text, Han characters through the platform ICU transliterator.
package com.huawei.uikit.hwalphaindexerlistview.utils;

import android.icu.text.Transliterator;
import android.util.Log;

public final class HwTextPinyinUtil {
    private static final String TAG = "HwTextPinyinUtil";
    private static final String TRANSLITERATOR_ID = "Han-Latin; Latin-ASCII";
    private static final HwTextPinyinUtil INSTANCE = new HwTextPinyinUtil();

    private Transliterator mTransliterator;
    private boolean mTransliteratorLoaded;

    private HwTextPinyinUtil() {
    }

    public static HwTextPinyinUtil getInstance() {
        return INSTANCE;
    }

    /**
     * ASCII text is returned as it is; other text is transliterated (e.g. Han characters to
     * pinyin without tone marks), or returned as it is when no transliterator is available.
     */
    public String getPinyin(String text) {
        if (text == null || text.isEmpty() || isAscii(text)) {
            return text == null ? "" : text;
        }
        Transliterator transliterator = getTransliterator();
        return transliterator == null ? text : transliterator.transliterate(text);
    }

    private synchronized Transliterator getTransliterator() {
        if (!mTransliteratorLoaded) {
            mTransliteratorLoaded = true;
            try {
                mTransliterator = Transliterator.getInstance(TRANSLITERATOR_ID);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "no transliterator " + TRANSLITERATOR_ID);
            }
        }
        return mTransliterator;
    }

    private static boolean isAscii(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) > 0x7f) {
                return false;
            }
        }
        return true;
    }
}
