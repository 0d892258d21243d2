/*
 * Adapts the XTSDKApi channel SDK to IChannelSdk. init registers with the channel SDK and installs
 * a logout listener. login sends the channel's uid and token to ChannelApiManager for server
 * verification, and pay creates a server order before it opens the channel recharge. Results go
 * out as CallbackModel objects through the callback set by setICallback, tagged 2 for login, 3 for
 * pay and 8 for logout. Every lifecycle hook except onActivityResult is empty.
 */
package com.galdalor.unionsdk.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.galdalor.sdk.common.callback.ChannelSdkInitCallback;
import com.galdalor.sdk.common.channel.base_interface.ICallback;
import com.galdalor.sdk.common.model.CallbackModel;
import com.galdalor.sdk.common.model.PayInfo;
import com.galdalor.sdk.common.model.PlayerInfo;
import com.galdalor.sdk.common.model.WelfareModel;
import com.galdalor.sdk.common.net.callback.IResultCallback;
import com.galdalor.sdk.common.utils.LogHelper;
import com.galdalor.unionsdk.ChannelApiManager;
import com.galdalor.unionsdk.service.plugin_interface.IChannelSdk;
import com.ixtalor.sdk.open.XTSDKApi;
import com.ixtalor.sdk.open.api.OnAuthCallbacks;
import com.ixtalor.sdk.open.api.OnInitCallbacks;
import com.ixtalor.sdk.open.api.OnLogoutCallbacks;
import com.ixtalor.sdk.open.api.OnRechargeResultCallbacks;
import com.ixtalor.sdk.open.api.OnUserPlayerCharactersCallbacks;
import com.ixtalor.sdk.open.data.AuthResult;
import com.ixtalor.sdk.open.data.OrderBody;
import com.ixtalor.sdk.open.data.RoleBody;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelUnionSdk implements IChannelSdk {
    /**
     * Used only to register with the channel SDK in init.
     */
    private final Activity mActivity;
    private static final String TAG = "3011/sdk";
    /**
     * Receives every result; it stays null until setICallback runs, and while it is null results
     * are dropped.
     */
    private ICallback<CallbackModel<JSONObject>> iCallback;

    public ChannelUnionSdk(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }

    @Override
    public boolean isSupport(int funcType) {
        return false;
    }

    /**
     * 初始化
     */
    @Override
    public void init(final ChannelSdkInitCallback channelSdkInitCallback) {
        // sdk初始化代码
        XTSDKApi.with().register(mActivity, "config.json", new OnInitCallbacks() {
            @Override
            public void onInitSuccess() {
                log("init onSuccess");
                if (channelSdkInitCallback != null) {
                    channelSdkInitCallback.onSuccess(SUCCESS_CODE,"");
                }
                // After a successful init, the channel SDK is told not to log in automatically
                // after an account switch.
                XTSDKApi.with().setAfterSwitchAccountAutoLogin(false);
            }

            @Override
            public void onInitFailure(String e) {
                // The channel's failure text is not passed on; the game gets FAIL_CODE with an
                // empty message.
                log("init onFailed  ");
                if (channelSdkInitCallback != null) {
                    channelSdkInitCallback.onFailed(FAIL_CODE,"");
                }
            }
        });
        // Registered right after register is called, without waiting for init to finish.
        XTSDKApi.with().setOnLogoutCallbacks(new OnLogoutCallbacks() {
            @Override
            public void onCallback(int resultCode) {
                // 1：注销成功
                if (1 == resultCode) {
                    // Only result code 1 is acted on: the game gets a type 8 success and the
                    // session's player info is reset, and any other code is ignored.
                    log("logout onSuccess ");
                    onCallbackModel(8, null, SUCCESS_CODE, "");
                    ChannelApiManager.getInstance().resetPlayerInfo();
                }
            }
        });

    }

    @Override
    public void login() {
            // iCallback is read when authorization succeeds, so setICallback must have run by
            // then, or the verification result is dropped.
            XTSDKApi.with().login(new OnAuthCallbacks() {
                @Override
                public void onAuthSuccess(AuthResult result) {
                    log("login onSuccess");
                    JSONObject jsonObject = null;
                    try {
                         // The channel uid and token become the uid and sign fields of the
                         // extension string sent for verification.
                         jsonObject=new JSONObject().put("uid", result.getUid()).put("sign", result.getToken());
                    } catch (JSONException e) {
                        // A JSON error here is rethrown unchecked instead of being reported
                        // through iCallback.
                        throw new RuntimeException(e);
                    }
                    ChannelApiManager.getInstance().channelLoginVerification(jsonObject.toString(), iCallback);
                }

                @Override
                public void onAuthFailure(String e) {
                    log("login onFailed ");
                    // Verification results come from ChannelApiManager; this path covers only the
                    // channel's own authorization failure.
                    onCallbackModel(2, null, FAIL_CODE, "");
                }

                @Override
                public void onDeclinePrivacyAgreement() {

                }
            });

    }

    @Override
    public void switchAccount() {
    }

    @Override
    public void showUserCenter() {
    }

    @Override
    public void logout() {
        // 注销代码
        XTSDKApi.with().logout();
    }

    @Override
    public void reportGamePlayerInfo(PlayerInfo playerInfo) {
        // Null player info is ignored and no callback follows.
        if (playerInfo == null) {
            return;
        }
        RoleBody roleBody = new RoleBody();
        roleBody.setRoleId(playerInfo.getRoleID());//角色ID
        roleBody.setRoleName(playerInfo.getRoleName());//角色名称
        roleBody.setRoleLevel(playerInfo.getRoleLevel());//角色等级
        roleBody.setServerId(playerInfo.getServerID());  //区服ID
        roleBody.setServerName(playerInfo.getServerName());//区服名称
        roleBody.setRoleLevel(playerInfo.getRoleLevel());//角色等级
        roleBody.setRoleGold(playerInfo.getMoneyNum() + "");//角色金币
        // Combat power, diamonds and the extend field are sent empty.
        roleBody.setCombat("");//战斗力
        roleBody.setRoleDiamond("");//角色钻石
        roleBody.setExtend("");//拓展字段
        // The upload's success or failure is not reported to the game.
        XTSDKApi.with().setUserPlayerCharacters(roleBody, new OnUserPlayerCharactersCallbacks() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(String s) {

            }
        });
    }

    @Override
    public void exit() {
        XTSDKApi.with().showExitGameAlertDialog();
    }

    @Override
    public void realNameAuth() {
    }

    @Override
    public void bindPhone() {
    }

    @Override
    public void showService() {
    }

    @Override
    public void showFloatDialog(int direction, double yPercent) {
    }

    @Override
    public void showFloatDialog(int direction) {
    }

    @Override
    public void showFloatDialog(float yPercent, int direction) {
    }

    @Override
    public void showFloatDialog() {
    }

    @Override
    public void hideFloatDialog() {
    }

    @Override
    public String getChannelId() {
        // This getter and the two below return null, so the adapter supplies none of these ids.
        return null;
    }

    @Override
    public String getChannelVersion() {
        return null;
    }

    @Override
    //二次渠道ID
    public String getSecondChannelId() {
        return null;
    }

    @Override
    public void pay(final PayInfo payInfo) {
        final WelfareModel welfareModel = new WelfareModel();
        // getMoney() must be a decimal integer string; a non-numeric value makes parseInt throw
        // NumberFormatException before any order is created.
        welfareModel.setMoney(Integer.parseInt(payInfo.getMoney()));
        welfareModel.setBoxOrderType(6);
        welfareModel.setDcCount(10);
        welfareModel.setCalcMoney(Integer.parseInt(payInfo.getMoney()));
        // The server order comes first, and the channel recharge opens only once the server
        // returns a non-empty response.
        ChannelApiManager.getInstance().channelPayCreateOrder(payInfo, welfareModel, new IResultCallback() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(result);
                    } catch (JSONException e) {
                        log("login onFailed " + e.getMessage());
                        onCallbackModel(3, null, FAIL_CODE, e.getMessage());
                        e.printStackTrace();
                        return;
                    }
                    OrderBody orderBody = new OrderBody();
                    orderBody.setProductName(payInfo.getProductName());//商品名称
                    orderBody.setProductDesc(payInfo.getProductDesc());//商品描述
                    // Money is counted in hundredths: "648" becomes 648 / 100f = 6.48, formatted
                    // with Locale.US so the decimal separator stays a dot for parseFloat.
                    orderBody.setProductPrice(Float.parseFloat(String.format(Locale.US, "%.2f", (Integer.parseInt(payInfo.getMoney()) / 100f))));//商品单价
                    orderBody.setGameServerId(payInfo.getServerId());  //区服ID
                    orderBody.setGameServerName(payInfo.getServerName());//区服名称
                    orderBody.setRoleId(payInfo.getRoleId());  //角色ID
                    orderBody.setRoleName(payInfo.getRoleName());  //角色名
                    // The server's orderSn becomes the game-side order number; when it is absent,
                    // optString yields an empty string.
                    orderBody.setCpNumber(object.optString("orderSn"));   //自定订单号
                    XTSDKApi.with().recharge(orderBody, new OnRechargeResultCallbacks() {
                        @Override
                        public void onResult(int result) {
                            // Only a recharge result of 1 counts as paid, and every other value is
                            // a type 3 failure.
                            if (result == 1) {
                                log("pay onSuccess ");
                                onCallbackModel(3, null, SUCCESS_CODE, "");
                            } else {
                                log("login onFailed ");
                                onCallbackModel(3, null, FAIL_CODE, "");
                            }
                        }
                    });
                }else{
                    log("login onFailed " + result);
                    // A null or empty server response is reported as a failure with that response
                    // as the message.
                    onCallbackModel(3, null, FAIL_CODE, result);
                }
            }

            @Override
            public void onFail(int code, String errorMsg) {
                // Order creation failures all become FAIL_CODE, keeping only the message.
                log("pay onFailed " + errorMsg);
                onCallbackModel(3, null, FAIL_CODE, errorMsg);
            }
        });
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        //activity生命周期回调
    }

    @Override
    public void onStart(Activity activity) {
        //activity生命周期回调
    }

    @Override
    public void onResume(Activity activity) {
        //activity生命周期回调
    }

    @Override
    public void onPause(Activity activity) {
        //activity生命周期回调
    }

    @Override
    public void onStop(Activity activity) {
        //activity生命周期回调
    }

    @Override
    public void onRestart(Activity activity) {
        //activity生命周期回调
    }

    @Override
    public void onDestroy(Activity activity) {
        //activity生命周期回调
    }

    @Override
    public void onNewIntent(Intent intent) {
        //activity生命周期回调
    }

    @Override
    public void onBackPressed() {
        //activity生命周期回调
    }

    /**
     * The only lifecycle hook that reaches the channel SDK, with its arguments forwarded
     * unchanged.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        //activity生命周期回调
        XTSDKApi.with().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //activity生命周期回调
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //activity生命周期回调
    }

    @Override
    public void setICallback(ICallback<CallbackModel<JSONObject>> iCallback) {
        // Replaces any earlier callback; later login, pay and logout results use the new one.
        this.iCallback = iCallback;
    }

    private void log(String log) {
        // Null or empty messages are skipped.
        if (TextUtils.isEmpty(log)) {
            return;
        }
        LogHelper.getInstance().d(TAG, log);
    }

    private void onCallbackModel(int apiType, JSONObject jsonObject, int code, String
            errorMessage) {
        // Every result from this class passes through here.
        CallbackModel<JSONObject> callbackModel = new CallbackModel<>(apiType, jsonObject, code, errorMessage);
        if (this.iCallback != null) {
            this.iCallback.onCallback(callbackModel);
        }
    }
}
