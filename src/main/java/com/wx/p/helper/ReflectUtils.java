/*
 * Calls a method by name through reflection. The method is looked up only among the class's
 * declared methods, not inherited ones, and made accessible first. invokeMethod builds the
 * parameter types from the runtime classes of the arguments, so the match must be exact: an
 * Integer argument finds a method taking Integer but not int. A null argument fails, and failures
 * print and return null. The typed variants take explicit types and rethrow checked exceptions
 * through @SneakyThrows. A null target invokes a static method.
 */
package com.wx.p.helper;

import java.lang.reflect.Method;

import lombok.SneakyThrows;

/**
 * 通过反射调用方法
 *
 */

public class ReflectUtils {
    public static Object invokeMethodByName(String className, Object target, String method, Object... args) {
        try {
            Class<?> clazz = Class.forName(className);
            return invokeMethod(clazz, target, method, args);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Object invokeMethod(Class clazz, Object target, String method, Object... args) {
        try {
            Class<?>[] classes = null;
            if (args != null) {
                classes = new Class<?>[args.length];
                for (int i = 0; i < args.length; i++) {
                    classes[i] = args[i].getClass();
                }
            }
            Method methodObj = clazz.getDeclaredMethod(method, classes);
            methodObj.setAccessible(true);
            return methodObj.invoke(target, args);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @SneakyThrows
    public static Object invokeMethodTyped(Class clazz, Object target, String method, Class<?>[] classes, Object... args) {
        Method methodObj = clazz.getDeclaredMethod(method, classes);
        methodObj.setAccessible(true);
        return methodObj.invoke(target, args);
    }

    @SneakyThrows
    public static Object invokeMethodByNameTyped(String className, Object target, String method, Class<?>[] classes, Object... args) {
        Class<?> clazz = Class.forName(className);
        return invokeMethodTyped(clazz, target, method, classes, args);
    }
}
