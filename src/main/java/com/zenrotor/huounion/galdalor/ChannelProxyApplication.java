/*
 * Forwards each lifecycle event of the host application to LGSDK with one matching call. On
 * create, it first reads channel parameters through ChannelSDK.appInit, and only then does LGSDK
 * receive onApplicationCreate.
 */
package com.zenrotor.huounion.galdalor;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.zenrotor.huounion.sdk.plugin.IApplicationPlusListener;
import com.galdalor.unionsdk.app.api.LGSDK;

/**
 * 代理游戏application的生命周期，并转发给渠道sdk。
 */
public class ChannelProxyApplication implements IApplicationPlusListener {

    @Override
    public void onProxyAttachBaseContext(Application application, Context context) {
        LGSDK.getInstance().onApplicationAttachBaseContext(application);
    }

    @Override
    public void onProxyConfigurationChanged(Configuration configuration) {
        LGSDK.getInstance().onApplicationConfigurationChanged(configuration);
    }

    @Override
    public void onProxyCreate(Application application) {
        // Runs before LGSDK's own create hook, so the app id from SDKParams is stored before the
        // channel SDK starts.
        ChannelSDK.getInstance().appInit(application);
        LGSDK.getInstance().onApplicationCreate(application);
    }

    @Override
    public void onProxyTerminate() {
        LGSDK.getInstance().onApplicationTerminate();
    }
}
