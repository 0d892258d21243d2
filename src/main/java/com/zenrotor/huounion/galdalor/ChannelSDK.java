/*
 * Bridges HuoUnion plugin requests to LGSDK: UserImpl and PayImpl call this shared singleton,
 * which gets the current Activity from HuoUnionSDK, checks that it is non-null and passes the
 * request on. sdkInitWrapper has to run first, because it registers this object for Activity
 * lifecycle callbacks and installs the init, login, pay, switch and logout listeners before
 * LGSDK.init. Each listener turns LGSDK's asynchronous answer into a HuoUnion fetcher result. Two
 * mutable fields carry state from a request to its callback: isSwitchAccount, which UserImpl sets
 * before login, logout or switch, and orderId, which pay sets and the pay success listener reads.
 */
package com.zenrotor.huounion.galdalor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.app.HuoUnionAppFetcher;
import com.zenrotor.huounion.sdk.domain.pojo.Mem;
import com.zenrotor.huounion.sdk.domain.pojo.UserToken;
import com.zenrotor.huounion.sdk.gson.Gson;
import com.zenrotor.huounion.sdk.pay.HuoUnionPayFetcher;
import com.zenrotor.huounion.sdk.pay.PayInfoWrapper;
import com.zenrotor.huounion.sdk.plugin.IActivityListener;
import com.zenrotor.huounion.sdk.user.HuoUnionUserFetcher;
import com.zenrotor.huounion.sdk.user.HuoUnionUserInfo;
import com.zenrotor.huounion.sdk.util.LogUtils;
import com.zenrotor.huounion.sdk.util.PhoneUtil;
import com.zenrotor.huounion.sdk.util.SDKParams;
import com.galdalor.sdk.common.callback.InitListener;
import com.galdalor.sdk.common.callback.LoginListener;
import com.galdalor.sdk.common.callback.LogoutListener;
import com.galdalor.sdk.common.callback.PayListener;
import com.galdalor.sdk.common.callback.SwitchAccountListener;
import com.galdalor.sdk.common.model.PayInfo;
import com.galdalor.sdk.common.model.PlayerInfo;
import com.galdalor.unionsdk.app.api.LGSDK;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk提供渠道初始化类
 */
public class ChannelSDK implements IActivityListener {

    /**
     * Passed to accountResult on login failures, so a failure during an account switch is reported
     * with true and a first login with false.
     */
    private boolean isSwitchAccount = false;
    private static String hint = "游戏需要读取手机状态以及SDCard存储权限";
    private String appId = "";
    /**
     * Only the latest order is kept: a second pay started before the first one's success callback
     * overwrites it, so that callback reports the second order's id.
     */
    private String orderId = "";//支付成功回调时使用的订单号

    /**
     * The holder class creates the instance on first access through getInstance, so every caller
     * shares one object and its fields.
     */
    public static class SingletonHolder {
        private static ChannelSDK instance = new ChannelSDK();
    }

    public static ChannelSDK getInstance() {
        return SingletonHolder.instance;
    }

    public ChannelSDK() {
    }

    /**
     * 对接参数切勿乱改
     *
     * @param application
     */
    public void appInit(Application application) {
        SDKParams sdkParams = HuoUnionSDK.getInstance().getSDKParams();
        // Reset first so that, when SDKParams is null, appId ends up empty instead of keeping a
        // value from an earlier call.
        appId = "";
        if (null != sdkParams) {
            appId = sdkParams.getString("app_id");
            LogUtils.i("sdk_galdalor xiaomi param\n" + "appId:" + appId);

        }
    }

    /**
     * sdkInit
     */
    public void sdkInitWrapper() {
        // This registration routes the host Activity's lifecycle callbacks below into LGSDK.
        HuoUnionSDK.getInstance().setActivityListener(this);
        sdkInit();
    }

