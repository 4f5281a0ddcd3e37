/*
 * Calls declared methods and reads or writes declared fields by name through reflection, given
 * either a Class or a fully qualified class name. setAccessible(true) lets private members be
 * reached. Only members declared on that exact class are found, not inherited ones. Overloads that
 * take explicit parameterTypes rethrow any Throwable unchanged through sneakyThrow, so an
 * InvocationTargetException reaches the caller still wrapped. The other overloads print the stack
 * trace and return null, which is then indistinguishable from a real null result or field value.
 */
package com.wx.sdk.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WXReflectUtil {
    /**
     * A ClassNotFoundException is also rethrown unchecked rather than caught.
     */
    public static Object invoke(String cls, Object obj, String method, Class[] parameterTypes, Object... args) {
        try {
            return WXReflectUtil.invokeMethod(Class.forName(cls), obj, method, parameterTypes, args);
        } catch (Throwable t) {
            // sneakyThrow never returns; the throw keyword only satisfies the compiler's check
            // that a value is returned.
            throw sneakyThrow(t);
        }
    }

    /**
     * Catches Exception only, so an Error still propagates.
     */
    public static Object invoke(String cls, Object obj, String method, Object... args) {
        try {
            return WXReflectUtil.invokeMethod(Class.forName(cls), obj, method, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Object invoke(Class cls, Object obj, String method, Class[] parameterTypes, Object... args) {
        return WXReflectUtil.invokeMethod(cls, obj, method, parameterTypes, args);
    }

    public static Object invokeMethod(Class cls, Object obj, String method, Class[] parameterTypes, Object... args) {
        try {
            Method m = cls.getDeclaredMethod(method, parameterTypes);
            m.setAccessible(true);
            return m.invoke(obj, args);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Parameter types come from the arguments' runtime classes, so they must match exactly: an
     * Integer argument looks for an Integer parameter, not int, and a subclass does not match a
     * supertype. A null argument element throws inside the try and returns null. Null args means
     * no parameters.
     */
    public static Object invokeMethod(Class cls, Object obj, String method, Object... args) {
        try {
            Class[] parameterTypes = null;
            if (args != null) {
                parameterTypes = new Class[args.length];

                for (int i = 0; i < args.length; i++) {
                    parameterTypes[i] = args[i].getClass();
                }
            }

            Method m = cls.getDeclaredMethod(method, parameterTypes);
            m.setAccessible(true);
            return m.invoke(obj, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Object getField(String className, Object obj, String fieldName) {
        try {
            return getField(Class.forName(className), obj, fieldName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Catches only ClassNotFoundException here; other failures are already caught inside getField.
     */
    public static Object getFieldNoException(String className, Object obj, String fieldName) {
        try {
            return getFieldNoException(Class.forName(className), obj, fieldName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Pass a null obj for a static field; null comes back both on failure and when the field holds
     * null.
     */
    public static Object getField(Class clz, Object obj, String fieldName) {
        try {
            Field field = clz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Object getFieldNoException(Class clz, Object obj, String fieldName) {
        try {
            return getField(clz, obj, fieldName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Catches every Exception, including ClassNotFoundException from the name lookup.
     */
    public static void setField(String className, Object obj, String fieldName, Object fieldValue) {
        try {
            setField(Class.forName(className), obj, fieldName, fieldValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setFieldNoException(String className, Object obj, String fieldName, Object fieldValue) {
        try {
            setFieldNoException(Class.forName(className), obj, fieldName, fieldValue);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void setField(Class clz, Object obj, String fieldName, Object fieldValue) {
        try {
            Field field = clz.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(obj, fieldValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setFieldNoException(Class clz, Object obj, String fieldName, Object fieldValue) {
        try {
            setField(clz, obj, fieldName, fieldValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
