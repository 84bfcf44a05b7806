/*
 * Finds fields and methods by name through reflection, searching the given class and then each
 * superclass up to, but not including, Object; getFieldValue then reads a found field.
 */
package com.qq.qcloud.helper;

import android.util.Log;

import com.qq.qcloud.utils.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 反射辅助工具类
 */
public class ReflectHelper {

    /**
     * 查找符合指定名字的成员域，查找过程包括父类
     *
     * @param clazz     成员域反射类
     * @param fieldName 成员域名称
     * @return null，找不到符合对应对应名称的成员域，当前对象反射调用不成功；否则成功
     */
    public static Field findField(Class<?> clazz, String fieldName) {
        Class<?> tempClass = clazz;
        // getDeclaredField throws on a miss instead of returning null, so each miss is logged as a
        // warning and the search moves to the superclass; members declared on Object itself are
        // never found.
        while (tempClass != Object.class) {
            try {
                Field mField = tempClass.getDeclaredField(fieldName);
                if (null != mField) {
                    return mField;
                }
            } catch (Exception e) {
                LogUtils.logWarn("ReflectHelper", e.getMessage());
            }
            tempClass = tempClass.getSuperclass();
        }
        return null;
    }

    /**
     * 查找对应名称的方法，查找过程包括父类
     *
     * @param clazz          方法反射类
     * @param fieldName      方法名称
     * @param parameterTypes 该方法包含的参数类型
     * @return null，找不到符合对应对应名称的方法，当前对象反射调用不成功；否则成功
     */
    public static Method findMethod(Class<?> clazz, String fieldName, Class<?>... parameterTypes) {
        Class<?> tempClass = clazz;
        while (tempClass != Object.class) {
            try {
                // Parameter types must match exactly; a method with the same name but other
                // parameters counts as a miss.
                Method mMethod = tempClass.getDeclaredMethod(fieldName, parameterTypes);
                if (null != mMethod) {
                    return mMethod;
                }
            } catch (Exception e) {
                LogUtils.logWarn("ReflectHelper", e.getMessage());
            }
            tempClass = tempClass.getSuperclass();
        }
        return null;
    }

    public static Object getFieldValue(Field mField, Object object) {
        // Forces access for private members; an IllegalAccessException is logged and turned into
        // null, so null means either failure or a field holding null.
        mField.setAccessible(true);
        try {
            return mField.get(object);
        } catch (IllegalAccessException e) {
            Log.d("ReflectHelper", e.getMessage());
        }
        return null;
    }
}
