/*
 * Sets the calls a channel SDK plugin must handle. These cover initialisation with a result
 * callback, an outward event callback, account and user-centre actions, payment, the floating
 * button, and player-info reporting. They also cover Activity lifecycle and result events passed
 * through from the host, and queries for the channel's version and identifiers. Callers hand the
 * events over, and the implementation reports results through the callback set by setICallback.
 */
package com.galdalor.unionsdk.service.plugin_interface;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.galdalor.sdk.common.callback.ChannelSdkInitCallback;
import com.galdalor.sdk.common.channel.base_interface.ICallback;
import com.galdalor.sdk.common.channel.base_interface.IPlugin;
import com.galdalor.sdk.common.model.CallbackModel;
import com.galdalor.sdk.common.model.PayInfo;
import com.galdalor.sdk.common.model.PlayerInfo;

import org.json.JSONObject;

/**
 * @description: sdk渠道标准接口
 */
public interface IChannelSdk extends IPlugin {

    /**
     * Result codes shared by implementations. As interface fields they are implicitly public
     * static final: 0 marks success and 1 marks failure.
     */
    int SUCCESS_CODE = 0;
    int FAIL_CODE = 1;

    /**
     * SDK 初始化工作
     *
     * @param callback 初始化回调
     */
    void init(ChannelSdkInitCallback callback);

    /**
     * 设置{@link ICallback}接口, 用于向外部告知SDK相关事件，如：支付结果，登录状态等。
     *
     * @param callback 回调接口
     */
    void setICallback(ICallback<CallbackModel<JSONObject>> callback);

    /**
     * 用户登录接口
     */
    void login();

    void logout();

    void switchAccount();

    /**
     * 用户中心接口
     */
    void showUserCenter();

    /**
     * 用户支付接口
     *
     * @param payInfo 用于支付的数据对象
     */
    void pay(PayInfo payInfo);

    /**
     * 显示悬浮按钮
     */
    void showFloatDialog();

    /**
     * @param rightShift 右移比例
     */
    void showFloatDialog(final float rightShift, int yShift);

    /**
     * showFloatDialog overload that takes only a vertical offset. The other overloads add a
     * horizontal shift ratio or a scale, or take no position at all.
     */
    void showFloatDialog(int yShift);

    void showFloatDialog(int yShift, double scale);

    void showService();

    /**
     * 隐藏浮点按钮
     */
    void hideFloatDialog();

    /**
     * 上报游戏角色等信息
     *
     * @param playerInfo 角色信息
     */
    void reportGamePlayerInfo(PlayerInfo playerInfo);

    /**
     * 继承实现 Activity 相关生命周期
     */
    void onCreate(Activity activity, Bundle savedInstanceState);

    /**
     * Each lifecycle method receives the Activity being forwarded, so implementations get it per
     * call rather than from setup.
     */
    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    /**
     * Activity#onBackPressed()
     */
    void onBackPressed();

    void onNewIntent(Intent intent);

    /**
     * Besides the request and result codes, this gets the Activity, unlike the permission, intent
     * and configuration methods below.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void exit();

    void realNameAuth();

    void bindPhone();

    String getChannelVersion();

    String getChannelId();

    /**
     * A separate identifier from getChannelId; both are returned as strings.
     */
    String getSecondChannelId();
}
