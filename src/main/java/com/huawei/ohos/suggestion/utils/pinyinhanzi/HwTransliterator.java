/*
 * Wraps a TransliteratorEx built from a transform id. transliterate never returns null: it gives
 * an empty string when no transliterator was obtained or it produced null.
 */
package com.huawei.ohos.suggestion.utils.pinyinhanzi;

import com.huawei.android.icu.text.TransliteratorEx;

/**
 * 拼音转换器
 */
public class HwTransliterator {

    private TransliteratorEx mTransliterator;

    public HwTransliterator(String id) {
        mTransliterator = TransliteratorEx.getInstance(id);
    }

    /**
     * 汉字转拼音
     *
     * @param input 待转换中文字符串
     * @return 返回拼音
     */
    public String transliterate(String input) {
        if (mTransliterator == null) {
            return "";
        }
        String ret = mTransliterator.transliterate(input);
        if (ret == null) {
            return "";
        }
        return ret;
    }
}
