/*
 * Thin wrappers over java.lang.reflect. getConstructor searches declared constructors, so private
 * ones are found. getMethod uses Class.getMethod, which sees only public methods, inherited ones
 * included. Both turn off access checks before returning. invokeMethod and newInstance pass
 * arguments straight through and let every exception propagate.
 */
package com.weltalin.auction.gui;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * 反射工具类
 */
public class Reflection {
    public static Constructor<?> getConstructor(Class<?> clazz, Class<?>... parameterTypes) throws NoSuchMethodException {
        Constructor<?> constructor = clazz.getDeclaredConstructor(parameterTypes);
        constructor.setAccessible(true);
        return constructor;
    }

    public static Method getMethod(Class<?> clazz, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        Method method = clazz.getMethod(name, parameterTypes);
        method.setAccessible(true);
        return method;
    }

    public static Object invokeMethod(Method method, Object target, Object... args) throws Exception {
        return method.invoke(target, args);
    }

    public static Object newInstance(Constructor<?> constructor, Object... args) throws Exception {
        return constructor.newInstance(args);
    }
}
