/*
 * Acts as the SDK's public entry point: the game calls this singleton for setup, privacy, login,
 * payment, dialogs and lifecycle events. Most methods forward to UserApiManager, PayManager,
 * DialogManager, WebManager or UserSession. Setup runs in this order: init or initWithApp stores
 * the Application, setCallback stores the result listener, and initSdk configures SdkConfig and
 * scaling, saves the activity and gives the listener to the user and pay managers. startAutoLogin
 * then needs the session to report itself initialised before it starts any login.
 */
package com.galdalor.sdk.msdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.galdalor.sdk.common.callback.PrivacyListener;
import com.galdalor.sdk.common.channel.base_interface.ICallback;
import com.galdalor.sdk.common.model.CallbackModel;
import com.galdalor.sdk.common.model.PayInfo;
import com.galdalor.sdk.common.model.PlayerInfo;
import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.ui.DialogManager;
import com.galdalor.sdk.common.ui.dialog.PrivacyDialog;
import com.galdalor.sdk.common.utils.AppUtil;
import com.galdalor.sdk.common.utils.AssetsUtil;
import com.galdalor.sdk.common.utils.PluginReflectUtil;
import com.galdalor.sdk.common.utils.PrefsUtils;
import com.galdalor.sdk.common.utils.ResourceUtil;
import com.galdalor.sdk.common.utils.ScaleUtils;
import com.galdalor.sdk.common.utils.SdkConfig;
import com.galdalor.sdk.common.web.WebManager;

import java.util.HashMap;

import org.json.JSONObject;

public final class SdkEntry {
    /**
     * Together with the double-checked lock in getInstance, this keeps a single instance that
     * every thread sees fully built.
     */
    public volatile static SdkEntry mInstance;

    public static SdkEntry getInstance() {
        if (mInstance == null) {
            synchronized (SdkEntry.class) {
                if (mInstance == null) {
                    mInstance = new SdkEntry();
                }
            }
        }
        return mInstance;
    }


    /**
     * initSdk passes this reference to UserApiManager and PayManager, so set it before calling
     * initSdk.
     */
    public ICallback<CallbackModel<JSONObject>> callback;

