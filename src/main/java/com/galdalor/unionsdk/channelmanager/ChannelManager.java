/*
 * Routes the game's SDK calls, such as login, pay, logout, exit and Android lifecycle events,
 * either to a channel plugin created by reflection or, when that plugin is null, to the default
 * SdkEntry. init stores the activity, loads the statistics and channel plugins, installs
 * ChannelApiCallback on SdkEntry and then starts SdkEntry initialization. Results come back
 * through ChannelApiCallback.onCallback, which switches on the API type and forwards them to the
 * listener fields that the game fills through the setters. Paying spans several calls that share
 * one PayInfo held in UserSession: pay stores it, the order-created callback writes the order
 * fields into it, and the pay-result callback reads it back. Activity-level plugin calls use
 * channelSdk, and application-level calls use channelApplication, which is loaded only in
 * dispatchAttachBaseContext.
 */
package com.galdalor.unionsdk.channelmanager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.galdalor.sdk.common.callback.BindPhoneListener;
import com.galdalor.sdk.common.callback.ChannelSdkInitCallback;
import com.galdalor.sdk.common.callback.ExitListener;
import com.galdalor.sdk.common.callback.InitListener;
import com.galdalor.sdk.common.callback.LoginListener;
import com.galdalor.sdk.common.callback.LogoutListener;
import com.galdalor.sdk.common.callback.PayListener;
import com.galdalor.sdk.common.callback.RealNameAuthListener;
import com.galdalor.sdk.common.callback.ReportPlayerInfoListener;
import com.galdalor.sdk.common.callback.SwitchAccountListener;
import com.galdalor.sdk.common.channel.base_interface.ICallback;
import com.galdalor.sdk.common.model.CallbackModel;
import com.galdalor.sdk.common.model.PayInfo;
import com.galdalor.sdk.common.model.PlayerInfo;
import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.ui.ToastUtils;
import com.galdalor.sdk.common.utils.DeviceInfo;
import com.galdalor.sdk.common.utils.LogUtils;
import com.galdalor.sdk.common.utils.PluginReflectUtil;
import com.galdalor.sdk.common.utils.ResourceUtil;
import com.galdalor.sdk.common.utils.SdkConfig;
import com.galdalor.sdk.msdk.PayManager;
import com.galdalor.sdk.msdk.SdkEntry;
import com.galdalor.unionsdk.callback.CompleteCallback;
import com.galdalor.unionsdk.service.plugin_interface.IApplication;
import com.galdalor.unionsdk.service.plugin_interface.IChannelSdk;
import com.galdalor.unionsdk.service.plugin_interface.IStatistics;
import com.galdalor.unionsdk.utils.HandlePayResultUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道管理器：将调用分发给渠道插件或默认 SDK
 */
public final class ChannelManager {

    /**
     * Lazily created by getInstance; volatile so a thread that sees a non-null reference also sees
     * a fully constructed object under the double-checked locking.
     */
    public static volatile ChannelManager instance;

    /**
     * Set only by init with a non-null activity. Callbacks and some toasts use this stored
     * activity rather than the one passed to the current call.
     */
    public Activity activity;
    public InitListener initListener;
    public LoginListener loginListener;
    public LogoutListener logoutListener;
    public PayListener payListener;
    public ReportPlayerInfoListener reportPlayerInfoListener;
    public ExitListener exitListener;
    public SwitchAccountListener switchAccountListener;
    public BindPhoneListener bindPhoneListener;
    public RealNameAuthListener realNameAuthListener;
    /**
     * Created in init; when null, each entry point that checks it falls back to the matching
     * SdkEntry call.
     */
    public IChannelSdk channelSdk;
    /**
     * Assigned only in dispatchAttachBaseContext, so application callbacks reach a plugin only
     * after that method has run.
     */
    public IApplication channelApplication;
    /**
     * Optional analytics plugin; each use in this class is guarded by a null check.
     */
    public IStatistics statistics;

