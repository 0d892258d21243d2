package com.galdalor.unionsdk.service.plugin_interface;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.galdalor.sdk.common.channel.base_interface.IPlugin;

/**
 * Application 渠道插件通用接口
 */
public interface IApplication extends IPlugin {
    /**
     * Application#attachBaseContext()
     */
    void onApplicationAttachBaseContext(Context base);

    /**
     * Application#onCreate()
     */
    void onApplicationCreate(Application application);

    /**
     * Application#onTerminate()
     */
    void onApplicationTerminate();

    /**
     * Application#onConfigurationChanged()
     */
    void onApplicationConfigurationChanged(Configuration newConfig);

}
