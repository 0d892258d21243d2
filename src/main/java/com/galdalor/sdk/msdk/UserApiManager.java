/*
 * Runs the account side of the SDK: initialization, the login routes (password, mobile code, saved
 * token, small account), registration, password and phone changes, real-name auth, role reports,
 * logout and exit, all through one shared singleton. Each request method builds a string map and
 * passes it to sendRequest, which posts it through HttpManager, unwraps the reply envelope and
 * calls back with the "data" object. The handlers then update UserSession, show toasts, dialogs or
 * the float view, and report a CallbackModel to the game through the listener set by setCallback,
 * plus an optional IResultCallback for the calling screen. Login runs in two stages:
 * handleLoginResult stores the user and opens the real-name or small-account dialog, and
 * loginBySmallAccount then reports uid and sign to the game. notifyCallback dereferences the
 * listener directly, so setCallback must come before any request that reports a result.
 */
package com.galdalor.sdk.msdk;

import android.app.Activity;
import android.text.TextUtils;

import com.galdalor.sdk.common.channel.base_interface.ICallback;
import com.galdalor.sdk.common.model.CallbackModel;
import com.galdalor.sdk.common.model.InitModel;
import com.galdalor.sdk.common.model.PlayerInfo;
import com.galdalor.sdk.common.model.SmallAccountModel;
import com.galdalor.sdk.common.model.UserModel;
import com.galdalor.sdk.common.net.HttpManager;
import com.galdalor.sdk.common.net.callback.IResultCallback;
import com.galdalor.sdk.common.net.callback.JsonResultCallback;
import com.galdalor.sdk.common.net.callback.StringCallback;
import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.ui.DialogManager;
import com.galdalor.sdk.common.ui.ToastUtils;
import com.galdalor.sdk.common.ui.dialog.floatdialog.floatview.FloatManager;
import com.galdalor.sdk.common.utils.MainThreadHelper;
import com.galdalor.sdk.common.utils.SdkConfig;
import com.galdalor.sdk.common.utils.LimitTimeChecker;
import com.galdalor.sdk.common.utils.JsonUtils;
import com.galdalor.sdk.common.utils.LogUtils;
import com.galdalor.sdk.common.utils.ResourceUtil;
import com.galdalor.sdk.common.utils.PrefsUtils;
import com.galdalor.sdk.common.utils.ScreenshotHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves the whole process, so every caller shares the same game listener and the
 * same showLoginAfterLogout setting; session data itself lives in UserSession.
 */
public final class UserApiManager {
    public static final String TAG = "UserApiManager";
    /**
     * volatile makes a fully built instance visible to other threads that take the unsynchronized
     * first check in getInstance.
     */
    public static volatile UserApiManager instance;
    /**
     * Single game-facing listener. notifyCallback and sendCallback call it with no null check, so
     * it has to be set through setCallback before any path that reports a result code.
     */
    public ICallback<CallbackModel<JSONObject>> callback;
    /**
     * Read only by clearSession. While true, logout and logoutAndReset reopen the login dialog;
     * switchAccount never reads it.
     */
    public boolean showLoginAfterLogout = true;

    /**
     * Double-checked locking. The outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building an instance.
     */
    public static UserApiManager getInstance() {
        if (instance == null) {
            synchronized (UserApiManager.class) {
                if (instance == null) {
                    instance = new UserApiManager();
                }
            }
        }
        return instance;
    }

    public void logoutAndCloseUi(Activity activity) {
        // Runs the same steps as a plain logout: stops the limit task, reports code 8, then clears
        // the session.
        logout(activity, true);
    }

    public void setShowLoginAfterLogout(boolean flag) {
        this.showLoginAfterLogout = flag;
    }

    public void showAccountRegister() {
        // Uses the activity held by UserSession rather than one passed in, so that activity must
        // already be set.
        DialogManager.getInstance().showAccountRegister(UserSession.getInstance().getActivity());
    }

