/*
 * Picks the prompt string for the current language: the "for sentences" resource when the language
 * code is "bo", otherwise the standard recommender resource.
 */
package com.huawei.ohos.suggestion.utils;

import com.huawei.ohos.suggestion.R;

import java.util.Locale;

/**
 * Bo string helper
 *
 */
public class BoStringHelper {
    /**
     * 获取Celia提示内容
     *
     * @return CeliaSuggestionStrForSentences
     */
    public static String getCeliaSuggestionStrForSentences() {
        // Lowercasing with Locale.ROOT lets an uppercase code such as "BO" match.
        return ("bo".equals(LanguageUtils.getLanguage().toLowerCase(Locale.ROOT))) ?
                ResourceUtil.getString(R.string.xiaoyi_recommender_for_sentences, "") :
                ResourceUtil.getString(R.string.xiaoyi_recommender, "");
    }
}