    /**
     * getInitModel() is dereferenced without a check, so an init model must already be stored in
     * the session.
     */
    public String getApkUrl() {
        return UserSession.getInstance().getInitModel().getApkUrl();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * 显示绑定手机界面
     *
     * @param activity Activity对象
     */
    public void showBindPhone(Activity activity) {
        UserApiManager.getInstance().showBindPhoneDialog(activity);
    }

    public void onFloatChange(Activity activity, float width, int height) {

    }

    public void onIntEvent(Activity activity, int type) {

    }

    public void onDoubleEvent(Activity activity, int level, double vipLevel) {

    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Activity results are forwarded only to WebManager.
        WebManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Activity activity, Intent intent) {

    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {

    }

    /**
     * 检测隐私政策
     *
     * @param activity Activity对象
     */
    public void checkPrivacy(Activity activity, final PrivacyListener privacyListener) {
        // Once privacy has been agreed, the listener is called at once with two empty strings and
        // no dialog is shown.
        if (UserSession.getInstance().isPrivacyAgreed()) {
            if (privacyListener != null) {
                privacyListener.onSuccess("", "");
            }
        } else {
            // The activity is stored before the dialog opens, so session-based UI such as
            // openPayDialog has an activity even before initSdk runs.
            UserSession.getInstance().setActivity(activity);
            DialogManager.getInstance().showPrivacy(activity, new PrivacyDialog.AgreementListener() {
                @Override
                public void onDisagree() {
                    // Declining ends the whole process with exit code 0, and the listener is never
                    // called.
                    System.exit(0);
                }

                @Override
                public void onAgree() {
                    if (privacyListener != null) {
                        privacyListener.onSuccess("", "");
                    }
                }
            });
        }
    }


    public void pay(Activity activity, PayInfo paramsVO) {
        // PayManager opens the web payment from the PayInfo alone; the activity is not passed on.
        PayManager.getInstance().openWebPay(paramsVO);
    }

    public void onExtraData(Activity activity, HashMap<String, Object> dataMap) {

    }

    /**
     * 退出登录
     */
    public void logout(Activity activity, boolean isShow) {
        UserApiManager.getInstance().logout(activity, isShow);
    }


    /**
     * 初始化SDK
     *
     * @param application Application
     */
    public void init(Application application) {
        // Unlike initWithApp, this also loads the plugin library through PluginReflectUtil before
        // storing the Application.
        PluginReflectUtil.getInstance().loadLibrary();
        UserSession.getInstance().setApplication(application);
    }

    public void onConfigChanged(Configuration config) {

    }

    public void attachBaseContext(Context base) {

    }

    /**
     * 初始化SDK
     *
     * @param base Context
     */
    public void initWithApp(Context base, Application application) {
        // This only stores the Application in the session; no library is loaded.
        UserSession.getInstance().setApplication(application);
    }

    public void setCallback(ICallback<CallbackModel<JSONObject>> callback) {
        this.callback = callback;
    }

    /**
     * 启动支付页面
     *
     * @param paramsVO PayParamsVO
     */
    public void openPayDialog(final PayInfo paramsVO) {
        // Uses the activity stored in the session, which initSdk or checkPrivacy sets; this method
        // takes no activity argument.
        DialogManager.getInstance().showPayment(UserSession.getInstance().getActivity(), paramsVO, 6);
    }

    /**
     * 上报用户信息
     *
     * @param info PlayerInfo
     */
    public void reportPlayerInfo(PlayerInfo info) {
        UserApiManager.getInstance().reportPlayerInfo(info);
    }

    /**
     * 注销后是否显示登录界面
     *
     * @param enabled enabled
     */
    public void setShowLoginAfterLogout(final boolean enabled) {
        UserApiManager.getInstance().setShowLoginAfterLogout(enabled);
    }

    public String getBirthday() {
        // A null or empty birthday is returned as "". Otherwise the value is read from the session
        // a second time and returned.
        String birthday = UserSession.getInstance().getUser().getBirthday();
        return TextUtils.isEmpty(birthday) ? "" : UserSession.getInstance().getUser().getBirthday();
    }

    /**
     * 退出SDK界面（关闭防沉迷提示界面）
     *
     * @param activity Activity对象
     */
    public void exitGame(Activity activity) {
        UserApiManager.getInstance().exitGame(activity);
    }

    public void onConfigurationUpdate(Configuration newConfig) {

    }

    /**
     * 获取渠道号
     *
     * @return channelID
     */
    public String getChannelId() {
        // The channel id is read through AssetsUtil, not from the session's init data.
        return AssetsUtil.getChannelId();
    }

    /**
     * 显示实名认证界面
     *
     * @param activity Activity对象
     */
    public void showRealNameAuth(Activity activity) {
        UserApiManager.getInstance().showRealNameAuth(activity);
    }

    public String getSdkVersion() {
        return SdkConfig.getInstance().getSdkVersion();
    }

    /**
     * 隐藏浮标
     *
     * @param activity Activity对象
     */
    public void hideFloatWindow(Activity activity) {
        UserApiManager.getInstance().hideFloatView();
    }

    /**
     * 初始化SDK
     *
     * @param activity Activity对象
     */
    public void initSdk(Activity activity) {
        // A null activity makes initSdk a silent no-op, and no callback fires.
        if (activity == null) {
            return;
        }
        // SdkConfig is initialised from the context held by UserSession, so init or initWithApp
        // must run before initSdk.
        SdkConfig.getInstance().init(UserSession.getInstance().getContext());
        ScaleUtils.initScale();
        UserSession.getInstance().setActivity(activity);
        // The callback held at this moment is passed in. Calling setCallback afterwards changes
        // only this class's field.
        UserApiManager.getInstance().setCallback(callback);
        UserApiManager.getInstance().initSdk(activity);
        PayManager.getInstance().setCallback(callback);
    }

    /**
     * 获取SDK ID
     *
     * @return sdkId
     */
    public int getSdkId() {
        return SdkConfig.getInstance().getSdkId();
    }

    /**
     * 是否竖屏
     *
     * @param activity Activity对象
     */
    public boolean isPortrait(Activity activity) {
        // Orientation is read from the session context, not from the activity argument.
        return AppUtil.isPortrait(UserSession.getInstance().getContext());
    }

    public void onTerminate() {

    }

    /**
     * 启动自动登录
     *
     * @param activity Activity对象
     */
    public void startAutoLogin(Activity activity) {
        // Before init completes, the callback receives a CallbackModel built from 2, null, 1 and
        // the init_incomplete text, and no login starts.
        if (!UserSession.getInstance().isInitialized()) {
            if (callback != null) {
                CallbackModel model = new CallbackModel(2, null, 1, ResourceUtil.getString("init_incomplete"));
                callback.onCallback(model);
            }
            return;
        }

        // The first_open pref becomes true only after the refresh below has run once. Until then,
        // with fast login on, user info is refreshed and the flag is set. Afterwards, auto login
        // also needs a stored token. Every other case shows the login dialog.
        if (PrefsUtils.getBoolean("first_open")) {
            // All four checks must hold. For example, fast login on but an empty token falls back
            // to the login dialog.
            if (UserSession.getInstance().getInitModel() != null
                    && UserSession.getInstance().getInitModel().getIsFastLogin() == 1
                    && UserSession.getInstance().getUser() != null
                    && !TextUtils.isEmpty(UserSession.getInstance().getUser().getToken())) {
                UserApiManager.getInstance().autoLogin(activity);
            } else {
                UserApiManager.getInstance().showLoginDialog();
            }
        } else {
            if (UserSession.getInstance().getInitModel() != null
                    && UserSession.getInstance().getInitModel().getIsFastLogin() == 1) {
                // The flag is saved right after refreshUserInfo is called, without waiting for any
                // result from it.
                UserApiManager.getInstance().refreshUserInfo(activity);
                PrefsUtils.saveBoolean("first_open", true);
            } else {
                UserApiManager.getInstance().showLoginDialog();
            }
        }
    }

    public void showUserCenter(Activity activity) {
        // Logs out and closes the SDK UI.
        UserApiManager.getInstance().logoutAndCloseUi(activity);
    }

    public void showExitDialog(Activity activity) {
        DialogManager.getInstance().showExit(activity);
    }

    public void onDestroy(Activity activity) {
        // The float view is released when the hosting activity is destroyed.
        UserApiManager.getInstance().releaseFloatView();
    }

    public void onPause(Activity activity) {

    }

    public void onRestart(Activity activity) {

    }

    public void onResume(Activity activity) {
        // Every resume is passed to PayManager together with the resumed activity.
        PayManager.getInstance().handleActivityResume(activity);
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void closeFloat(Activity activity) {
        UserApiManager.getInstance().showRealNameAuth(activity);
    }

    public void showFloatWindow(Activity activity) {
        UserApiManager.getInstance().showFloatWindow(activity);
    }

    public void showServiceCenter(Activity activity) {
        UserApiManager.getInstance().showServiceCenter(activity);
    }

    public void showQuestionnaire(Activity activity) {
        // The questionnaire URL comes from the init model, which must already be in the session.
        // It is shown with showCommonWeb, passing 1F, 1F and an empty string as the other
        // arguments.
        DialogManager.getInstance().showCommonWeb(activity, 1F, 1F, "", UserSession.getInstance().getInitModel().getWjUrl());
    }

    public void switchAccount(Activity activity) {
        // Switching accounts goes through logoutAndReset rather than the logout path used by
        // logout.
        UserApiManager.getInstance().logoutAndReset(activity);
    }

    /**
     * 显示人员服务中心
     *
     * @param activity Activity对象
     */
    public void showPersonalCenter(Activity activity) {
        UserApiManager.getInstance().showPersonalCenter(activity);
    }
}