    /**
     * 初始化sdk
     */
    public void initSdk(Activity activity) {
        // Service code 1101 is sent with no parameters, and the activity argument is not used. On
        // success the data goes into an InitModel that handleLoginResult later reads for its
        // isLoginAuth check.
        sendRequest(1101, null, "", new JsonResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The InitModel is built and stored only inside this check, so it is saved only
                // when a game listener is registered.
                if (UserApiManager.this.callback != null) {
                    InitModel initModel = new InitModel();
                    initModel.createModelFromJsonObject(jsonObject);
                    UserSession.getInstance().setInitModel(initModel);
                    notifyCallback(1, jsonObject, 0, ResourceUtil.getString("init_success"));
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // The failure path reports code 1 with the server's failure code and an empty
                // JSONObject rather than null.
                notifyCallback(1, new JSONObject(), code, msg);
            }
        });
    }

    /**
     * Builds the CallbackModel and calls the listener at once, on whatever thread delivered the
     * response.
     */
    public final void notifyCallback(int resultCode, JSONObject data, int failCode, String msg) {
        CallbackModel model = new CallbackModel(resultCode, data, failCode, msg);
        callback.onCallback(model);
    }

    public void refreshUserInfo(Activity activity) {
        // Passes no result callback, so only the game listener and the login handling in
        // fetchUserInfo see the outcome.
        fetchUserInfo(activity, null);
    }

    /**
     * 请求用户信息并按登录结果处理
     */
    public final void fetchUserInfo(Activity activity, IResultCallback resultCallback) {
        // Code 1104 with no parameters. A successful reply goes through handleLoginResult exactly
        // like a fresh login, so the session user, token, limit rules and saved account list are
        // all rebuilt and the follow-up dialog opens again.
        sendRequest(1104, null, "", new JsonResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                handleLoginResult(jsonObject);
                if (resultCallback != null) {
                    resultCallback.onSuccess(jsonObject != null ? jsonObject.toString() : "");
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // On failure the order is: toast, then code 2 to the game, then the caller's
                // callback, the same as the other login routes.
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), msg);
                notifyCallback(2, null, code, msg);
                if (resultCallback != null) {
                    resultCallback.onFail(code, msg);
                }
            }
        });
    }

    public void authRealName(Activity activity, String realName, String idCard, IResultCallback resultCallback) {
        Map<String, String> postData = new HashMap<>();
        // The user id comes from the current session user, so a user must be logged in before
        // real-name auth.
        postData.put("uid", UserSession.getInstance().getUser().getUserId());
        postData.put("realName", realName);
        postData.put("idcard", idCard);
        // Code 2118. Success hands the data to applyRealName, which updates the session and
        // reports code 11. Failure reports code 11 with the server's failure code.
        sendRequest(2118, postData, "", new JsonResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                applyRealName(jsonObject);
                if (resultCallback != null) {
                    resultCallback.onSuccess(jsonObject != null ? jsonObject.toString() : "");
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), msg);
                notifyCallback(11, null, code, msg);
                if (resultCallback != null) {
                    resultCallback.onFail(code, msg);
                }
            }
        });

    }


    public void logout(Activity activity, boolean closeSdk) {
        // Stops the limit task before reporting code 8, so nothing from the old user keeps running
        // once the game hears about the logout. clearSession then hides the float view and may
        // reopen login.
        LimitTimeChecker.stopLimitTask();
        notifyCallback(8, null, 0, ResourceUtil.getString("logout_success"));
        clearSession(activity);
    }

    /**
     * 接收用户回调
     */
    public void setCallback(ICallback<CallbackModel<JSONObject>> callback) {
        // Replaces any earlier listener; only one is ever held.
        this.callback = callback;
    }


    /**
     * 上报角色信息
     */

    public void reportPlayerInfo(PlayerInfo playerInfo) {
        // Every value is sent as a string. Numeric getters are turned into text with + "", so a
        // server ID of 5 is sent as "5".
        Map<String, String> map = new HashMap<>();
        map.put("type", playerInfo.getDataType() + "");
        map.put("roleId", playerInfo.getRoleID());
        map.put("roleName", playerInfo.getRoleName());
        map.put("roleLevel", playerInfo.getRoleLevel());
        map.put("serverId", playerInfo.getServerID() + "");
        map.put("serverName", playerInfo.getServerName());
        map.put("coinNum", playerInfo.getMoneyNum() + "");
        map.put("roleCreateTime", playerInfo.getRoleCreateTime() + "");
        map.put("roleLevelUpTime", playerInfo.getRoleLevelUpTime() + "");
        // Takes userId from the small account, not the main user, so this expects
        // loginBySmallAccount to have stored one in UserSession.
        map.put("userId", UserSession.getInstance().getSmallAccount().getUserId());
        sendRequest(1301, map, "", new JsonResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Both outcomes report code 12: failCode 0 on success, and the server's code and
                // message on failure.
                notifyCallback(12, null, 0, "");
            }

            @Override
            public void onFailed(int code, String msg) {
                notifyCallback(12, null, code, msg);
            }
        });
    }

    public void fetchBoxUserData(IResultCallback resultCallback) {
        Map<String, String> postData = new HashMap<>();
        // Uses the main user's id as boxUserId.
        postData.put("boxUserId", UserSession.getInstance().getUser().getUserId());
        // Code 2121 is the one case where sendRequest expects "data" to be a JSON array. It wraps
        // the array as {"data":[...]}, so the caller receives that wrapper as a string.
        sendRequest(2121, postData, "", new JsonResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(jsonObject != null ? jsonObject.toString() : "");
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), msg);
                if (resultCallback != null) {
                    resultCallback.onFail(code, msg);
                }
            }
        });
    }

    public void sendSmsCode(String mobile) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        // The success reply is ignored, and there is no callback parameter. The caller only sees a
        // toast on failure.
        sendRequest(2114, map, "", new JsonResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

            }

            @Override
            public void onFailed(int code, String msg) {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), msg);
            }
        });
    }

    public void changePassword(String newPassword, IResultCallback callback) {
        Map<String, String> map = new HashMap<>();
        // Sends the current user's uid and token along with the new password. A successful change
        // updates neither the session nor the game listener.
        map.put("uid", UserSession.getInstance().getUser().getUserId());
        map.put("newPwd", newPassword);
        map.put("token", UserSession.getInstance().getUser().getToken());
        sendRequest(2109, map, "", new JsonResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (callback != null) {
                    callback.onSuccess(jsonObject != null ? jsonObject.toString() : "");
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), msg);
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }

    /**
     * 用户登录
     */
    public void login(String username, String password, IResultCallback callback) {

        // Password login with service code 2103.
        Map<String, String> map = new HashMap<>(2);
        map.put("userName", username);
        map.put("password", password);

        sendRequest(2103, map, "", new JsonResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // handleLoginResult runs before the caller's callback, so the session is already
                // updated and the next dialog is already requested when the caller hears of
                // success.
                handleLoginResult(jsonObject);
                if (callback != null) {
                    callback.onSuccess(jsonObject != null ? jsonObject.toString() : "");
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), msg);
                // Failure reports code 2 to the game, the same code a successful small-account
                // login reports, told apart only by a non-zero failCode.
                notifyCallback(2, null, code, msg);
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }

    /**
     * 找回密码
     */
    public void resetPassword(String userName, String code, String newPassword, IResultCallback callback) {
        Map<String, String> map = new HashMap<>();
        // Needs no logged-in session: the account is found by userName and checked with the SMS
        // code.
        map.put("userName", userName);
        map.put("code", code);
        map.put("newPwd", newPassword);
        sendRequest(2113, map, "", new JsonResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (callback != null) {
                    callback.onSuccess(jsonObject != null ? jsonObject.toString() : "");
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), msg);
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }

    /**
     * Sends the old and new mobile numbers, each with its SMS code, plus the current uid, under
     * service code 2112.
     */
    public void changeBindPhone(String oldPhone, String smscode, String newPhone, String newsmscode, IResultCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("oldMobile", oldPhone);
        map.put("oldCode", smscode);
        map.put("newMobile", newPhone);
        map.put("newCode", newsmscode);
        map.put("uid", UserSession.getInstance().getUser().getUserId());
        sendRequest(2112, map, "", new JsonResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // sendRequest passes null when the server answered result 0 with empty "data".
                // That case is treated as a failure here, with failCode 1 and the bind_phone_fail
                // text.
                if (jsonObject != null) {
                    UserModel userModel = UserSession.getInstance().getUser();
                    // optString yields an empty string when phoneNo is absent, so the stored phone
                    // would become "" in that case.
                    String phoneNo = jsonObject.optString("phoneNo");
                    userModel.setPhoneNo(phoneNo);
                    UserSession.getInstance().setUserModel(userModel);
                    // The session user is updated before code 10 is reported, so a listener that
                    // reads UserSession sees the new number.
                    notifyCallback(10, jsonObject, 0, "");
                    if (callback != null) {
                        callback.onSuccess(jsonObject.toString());
                    }
                } else {
                    ToastUtils.showShortToast(UserSession.getInstance().getActivity(), ResourceUtil.getString("bind_phone_fail"));
                    if (callback != null) {
                        callback.onFail(1, ResourceUtil.getString("bind_phone_fail"));
                    }
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), msg);
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }


    /**
     * Single entry point for every request. The reply must be an envelope with "result", "msg" and
     * "data". Result 0 leads to success with the data object; any other result, and any JSON parse
     * error, leads to onFailed with failure code 1.
     */
    public final void sendRequest(int srvCode, Map<String, String> map, String tag, JsonResultCallback callback) {
        HttpManager.getInstance().postAsync(srvCode, map, tag, new StringCallback() {

            @Override
            public void onFailed(int code, String msg) {
                // Transport failures from HttpManager pass through with HttpManager's own code and
                // message.
                if (callback != null) {
                    callback.onFailed(code, msg);
                }
            }

            @Override
            public void onSuccess(String s) {
                try {
                    LogUtils.logDebug("response received");
                    JSONObject resultObj = new JSONObject(s);
                    // isNull is true for a missing key or JSON null, so an envelope without
                    // "result" counts as failure code 1. Example: {"msg":"busy"} gives result 1
                    // and then onFailed(1, "busy").
                    int result = resultObj.isNull("result") ? 1 : resultObj.optInt("result");
                    String msg = resultObj.isNull("msg") ? ResourceUtil.getString("unknown_error") : resultObj.optString("msg");
                    if (result == 0) {
                        // getString throws when "data" is absent, which lands in the catch below
                        // as a parse error. An empty string instead leads to onSuccess(null),
                        // which each caller's handler must allow for.
                        if (!TextUtils.isEmpty(resultObj.getString("data"))) {
                            if (callback != null) {
                                if (srvCode == 2121) {
                                    JSONObject newObj = new JSONObject();
                                    // getJSONArray throws if "data" is not an array for this code,
                                    // and getJSONObject below throws if it is not an object for
                                    // the others. Both end in the parse-error branch.
                                    newObj.put("data", resultObj.getJSONArray("data"));
                                    callback.onSuccess(newObj);
                                } else {
                                    callback.onSuccess(resultObj.getJSONObject("data"));
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onSuccess(null);
                            }
                        }
                    } else {
                        // Only the token login request (2107) reacts to 3001. For any other
                        // request a 3001 result is a plain failure with the server's message.
                        if (result == 3001) {//token过期重新登录
                            if (srvCode != 2107) {
                                if (callback != null) {
                                    callback.onFailed(1, msg);
                                }
                                return;
                            }
                            // Token login only: the cached user is cleared before the login dialog
                            // opens. The whole envelope is then passed as the message, so
                            // loginByUserToken can read result 3001 back out of it.
                            LogUtils.logError("token失效：" + msg);
                            UserSession.getInstance().clearUserCache();
                            showLoginDialog();
                            if (callback != null) {
                                callback.onFailed(1, resultObj.toString());
                            }
                        } else {
                            // Any other non-zero result loses the server's code here. The caller
                            // gets failure code 1 and the envelope's msg or the unknown_error
                            // text.
                            if (callback != null) {
                                callback.onFailed(1, msg);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Covers a reply that is not JSON, a missing "data" key, and data of the wrong
                    // type. All of them report the data_parse_exception text with failure code 1.
                    if (callback != null) {
                        callback.onFailed(1, ResourceUtil.getString("data_parse_exception"));
                    }
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Same as notifyCallback but public and not final; it has the same need for a registered
     * listener.
     */
    public void sendCallback(int resultCode, JSONObject data, int failCode, String msg) {
        CallbackModel model = new CallbackModel(resultCode, data, failCode, msg);
        callback.onCallback(model);
    }

    public void showBindPhoneDialog(Activity activity) {
        // Uses the activity passed in, unlike showLoginDialog and showSmallAccountManager, which
        // take the one from UserSession.
        DialogManager.getInstance().showBindPhone(activity);
    }


    /**
     * 保存实名认证结果并回调
     */
    public final void applyRealName(JSONObject jsonObject) {

        try {
            // All three fields are read before the session user is touched. If any of them is
            // missing, getString throws and the user stays as it was, rather than being half
            // updated.
            String name = jsonObject.getString("name");
            String idCard = jsonObject.getString("idCard");
            String birthDay = jsonObject.getString("birthday");
            UserModel userModel = UserSession.getInstance().getUser();
            userModel.setAuth(true);
            userModel.setRealName(name);
            userModel.setCardID(idCard);
            userModel.setBirthday(birthDay);
            UserSession.getInstance().setUserModel(userModel);
            // Reapplies the limit rules using the birthday just confirmed, the same call
            // handleLoginResult makes after a login.
            LimitTimeChecker.applyLimitForUser(birthDay);
            // The game receives code 11 with the server's response object, after the session
            // already holds the verified fields.
            notifyCallback(11, jsonObject, 0, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showRealNameAuth(Activity activity) {
        DialogManager.getInstance().showRealNameAuth(activity);
    }

    public void loginByMobile(String phoneNo, String authCode, IResultCallback callback) {
        // Mobile login with service code 2105. Success and failure are handled the same way as the
        // password login.
        Map<String, String> map = new HashMap<>();
        map.put("mobile", phoneNo);
        map.put("code", authCode);
        sendRequest(2105, map, "", new JsonResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                handleLoginResult(jsonObject);
                if (callback != null) {
                    callback.onSuccess(jsonObject != null ? jsonObject.toString() : "");
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), msg);
                notifyCallback(2, null, code, msg);
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }

    public void handleLoginResult(JSONObject jsonObject) {
        // Builds a fresh UserModel from the response instead of merging into the old one, so
        // fields missing from the reply do not carry over from an earlier user.
        UserModel userModel = new UserModel();
        userModel.createModelFromJsonObject(jsonObject);
        UserSession.getInstance().setUserModel(userModel);
        UserSession.getInstance().setToken(userModel.getToken());
        LimitTimeChecker.applyLimitForUser(userModel.getBirthday());
        // Saves the account as "userName:token", for example "player1:tok9", through
        // PrefsUtils.addAccount.
        PrefsUtils.addAccount(userModel.getUserName() + ":" + userModel.getToken());
        // The InitModel is null if initSdk never stored one, and the check then falls through to
        // the small-account manager. Example: isLoginAuth true, empty cardID and sdkId 3 opens the
        // real-name dialog; with a cardID set, or with sdkId 11, the manager opens instead.
        if (UserSession.getInstance().getInitModel() != null && UserSession.getInstance().getInitModel().isLoginAuth()) {
            if (TextUtils.isEmpty(userModel.getCardID()) && SdkConfig.getInstance().getSdkId() != 11) {
                showRealNameAuth(UserSession.getInstance().getActivity());
            } else {
                showSmallAccountManager();
            }
        } else {
            showSmallAccountManager();

        }

    }

    public void showFloatWindow(Activity activity) {
        // Posted to the main thread because view changes must run there, while this can be called
        // from network callbacks. The activity argument is not used.
        MainThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                FloatManager.getInstance().showAtPosition(8);
            }
        });
    }

    public void loginBySmallAccount(String userName, String token, IResultCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("userName", userName);
        // Service code 1107, with the main account's token and a small-account userName. This is
        // the second stage after handleLoginResult.
        sendRequest(1107, map, "", new JsonResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // All success handling is inside this check. With a null caller callback, nothing
                // is stored and nothing is reported to the game.
                if (callback != null) {
                    if (jsonObject != null) {
                        final SmallAccountModel model = new SmallAccountModel();
                        try {
                            model.createModelFromJsonObject(jsonObject);
                            UserSession.getInstance().setSmallAccount(model);
                        } catch (JSONException e) {
                            // A model parse failure is rethrown unchecked rather than reported as
                            // a failed login.
                            throw new RuntimeException(e);
                        }
                        if (UserApiManager.this.callback != null) {
                            JSONObject result = new JSONObject();

                            try {
                                // The game receives only the small account's uid and sign, built
                                // here instead of forwarding the raw response.
                                result.put("uid", model.getUserId());
                                result.put("sign", model.getVerifyGameSign());
                                // The small-account flag is switched on before code 2 is reported,
                                // so the listener sees an enabled session. clearSession,
                                // switchAccount and exitGame switch it off again.
                                UserSession.getInstance().setSmallAccountEnabled(true);
                                notifyCallback(2, result, 0, ResourceUtil.getString("login_success"));
                                showFloatWindow(UserSession.getInstance().getActivity());
                                final UserModel userModel = UserSession.getInstance().getUser();
                                // For quick-login users, passes the stored user name and password
                                // to ScreenshotHelper.showAccountScreenshot with the flag set to
                                // true.
                                if (userModel.isQuickLogin()) {
                                    ScreenshotHelper.showAccountScreenshot(UserSession.getInstance().getActivity(), true, userModel.getUserName(), userModel.getPassword());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                notifyCallback(2, new JSONObject(), 1, ResourceUtil.getString("data_parse_exception"));
                            }

                        }
                        // Runs whether or not a game listener exists, after any showFloatWindow
                        // call made above.
                        showFloatWindow(UserSession.getInstance().getActivity());
                        callback.onSuccess(jsonObject.toString());
                    } else {
                        // A result 0 reply with empty data is reported to the game as code 2 with
                        // failCode 1, and the caller's callback is not called.
                        notifyCallback(2, new JSONObject(), 1, ResourceUtil.getString("data_parse_exception"));
                    }
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), msg);
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }

    public void showServiceCenter(Activity activity) {
        DialogManager.getInstance().showServiceCenter(activity, 1);
    }

    public void loginByUserToken(String userName, String token, IResultCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("userName", userName);
        map.put("token", token);
        // Code 2107 is the only request whose result 3001 makes sendRequest clear the cached user
        // and open the login dialog before this handler runs.
        sendRequest(2107, map, "", new JsonResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                handleLoginResult(jsonObject);
                if (callback != null) {
                    callback.onSuccess(jsonObject != null ? jsonObject.toString() : "");
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // For 3001 on this code, sendRequest passes the whole envelope as msg, so it is
                // parsed back here to get the real message and code.
                if (JsonUtils.isJsonString(msg)) {
                    JSONObject jsonObj = null;
                    try {
                        jsonObj = new JSONObject(msg);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    String strMsg = jsonObj.optString("msg");
                    int errorCode = jsonObj.optInt("result");
                    // An expired token is reported to the game as code 2 with failCode 3001 and
                    // the server's own message, instead of the raw envelope.
                    if (errorCode == 3001) { //token失效，提示并回调登录失败
                        ToastUtils.showShortToast(UserSession.getInstance().getActivity(), strMsg);
                        notifyCallback(2, null, errorCode, strMsg);
                        if (callback != null) {
                            callback.onFail(errorCode, strMsg);
                        }
                    } else {
                        // Any other JSON message only reaches the caller's callback: no toast and
                        // no game report.
                        if (callback != null) {
                            callback.onFail(code, msg);
                        }
                    }
                } else {
                    // Plain-text failures, from the transport or a normal server error, get the
                    // same toast, code 2 and callback as the other login routes.
                    ToastUtils.showShortToast(UserSession.getInstance().getActivity(), msg);
                    notifyCallback(2, null, code, msg);
                    if (callback != null) {
                        callback.onFail(code, msg);
                    }
                }
            }
        });
    }

    public void showPersonalCenter(Activity activity) {
        DialogManager.getInstance().showUserCenter(activity);
    }


    public final void clearSession(Activity activity) {
        // Player info is reset first, before any UI change.
        UserSession.getInstance().resetPlayerInfo();
        // Decides by thread name, so that hideFloatView always runs on the main thread. Off the
        // main thread it is posted; TimerTask is used here only as a Runnable.
        if (Thread.currentThread().getName().equals("main")) {
            hideFloatView();
        } else {
            MainThreadHelper.post(new TimerTask() {
                @Override
                public void run() {
                    hideFloatView();
                }
            });
        }
        // With showLoginAfterLogout set to false, no login dialog opens after logout.
        if (showLoginAfterLogout) {
            showLoginDialog();
        }
        // The small-account flag is turned off last, after the login dialog has been requested.
        UserSession.getInstance().setSmallAccountEnabled(false);
    }

    public void showLoginDialog() {
        DialogManager.getInstance().showLogin(UserSession.getInstance().getActivity());
    }

    public void logoutAndReset(Activity activity) {
        // Same steps as logout, but reports code 7 instead of 8.
        LimitTimeChecker.stopLimitTask();
        notifyCallback(7, null, 0, ResourceUtil.getString("logout_success"));
        clearSession(activity);
    }

    /**
     * Reports code 7 like logoutAndReset and turns off the small account. It does not return to
     * login, so the current UI remains.
     */
    public void switchAccount(Activity activity) {
        LimitTimeChecker.stopLimitTask();
        notifyCallback(7, null, 0, ResourceUtil.getString("logout_success"));
        UserSession.getInstance().resetPlayerInfo();
        UserSession.getInstance().setSmallAccountEnabled(false);
        // Same thread-name check as clearSession, so the float view is always hidden on the main
        // thread.
        if (Thread.currentThread().getName().equals("main")) {
            hideFloatView();
        } else {
            MainThreadHelper.post(new TimerTask() {
                @Override
                public void run() {
                    hideFloatView();
                }
            });
        }

    }

    public void hideFloatView() {
        // Touches views, so callers either run it on the main thread or post it there.
        FloatManager.getInstance().hide();
    }

    public void autoLogin(Activity activity) {
        // Uses the user name and token cached in the session. There is no caller callback, so the
        // result reaches only the game listener and handleLoginResult; a 3001 reply clears the
        // cache and reopens login through sendRequest.
        UserModel userModel = UserSession.getInstance().getUser();
        loginByUserToken(userModel.getUserName(), userModel.getToken(), null);
    }


    public void releaseFloatView() {
        // Unlike hideFloatView, this carries no thread check, so callers must already be on the
        // main thread.
        FloatManager.getInstance().release();
    }

    public void exitGame(Activity activity) {
        Map<String, String> postData = new HashMap<>();
        postData.put("uid", UserSession.getInstance().getUser().getUserId());
        // Service code 1122 with the current uid. Both outcomes are ignored.
        sendRequest(1122, postData, "", new JsonResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

            }

            @Override
            public void onFailed(int code, String msg) {

            }
        });
        // Reports code 9 and turns off the small account right away, without waiting for the exit
        // request to answer.
        notifyCallback(9, null, 0, ResourceUtil.getString("exit_success"));
        UserSession.getInstance().setSmallAccountEnabled(false);
    }

    /**
     * Checks the phone and code for the current uid under service code 2111 and only relays the
     * outcome. Unlike bindMobile, it does not change the session user.
     */
    public void verifyBoundPhone(String phone, String code, IResultCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("code", code);
        map.put("uid", UserSession.getInstance().getUser().getUserId());
        sendRequest(2111, map, "", new JsonResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (callback != null) {
                    callback.onSuccess(jsonObject != null ? jsonObject.toString() : "");
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), msg);
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }

    /**
     * First-time binding with service code 2108. Handled like changeBindPhone: it stores phoneNo,
     * reports code 10, and treats null data as a bind_phone_fail failure.
     */
    public void bindMobile(String mobile, String code, IResultCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("code", code);
        map.put("uid", UserSession.getInstance().getUser().getUserId());
        sendRequest(2108, map, "", new JsonResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject != null) {
                    UserModel userModel = UserSession.getInstance().getUser();
                    userModel.setPhoneNo(jsonObject.optString("phoneNo"));
                    UserSession.getInstance().setUserModel(userModel);
                    notifyCallback(10, jsonObject, 0, "");
                    if (callback != null) {
                        callback.onSuccess(jsonObject.toString());
                    }
                } else {
                    ToastUtils.showShortToast(UserSession.getInstance().getActivity(), ResourceUtil.getString("bind_phone_fail"));
                    if (callback != null) {
                        callback.onFail(1, ResourceUtil.getString("bind_phone_fail"));
                    }
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), msg);
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }

    public void bindBoxUserName(String userName, IResultCallback callback) {
        Map<String, String> map = new HashMap<>();
        // boxUserId is the main user's id, the same key fetchBoxUserData sends.
        map.put("boxUserId", UserSession.getInstance().getUser().getUserId());
        map.put("userName", userName);
        sendRequest(2120, map, "", new JsonResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (callback != null) {
                    callback.onSuccess(jsonObject != null ? jsonObject.toString() : "");
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), msg);
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }


    public void renameSmallAccount(String name, String userId, IResultCallback callback) {
        Map<String, String> map = new HashMap<>();
        // uid is the logged-in main user, and userId names the small account being renamed.
        map.put("uid", UserSession.getInstance().getUser().getUserId());
        map.put("userId", userId);
        map.put("name", name);
        sendRequest(2212, map, "", new JsonResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (callback != null) {
                    callback.onSuccess(jsonObject != null ? jsonObject.toString() : "");
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), msg);
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }

    public void queryRealNameStatus(IResultCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", UserSession.getInstance().getUser().getUserId());
        // Only relays the answer. applyRealName is not called, so the session user and limit rules
        // stay as they were.
        sendRequest(2214, map, "", new JsonResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (callback != null) {
                    callback.onSuccess(jsonObject != null ? jsonObject.toString() : "");
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), msg);
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }

    public void checkUserExists(String userName, IResultCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("userName", userName);
        // Needs no session, so it works before login, for example to check a name while
        // registering.
        sendRequest(2110, map, "", new JsonResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (callback != null) {
                    callback.onSuccess(jsonObject != null ? jsonObject.toString() : "");
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), msg);
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }

    public void register(String username, String password, IResultCallback callback) {
        Map<String, String> map = new HashMap<>(2);
        map.put("userName", username);
        map.put("password", password);

        // Service code 2102. A successful registration goes through handleLoginResult, so the
        // player is treated as logged in and the follow-up dialog opens.
        sendRequest(2102, map, "", new JsonResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                handleLoginResult(jsonObject);
                if (callback != null) {
                    callback.onSuccess(jsonObject != null ? jsonObject.toString() : "");
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), msg);
                notifyCallback(2, null, code, msg);
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }

    public void updateUserInfo(JSONObject jsonObject) {
        // Null input is ignored. Otherwise fields are written into the session's current UserModel
        // in place, without setUserModel, token storage or any dialog, unlike handleLoginResult.
        if (jsonObject != null) {
            UserModel userModel = UserSession.getInstance().getUser();
            userModel.createModelFromJsonObject(jsonObject);
        }
    }


    public void showSmallAccountManager() {
        // Opens on the activity held by UserSession. This is the normal next step after
        // handleLoginResult when no real-name check is required.
        DialogManager.getInstance().showSmallAccountManager(UserSession.getInstance().getActivity());
    }
}
