/*
 * Splits a string into Tokens for pinyin lookup. get walks the input one character at a time, and
 * tokenize fills a Token with the character's source, type and transliterated target. Runs of
 * same-typed characters that are not type 2 are merged into one token, while each type 2 character
 * stays its own token. One shared instance, created lazily through the holder class, owns the two
 * HwTransliterator objects.
 */
package com.huawei.ohos.suggestion.utils.pinyinhanzi;

import android.text.TextUtils;

import com.huawei.ohos.suggestion.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 中文转拼音，获取拼音及拼音缩写
 */
public class HanziToPinyin {
    private static final String TAG = "HanziToPinyin";
    private static final int LATIN_EXTEND_MIN = 7680;
    private static final int LATIN_EXTEND_MAX = 7935;
    private static final int ASCII_EXTEND_MAX = 597;
    private static final int ASCII_MAX = 127;
    private HwTransliterator mPinyinTransliterator;
    private HwTransliterator mAsciiTransliterator;

    private HanziToPinyin() {
        // The pinyin transform turns Han characters into pinyin, folds accented Latin to ASCII and
        // upper-cases everything.
        mPinyinTransliterator = new HwTransliterator("Han-Latin/Names; Latin-Ascii; Any-Upper");
        mAsciiTransliterator = new HwTransliterator("Latin-Ascii");
    }

    /**
     * 获取HanziToPinyin单例
     *
     * @return HanziToPinyin单例
     */
    public static HanziToPinyin getInstance() {
        return HanziToPinyinHolder.INSTANCE;
    }

    /**
     * 单个字符转成拼音
     *
     * @param inputChar  用户输入
     * @param singleChar 拼音单字
     */
    private void tokenize(char inputChar, Token singleChar) {
        // Type 1 covers code points up to 127, kept as they are, and those in 128..597 and
        // 7680..7935, folded to ASCII. Type 4 is Chinese punctuation, kept as is. Type 2 is text
        // the pinyin transliterator changes. Type 3 is when it returns empty or the same text, and
        // the source is kept as the target.
        singleChar.setSource(Character.toString(inputChar));
        if (inputChar <= ASCII_MAX) {
            singleChar.setType(1);
            singleChar.setTarget(singleChar.getSource());
        } else if ((inputChar > ASCII_EXTEND_MAX) && ((inputChar < LATIN_EXTEND_MIN) || (inputChar > LATIN_EXTEND_MAX))) {
            if (PinyinUtils.isChinesePunctuation(inputChar)) {
                singleChar.setType(4);
                singleChar.setTarget(singleChar.getSource());
            } else {
                singleChar.setType(2);
                // 汉字转拼音
                singleChar.setTarget(Optional.ofNullable(mPinyinTransliterator).map(transliterator ->
                        transliterator.transliterate(singleChar.getSource())).orElse(singleChar.getSource()));
                // HwTransliterator returns an empty string on failure, and that case ends up here
                // as type 3.
                if (TextUtils.isEmpty(singleChar.getTarget()) || TextUtils.equals(singleChar.getSource(),
                        singleChar.getTarget())) {
                    singleChar.setType(3);
                    singleChar.setTarget(singleChar.getSource());
                }
            }
        } else {
            singleChar.setType(1);
            singleChar.setTarget(Optional.ofNullable(mAsciiTransliterator).map(transliterator ->
                    transliterator.transliterate(singleChar.getSource())).orElse(singleChar.getSource()));
        }
    }

    /**
     * 获取拼音list
     *
     * @param input 用户搜索词条
     * @return 拼音list
     */
    public List<Token> get(String input) {
        if (TextUtils.isEmpty(input)) {
            LogUtil.warn(TAG, "input is null or empty");
            return new ArrayList<>();
        }
        // Trace for "ab中c d": a and b buffer as "ab", then 中 flushes Token(1,"ab","ab") and is
        // added alone. c is buffered and the space flushes it, then d is buffered and flushed at
        // the end, giving ab, 中, c, d. Merged tokens carry the transliterated text as both source
        // and target.
        List<Token> tokens = new ArrayList<>();
        int inputLength = input.length();
        final StringBuilder sb = new StringBuilder();
        int tokenType = 1;
        Token token = new Token();
        for (int i = 0; i < inputLength; i++) {
            final char character = input.charAt(i);
            if (Character.isSpaceChar(character)) {
                checkToAddToken(sb, tokens, tokenType);
                continue;
            }
            // One Token object is reused until a type 2 result is added, because other types only
            // contribute their target text to the buffer.
            tokenize(character, token);
            if (token.getType() == 2) {
                checkToAddToken(sb, tokens, tokenType);
                tokens.add(token);
                token = new Token();
            } else {
                if (tokenType != token.getType()) {
                    checkToAddToken(sb, tokens, tokenType);
                }
                sb.append(token.getTarget());
            }
            tokenType = token.getType();
        }
        // Flushes whatever run is still buffered after the last character.
        checkToAddToken(sb, tokens, tokenType);
        return tokens;
    }

    private void checkToAddToken(final StringBuilder sb, List<Token> tokens, int tokenType) {
        if (sb.length() > 0) {
            addToken(sb, tokens, tokenType);
        }
    }

    private void addToken(final StringBuilder sb, List<Token> tokens, int tokenType) {
        String str = sb.toString();
        tokens.add(new Token(tokenType, str, str));
        sb.setLength(0);
    }

    public static class HanziToPinyinHolder {
        /**
         * Created when the holder class is first loaded, which happens on the first getInstance
         * call, and shared from then on.
         */
        private static final HanziToPinyin INSTANCE = new HanziToPinyin();

        private HanziToPinyinHolder() {
        }
    }
}
