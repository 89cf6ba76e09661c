/*
 * Turns a string into lowercase pinyin forms for search matching. convertToPinyin gets Tokens from
 * the shared HanziToPinyin and gives each token its readings: one by default, several for
 * characters MultiChars reports. combineResult then builds every full-pinyin and initial-letter
 * combination, and combinePinyinSegments builds the concatenations that end at the last token.
 * Both convertToPinyin entry points call init themselves while isInitial is false, and
 * initForSearch may call it earlier on a worker thread.
 */
package com.huawei.ohos.suggestion.utils.pinyinhanzi;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.utils.AppExecutors;
import com.huawei.ohos.suggestion.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * 中文转拼音，获取拼音及拼音缩写
 */
@Keep
public class PinyinUtils {
    private static final String TAG = "PinyinHelper";

    private static final String KEY_IS_SEARCH_ENTRANCE_ENABLE = "isSearchEntranceEnable";

    /**
     * Blocks that isChinese counts as Han, which decides whether a type 2 token is shortened to
     * its first letter.
     */
    private static final List<Character.UnicodeBlock> CN_UNICODE_BLOCK_LIST = Collections.unmodifiableList(
            new ArrayList<Character.UnicodeBlock>() {
                {
                    add(Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS);
                    add(Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A);
                    add(Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B);
                    add(Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_C);
                    add(Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_D);
                    add(Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS);
                    add(Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT);
                }
            });
    /**
     * Blocks counted as Chinese punctuation; HanziToPinyin gives such characters type 4 and keeps
     * them unchanged.
     */
    private static final List<Character.UnicodeBlock> CP_UNICODE_BLOCK_LIST = Collections.unmodifiableList(
            new ArrayList<Character.UnicodeBlock>() {
                {
                    add(Character.UnicodeBlock.GENERAL_PUNCTUATION);
                    add(Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION);
                    add(Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS);
                    add(Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS);
                    add(Character.UnicodeBlock.VERTICAL_FORMS);
                }
            });
    /**
     * init writes this before isInitial, so a thread that reads isInitial as true also sees the
     * translator.
     */
    private static volatile HanziToPinyin sTranslator;
    private static volatile boolean isInitial;

    private PinyinUtils() {
    }

    /**
     * 转英文或者首字母
     *
     * @param original 待转换的字符串
     * @param full     true为转为英文，false为转首字母
     * @return 转换结果
     */
    public static List<String> convertToPinyin(String original, boolean full) {
        // Picks one list from the full result, so empty input or input with no tokens yields an
        // empty list.
        if (!isInitial) {
            init();
        }
        PinyinResult result = convertToPinyin(original);
        if (full) {
            return result.getFullPinyin();
        }
        return result.getAbbreviation();
    }

    /**
     * 获取拼音及首字符缩写
     *
     * @param original 待转换的字符串
     * @return 转换结果
     */
    public static PinyinResult convertToPinyin(String original) {
        if (!isInitial) {
            init();
        }

        PinyinResult pinyinResult = new PinyinResult();
        if (TextUtils.isEmpty(original)) {
            LogUtil.warn(TAG, "original string is null or empty");
            return pinyinResult;
        }
        if (sTranslator == null) {
            LogUtil.error(TAG, "invoke the init method first");
            return pinyinResult;
        }
        List<Token> tokens = sTranslator.get(original);
        if (tokens == null || tokens.isEmpty()) {
            LogUtil.error(TAG, "tokens is invalid");
            return pinyinResult;
        }
        // 处理多音字
        for (Token token : tokens) {
            // Every token starts with its own target as the only reading, so non-Han tokens and
            // characters without extra readings still take part in the combinations.
            token.setMultiPinyin(new String[]{token.getTarget()});
            String tokenSource = token.getSource();
            if (TextUtils.isEmpty(tokenSource)) {
                LogUtil.warn(TAG, "token source is null or empty");
                continue;
            }
            char c = tokenSource.charAt(0);
            // 多音字处理
            if (token.getType() == 2 && MultiChars.hasMultiChars(c)) {
                List<String> strings = MultiChars.getMultiChars(c);
                if (strings == null || strings.isEmpty()) {
                    continue;
                }
                String[] array = new String[strings.size()];
                strings.toArray(array);
                token.setMultiPinyin(array);
            }
        }
        // Starts the recursion at token 0 with empty prefixes.
        combineResult(0, tokens, "", "", pinyinResult);
        combinePinyinSegments(tokens, pinyinResult);
        return pinyinResult;
    }

    /**
     * After each token the list holds that token's readings alone plus every previous entry
     * extended by each reading. For tokens a, b, c it becomes [a], then [b, ab], then [c, bc,
     * abc], so only sequences ending at the last token remain. Readings are lower-cased here, and
     * the list is replaced rather than appended to on each step.
     */
    private static void combinePinyinSegments(List<Token> tokens, PinyinResult pinyinResult) {
        if (Objects.isNull(tokens) || tokens.isEmpty()) {
            LogUtil.error(TAG, "combinePinyinSegments invalid tokens");
            return;
        }
        if (Objects.isNull(pinyinResult)) {
            LogUtil.error(TAG, "combinePinyinSegments invalid result");
            return;
        }
        for (Token token : tokens) {
            List<String> last = pinyinResult.getPinyinSegments();
            List<String> tokenList = Arrays.stream(token.getMultiPinyin()).map(String::toLowerCase).collect(
                    Collectors.toList());
            List<String> current = new ArrayList<>(tokenList);
            for (String lastItem : last) {
                for (String tokenItem : tokenList) {
                    StringBuffer temp = new StringBuffer().append(lastItem).append(tokenItem);
                    current.add(temp.toString());
                }
            }
            pinyinResult.setPinyinSegments(current);
        }
    }

