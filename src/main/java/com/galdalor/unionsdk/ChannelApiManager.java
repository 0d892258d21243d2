/*
 * Connects the game's channel flow to the union server and the shared session. apiRequest posts a
 * request through HttpManager, unwraps the JSON envelope and passes either the inner data object
 * or a failure to a JsonResultCallback. Login verification and order creation build on it or on
 * PayManager, and store their results in UserSession. The getters at the end read channel settings
 * from the session config or from assets.
 */
package com.galdalor.unionsdk;

import android.text.TextUtils;

import com.galdalor.sdk.common.channel.base_interface.ICallback;
import com.galdalor.sdk.common.config.ConfigMap;
import com.galdalor.sdk.common.model.CallbackModel;
import com.galdalor.sdk.common.model.PayInfo;
import com.galdalor.sdk.common.model.SmallAccountModel;
import com.galdalor.sdk.common.model.UserModel;
import com.galdalor.sdk.common.model.WelfareModel;
import com.galdalor.sdk.common.net.HttpManager;
import com.galdalor.sdk.common.net.callback.IResultCallback;
import com.galdalor.sdk.common.net.callback.JsonResultCallback;
import com.galdalor.sdk.common.net.callback.StringCallback;
import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.utils.AssetsUtil;
import com.galdalor.sdk.common.utils.DeviceInfo;
import com.galdalor.sdk.common.utils.PrefsUtils;
import com.galdalor.sdk.common.utils.ResourceUtil;
import com.galdalor.sdk.msdk.PayManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChannelApiManager {
    /**
     * Lazily created singleton; volatile so that the double-checked lock in getInstance hands
     * other threads a fully built instance.
     */
    private static volatile ChannelApiManager instance = null;

    /**
     * Reads the session config on every call, so the key getters at the end always see the
     * session's current config.
     */
    private ConfigMap getChannelConfig() {
        return UserSession.getInstance().getConfig();
    }

    public static ChannelApiManager getInstance() {
        // Checks once without the lock for the common case, then again inside it, so two threads
        // racing on first use create only one instance.
        if (instance == null) {
            synchronized (ChannelApiManager.class) {
                if (instance == null) {
                    instance = new ChannelApiManager();
                }
            }
        }
        return instance;
    }

    /**
     * Wraps the outcome in a CallbackModel tagged with apiType; when the callback is null the
     * result is dropped without notice.
     */
    private void onCallbackModel(int apiType, JSONObject jsonObject, int code, String
            errorMessage, ICallback<CallbackModel<JSONObject>> iCallback) {
        CallbackModel<JSONObject> callbackModel = new CallbackModel<>(apiType, jsonObject, code, errorMessage);
        if (iCallback != null) {
            iCallback.onCallback(callbackModel);
        }
    }

    /**
     * api请求
     *
     * @param apiType  接口类型
     * @param params   请求参数
     * @param tag      HttpManager.postAsync 的 tag
     * @param callback 回调
     */

    public void apiRequest(int apiType, HashMap<String, String> params, String tag, final JsonResultCallback callback) {
        // Network errors pass their code and message straight through; a response body is parsed
        // here, so callers see only the inner data object or a failure.
        HttpManager.getInstance().postAsync(apiType, params, tag, new StringCallback() {

            @Override
            public void onFailed(int code, String error) {
                if (callback != null) {
                    callback.onFailed(code, error);
                }
            }

            @Override
            public void onSuccess(String response) {
                //在onSuccess内部执行Json解析处理
                try {
                    JSONObject object = new JSONObject(response);
                    int result = 0;
                    // A missing or JSON-null result counts as 1, so only an explicit 0 can
                    // succeed.
                    if (object.isNull("result")) {
                        result = 1;
                    } else {
                        result = object.optInt("result");
                    }
                    String msg;
                    // Falls back to the localized unknown_error text; msg is used only on the
                    // failure path below.
                    if (object.isNull("msg")) {
                        msg = ResourceUtil.getString("unknown_error");
                    } else {
                        msg = object.optString("msg");
                    }
                    if (result == 0) {
                        // getString throws when data is absent and getJSONObject throws when it is
                        // not an object, and both land in the catch below. Example:
                        // {"result":0,"data":{"uid":"5"}} delivers {"uid":"5"} to onSuccess.
                        if (!TextUtils.isEmpty(object.getString("data")) && object.getJSONObject("data") != null) {
                            if (callback != null) {
                                callback.onSuccess(object.getJSONObject("data"));
                            }
                            return;
                        }
                    }
                    // Every other outcome reports code 1 whatever the server's result was, e.g.
                    // {"result":2,"msg":"x"} gives onFailed(1, "x").
                    if (callback != null) {
                        callback.onFailed(1, msg);
                    }
                } catch (JSONException e) {
                    // Malformed JSON or an unusable data field reports code 1 with the localized
                    // data_parse_exception text.
                    if (callback != null) {
                        callback.onFailed(1, ResourceUtil.getString("data_parse_exception"));
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 登录验证
     *
     * @param extension 透传数据
     * @param iCallback 回调
     */

    public void channelLoginVerification(String extension, final ICallback<CallbackModel<JSONObject>> iCallback) {
        // The extension string is posted unchanged as the only parameter of request type 1201;
        // results reach iCallback tagged as type 2.
        HashMap<String, String> params = new HashMap<>();
        params.put("extension", extension);
        apiRequest(1201, params, "", new JsonResultCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                // The verified user and its token are stored in UserSession; channelPayCreateOrder
                // later reads the user back from there.
                UserModel userModel = new UserModel();
                userModel.createModelFromJsonObject(object);
                //存储用户信息
                UserSession.getInstance().setUserModel(userModel);
                UserSession.getInstance().setToken(userModel.getToken());
                // The game receives only uid and sign, not the full user record.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("uid", userModel.getUserId());
                    jsonObject.put("sign", userModel.getSign());
                    // A small account with the same user id is enabled and stored in the session.
                    UserSession.getInstance().setSmallAccountEnabled(true);
                    SmallAccountModel smallAccountModel = new SmallAccountModel();
                    smallAccountModel.setUserId(userModel.getUserId());
                    UserSession.getInstance().setSmallAccount(smallAccountModel);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onCallbackModel(2, null, 1, ResourceUtil.getString("data_parse_exception"), iCallback);
                }
                onCallbackModel(2, jsonObject, 0, ResourceUtil.getString("login_success"), iCallback);
            }

            @Override
            public void onFailed(int code, String error) {
                // Server and network failures keep their original code and message.
                onCallbackModel(2, null, code, error, iCallback);
            }
        });
    }


    /**
     * 获取渠道下单信息
     *
     * @param payInfo      充值信息
     * @param welfareModel 福利模型
     * @param callback   回调
     */

    public void channelPayCreateOrder(final PayInfo payInfo, final WelfareModel welfareModel, final IResultCallback
            callback) {
        // Changes payInfo in place before passing it on; a user must already be in the session,
        // because getUser() supplies both ids.
        payInfo.setPayFlag("sdk_pay");
        PayManager.getInstance().submitWelfarePayRequest(UserSession.getInstance().getUser().getBoxUserId(), UserSession.getInstance().getUser().getUserId(), payInfo, welfareModel, 0, 0, 0, callback);
    }

    /**
     * 设置oaid
     */

    public void setOaid(String oaid) {
        DeviceInfo.getInstance().applyOaid(oaid);
    }

    /**
     * 重置角色信息
     */

    public void resetPlayerInfo() {
        UserSession.getInstance().resetPlayerInfo();
    }

    /**
     * 读取渠道SharePreference
     */

    public String getStringFromSharePreference(String key) {
        return PrefsUtils.getString(key);
    }

    /**
     * 获取渠道ID
     */

    public String getChannelId() {
        return AssetsUtil.getChannelId();
    }

    /**
     * 获取Quick二次渠道ID
     */

    public String getQuickSecondChannelId() {
        // The second channel id lives in the session's extra info field, the same field
        // saveQuickSecondChannelId writes.
        return UserSession.getInstance().getExtraInfo();
    }

    /**
     * 存储Quick二次渠道ID
     */

    public void saveQuickSecondChannelId(String secondChannelId) {
        UserSession.getInstance().setExtraInfo(secondChannelId);
    }

    /**
     * 获取Quick码Key
     */

    public String getQuickProductKey() {
        // Each of these getters returns the config string stored under a fixed key.
        return getChannelConfig().getString("QUICK_PRODUCT_KEY");
    }

    /**
     * 获取Quick码Code
     */

    public String getQuickProductCode() {
        return getChannelConfig().getString("QUICK_PRODUCT_CODE");
    }

    /**
     * 头条appId
     */

    public String getToutiaoAppId() {
        return getChannelConfig().getString("TOUTIAO_APPID");
    }

    /**
     * 广点通密钥
     */

    public String getGdtSecretKey() {
        return getChannelConfig().getString("GDT_SECRET_KEY");
    }

    /**
     * 广点通设置ID
     */

    public String getGdtSetId() {
        return getChannelConfig().getString("GDT_SET_ID");
    }
}
