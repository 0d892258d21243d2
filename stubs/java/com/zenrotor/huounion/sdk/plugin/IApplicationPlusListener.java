// Stand-in for the host SDK's application listener com.zenrotor.huounion.sdk.plugin.IApplicationPlusListener; not the real SDK.
package com.zenrotor.huounion.sdk.plugin;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationPlusListener {
    void onProxyAttachBaseContext(Application application, Context context);

    void onProxyConfigurationChanged(Configuration configuration);

    void onProxyCreate(Application application);

    void onProxyTerminate();
}
