/*
 * Looks up a class by name and calls its public static no-argument getInstance, so optional
 * components can be reached without a compile-time dependency.
 */
package com.dh.framework.utils;

import com.dh.logsdk.log.Log;

import java.lang.reflect.Method;

/**
 * Reflection helpers.
 */
public class DHHookUtils {

    private DHHookUtils() {
    }

    /**
     * The singleton of a class loaded by name (its static getInstance()), or null when the class
     * is absent or has no such method.
     */
    public static Object getClassSingleton(String className) {
        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getMethod("getInstance");
            // The null receiver works only for a static method; an instance method throws, ends in
            // the catch below and gives null.
            return method.invoke(null);
        } catch (ClassNotFoundException e) {
            Log.d("class not found: " + className);
        } catch (Exception e) {
            Log.e("getClassSingleton " + className + ": " + e);
        }
        return null;
    }
}
