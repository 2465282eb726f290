/*
 * Tests whether a class, given by its full name, can be loaded through the current thread's
 * context class loader, and reports a missing class as false instead of letting the exception
 * escape.
 */
package com.dalvadex.common.resource;

/**
 * 类存在检测工具
 */
public final class ClassPresenceUtil {
    /**
     * 检查类是否存在
     *
     * @param className 全类名
     * @return true存在
     */
    private static boolean isClassPresent(String className) {
        try {
            Thread.currentThread().getContextClassLoader().loadClass(className);
            return true;
        } catch (ClassNotFoundException ex) {
            return false;
        }
    }
}
