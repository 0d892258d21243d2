/*
 * Public entry point that games call for SDK features. Every method forwards its arguments
 * unchanged to the matching method of the ChannelManager singleton and holds no state of its own.
 * It covers listener setters, actions such as init, login, pay and logout, and hooks that relay
 * Activity and Application lifecycle events. It also has a few pass-through getters.
 */
package com.galdalor.unionsdk.app.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.galdalor.sdk.common.callback.BindPhoneListener;
import com.galdalor.sdk.common.callback.ExitListener;
import com.galdalor.sdk.common.callback.InitListener;
import com.galdalor.sdk.common.callback.LoginListener;
import com.galdalor.sdk.common.callback.LogoutListener;
import com.galdalor.sdk.common.callback.PayListener;
import com.galdalor.sdk.common.callback.RealNameAuthListener;
import com.galdalor.sdk.common.callback.ReportPlayerInfoListener;
import com.galdalor.sdk.common.callback.SwitchAccountListener;
import com.galdalor.sdk.common.model.PayInfo;
import com.galdalor.sdk.common.model.PlayerInfo;
import com.galdalor.unionsdk.channelmanager.ChannelManager;

import java.util.HashMap;

/**
 * Description: SDK对外API
 * <pre>
 *     游戏可通过此类来调用SDK中的某些功能
 * </pre>
 *
 */

public final class LGSDK {
    /**
     * Lazily created singleton; volatile so that the double-checked lock publishes a fully built
     * instance.
     */
    private static volatile LGSDK instance = null;

    public static LGSDK getInstance() {
        if (instance == null) {
            synchronized (LGSDK.class) {
                if (instance == null) {
                    instance = new LGSDK();
                }
            }
        }
        return instance;
    }

    //sdk接口方法

    /**
     * 游戏启动后，进行初始化操作
     */
    public void init(Activity activity) {
        ChannelManager.getInstance().init(activity);
    }

    /**
     * 设置初始化回调
     */
    public void setInitListener(InitListener initListener) {
        ChannelManager.getInstance().setInitListener(initListener);
    }

    /**
     * 登录
     */
    public void login(Activity activity) {
        ChannelManager.getInstance().login(activity);
    }

    /**
     * 设置登录回调
     */
    public void setLoginListener(LoginListener loginListener) {
        ChannelManager.getInstance().setLoginListener(loginListener);
    }

    /**
     * 上报玩家数据
     */
    public void reportData(Activity activity, HashMap<String, Object> extra) {
        // Maps to ChannelManager.sendExtraData with the extra map as given, a separate path from
        // reportGamePlayerInfo below.
        ChannelManager.getInstance().sendExtraData(activity, extra);
    }

    /**
     * 设置实名认证回调
     */
    public void setRealNameAuthListener(RealNameAuthListener realNameAuthListener) {
        ChannelManager.getInstance().setRealNameAuthListener(realNameAuthListener);
    }

    /**
     * 切换账号的回调
     */
    public void setSwitchAccountListener(SwitchAccountListener switchAccountListener) {
        ChannelManager.getInstance().setSwitchAccountListener(switchAccountListener);
    }

    /**
     * 注销的回调
     */
    public void setLogoutListener(LogoutListener logoutListener) {
        ChannelManager.getInstance().setLogoutListener(logoutListener);
    }

    /**
     * 切换账号
     */
    public void switchAccount(Activity activity) {
        ChannelManager.getInstance().switchAccount(activity);
    }

    /**
     * 用户中心
     */
    public void showUserCenter(Activity activity) {
        ChannelManager.getInstance().showUserCenter(activity);
    }

    /**
     * 注销
     *
     * @param activity  activity
     * @param isRefresh 是否刷新本地账号
     */
    public void logout(Activity activity, boolean isRefresh) {
        // This overload goes through ChannelManager.requestLogout with the refresh flag, while the
        // one-argument overload below calls ChannelManager.logout, so the two overloads take
        // different paths.
        ChannelManager.getInstance().requestLogout(activity, isRefresh);
    }

    /**
     * 注销
     *
     * @param activity activity
     */
    public void logout(Activity activity) {
        ChannelManager.getInstance().logout(activity);
    }

    /**
     * 提交角色数据
     *
     * @param playerInfo - 角色信息
     */
    public void reportGamePlayerInfo(PlayerInfo playerInfo) {
        ChannelManager.getInstance().reportPlayerInfo(playerInfo);
    }

