/*
 * Wraps three reflection steps in Optional so that failures become empty results instead of
 * exceptions. The steps are: look up a class by name, find a declared method and make it
 * accessible, then invoke it. Each step takes the previous step's value, so they chain in that
 * order.
 */
package com.huawei.ohos.suggestion.utils;

import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Optional;

/**
 * 反射工具类
 *
 */
public class ReflectUtils {
    private static final String TAG = "ReflectUtils";

    private ReflectUtils() {
    }

    /**
     * 根据类名返回对应的class
     *
     * @param className className
     * @return Optional Class
     */
    public static Optional<Class<?>> getClass(String className) {
        try {
            // Only ClassNotFoundException is caught; other failures from Class.forName, such as
            // class initialization errors, still propagate.
            return Optional.of(Class.forName(className));
        } catch (ClassNotFoundException classNotFoundException) {
            return Optional.empty();
        }
    }

    /**
     * 根据类、方法名、入参获取对应的方法
     *
     * @param objClass         Class
     * @param methodName       methodName
     * @param parameterTypes   parameterTypes
     * @return Optional Method
     */
    public static Optional<Method> getDeclaredMethod(
            Class<?> objClass, String methodName, Class<?>... parameterTypes) {
        if (objClass == null || TextUtils.isEmpty(methodName) || methodName.trim().length() == 0) {
            return Optional.empty();
        }
        try {
            // Finds only methods declared by this exact class, not inherited ones, so a superclass
            // method yields empty.
            Method method = objClass.getDeclaredMethod(methodName, parameterTypes);
            if (method != null) {
                // 防止调用时出现非法访问异常
                method.setAccessible(true);
            }
            return Optional.of(method);
        } catch (Exception e) {
            LogUtil.error(TAG, "getDeclaredMethod Exception");
            return Optional.empty();
        }
    }

    /**
     * invoke
     *
     * @param obj  类实例
     * @param m    方法
     * @param args 入参
     * @return Optional Object
     */
    public static Optional<Object> invoke(Object obj, Method m, Object... args) {
        if (m == null) {
            return Optional.empty();
        }
        try {
            // Optional.of throws on a null return, which includes void methods; that exception is
            // caught below, so such calls also give empty.
            return Optional.of(m.invoke(obj, args));
        } catch (Exception e) {
            LogUtil.error(TAG, "invoke Exception");
            return Optional.empty();
        }
    }
}
