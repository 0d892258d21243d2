// Stand-in for the host SDK's user plug-in interface com.zenrotor.huounion.sdk.user.IUser; not the real SDK.
package com.zenrotor.huounion.sdk.user;

public interface IUser {
    boolean isSupportMethod(String method);

    void showAccountCenter();

    void showFloatButton();

    void hideFloatButton();

    void submitRoleEvent(HuoUnionUserInfo userInfo);

    void login();

    void logout();

    void switchLogin();
}