    //SDK生命周期方法
    public void onRestart(Activity activity) {
        // Each Activity hook forwards its arguments unchanged to the matching ChannelManager
        // dispatch method.
        ChannelManager.getInstance().dispatchRestart(activity);
    }

    public void onStart(Activity activity) {
        ChannelManager.getInstance().dispatchStart(activity);
    }

    public void onPause(Activity activity) {
        ChannelManager.getInstance().dispatchPause(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ChannelManager.getInstance().dispatchActivityResult(activity, requestCode, resultCode, data);
    }

    public void onResume(Activity activity) {
        ChannelManager.getInstance().dispatchResume(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        ChannelManager.getInstance().dispatchNewIntent(activity, intent);
    }

    public void onStop(Activity activity) {
        ChannelManager.getInstance().dispatchStop(activity);
    }

    public void onDestroy(Activity activity) {
        ChannelManager.getInstance().dispatchDestroy(activity);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        ChannelManager.getInstance().dispatchConfigurationChanged(newConfig);
    }

    public void onBackPressed(Activity activity) {
        ChannelManager.getInstance().dispatchBackPressed(activity);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        ChannelManager.getInstance().dispatchCreate(activity, savedInstanceState);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The only Activity hook without an Activity argument, following the platform's permission
        // callback signature.
        ChannelManager.getInstance().dispatchRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //Application生命周期方法
    public void onApplicationAttachBaseContext(Context base) {
        // These four repeat what LGApplication does, so a game whose Application extends
        // LGApplication and also calls them would dispatch each event twice.
        ChannelManager.getInstance().dispatchAttachBaseContext(base);
    }

    public void onApplicationConfigurationChanged(Configuration newConfig) {
        ChannelManager.getInstance().dispatchApplicationConfigurationChanged(newConfig);
    }

    public void onApplicationCreate(Application application) {
        ChannelManager.getInstance().dispatchApplicationCreate(application);
    }

    public void onApplicationTerminate() {
        ChannelManager.getInstance().dispatchApplicationTerminate();
    }

    //充值
    public void pay(Activity activity, PayInfo payInfo) {
        ChannelManager.getInstance().pay(activity, payInfo);
    }

    public void setPayListener(PayListener payListener) {
        ChannelManager.getInstance().setPayListener(payListener);
    }

    /**
     * 游戏退出的回调
     */
    public void setExitListener(ExitListener exitListener) {
        ChannelManager.getInstance().setExitListener(exitListener);
    }

    public void exit(Activity activity) {
        ChannelManager.getInstance().exit(activity);
    }

    public void setReportPlayerInfoListener(ReportPlayerInfoListener reportPlayerInfoListener) {
        ChannelManager.getInstance().setReportPlayerInfoListener(reportPlayerInfoListener);
    }

    /**
     * 绑定手机回调的设置
     */
    public void setBindPhoneListener(BindPhoneListener bindPhoneListener) {
        ChannelManager.getInstance().setBindPhoneListener(bindPhoneListener);
    }

    public void bindPhone(Activity activity) {
        ChannelManager.getInstance().bindPhone(activity);
    }

    /**
     * 查看用户使用协议
     */
    public void showService(Activity activity) {
        ChannelManager.getInstance().showService(activity);
    }

    public void showSurvey(Activity activity){
        ChannelManager.getInstance().showSurvey(activity);
    }


    public void hideFloatDialog(Activity activity){
        ChannelManager.getInstance().hideFloatDialog(activity);
    }

    public void showFloatDialog(Activity activity){
        ChannelManager.getInstance().showFloatDialog(activity);
    }

    public boolean getOrientation(Activity activity){
        // Returns ChannelManager.isPortrait(activity) as is, so true means portrait rather than
        // naming an orientation.
        return ChannelManager.getInstance().isPortrait(activity);
    }

    public int getSdkId(){
        return ChannelManager.getInstance().getSdkId();
    }

    public void isShowLoginDialogAfterSwitchAccount(boolean enabled){
        // Despite its is-prefix this is a setter: it stores the flag through
        // ChannelManager.setShowLoginAfterLogout and returns nothing.
        ChannelManager.getInstance().setShowLoginAfterLogout(enabled);
    }

    public String getApkUrl(){
     // This getter and the ones below return ChannelManager's values unchanged.
     return ChannelManager.getInstance().getApkUrl();
    }
    
    public String getBirthday(){
        return ChannelManager.getInstance().getBirthday();
    }
    
    public String getChannelVersion(){
        return ChannelManager.getInstance().getChannelVersion();
    }
    
    public String getChildChannelId(){
        return ChannelManager.getInstance().getChildChannelId();
    }
}
