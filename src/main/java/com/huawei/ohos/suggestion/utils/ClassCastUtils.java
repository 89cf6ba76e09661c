package com.huawei.ohos.suggestion.utils;

import java.util.Optional;

/**
 * class cast util, provide safe class cast.
 *
 */
public class ClassCastUtils {
    private static final String TAG = "ClassCastUtils";

    private ClassCastUtils() {
    }

    /**
     * 安全的类型转换方法，转换失败时记录日志并返回空
     *
     * @param obj 需要转换的对象
     * @param cls 目标类型Class对象
     * @param <T> 目标类型
     * @return 包装后的转换后对象，失败则为空
     */
    public static <T> Optional<T> castClass(Object obj, Class<T> cls) {
        // A null obj or cls returns empty without logging; only a failed cast is logged.
        if (obj == null || cls == null) {
            return Optional.empty();
        }
        try {
            return Optional.of(cls.cast(obj));
        } catch (ClassCastException exception) {
            LogUtil.error(TAG, "failed to cast class " + cls.getName());
        }
        return Optional.empty();
    }

    /**
     * 返回未转型的对象，仅需要屏蔽编译器强转检查时使用
     *
     * @param object 待转型的对象
     * @param <T>    目标类型
     * @return 目标类型对象
     */
    @SuppressWarnings("unchecked")
    public static <T> T uncheckedCast(Object object) {
        // Nothing is checked here, so a wrong type throws ClassCastException later, where the
        // caller uses the result.
        return (T) object;
    }
}
