/* Stand-in for RePlugin's ReflectUtils: field and method look-ups up the class hierarchy (see RePlugin.java). */
package com.qihoo360.replugin.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtils {

    public static Object readField(Object target, String fieldName) throws IllegalAccessException {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalAccessException("no field " + fieldName + " in " + target.getClass());
    }

    public static Method getMethod(Class<?> cls, String methodName, Class<?>... parameterTypes)
            throws NoSuchMethodException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(methodName, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException(methodName + " in " + cls);
    }
}
