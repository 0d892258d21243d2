package com.galdalor.sdk.common.channel.base_interface;

/**
 * 插件接口，定义插件支持方法和支持状态检测
 */
public interface IPlugin {

    /**
     * 判断是否支持指定方法名
     * @param method 方法名
     * @return 支持返回true，否则false
     */
    boolean isSupportMethod(String method);

    /**
     * 判断是否支持指定类型标识（type）
     * @param type 类型标识
     * @return 支持返回true，否则false
     */
    boolean isSupport(int type);
}
