/*
 * Wraps Java reflection in a chain: Builder.on resolves a class by name, create builds and keeps
 * one instance, call looks up a method and stores it, and invoke runs that method on the stored
 * instance. The public fields carry this state between calls, so call must come before invoke, and
 * instance methods also need create first.
 */
package com.huawei.hiai.pdk.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * reflect Utils.
 */
public class Reflect {
    public Class mClass;

    public Object mObject;

    public Method mMethod;

    public Constructor mConstructor;

    /**
     * Loads the class through the class loader of the String class, which is the argument's own
     * type; if that loader is null, mClass stays null.
     */
    private Reflect(String className) throws ReflectiveOperationException {
        ClassLoader classLoader = className.getClass().getClassLoader();
        if (classLoader != null) {
            this.mClass = classLoader.loadClass(className);
        }
    }

    /**
     * 创建一个类的对象
     *
     * @param args 构造函数参数（可变）
     * @return 反射实例对象
     * @throws ReflectiveOperationException 反射异常
     */
    public Reflect create(Object... args) throws ReflectiveOperationException {
        // Only the first call builds an instance; later calls return this unchanged, whatever
        // arguments they pass.
        if (mObject == null) {
            if (args.length == 0) {
                mConstructor = mClass.getDeclaredConstructor();
                mConstructor.setAccessible(true);
                mObject = mConstructor.newInstance();
            } else {
                // Each parameter type is the argument's runtime class, so passing Integer 5
                // matches a constructor taking Integer, not one taking int.
                Class<?>[] paramTypes = new Class<?>[args.length];
                for (int i = 0; i < args.length; i++) {
                    paramTypes[i] = args[i].getClass();
                }
                mConstructor = mClass.getDeclaredConstructor(paramTypes);
                mConstructor.setAccessible(true);
                mObject = mConstructor.newInstance(args);
            }
        }
        return this;
    }

    /**
     * 加载类的方法，并设置参数类型
     *
     * @param methodName 方法名
     * @param paramTypes 参数类型（可变）
     * @return 反射实例对象
     * @throws ReflectiveOperationException 反射异常
     */
    public Reflect call(String methodName, Class<?>... paramTypes) throws ReflectiveOperationException {
        // Looks first among methods declared on the class itself, including non-public ones, then
        // among public methods, including inherited ones; if neither finds a match, mMethod is
        // left null.
        mMethod = getDeclaredMethod(methodName, paramTypes);
        if (mMethod == null) {
            mMethod = getMethod(methodName, paramTypes);
        } else {
            mMethod.setAccessible(true);
        }
        return this;
    }

    /**
     * 调用已加载的方法
     *
     * @param args 参数（可变）
     * @return 方法返回值
     * @throws ReflectiveOperationException 反射异常
     */
    public Object invoke(Object... args) throws ReflectiveOperationException {
        // The instance from create is the receiver; for a static method the receiver is ignored,
        // so create can be skipped.
        return mMethod.invoke(mObject, args);
    }

    public final Method getMethod(String methodName, Class<?>... methodTypes) {
        Method method = null;
        try {
            method = mClass.getMethod(methodName, methodTypes);
        } catch (ReflectiveOperationException e) {
            e.getLocalizedMessage();
        }
        return method;
    }

    public final Method getDeclaredMethod(String methodName, Class<?>... methodTypes) {
        Method method = null;
        try {
            method = mClass.getDeclaredMethod(methodName, methodTypes);
        } catch (ReflectiveOperationException e) {
            e.getLocalizedMessage();
        }
        return method;
    }

    /**
     * 用于创建反射对象的构造者
     */
    public static class Builder {
        /**
         * build Reflect object
         *
         * @param className 反射的类名
         * @return 反射工具对象
         * @throws Exception 反射异常
         */
        public static Reflect on(String className) throws Exception {
            return new Reflect(className);
        }
    }
}
