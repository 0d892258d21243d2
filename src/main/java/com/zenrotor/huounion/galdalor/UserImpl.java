/*
 * Adapts HuoUnion user requests to the ChannelSDK singleton: building this object starts channel
 * initialization, and each request sets the switch-account flag where needed before delegating.
 * Login depends on that initialization having succeeded; if it has not, the login is failed and
 * initialization is retried instead of logging in.
 */
package com.zenrotor.huounion.galdalor;

import android.app.Activity;

import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.app.HuoUnionAppFetcher;
import com.zenrotor.huounion.sdk.user.HuoUnionUserFetcher;
import com.zenrotor.huounion.sdk.user.HuoUnionUserInfo;
import com.zenrotor.huounion.sdk.user.IUser;

/**
 * 用户实现类
 */
public class UserImpl implements IUser {

    public UserImpl(Activity activity) {
        // Initialization begins as soon as the object is built, so the LGSDK listeners are in
        // place before any login request.
        ChannelSDK.getInstance().sdkInitWrapper();
    }

    /**
     * 是否支持
     *
     * @param method 方法名称
     * @return boolean
     */
    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }

    /**
     * 显示用户中心
     */
    @Override
    public void showAccountCenter() {
        ChannelSDK.getInstance().showAccountCenter();
    }

    /**
     * 显示浮动按钮，默认不显示
     */
    @Override
    public void showFloatButton() {
        ChannelSDK.getInstance().showFloatButton();
    }

    /**
     * 隐藏浮动按钮，默认不显示
     */
    @Override
    public void hideFloatButton() {
        ChannelSDK.getInstance().hideFloatButton();
    }

    /**
     * 提交角色信息
     */
    @Override
    public void submitRoleEvent(HuoUnionUserInfo userInfo) {
        ChannelSDK.getInstance().submitRoleEvent(userInfo);
    }



    /**
     * 登陆
     */
    @Override
    public void login() {
        if (!HuoUnionAppFetcher.isSDKInitialized()) {
            // The login request is answered with a failure first, and the retried init reports
            // only through the init result, so the game has to call login again after init
            // succeeds.
            HuoUnionUserFetcher.accountResult(-1, "登录失败", false);
            if (null == HuoUnionSDK.getInstance().getContext()) {
                HuoUnionAppFetcher.onResult(-1, "游戏资源加载失败");
                return;
            }
            ChannelSDK.getInstance().sdkInitWrapper();
        } else {
            ChannelSDK.getInstance().setSwitchAccount(false);
            ChannelSDK.getInstance().sdkLogin();
        }
    }

    /**
     * 注销用户
     */
    @Override
    public void logout() {
        ChannelSDK.getInstance().setSwitchAccount(false);
        ChannelSDK.getInstance().logout();
    }

    /**
     * 切换用户
     */
    @Override
    public void switchLogin() {
        // Set before the request so that any login failure reported during the switch carries
        // true.
        ChannelSDK.getInstance().setSwitchAccount(true);
        ChannelSDK.getInstance().switchAccount();
    }

}
