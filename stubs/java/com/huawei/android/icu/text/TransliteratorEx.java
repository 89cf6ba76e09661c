// Stand-in for the vendor system API com.huawei.android.icu.text.TransliteratorEx: wraps the platform ICU Transliterator.
package com.huawei.android.icu.text;

import android.icu.text.Transliterator;

public class TransliteratorEx {
    private final Transliterator transliterator;

    private TransliteratorEx(Transliterator transliterator) {
        this.transliterator = transliterator;
    }

    /**
     * Returns null when the platform does not know the transform id.
     */
    public static TransliteratorEx getInstance(String id) {
        try {
            return new TransliteratorEx(Transliterator.getInstance(id));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String transliterate(String text) {
        return transliterator.transliterate(text);
    }
}
