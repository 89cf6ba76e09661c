package com.huawei.ohos.suggestion.utils.pinyinhanzi;

/**
 * One piece of converted input: the source text, its converted target and the readings used when
 * the results are combined.
 */
public class Token {
    /**
     * 1 ASCII or Latin text, 2 a character with a pinyin reading, 3 a character without one, 4
     * Chinese punctuation.
     */
    private int type;

    private String source;

    private String target;

    /**
     * Every reading of the token; a polyphonic character has several.
     */
    private String[] multiPinyin;

    public Token() {
    }

    public Token(int type, String source, String target) {
        this.type = type;
        this.source = source;
        this.target = target;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String[] getMultiPinyin() {
        return multiPinyin;
    }

    public void setMultiPinyin(String[] multiPinyin) {
        this.multiPinyin = multiPinyin;
    }
}
