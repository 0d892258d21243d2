/*
 * Application subclass that forwards the attach, configuration-change, create and terminate events
 * to the ChannelManager singleton, each after super has handled it. A game can extend it instead
 * of calling LGSDK's onApplication methods itself.
 */
package com.galdalor.unionsdk.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.galdalor.unionsdk.channelmanager.ChannelManager;

/**
 * Description: SDK提供给游戏的Application，转发Application生命周期
 */

public class LGApplication extends Application {

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        ChannelManager.getInstance().dispatchAttachBaseContext(context);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ChannelManager.getInstance().dispatchApplicationConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ChannelManager.getInstance().dispatchApplicationCreate(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ChannelManager.getInstance().dispatchApplicationTerminate();
    }
}
