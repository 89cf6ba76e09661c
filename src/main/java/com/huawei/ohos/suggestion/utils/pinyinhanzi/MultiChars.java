package com.huawei.ohos.suggestion.utils.pinyinhanzi;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Common polyphonic Chinese characters and their readings (pinyin without tones, most common
 * first). Readings that differ only in tone are not listed, since tones are not kept.
 */
public class MultiChars {
    private static final String[][] TABLE = {
        {"\u963f", "a", "e"}, // 阿
        {"\u8584", "bao", "bo"}, // 薄
        {"\u4fbf", "bian", "pian"}, // 便
        {"\u53c2", "can", "shen", "cen"}, // 参
        {"\u85cf", "cang", "zang"}, // 藏
        {"\u66fe", "ceng", "zeng"}, // 曾
        {"\u5dee", "cha", "chai", "ci"}, // 差
        {"\u67e5", "cha", "zha"}, // 查
        {"\u957f", "chang", "zhang"}, // 长
        {"\u671d", "chao", "zhao"}, // 朝
        {"\u79f0", "cheng", "chen"}, // 称
        {"\u4e58", "cheng", "sheng"}, // 乘
        {"\u91cd", "zhong", "chong"}, // 重
        {"\u4f20", "chuan", "zhuan"}, // 传
        {"\u5927", "da", "dai"}, // 大
        {"\u5355", "dan", "shan", "chan"}, // 单
        {"\u5f39", "dan", "tan"}, // 弹
        {"\u7684", "de", "di"}, // 的
        {"\u5730", "di", "de"}, // 地
        {"\u5f97", "de", "dei"}, // 得
        {"\u8c03", "diao", "tiao"}, // 调
        {"\u90fd", "dou", "du"}, // 都
        {"\u7ed9", "gei", "ji"}, // 给
        {"\u8fd8", "hai", "huan"}, // 还
        {"\u884c", "xing", "hang"}, // 行
        {"\u548c", "he", "huo", "hu"}, // 和
        {"\u4f1a", "hui", "kuai"}, // 会
        {"\u89d2", "jiao", "jue"}, // 角
        {"\u89c9", "jue", "jiao"}, // 觉
        {"\u89e3", "jie", "xie"}, // 解
        {"\u964d", "jiang", "xiang"}, // 降
        {"\u5361", "ka", "qia"}, // 卡
        {"\u4e86", "le", "liao"}, // 了
        {"\u4e50", "le", "yue"}, // 乐
        {"\u7387", "lv", "shuai"}, // 率
        {"\u7eff", "lv", "lu"}, // 绿
        {"\u9732", "lu", "lou"}, // 露
        {"\u6ca1", "mei", "mo"}, // 没
        {"\u6a21", "mo", "mu"}, // 模
        {"\u5f3a", "qiang", "jiang"}, // 强
        {"\u533a", "qu", "ou"}, // 区
        {"\u5708", "quan", "juan"}, // 圈
        {"\u53a6", "sha", "xia"}, // 厦
        {"\u6c88", "shen", "chen"}, // 沈
        {"\u7701", "sheng", "xing"}, // 省
        {"\u76db", "sheng", "cheng"}, // 盛
        {"\u77f3", "shi", "dan"}, // 石
        {"\u8bc6", "shi", "zhi"}, // 识
        {"\u5c5e", "shu", "zhu"}, // 属
        {"\u6570", "shu", "shuo"}, // 数
        {"\u8bf4", "shuo", "shui"}, // 说
        {"\u6821", "xiao", "jiao"}, // 校
        {"\u7cfb", "xi", "ji"}, // 系
        {"\u8840", "xue", "xie"}, // 血
        {"\u6298", "zhe", "she"}, // 折
        {"\u7740", "zhe", "zhao", "zhuo"}, // 着
        {"\u4ed4", "zi", "zai"} // 仔
    };

    private static final Map<Character, List<String>> MULTI_CHARS = new HashMap<>();

    static {
        for (String[] row : TABLE) {
            MULTI_CHARS.put(row[0].charAt(0),
                    Collections.unmodifiableList(Arrays.asList(Arrays.copyOfRange(row, 1, row.length))));
        }
    }

    private MultiChars() {
    }

    /**
     * Whether the character has more than one reading in the table.
     *
     * @param ch character
     * @return true for a listed polyphonic character
     */
    public static boolean hasMultiChars(char ch) {
        return MULTI_CHARS.containsKey(ch);
    }

    /**
     * All readings of the character, most common first.
     *
     * @param ch character
     * @return the readings, or an empty list for a character that is not listed
     */
    public static List<String> getMultiChars(char ch) {
        return MULTI_CHARS.getOrDefault(ch, Collections.emptyList());
    }
}
