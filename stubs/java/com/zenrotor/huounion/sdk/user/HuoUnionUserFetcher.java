// Stand-in for the host SDK's user result receiver com.zenrotor.huounion.sdk.user.HuoUnionUserFetcher; not the real SDK.
package com.zenrotor.huounion.sdk.user;

import com.zenrotor.huounion.sdk.domain.pojo.Mem;

/** Records the last account, logout and role-submit results it receives (null = none yet). */
public class HuoUnionUserFetcher {
    private static Integer accountCode;
    private static String accountMsg;
    private static boolean accountSwitch;
    private static Mem mem;
    private static Integer logoutCode;
    private static Integer submitRoleCode;
    private static String submitRoleMsg;

    /** A login succeeded: recorded as account code 1 with the member. */
    public static void accountSuccess(Mem member) {
        accountCode = 1;
        accountMsg = null;
        mem = member;
    }

    public static void accountResult(int code, String msg, boolean isSwitchAccount) {
        accountCode = code;
        accountMsg = msg;
        accountSwitch = isSwitchAccount;
        mem = null;
    }

    public static void onLogoutFinished(int code) {
        logoutCode = code;
    }

    public static void onSubmitRoleEventResult(int code, String msg) {
        submitRoleCode = code;
        submitRoleMsg = msg;
    }

    public static Integer getAccountCode() {
        return accountCode;
    }

    public static String getAccountMsg() {
        return accountMsg;
    }

    public static boolean isAccountSwitch() {
        return accountSwitch;
    }

    public static Mem getMem() {
        return mem;
    }

    public static Integer getLogoutCode() {
        return logoutCode;
    }

    public static Integer getSubmitRoleCode() {
        return submitRoleCode;
    }

    public static String getSubmitRoleMsg() {
        return submitRoleMsg;
    }

    public static void reset() {
        accountCode = null;
        accountMsg = null;
        accountSwitch = false;
        mem = null;
        logoutCode = null;
        submitRoleCode = null;
        submitRoleMsg = null;
    }
}