    /**
     * 拼音组装结果
     *
     * @param index    拼音位置
     * @param tokens   拼音序列
     * @param fullPy   组织好的全拼
     * @param abbrSpy  组织好的首字母
     * @param pinyinRs 保存拼音的result
     */
    private static void combineResult(int index, List<Token> tokens, String fullPy, String abbrSpy, PinyinResult pinyinRs) {
        // Depth-first over the tokens with one branch per reading, so the number of combinations
        // is the product of the reading counts. Tokens AB (type 1) and a Han character with
        // readings HANG and XING yield full forms abhang and abxing and abbreviations abh and abx.
        // A value already present after lower-casing is not added again.
        Token token = tokens.get(index);
        for (String pinyin : token.getMultiPinyin()) {
            // 首字母
            String abbrPinyin = pinyin;
            // Only characters in the Han blocks are cut to an initial. Latin runs, kept characters
            // and type 2 results outside those blocks are copied whole.
            if (token.getType() == 2 && isChinese(token.getSource().charAt(0))) {
                abbrPinyin = String.valueOf(pinyin.charAt(0));
            }
            String fp = fullPy + pinyin;
            String aby = abbrSpy + abbrPinyin;
            // At the last token both prefixes are complete and recorded; otherwise the extended
            // prefixes are passed on to the next token.
            if (index == tokens.size() - 1) {
                // 小写化
                String lowerFp = fp.toLowerCase(Locale.getDefault());
                if (!pinyinRs.getFullPinyin().contains(lowerFp)) {
                    pinyinRs.getFullPinyin().add(lowerFp);
                }
                String lowerAby = aby.toLowerCase(Locale.getDefault());
                if (!pinyinRs.getAbbreviation().contains(lowerAby)) {
                    pinyinRs.getAbbreviation().add(lowerAby);
                }
            } else {
                combineResult(index + 1, tokens, fp, aby, pinyinRs);
            }
        }
    }

    /**
     * 判断CHAR是否为汉字
     *
     * @param ch 字符
     * @return true if it is Chinese
     */
    public static boolean isChinese(char ch) {
        return CN_UNICODE_BLOCK_LIST.contains(Character.UnicodeBlock.of(ch));
    }

    /**
     * 判断是否为中文的符号/标点
     *
     * @param ch 字符
     * @return true if it is punctuation
     */
    public static boolean isChinesePunctuation(char ch) {
        return CP_UNICODE_BLOCK_LIST.contains(Character.UnicodeBlock.of(ch));
    }

    /**
     * 根据配置项判断是否加载Transliterator
     */
    public static void initForSearch() {
        // Runs on a worker thread and calls init only when the config bundle exists and its flag
        // is true. Otherwise the lazy init in convertToPinyin still applies.
        AppExecutors.workerThread().execute(() -> Optional.ofNullable(XiaoyiManager.getInstance().querySearchEntranceConfig())
                .map(bundle -> bundle.getBoolean(KEY_IS_SEARCH_ENTRANCE_ENABLE, false))
                .ifPresent(isEnable -> {
                    if (isEnable) {
                        init();
                    }
                }));
    }

    /**
     * Repeated calls just reassign the same shared HanziToPinyin instance.
     */
    public static void init() {
        LogUtil.info(TAG, "init");
        sTranslator = HanziToPinyin.getInstance();
        isInitial = true;
    }

    public static boolean isInitial() {
        return isInitial;
    }

    /**
     * 拼音结果
     */
    public static class PinyinResult {
        /**
         * Each list is created empty on its first get, so the combine methods can add to it
         * directly; the setters replace it.
         */
        private List<String> fullPinyin;
        private List<String> abbreviation;
        private List<String> pinyinSegments;

        public List<String> getFullPinyin() {
            if (fullPinyin == null) {
                fullPinyin = new ArrayList<>();
            }
            return fullPinyin;
        }

        public void setFullPinyin(List<String> fullPinyin) {
            this.fullPinyin = fullPinyin;
        }

        public List<String> getAbbreviation() {
            if (abbreviation == null) {
                abbreviation = new ArrayList<>();
            }
            return abbreviation;
        }

        public void setAbbreviation(List<String> abbreviation) {
            this.abbreviation = abbreviation;
        }

        public List<String> getPinyinSegments() {
            if(pinyinSegments == null) {
                pinyinSegments = new ArrayList<>();
            }
            return pinyinSegments;
        }

        public void setPinyinSegments(List<String> pinyinSegments) {
            this.pinyinSegments = pinyinSegments;
        }
    }
}
