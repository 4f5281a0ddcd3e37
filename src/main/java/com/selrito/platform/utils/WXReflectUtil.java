/*
 * Reads and writes declared fields and calls declared methods through Java reflection, given
 * either a Class or a fully qualified class name. The overloads that take a name resolve the class
 * with Class.forName and delegate to the overloads that take a Class. Methods with no explicit
 * parameter-type array catch and print exceptions and return null; those that take a Class<?>[]
 * pass exceptions on to the caller.
 */
package com.selrito.platform.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WXReflectUtil
{
	public static Object getField(String className, Object obj, String fieldName)
	{
		try
		{
			// A Class.forName failure is printed and gives null; getField(Class) handles every
			// other failure.
			return getField(Class.forName(className), obj, fieldName);
		} catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}

		return null;
	}

	public static Object getField(Class clazz, Object obj, String fieldName)
	{
		try
		{
			// getDeclaredField finds only fields declared on clazz itself, not inherited ones; obj
			// may be null for a static field. Any failure is printed and returns null, which looks
			// the same as a field that holds null.
			Field field = clazz.getDeclaredField(fieldName);
			field.setAccessible(true);
			return field.get(obj);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	public static Object getFieldNoException(String className, Object obj, String fieldName)
	{
		try
		{
			return getFieldNoException(Class.forName(className), obj, fieldName);
		} catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}

		return null;
	}

	public static Object getFieldNoException(Class clazz, Object obj, String fieldName)
	{
		try
		{
			// Gives the same result as getField, which already catches every Exception.
			return getField(clazz, obj, fieldName);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	public static void setField(String className, Object obj, String fieldName, Object fieldValue)
	{
		try
		{
			setField(Class.forName(className), obj, fieldName, fieldValue);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void setField(Class clazz, Object obj, String fieldName, Object fieldValue)
	{
		try
		{
			// As in getField, only fields declared on clazz are found; a value of the wrong type
			// makes set throw, and that exception is printed and then ignored.
			Field field = clazz.getDeclaredField(fieldName);
			field.setAccessible(true);

			field.set(obj, fieldValue);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void setFieldNoException(String className, Object obj, String fieldName, Object fieldValue)
	{
		try
		{
			setFieldNoException(Class.forName(className), obj, fieldName, fieldValue);
		} catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	public static void setFieldNoException(Class clazz, Object obj, String fieldName, Object fieldValue)
	{
		try
		{
			setField(clazz, obj, fieldName, fieldValue);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static Object invoke(String className, Object obj, String methodName, Object... args)
	{
		try
		{
			return invokeMethod(Class.forName(className), obj, methodName, args);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	public static Object invokeMethod(Class clazz, Object obj, String methodName, Object... args)
	{
		try
		{
			Class<?>[] parameterTypes = null;
			if (args != null)
			{
				parameterTypes = new Class<?>[args.length];
				for (int i = 0; i < args.length; i++)
				{
					// The types come from the arguments' runtime classes, so an Integer argument
					// searches for an Integer parameter and misses a method declared with int,
					// which gives null. A null element throws NullPointerException, which is also
					// caught, and an empty args array matches a method with no arguments.
					parameterTypes[i] = args[i].getClass();
				}
			}

			Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
			method.setAccessible(true);

			return method.invoke(obj, args);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Exceptions reach the caller; an exception thrown by the target method arrives wrapped in
	 * InvocationTargetException.
	 */
	public static Object invokeMethod(Class clazz, Object obj, String methodName, Class<?>[] parameterTypes, Object... args)
			throws Exception
	{

		Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
		method.setAccessible(true);

		return method.invoke(obj, args);
	}

	public static Object invoke(String className, Object obj, String methodName, Class<?>[] parameterTypes, Object... args)
			throws Exception
	{
		return invokeMethod(Class.forName(className), obj, methodName, parameterTypes, args);
	}

	public static Object invoke(Class clazz, Object obj, String methodName, Class<?>[] parameterTypes, Object... args)
			throws Exception
	{
		return invokeMethod(clazz, obj, methodName, parameterTypes, args);
	}

}
