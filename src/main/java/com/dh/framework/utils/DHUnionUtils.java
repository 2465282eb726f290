package com.dh.framework.utils;

import android.text.TextUtils;

import com.dh.platform.IDHPlatformUnion;

/**
 * 查找渠道的联合平台实现（如 qq、wechat 的原生支付）
 */
public class DHUnionUtils {

    /**
     * 按名称取渠道 com.dh.platform.channel.&lt;name&gt;.DHPlatform2&lt;name&gt; 的单例；
     * 该类不存在或不是 IDHPlatformUnion 时返回 null
     */
    public static Object getPlatformUnionImpl(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        String className = "com.dh.platform.channel." + name + ".DHPlatform2" + name;
        Object impl = DHHookUtils.getClassSingleton(className);
        if (impl instanceof IDHPlatformUnion) {
            return impl;
        }
        return null;
    }
}
