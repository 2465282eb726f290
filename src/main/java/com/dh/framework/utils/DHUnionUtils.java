/*
 * Looks up a channel's union platform by name and returns it as a plain Object.
 */
package com.dh.framework.utils;

import com.dh.platform.utils.PlatformUtils;

/**
 * 查找渠道的联合平台实现（如 qq、wechat 的原生支付）
 */
public class DHUnionUtils {

    /**
     * 按名称取渠道 com.dh.platform.channel.&lt;name&gt;.DHPlatform2&lt;name&gt; 的单例；
     * 该类不存在或不是 IDHPlatformUnion 时返回 null
     */
    public static Object getPlatformUnionImpl(String name) {
        // Delegates to PlatformUtils.createPlatform, so its null result passes through unchanged.
        return PlatformUtils.createPlatform(name);
    }
}