    /**
     * 初始化
     */
    private void sdkInit() {
        Activity ct = HuoUnionSDK.getInstance().getContext();
        // Without an Activity LGSDK cannot be started, so init is reported as failed with -1 and
        // no listeners are installed.
        if (null == ct) {
            HuoUnionAppFetcher.onResult(-1, "初始化失败");
            return;
        }
        try {
            // Every listener is registered before LGSDK.init at the end of this block, so
            // callbacks raised during or right after init already find a handler.
            LGSDK.getInstance().setInitListener(new InitListener() {
                @Override
                public void onFailed(int code, String e) {
                    LogUtils.e("sdk_galdalor sdkInit  初始化失败: " + code + "," + e);
                    HuoUnionAppFetcher.onResult(-1, "初始化失败");
                }

                @Override
                public void onSuccess(String data, String msg) {
                    LogUtils.e("sdk_galdalor sdkInit  初始化成功: " + data + "," + msg);
                    HuoUnionAppFetcher.onResult(1, "初始化成功");
                }
            });
            LGSDK.getInstance().setLoginListener(new LoginListener() {
                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    LogUtils.e("sdk_galdalor LOGIN_ERROR 登录失败 errorMsg"+errorMsg+",code"+errorCode);
                    HuoUnionUserFetcher.accountResult(-1, "登录失败", isSwitchAccount);
                }

                @Override
                public void onSuccess(String data, String msg) {
                    try {
                        // The login payload must be JSON carrying uid and sign; for example
                        // {"uid":"42","sign":"abc"} gives sdkMemId 42 and sdkToken abc, while a
                        // missing key throws JSONException and is reported as a failed login.
                        JSONObject loginData = new JSONObject(data);
                        String uid =loginData.getString("uid");
                        String token = loginData.getString("sign");
                        Mem mem = new Mem();
                        mem.setSdkMemId(uid);
                        mem.setSdkToken(token);
                        HuoUnionUserFetcher.accountSuccess(mem);
                    } catch (JSONException e) {
                        LogUtils.e("sdk_galdalor LOGIN_ERROR 登录失败 JSONException "+e.getMessage());
                        HuoUnionUserFetcher.accountResult(-1, "登录失败", isSwitchAccount);
                    }
                }
            });
            LGSDK.getInstance().setPayListener(new PayListener() {
                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    LogUtils.i("sdk_galdalor pay PAY_ERROR errorMsg"+errorMsg+",code"+errorCode);
                    HuoUnionPayFetcher.onChannelPayResult(-1, "支付失败");
                }

                @Override
                public void onSuccess(String data, String msg) {
                    LogUtils.i("sdk_galdalor pay onSuccess dat: " + data + "  msg=" + msg);
                    // Reports the order id saved by pay, not anything parsed from data.
                    HuoUnionPayFetcher.onChannelPaySuccess(orderId);
                }
            });
            // Switch results go through onLogoutFinished with 1 on success, whereas the plain
            // logout listener reports 0, so the two outcomes stay apart by code; both report -1 on
            // failure.
            LGSDK.getInstance().setSwitchAccountListener(new SwitchAccountListener() {
                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    LogUtils.e("sdk_galdalor LOGIN_LOGOUT 登出 errorMsg"+errorMsg+",code"+errorCode);
                    HuoUnionUserFetcher.onLogoutFinished(-1);
                }

                @Override
                public void onSuccess(String data, String msg) {
                    LogUtils.e("sdk_galdalor LOGIN_LOGOUT 登出 data"+data+",msg"+msg);
                    HuoUnionUserFetcher.onLogoutFinished(1);
                }
            });
            LGSDK.getInstance().setLogoutListener(new LogoutListener() {
                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    LogUtils.e("sdk_galdalor LOGIN_LOGOUT 登出 errorMsg"+errorMsg+",code"+errorCode);
                    HuoUnionUserFetcher.onLogoutFinished(-1);
                }
                @Override
                public void onSuccess(String data, String msg) {
                    LogUtils.e("sdk_galdalor LOGIN_LOGOUT 登出 data"+data+",msg"+msg);
                    HuoUnionUserFetcher.onLogoutFinished(0);
                }
            });
            LGSDK.getInstance().init(ct);
        } catch (Exception e) {
            LogUtils.e("sdk_galdalor sdkInit Exception:" + e.getMessage());
            e.printStackTrace();
            HuoUnionAppFetcher.onResult(-1, "初始化失败");
        }
    }

    /**
     * 登陆入口
     */
    public void sdkLogin() {
        LogUtils.i("sdk_galdalor on sdkLogin");
        Activity ct = HuoUnionSDK.getInstance().getContext();
        // A missing Activity here is reported through the init result rather than as a login
        // failure.
        if (null == ct) {
            HuoUnionAppFetcher.onResult(-1, "初始化失败");
            return;
        }
        //没有网络提示
        if (!PhoneUtil.isNetworkAvailable()) {
            HuoUnionUserFetcher.accountResult(-1, "网络不给力", isSwitchAccount);
            return;
        }
        LGSDK.getInstance().isShowLoginDialogAfterSwitchAccount(false);
        LGSDK.getInstance().login(ct);
    }

    /**
     * 设置是否是切换账号状态
     *
     * @param isSwitchAccount 是否是切换账号
     */
    public void setSwitchAccount(boolean isSwitchAccount) {
        this.isSwitchAccount = isSwitchAccount;
    }

    /**
     * 显示浮动按钮，默认不显示
     */
    public void showFloatButton() {
        Activity ct = HuoUnionSDK.getInstance().getContext();
        if (null == ct) {
        }
    }

    /**
     * 隐藏浮动按钮，默认不显示
     */
    public void hideFloatButton() {
    }

    /**
     * 显示用户中心
     */
    public void showAccountCenter() {
        Activity ct = HuoUnionSDK.getInstance().getContext();
        // Returns silently when no Activity is available; opening the user center has no failure
        // callback.
        if (null == ct) {
            return;
        }
        LGSDK.getInstance().showUserCenter(ct);
    }

    /**
     * 支付入口
     *
     * @param payInfoWrapper
     * @param userToken
     */
    public void pay(PayInfoWrapper payInfoWrapper, String orderExt, UserToken userToken) {
        LogUtils.i("sdk_galdalor pay");
        Activity ct = HuoUnionSDK.getInstance().getContext();
        if (null == ct) {
            HuoUnionAppFetcher.onResult(-1, "初始化失败");
            return;
        }
        try {
            // orderExt is the order ext string passed in by PayImpl. If it is empty, pay fails
            // before a channel order is built.
            if(TextUtils.isEmpty(orderExt)){
                HuoUnionPayFetcher.onChannelPayResult(-1,"获取支付参数失败");
                return;
            }
            // If getGameRole returns null, the first role setter throws NullPointerException, and
            // the catch reports it as a failed pay.
            HuoUnionUserInfo gameRole = HuoUnionSDK.getInstance().getGameRole();

            // Saved before the channel call so the pay success listener can report it; the same id
            // is also sent to LGSDK as the bill number.
            orderId = payInfoWrapper.orderInfo.getOrderId();
            PayInfo channelPayInfo = new PayInfo();
            channelPayInfo.setProductId(payInfoWrapper.payInfo.getProductId());
            channelPayInfo.setProductName(payInfoWrapper.payInfo.getProductName());
            channelPayInfo.setProductDesc(payInfoWrapper.payInfo.getProductDesc());
            channelPayInfo.setBuyNum(payInfoWrapper.payInfo.getProductCnt());
            channelPayInfo.setRoleId(gameRole.getRoleId());
            channelPayInfo.setRoleName(gameRole.getRoleName());
            channelPayInfo.setRoleLevel(gameRole.getRoleLevel());
            channelPayInfo.setServerId(gameRole.getServerId());
            channelPayInfo.setServerName(gameRole.getServerName());
            channelPayInfo.setBillNo(orderId);
            channelPayInfo.setRatio(1);
            //金额由元转换为分
            float money = payInfoWrapper.payInfo.getProductPrice()*100;
            // %.0f rounds the float product to a whole number of fen and absorbs small float
            // error; price 6 gives the string 600 and price 12.5 gives 1250.
            String strMoney =  String.format(Locale.US, "%.0f",money);//保留0位小数
            channelPayInfo.setMoney(strMoney);
            LogUtils.i("sdk_zhangquy pay param\n" + new Gson().toJson(channelPayInfo));
            LGSDK.getInstance().pay(ct,channelPayInfo);
        } catch (Exception e) {
            // Any exception while the order is built or sent, such as a null part of
            // payInfoWrapper, is reported as a failed pay, with orderExt as the message.
            LogUtils.i("sdk_galdalor pay Exception errorMsg:" + e.getMessage());
            e.printStackTrace();
            HuoUnionPayFetcher.onChannelPayResult(-1, orderExt);
        }
    }

    /**
     * 下线入口
     */
    public void logout() {
        Activity ct = HuoUnionSDK.getInstance().getContext();
        // Without an Activity the logout is reported as finished with -1 at once.
        if (null == ct) {
            HuoUnionUserFetcher.onLogoutFinished(-1);
            return;
        }
        // The outcome arrives asynchronously through the logout listener registered in sdkInit: 0
        // on success, -1 on failure.
        LGSDK.getInstance().logout(ct,false);
    }

    /**
     * 切换用户入口
     */
    public void switchAccount() {
        LogUtils.i("sdk_galdalor on switchAccount");
        Activity ct = HuoUnionSDK.getInstance().getContext();
        if (null == ct) {
            HuoUnionAppFetcher.onResult(-1, "初始化失败");
            return;
        }
        //没有网络提示
        if (!PhoneUtil.isNetworkAvailable()) {
            HuoUnionUserFetcher.accountResult(-1, "网络不给力", isSwitchAccount);
            return;
        }
        // The result comes back through the switch-account listener as onLogoutFinished with 1 or
        // -1; no new login is started here.
        LGSDK.getInstance().switchAccount(ct);
    }

    /**
     * 提交角色信息
     *
     * @param userInfo
     */
    public void submitRoleEvent(HuoUnionUserInfo userInfo) {
        LogUtils.i("sdk_galdalor submitRoleEvent");
        Activity ct = HuoUnionSDK.getInstance().getContext();
        if (null == ct) {
            HuoUnionAppFetcher.onResult(-1, "初始化失败");
            return;
        }
        try {
            PlayerInfo playerInfo = new PlayerInfo();
            int flag = -1;
            // Event strings 1 to 5 map to flags 0 to 4, and any other string leaves flag at -1. A
            // null event makes the String switch throw NullPointerException, which is caught
            // below, and then no submit result is sent.
            switch (userInfo.getEvent()) {
                case "1":
                    flag = 0;
                    break;
                case "2":
                    flag = 1;
                    break;
                case "3":
                    flag = 2;
                    break;
                case "4":
                    flag = 3;
                    break;
                case "5":
                    flag = 4;
                    break;
            }
            // Resulting data types: event 1 gives 1, 2 gives 2, 3 gives 3, 4 gives 5 and 5 gives
            // 4; flag -1 reaches the default, so unknown events are also sent as type 4.
            switch (flag) {
            case 0:
                playerInfo.setDataType(1);
                break;
            case 1:
                playerInfo.setDataType(2);
                break;
            case 2:
                playerInfo.setDataType(3);
                break;
            case 3:
                playerInfo.setDataType(5);
                break;
            case 4:
                playerInfo.setDataType(4);
            default:
                playerInfo.setDataType(4);
        }

            playerInfo.setRoleID(userInfo.getRoleId());
            playerInfo.setRoleName(userInfo.getRoleName());
            playerInfo.setRoleLevel(userInfo.getRoleLevel() + "");
            playerInfo.setServerName(userInfo.getServerName());
            playerInfo.setServerID(userInfo.getServerId());
            playerInfo.setRoleCreateTime(userInfo.getCreate_time());
            playerInfo.setRoleLevelUpTime(userInfo.getLevelup_time());
            playerInfo.setVipLevel(userInfo.getRoleVip());
            LogUtils.i("sdk_galdalor submitRoleEvent param\n" + new Gson().toJson(playerInfo));
            LGSDK.getInstance().reportGamePlayerInfo(playerInfo);
            // Success is reported as soon as reportGamePlayerInfo returns, without waiting for any
            // answer from LGSDK.
            HuoUnionUserFetcher.onSubmitRoleEventResult(1, "提交成功");
        } catch (Exception e) {
            // Failures are only logged, so the caller receives no submit result in this case.
            LogUtils.i("sdk_galdalor submitRoleEvent Exception errorMsg:" + e.getMessage());
            e.printStackTrace();
        }

    }

    //activity 生命周期--start
    @Override
    public void onStart() {
        // Each lifecycle hook below gets the current Activity and skips LGSDK when none is
        // available, so events that arrive before HuoUnionSDK has an Activity are dropped.
        Activity ct = HuoUnionSDK.getInstance().getContext();
        if (null == ct) {
            return;
        }
        LGSDK.getInstance().onStart(ct);
    }

    @Override
    public void onPause() {
        Activity ct = HuoUnionSDK.getInstance().getContext();
        if (null == ct) {
            return;
        }
        LGSDK.getInstance().onPause(ct);
    }

    @Override
    public void onRestart() {
        Activity ct = HuoUnionSDK.getInstance().getContext();
        if (null == ct) {
            return;
        }
        LGSDK.getInstance().onRestart(ct);
    }

    @Override
    public void onResume() {
        Activity ct = HuoUnionSDK.getInstance().getContext();
        if (null == ct) {
            return;
        }
        LGSDK.getInstance().onResume(ct);
    }

    @Override
    public void onStop() {
        Activity ct = HuoUnionSDK.getInstance().getContext();
        if (null == ct) {
            return;
        }
        LGSDK.getInstance().onStop(ct);
    }

    @Override
    public void onDestroy() {
        Activity ct = HuoUnionSDK.getInstance().getContext();
        if (null == ct) {
            return;
        }
        LGSDK.getInstance().onDestroy(ct);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Activity ct = HuoUnionSDK.getInstance().getContext();
        if (null == ct) {
            return;
        }
        LGSDK.getInstance().onNewIntent(ct, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity ct = HuoUnionSDK.getInstance().getContext();
        if (null == ct) {
            return;
        }
        LGSDK.getInstance().onActivityResult(ct, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtils.i("onRequestPermissionsResult requestCode=" + requestCode);
        // Forwarded without the Activity check the other hooks use, since this LGSDK callback
        // takes no Activity.
        LGSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onBackPressed() {
        // Returns true once the key has been passed to LGSDK, and false when no Activity exists
        // and nothing was forwarded.
        Activity ct = HuoUnionSDK.getInstance().getContext();
        if (null == ct) {
            return false;
        }
        LGSDK.getInstance().onBackPressed(ct);
        return true;
    }

    /*****************************activity 生命周期--end**************************************************/

    /*******************************退出相关**********************************/
    /**
     * 关闭游戏
     */
    public void exitGame() {
        Activity ct = HuoUnionSDK.getInstance().getContext();
        if (null == ct) {
            return;
        }
    }
}