    /**
     * The outer check skips locking once the instance exists; the inner check stops two threads
     * that both passed the outer check from creating two instances.
     */
    public static ChannelManager getInstance() {
        if (instance == null) {
            synchronized (ChannelManager.class) {
                if (instance == null) {
                    instance = new ChannelManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null activity returns with no toast and no listener call.
     */
    public void init(Activity activity) {
        if (activity == null) {
            return;
        }
        this.activity = activity;

        // Runs before the listener check, so the application is stored in the session even when
        // init stops early.
        UserSession.getInstance().setApplication(this.activity.getApplication());

        // Without an init listener, no plugin is loaded and initSdk is never called, so
        // setInitListener must come before init; channelSdk then stays null and later calls use
        // SdkEntry.
        if (initListener == null) {
            ToastUtils.showShortToast(activity, ResourceUtil.getString("set_init_listener"));
            return;
        }

        // The steps below run in a set order. Statistics is loaded and initialized first. The
        // channel plugin is created next, so dispatchCreate can forward onCreate to it with a null
        // bundle. The SdkEntry callback is installed before initSdk, so the init result is routed
        // through ChannelApiCallback.
        UserSession.getInstance().setActivity(activity);

        this.statistics = (IStatistics) PluginReflectUtil.getInstance().newPluginInstance("com.galdalor.channel.ChannelStatistics",this.activity);
        if (this.statistics != null) {
            this.statistics.init(UserSession.getInstance().getContext());
        }
        // Reassigned on every successful init call, replacing any previously created plugin.
        channelSdk = (IChannelSdk) PluginReflectUtil.getInstance().newPluginInstance("com.galdalor.unionsdk.channel.ChannelUnionSdk",activity);
        dispatchCreate(activity, null);
        SdkEntry.getInstance().setCallback(new ChannelApiCallback());
        DeviceInfo.getInstance().init(UserSession.getInstance().getContext());
        // The result comes back as API type 1 to onInitResult, which in turn initializes the
        // channel plugin when one was created.
        SdkEntry.getInstance().initSdk(activity);
    }


    /**
     * Checks run in a fixed order: login state, then a non-null PayInfo, then the pay listener, so
     * a logged-out caller gets the login toast even when payInfo is null.
     */
    public void pay(Activity activity, PayInfo payInfo) {
        if (!UserSession.getInstance().isSmallAccountEnabled()) {
            ToastUtils.showShortToast(activity, ResourceUtil.getString("login_first"));
            return;
        }

        if (payInfo == null) {
            ToastUtils.showShortToast(activity, ResourceUtil.getString("params_error"));
            return;
        }

        // Stored before the listener check; the order-created and pay-result callbacks later read
        // and update this same object through UserSession.
        UserSession.getInstance().setPayInfo(payInfo);
        if (payListener == null) {
            ToastUtils.showShortToast(activity, ResourceUtil.getString("set_pay_listener"));
            return;
        }

        // With no plugin, SdkEntry opens its own pay dialog; the channel plugin otherwise receives
        // the PayInfo directly.
        if (channelSdk == null) {
            SdkEntry.getInstance().openPayDialog(payInfo);
        } else {
            this.channelSdk.pay(payInfo);
        }
    }

    /**
     * The login toast here uses the activity stored by init, since this method takes no activity.
     */
    public void reportPlayerInfo(PlayerInfo playerInfo) {
        if (!UserSession.getInstance().isSmallAccountEnabled()) {
            ToastUtils.showShortToast(activity, ResourceUtil.getString("login_first"));
            return;
        }

        // A null PlayerInfo returns silently, unlike pay, which shows a parameter toast.
        if (playerInfo == null) {
            return;
        }

        UserSession.getInstance().setPlayerInfo(playerInfo);

        // SdkEntry always receives the report; the plugin and statistics receive it in addition
        // when present.
        SdkEntry.getInstance().reportPlayerInfo(playerInfo);

        if (channelSdk != null) {
            channelSdk.reportGamePlayerInfo(playerInfo);
        }

        if (this.statistics != null) {
            try {
                // The statistics plugin gets a JSONObject parsed from the player's JSON string; a
                // parse failure is only printed and does not undo the reports already sent above.
                this.statistics.reportRoleInfo(playerInfo.getDataType(), new JSONObject(playerInfo.toJsonString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * No login-state check is made here; only the login listener is required.
     */
    public void login(Activity activity) {
        if (loginListener == null) {
            ToastUtils.showShortToast(activity, ResourceUtil.getString("set_login_listener"));
            return;
        }

        if (channelSdk == null) {
            SdkEntry.getInstance().startAutoLogin(activity);
        } else {
            this.channelSdk.login();
        }
    }

    public void switchAccount(Activity activity) {
        if (switchAccountListener == null) {
            ToastUtils.showShortToast(activity, ResourceUtil.getString("set_switch_account_listener"));
            return;
        }

        if (channelSdk == null) {
            SdkEntry.getInstance().switchAccount(activity);
        } else {
            this.channelSdk.switchAccount();
        }
    }

    public void exit(Activity activity) {
        if (exitListener == null) {
            ToastUtils.showShortToast(activity, ResourceUtil.getString("set_exit_listener"));
            return;
        }

        if (channelSdk == null) {
            SdkEntry.getInstance().exitGame(activity);
        } else {
            this.channelSdk.exit();
        }
    }

    /**
     * Without a plugin this opens the SdkEntry user center instead of logging out directly;
     * requestLogout is the variant that calls SdkEntry.logout.
     */
    public void logout(Activity activity) {
        if (logoutListener == null) {
            ToastUtils.showShortToast(activity, ResourceUtil.getString("set_logout_listener"));
            return;
        }

        if (channelSdk == null) {
            SdkEntry.getInstance().showUserCenter(activity);
        } else {
            this.channelSdk.logout();
        }
    }

    /**
     * isRefresh is passed to SdkEntry only; with a plugin it is ignored and the plugin's logout is
     * called, the same as in logout.
     */
    public void requestLogout(Activity activity, boolean isRefresh) {
        if (logoutListener == null) {
            ToastUtils.showShortToast(activity, ResourceUtil.getString("set_logout_listener"));
            return;
        }

        if (channelSdk == null) {
            SdkEntry.getInstance().logout(activity, isRefresh);
        } else {
            this.channelSdk.logout();
        }
    }

    /**
     * Needs neither a listener nor a logged-in account.
     */
    public void showFloatDialog(Activity activity) {
        if (channelSdk == null) {
            SdkEntry.getInstance().showFloatWindow(activity);
        } else {
            this.channelSdk.showFloatDialog();
        }
    }

    /**
     * Always answered by SdkEntry, even when a channel plugin is loaded.
     */
    public boolean isPortrait(Activity activity) {
        return SdkEntry.getInstance().isPortrait(activity);
    }

    public void hideFloatDialog(Activity activity) {
        if (channelSdk == null) {
            SdkEntry.getInstance().hideFloatWindow(activity);
        } else {
            this.channelSdk.hideFloatDialog();
        }
    }

    /**
     * Always handled by SdkEntry, with no login or listener check; showSurvey below works the same
     * way.
     */
    public void showService(Activity activity) {
        SdkEntry.getInstance().showServiceCenter(activity);
    }

    public void showSurvey(Activity activity) {
        SdkEntry.getInstance().showQuestionnaire(activity);
    }

    /**
     * Requires a logged-in account but no listener, since the user center reports nothing back
     * through this class.
     */
    public void showUserCenter(Activity activity) {
        if (!UserSession.getInstance().isSmallAccountEnabled()) {
            ToastUtils.showShortToast(activity, ResourceUtil.getString("login_first"));
            return;
        }

        if (channelSdk == null) {
            SdkEntry.getInstance().showPersonalCenter(activity);
        } else {
            this.channelSdk.showUserCenter();
        }
    }


    /**
     * Requires a bind-phone listener and an enabled account, in that order. The SdkEntry call is
     * made only when getSdkId() is not 11.
     */
    public void bindPhone(Activity activity) {
        if (bindPhoneListener == null) {
            ToastUtils.showShortToast(activity, ResourceUtil.getString("set_bind_phone_listener"));
            return;
        }

        if (!UserSession.getInstance().isSmallAccountEnabled()) {
            // This toast uses the activity stored by init, not the parameter.
            ToastUtils.showShortToast(this.activity, ResourceUtil.getString("login_first"));
            return;
        }

        // When the id equals 11 the method returns with no toast and no listener call.
        if (getSdkId() != 11) {
            SdkEntry.getInstance().showBindPhone(activity);
        }
    }

    /**
     * Read from SdkEntry on each call; onPayProcessResult reads a different source, SdkConfig.
     */
    public int getSdkId() {
        return SdkEntry.getInstance().getSdkId();
    }


    /**
     * Each lifecycle dispatch below calls SdkEntry first and the plugin second; pause does not
     * notify statistics, while resume does.
     */
    public void dispatchPause(Activity activity) {
        SdkEntry.getInstance().onPause(activity);
        if (channelSdk != null) {
            channelSdk.onPause(activity);
        }
    }

    public void dispatchResume(Activity activity) {
        SdkEntry.getInstance().onResume(activity);
        if (channelSdk != null) {
            channelSdk.onResume(activity);
        }
        if (this.statistics != null) {
            this.statistics.onResume();
        }
    }

    public void dispatchStart(Activity activity) {
        SdkEntry.getInstance().onStart(activity);

        if (channelSdk != null) {
            channelSdk.onStart(activity);
        }
    }

    public void dispatchStop(Activity activity) {
        SdkEntry.getInstance().onStop(activity);


        if (channelSdk != null) {
            channelSdk.onStop(activity);
        }
    }

    public void dispatchRestart(Activity activity) {
        SdkEntry.getInstance().onRestart(activity);

        if (channelSdk != null) {
            channelSdk.onRestart(activity);
        }
    }

    /**
     * init also calls this with a null bundle right after creating the plugin.
     */
    public void dispatchCreate(Activity activity, Bundle bundle) {
        SdkEntry.getInstance().onCreate(activity, bundle);
        if (channelSdk != null) {
            channelSdk.onCreate(activity, bundle);
        }
    }

    public void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        SdkEntry.getInstance().onActivityResult(activity, requestCode, resultCode, data);


        if (channelSdk != null) {
            channelSdk.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void dispatchConfigurationChanged(Configuration newConfig) {

        SdkEntry.getInstance().onConfigurationUpdate(newConfig);


        if (channelSdk != null) {
            channelSdk.onConfigurationChanged(newConfig);
        }
    }

    /**
     * The plugin receives only the intent, without the activity.
     */
    public void dispatchNewIntent(Activity activity, Intent data) {
        SdkEntry.getInstance().onNewIntent(activity, data);

        if (channelSdk != null) {
            channelSdk.onNewIntent(data);
        }
    }

    public void dispatchRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {


        SdkEntry.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (channelSdk != null) {
            channelSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void dispatchDestroy(Activity activity) {
        SdkEntry.getInstance().onDestroy(activity);
        if (channelSdk != null) {
            channelSdk.onDestroy(activity);
        }
    }

    /**
     * channelApplication is non-null here only if dispatchAttachBaseContext ran earlier; Android
     * calls attachBaseContext before Application.onCreate.
     */
    public void dispatchApplicationCreate(Application application) {
        SdkEntry.getInstance().init(application);

        if (channelApplication != null) {
            channelApplication.onApplicationCreate(application);
        }
    }

    public void dispatchAttachBaseContext(Context base) {

        // SdkEntry receives the base context before the plugin is created, so it gets it even when
        // plugin creation yields null.
        SdkEntry.getInstance().attachBaseContext(base);

        // Loaded here rather than in init because application callbacks start before any activity
        // exists.
        channelApplication = (IApplication) PluginReflectUtil.getInstance().newPluginInstanceNoArgs("com.galdalor.unionsdk.channel.ChannelApplication");
        if (channelApplication != null) {
            channelApplication.onApplicationAttachBaseContext(base);
        }
    }

    /**
     * SdkEntry first, then the application plugin when present, matching the order of the other
     * application dispatches.
     */
    public void dispatchApplicationConfigurationChanged(Configuration newConfig) {
        SdkEntry.getInstance().onConfigChanged(newConfig);
        if (channelApplication != null) {
            channelApplication.onApplicationConfigurationChanged(newConfig);
        }
    }

    public void dispatchApplicationTerminate() {
        SdkEntry.getInstance().onTerminate();
        if (channelApplication != null) {
            channelApplication.onApplicationTerminate();
        }
    }

    /**
     * With no plugin, back press opens the SdkEntry exit dialog; otherwise the plugin alone
     * decides what back press does.
     */
    public void dispatchBackPressed(Activity activity) {
        if (channelSdk == null) {
            SdkEntry.getInstance().showExitDialog(activity);
        } else {
            channelSdk.onBackPressed();
        }
    }

    /**
     * This getter and the three below always read from SdkEntry, whether or not a plugin is
     * loaded.
     */
    public String getChildChannelId() {
        return SdkEntry.getInstance().getChannelId();
    }

    public String getApkUrl() {
        return SdkEntry.getInstance().getApkUrl();
    }

    public String getChannelVersion() {
        return SdkEntry.getInstance().getSdkVersion();
    }

    public String getBirthday() {
        return SdkEntry.getInstance().getBirthday();
    }

    public void setShowLoginAfterLogout(boolean show) {
        SdkEntry.getInstance().setShowLoginAfterLogout(show);
    }

    /**
     * The map is handed to SdkEntry as given; the channel plugin does not receive it.
     */
    public void sendExtraData(Activity activity, HashMap<String, Object> map) {
        SdkEntry.getInstance().onExtraData(activity,map);
    }

    /**
     * The setters only assign fields and accept null; setting a listener back to null makes the
     * matching entry point show its set-listener toast again.
     */
    public void setInitListener(InitListener initListener) {
        this.initListener = initListener;
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setSwitchAccountListener(SwitchAccountListener switchAccountListener) {
        this.switchAccountListener = switchAccountListener;
    }

    public void setLogoutListener(LogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    public void setReportPlayerInfoListener(ReportPlayerInfoListener reportPlayerInfoListener) {
        this.reportPlayerInfoListener = reportPlayerInfoListener;
    }

    public void setPayListener(PayListener payListener) {
        this.payListener = payListener;
    }

    public void setExitListener(ExitListener exitListener) {
        this.exitListener = exitListener;
    }

    public void setBindPhoneListener(BindPhoneListener bindPhoneListener) {
        this.bindPhoneListener = bindPhoneListener;
    }

    public void setRealNameAuthListener(RealNameAuthListener realNameAuthListener) {
        this.realNameAuthListener = realNameAuthListener;
    }


    /**
     * Non-static inner class, so each callback reads the listener fields as they are at callback
     * time; listeners replaced after init still receive later results. One instance is installed
     * on SdkEntry in init and another on the plugin in onInitResult, so both sources share this
     * dispatch.
     */
    public class ChannelApiCallback implements ICallback<CallbackModel<JSONObject>> {

        @Override
        public void onCallback(CallbackModel<JSONObject> model) {
            // Types 3 and 6 both go to onPayResult; any type outside 1 to 12 is ignored.
            switch (model.getApiType()) {
                case 1:
                    onInitResult(model);
                    break;
                case 2:
                    onLoginResult(model);
                    break;
                case 3:
                case 6:
                    onPayResult(model);
                    break;
                case 4:
                    onOrderCreated(model);
                    break;
                case 5:
                    onPayProcessResult(model);
                    break;
                case 7:
                    onSwitchAccountResult(model);
                    break;
                case 8:
                    onLogoutResult(model);
                    break;
                case 9:
                    onExitResult(model);
                    break;
                case 10:
                    onBindPhoneResult(model);
                    break;
                case 11:
                    onRealNameAuthResult(model);
                    break;
                case 12:
                    onReportPlayerInfoResult(model);
                    break;
            }
        }

        /**
         * Nothing happens without an init listener. A null model reports code 1 with the init_fail
         * string, and a non-zero status forwards the model's own status and message.
         */
        private void onInitResult(CallbackModel<JSONObject> model) {

            if (getInitListener() != null) {
                if (model != null) {
                    if (model.getStatus() == 0) {
                        if (channelSdk != null) {
                            // The plugin's results are routed through the same switch as
                            // SdkEntry's, so its login and pay results reach the same listeners.
                            channelSdk.setICallback(new ChannelApiCallback());
                            channelSdk.init(new ChannelSdkInitCallback() {
                                @Override
                                public void onSuccess(int status, String msg) {
                                    // With a plugin, the session is marked initialized only when
                                    // the plugin reports success; a plugin failure leaves it
                                    // unset.
                                    UserSession.getInstance().setInitialized(true);
                                    // An empty plugin message is replaced, so onSuccess(0, "")
                                    // reaches the game as the init_success string.
                                    getInitListener().onSuccess("", TextUtils.isEmpty(msg) ? ResourceUtil.getString("init_success") : msg);
                                }

                                @Override
                                public void onFailed(int status, String msg) {
                                    getInitListener().onFailed(status, msg);
                                }
                            });
                        } else {
                            UserSession.getInstance().setInitialized(true);

                            getInitListener().onSuccess("", ResourceUtil.getString("init_success"));
                        }
                    } else {
                        getInitListener().onFailed(model.getStatus(), model.getMsg());
                    }
                } else {
                    getInitListener().onFailed(1, ResourceUtil.getString("init_fail"));
                }
            }
        }

        /**
         * Status 0 is success and status 1 is failure; any other status gives no listener call.
         */
        private void onLoginResult(CallbackModel<JSONObject> model) {
            if (model == null) {
                if (loginListener != null) {
                    loginListener.onFailed(1, ResourceUtil.getString("login_fail"));
                }
                return;
            }

            if (model.getStatus() == 0) {
                boolean isNewAccount = false;
                if (model.getDataObject() != null) {
                    // isNull is true for a missing key and for a JSON null, so the flag stays
                    // false unless a real value is present.
                    if (!model.getDataObject().isNull("isNewAccount")) {
                        isNewAccount = model.getDataObject().optBoolean("isNewAccount");
                    }
                    if (!model.getDataObject().isNull("userId") && statistics != null) {
                        // The user id is set on statistics before the register or login event
                        // below, so that event is recorded for this user.
                        statistics.setUserUniqueId(model.getDataObject().optString("userId"));
                    }
                }

                // A new account is reported to statistics as a registration, otherwise as a login.
                if (isNewAccount) {

                    if (ChannelManager.this.statistics != null) {
                        ChannelManager.this.statistics.register(null);
                    }
                } else {

                    if (ChannelManager.this.statistics != null) {
                        ChannelManager.this.statistics.login(null);
                    }
                }


                if (loginListener != null) {
                    // The listener gets the whole data object as a JSON string, or an empty string
                    // when the model carries no data.
                    loginListener.onSuccess(model.getDataObject() != null ? model.getDataObject().toString() : "", ResourceUtil.getString("login_success"));
                }
            } else if (model.getStatus() == 1) {
                if (loginListener != null) {
                    loginListener.onFailed(model.getStatus(), model.getMsg());
                }
            }
        }

        /**
         * The success payload is built from the PayInfo stored in the session, not from the model.
         * Any non-zero status reports code 1 with the pay_fail string, dropping the model's
         * message.
         */
        private void onPayResult(CallbackModel<JSONObject> model) {
            if (model.getStatus() == 0) {
                PayInfo payInfo = UserSession.getInstance().getPayInfo();
                JSONObject result = new JSONObject();
                try {
                    result.put("billNo", payInfo.getBillNo());
                    result.put("unionOrderNo", payInfo.getUnionOrderNo());
                    result.put("extraInfo", payInfo.getExtraInfo() != null ? payInfo.getExtraInfo() : "");
                    result.put("money", payInfo.getMoney());

                    // The puts above run before this call, so a JSONException from them reports
                    // only failure and never both success and failure.
                    if (payListener != null) {
                        payListener.onSuccess(result.toString(), ResourceUtil.getString("pay_success"));
                    }

                    if (ChannelManager.this.statistics != null) {
                        HashMap<String, String> resultMap = new HashMap<>();
                        // The statistics purchase is reported only after HandlePayResultUtil
                        // queries the order by its union order number.
                        resultMap.put("orderSn", payInfo.getUnionOrderNo());
                        HandlePayResultUtil handlePayResultUtil = new HandlePayResultUtil(resultMap, new CompleteCallback() {
                            @Override
                            public void onComplete(JSONObject result) {
                                // Checked again because the completion callback runs after the
                                // query, when statistics may have been replaced.
                                if (ChannelManager.this.statistics != null) {
                                    ChannelManager.this.statistics.purchase(true, result);
                                }
                            }
                        });
                        handlePayResultUtil.queryOrder();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (payListener != null) {
                        payListener.onFailed(1, ResourceUtil.getString("pay_fail"));
                    }
                }
            } else {
                if (payListener != null) {
                    payListener.onFailed(1, ResourceUtil.getString("pay_fail"));
                }
            }
        }

        /**
         * Same status rules as login: 0 succeeds with the data object as a string, 1 fails with
         * the model's message, other statuses are ignored.
         */
        private void onBindPhoneResult(CallbackModel<JSONObject> model) {
            if (model == null) {
                if (bindPhoneListener != null) {
                    bindPhoneListener.onFailed(1, ResourceUtil.getString("bind_phone_fail"));
                }
                return;
            }

            if (model.getStatus() == 0) {
                if (bindPhoneListener != null) {
                    bindPhoneListener.onSuccess(model.getDataObject().toString(), ResourceUtil.getString("bind_phone_success"));
                }
            } else if (model.getStatus() == 1) {
                if (bindPhoneListener != null) {
                    bindPhoneListener.onFailed(model.getStatus(), model.getMsg());
                }
            }
        }

        /**
         * Any non-zero status reports code 1 with the model's message, and success passes an empty
         * data string; switch-account and logout results below follow the same pattern.
         */
        private void onRealNameAuthResult(CallbackModel<JSONObject> model) {
            if (model.getStatus() == 0) {
                if (realNameAuthListener != null) {
                    realNameAuthListener.onSuccess("", model.getMsg());
                }
            } else {
                if (realNameAuthListener != null) {
                    realNameAuthListener.onFailed(1, model.getMsg());
                }
            }
        }

        private void onSwitchAccountResult(CallbackModel<JSONObject> model) {
            if (model.getStatus() == 0) {
                if (switchAccountListener != null) {
                    switchAccountListener.onSuccess("", model.getMsg());
                }
            } else {
                if (switchAccountListener != null) {
                    switchAccountListener.onFailed(1, model.getMsg());
                }
            }
        }

        private void onLogoutResult(CallbackModel<JSONObject> model) {
            if (model.getStatus() == 0) {
                if (logoutListener != null) {
                    logoutListener.onSuccess("", model.getMsg());
                }
            } else {
                if (logoutListener != null) {
                    logoutListener.onFailed(1, model.getMsg());
                }
            }
        }

        /**
         * Both branches use fixed resource strings and ignore the model's message.
         */
        private void onReportPlayerInfoResult(CallbackModel<JSONObject> model) {
            if (model.getStatus() == 0) {
                if (reportPlayerInfoListener != null) {
                    reportPlayerInfoListener.onSuccess("", ResourceUtil.getString("report_game_player_info_success"));
                }
            } else {
                if (reportPlayerInfoListener != null) {
                    reportPlayerInfoListener.onFailed(1, ResourceUtil.getString("report_game_player_info_fail"));
                }
            }
        }

        /**
         * Status 2 does not notify the exit listener; it calls showExitDialog instead.
         */
        private void onExitResult(CallbackModel<JSONObject> model) {
            // Statuses other than 0 and 2 reach the listener as failure code 1 with the model's
            // message.
            if (model.getStatus() == 0) {
                if (getExitListener() != null) {
                    getExitListener().onSuccess("", model.getMsg());
                }
            } else if (model.getStatus() == 2) {
                // Uses the activity stored by init, since the callback carries none.
                SdkEntry.getInstance().showExitDialog(activity);
            } else {
                if (getExitListener() != null) {
                    getExitListener().onFailed(1, model.getMsg());
                }
            }
        }


        /**
         * A missing process key makes optInt return 0. Process 0, or an SdkConfig id of 2, submits
         * through PayManager; for example, process 1 with id 2 still uses PayManager, while
         * process 1 with id 5 uses SdkEntry.pay with the session's activity.
         */
        private void onPayProcessResult(CallbackModel<JSONObject> model) {
            if (model.getStatus() == 0) {
                int process = model.getDataObject().optInt("process");

                PayInfo payInfo = UserSession.getInstance().getPayInfo();

                if (process == 0 || SdkConfig.getInstance().getSdkId() == 2) {
                    PayManager.getInstance().submitPay(payInfo);
                } else {
                    SdkEntry.getInstance().pay(UserSession.getInstance().getActivity(), payInfo);
                }
            } else {
                // Unlike onPayResult, this failure forwards the model's own status and message.
                if (payListener != null) {
                    payListener.onFailed(model.getStatus(), model.getMsg());
                }
            }
        }

        /**
         * All five keys are read with the throwing getters, so a missing or wrongly typed key ends
         * in the catch and then in onPayFailed. Success returns early; a non-zero status goes
         * straight to onPayFailed.
         */
        private void onOrderCreated(CallbackModel<JSONObject> model) {
            if (model.getStatus() == 0) {
                LogUtils.logError("创建订单成功");
                try {
                    JSONObject dataJson = model.getDataObject();
                    long unionOrderSn = dataJson.getLong("orderSn");
                    String payFlag = dataJson.getString("payFlag");
                    String extraInfo = dataJson.getString("extraInfo");
                    String payParm = dataJson.getString("payParm");
                    boolean payAuth = dataJson.getBoolean("payAuth");
                    // The numeric order number is stored as text; for example 12345 becomes
                    // "12345".
                    UserSession.getInstance().getPayInfo().setUnionOrderNo(unionOrderSn + "");
                    UserSession.getInstance().getPayInfo().setPayFlag(payFlag);
                    UserSession.getInstance().getPayInfo().setPayParm(payParm);
                    UserSession.getInstance().getPayInfo().setExtraInfo(extraInfo);
                    //订单支付需要实名认证
                    if (payAuth && UserSession.getInstance().getUser() != null && TextUtils.isEmpty(UserSession.getInstance().getUser().getCardID())) {
                        SdkEntry.getInstance().showRealNameAuth(activity);
                        return;
                    }
                    // Starts the actual payment with the updated PayInfo, either through SdkEntry
                    // or through the plugin when one is loaded.
                    if (getChannelSdk() == null) {
                        SdkEntry.getInstance().pay(activity, UserSession.getInstance().getPayInfo());
                    } else {
                        getChannelSdk().pay(UserSession.getInstance().getPayInfo());
                    }
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            onPayFailed();
        }

        /**
         * Always reports code 1 with the pay_fail string, whatever caused the failure.
         */
        private void onPayFailed() {
            if (payListener != null) {
                payListener.onFailed(1, ResourceUtil.getString("pay_fail"));
            }
        }

    }

    /**
     * The inner callback reads the init and exit listeners through these getters, so it sees the
     * current field values.
     */
    public InitListener getInitListener() {
        return initListener;
    }

    public LogoutListener getLogoutListener() {
        return logoutListener;
    }

    public ExitListener getExitListener() {
        return exitListener;
    }

    public SwitchAccountListener getSwitchAccountListener() {
        return switchAccountListener;
    }

    /**
     * Returns null when no channel plugin was created; onOrderCreated uses this to choose between
     * SdkEntry and the plugin.
     */
    public IChannelSdk getChannelSdk() {
        return channelSdk;
    }

    public LoginListener getLoginListener() {
        return loginListener;
    }

    public IStatistics getStatistics() {
        return statistics;
    }

    public BindPhoneListener getBindPhoneListener() {
        return bindPhoneListener;
    }

    public PayListener getPayListener() {
        return payListener;
    }

    public Activity getActivity() {
        return activity;
    }

    public ReportPlayerInfoListener getReportPlayerInfoListener() {
        return reportPlayerInfoListener;
    }

    public RealNameAuthListener getRealNameAuthListener() {
        return realNameAuthListener;
    }
}
