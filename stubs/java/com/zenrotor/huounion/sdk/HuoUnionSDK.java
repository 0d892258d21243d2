// Stand-in for the host SDK's entry point com.zenrotor.huounion.sdk.HuoUnionSDK; not the real SDK.
package com.zenrotor.huounion.sdk;

import android.app.Activity;
import android.content.Intent;

import com.zenrotor.huounion.sdk.pay.IPay;
import com.zenrotor.huounion.sdk.plugin.IActivityListener;
import com.zenrotor.huounion.sdk.plugin.IApplicationPlusListener;
import com.zenrotor.huounion.sdk.user.HuoUnionUserInfo;
import com.zenrotor.huounion.sdk.user.IUser;
import com.zenrotor.huounion.sdk.util.SDKParams;

/**
 * The host side: keeps the channel parameters, the game's current activity, the activity listener
 * a plug-in registers and the last role the game submitted; creates the channel plug-in classes
 * by name and forwards the game activity's lifecycle to the kept listener.
 */
public class HuoUnionSDK {
    public static final String APPLICATION_CLASS = "com.zenrotor.huounion.galdalor.ChannelProxyApplication";
    public static final String USER_CLASS = "com.zenrotor.huounion.galdalor.UserImpl";
    public static final String PAY_CLASS = "com.zenrotor.huounion.galdalor.PayImpl";

    private static final HuoUnionSDK INSTANCE = new HuoUnionSDK();

    private SDKParams sdkParams;
    private Activity context;
    private IActivityListener activityListener;
    private HuoUnionUserInfo gameRole;
    private IUser user;
    private IPay pay;

    public static HuoUnionSDK getInstance() {
        return INSTANCE;
    }

    /** What the host's Application does first: create the channel's application listener. */
    public static IApplicationPlusListener createApplicationListener() {
        return (IApplicationPlusListener) create(APPLICATION_CLASS, null);
    }

    /** Keeps the game's activity, then creates the channel's IUser and IPay with it. */
    public void init(Activity activity) {
        context = activity;
        user = (IUser) create(USER_CLASS, activity);
        pay = (IPay) create(PAY_CLASS, activity);
    }

    private static Object create(String className, Activity activity) {
        try {
            Class<?> cls = Class.forName(className);
            return activity == null ? cls.getConstructor().newInstance()
                    : cls.getConstructor(Activity.class).newInstance(activity);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + className, e);
        }
    }

    public IUser getUser() {
        return user;
    }

    public IPay getPay() {
        return pay;
    }

    /** Keeps the role (getGameRole) and hands it to the channel. */
    public void submitRoleEvent(HuoUnionUserInfo userInfo) {
        gameRole = userInfo;
        user.submitRoleEvent(userInfo);
    }

    public HuoUnionUserInfo getGameRole() {
        return gameRole;
    }

    public Activity getContext() {
        return context;
    }

    public void setContext(Activity activity) {
        context = activity;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public void setSDKParams(SDKParams params) {
        sdkParams = params;
    }

    public void setActivityListener(IActivityListener listener) {
        activityListener = listener;
    }

    public IActivityListener getActivityListener() {
        return activityListener;
    }

    // The game activity's lifecycle, forwarded to the kept listener.
    public void onStart() {
        if (activityListener != null) {
            activityListener.onStart();
        }
    }

    public void onRestart() {
        if (activityListener != null) {
            activityListener.onRestart();
        }
    }

    public void onResume() {
        if (activityListener != null) {
            activityListener.onResume();
        }
    }

    public void onPause() {
        if (activityListener != null) {
            activityListener.onPause();
        }
    }

    public void onStop() {
        if (activityListener != null) {
            activityListener.onStop();
        }
    }

    public void onDestroy() {
        if (activityListener != null) {
            activityListener.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        if (activityListener != null) {
            activityListener.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityListener != null) {
            activityListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityListener != null) {
            activityListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /** True when the listener handled back. */
    public boolean onBackPressed() {
        return activityListener != null && activityListener.onBackPressed();
    }
}
