/*
 * Wraps the SDK server calls for gift packs, sign-in, user info, game info and box data behind one
 * lazily created singleton. Each public query builds a string map of parameters, most keyed by the
 * signed-in user's id from UserSession, and hands it with an action code to sendRequest.
 * sendRequest posts asynchronously through HttpManager, checks the response envelope and reports a
 * JSONObject or a failure to a JsonResultCallback. Each query's callback then turns that object
 * into a string for the caller's IResultCallback, and shows a toast with the message on failure.
 * Results always arrive later, never before the query method returns.
 */
package com.galdalor.sdk.msdk;

import android.text.TextUtils;

import com.galdalor.sdk.common.net.HttpManager;
import com.galdalor.sdk.common.net.callback.IResultCallback;
import com.galdalor.sdk.common.net.callback.JsonResultCallback;
import com.galdalor.sdk.common.net.callback.StringCallback;
import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.ui.ToastUtils;
import com.galdalor.sdk.common.utils.ResourceUtil;
import com.galdalor.sdk.common.utils.SdkConfig;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GameApi {
    /**
     * Volatile, so the double-checked lock in getInstance hands other threads a fully built
     * object.
     */
    public volatile static GameApi instance;

    /**
     * The unsynchronized null check keeps later calls lock-free. The second check inside the lock
     * stops two threads that both saw null from creating two instances.
     */
    public static GameApi getInstance() {
        if (instance == null) {
            synchronized (GameApi.class) {
                if (instance == null) {
                    instance = new GameApi();
                }
            }
        }
        return instance;
    }

    /**
     * 获取已领取的礼包
     */
    public void queryClaimedGiftPacks(int pageIndex, int pageSize, final int type, final IResultCallback resultCallback) {
        // Numbers are formatted with Locale.US so the digits stay ASCII whatever the device
        // locale. For example, type 3, pageIndex 1 and pageSize 20 go out as "3", "1" and "20".
        HashMap<String, String> params = new HashMap<>();
        // getUser() is dereferenced without a null check, so a user must already be stored in the
        // session before this is called.
        params.put("uid", UserSession.getInstance().getUser().getUserId());
        params.put("type", String.format(Locale.US, "%d", type));
        params.put("pageIndex", String.format(Locale.US, "%d", pageIndex));
        params.put("pageSize", String.format(Locale.US, "%d", pageSize));
        // The empty tag is passed to HttpManager unchanged. The action code is not one of
        // sendRequest's special cases, so a non-empty data field must be a JSON object.
        sendRequest(2209, params, "", new JsonResultCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                if (resultCallback != null) {
                    // sendRequest passes null when the response's data field is empty. That case
                    // reaches the caller as an empty string, not as a failure.
                    resultCallback.onSuccess(data != null ? data.toString() : "");
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                // The toast is shown on the session's activity before the caller is told, so the
                // user sees the message even when resultCallback is null.
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), errMsg);
                if (resultCallback != null) {
                    resultCallback.onFail(errCode, errMsg);
                }
            }
        });
    }

    /**
     * 获取可领取的礼包
     */
    public void queryGiftPacks(int pageIndex, int pageSize, final IResultCallback resultCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserSession.getInstance().getUser().getUserId());
        // The type key is sent with the four-letter text "null", not left out of the map.
        params.put("type", "null");
        params.put("pageIndex", String.format(Locale.US, "%d", pageIndex));
        params.put("pageSize", String.format(Locale.US, "%d", pageSize));
        // This uses the default branch of sendRequest. A data field that is an array instead of an
        // object fails with the data_parse_exception message.
        sendRequest(2301, params, "", new JsonResultCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(data != null ? data.toString() : "");
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), errMsg);
                if (resultCallback != null) {
                    resultCallback.onFail(errCode, errMsg);
                }
            }
        });
    }

    /**
     * 领取礼包
     */
    public void receiveGift(String giftId, final IResultCallback resultCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserSession.getInstance().getUser().getUserId());
        params.put("giftId", giftId);
        // Action 2210 is a special case in sendRequest. Its data is read as a string and wrapped
        // as {"data": "<text>"}, so the caller receives that wrapper serialized, not the bare
        // text.
        sendRequest(2210, params, "", new JsonResultCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(data != null ? data.toString() : "");
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), errMsg);
                if (resultCallback != null) {
                    resultCallback.onFail(errCode, errMsg);
                }
            }
        });
    }

    /**
     * 获取用户信息
     */
    public void queryUserInfo(final IResultCallback resultCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserSession.getInstance().getUser().getUserId());
        // This uses the default branch: the data object itself, not a wrapper, is what gets turned
        // into the result string.
        sendRequest(2202, params, "", new JsonResultCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(data != null ? data.toString() : "");
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), errMsg);
                if (resultCallback != null) {
                    resultCallback.onFail(errCode, errMsg);
                }
            }
        });
    }

    /**
     * 签到
     */
    public void signIn(final IResultCallback resultCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserSession.getInstance().getUser().getUserId());
        // Like queryUserInfo, only the uid is sent, and the data object is passed through
        // unwrapped.
        sendRequest(2201, params, "", new JsonResultCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(data != null ? data.toString() : "");
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), errMsg);
                if (resultCallback != null) {
                    resultCallback.onFail(errCode, errMsg);
                }
            }
        });
    }

    /**
     * 查询平台币开关是否开启
     */
    public void queryGameInfo(final IResultCallback resultCallback) {
        HashMap<String, String> params = new HashMap<>();
        // The game id comes from SdkConfig rather than the session, so this query sends no user
        // id. SdkConfig is initialised in SdkEntry.initSdk.
        params.put("gameId", String.format(Locale.US, "%d", SdkConfig.getInstance().getAppId()));
        // 2217 is one of sendRequest's array cases, so the caller gets {"data": [...]} serialized.
        sendRequest(2217, params, "", new JsonResultCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(data != null ? data.toString() : "");
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), errMsg);
                if (resultCallback != null) {
                    resultCallback.onFail(errCode, errMsg);
                }
            }
        });
    }

    /**
     * 获取宝盒开启状态
     */
    public void queryBoxStatus(final IResultCallback resultCallback) {
        HashMap<String, String> params = new HashMap<>();
        // The box queries send the user id under the key boxUserId instead of uid.
        params.put("boxUserId", UserSession.getInstance().getUser().getUserId());
        // This uses the default branch of sendRequest, so data must be a JSON object.
        sendRequest(3013, params, "", new JsonResultCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(data != null ? data.toString() : "");
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), errMsg);
                if (resultCallback != null) {
                    resultCallback.onFail(errCode, errMsg);
                }
            }
        });
    }

    /**
     * 获取宝盒信息（两个时间参数不参与请求）
     */
    public void queryBoxInfo(long start, long end, final IResultCallback resultCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("boxUserId", UserSession.getInstance().getUser().getUserId());
        sendRequest(3015, params, "", new JsonResultCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(data != null ? data.toString() : "");
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), errMsg);
                if (resultCallback != null) {
                    resultCallback.onFail(errCode, errMsg);
                }
            }
        });
    }

    /**
     * 获取用户信息
     */
    public void queryBoxUser(final IResultCallback resultCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("boxUserId", UserSession.getInstance().getUser().getUserId());
        // 3012 is one of the array cases in sendRequest, so the result string has the form
        // {"data": [...]}.
        sendRequest(3012, params, "", new JsonResultCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(data != null ? data.toString() : "");
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), errMsg);
                if (resultCallback != null) {
                    resultCallback.onFail(errCode, errMsg);
                }
            }
        });
    }

    /**
     * 获取游戏信息
     */
    public void queryBoxGame(final IResultCallback resultCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("boxUserId", UserSession.getInstance().getUser().getUserId());
        // This sends both the box user id and the configured game id.
        params.put("gameId", String.format(Locale.US, "%d", SdkConfig.getInstance().getAppId()));
        // This passes a null tag where the other calls pass an empty string.
        sendRequest(3021, params, null, new JsonResultCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // 3021 is an array case, so non-null data is the {"data": [...]} wrapper. Null
                // data becomes an empty string, the same outcome as the ternary used by the other
                // queries.
                if (data != null) {
                    if (resultCallback != null) {
                        resultCallback.onSuccess(data.toString());
                    }
                } else {
                    if (resultCallback != null) {
                        resultCallback.onSuccess("");
                    }
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), errMsg);
                if (resultCallback != null) {
                    resultCallback.onFail(errCode, errMsg);
                }
            }
        });
    }

    /**
     * 获取宝盒
     */
    public void queryBoxReward(final IResultCallback resultCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("boxUserId", UserSession.getInstance().getUser().getUserId());
        // This uses the default branch, so the data field must be a JSON object.
        sendRequest(3019, params, "", new JsonResultCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(data != null ? data.toString() : "");
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), errMsg);
                if (resultCallback != null) {
                    resultCallback.onFail(errCode, errMsg);
                }
            }
        });
    }

    /**
     * 将请求返回的数据进行处理
     */
    public final void sendRequest(final int action, HashMap<String, String> params, String tag, final JsonResultCallback callback) {
        // Transport failures skip all parsing, and HttpManager's own code and message are passed
        // straight through.
        HttpManager.getInstance().postAsync(action, params, tag, new StringCallback() {
            @Override
            public void onFailed(int errCode, String errMsg) {
                if (callback != null) {
                    callback.onFailed(errCode, errMsg);
                }
            }

            @Override
            public void onSuccess(String data) {
                try {
                    // Text that is not a JSON object throws JSONException here and ends in the
                    // catch below.
                    JSONObject resObj = new JSONObject(data);
                    int result;
                    // A missing or JSON-null result counts as 1, so only an explicit result of 0
                    // is treated as success.
                    if (resObj.isNull("result")) {
                        result = 1;
                    } else {
                        result = resObj.optInt("result");
                    }
                    String msg;
                    // The fallback to the localised unknown_error text is only seen when result is
                    // non-zero.
                    if (resObj.isNull("msg")) {
                        msg = ResourceUtil.getString("unknown_error");
                    } else {
                        msg = resObj.optString("msg");
                    }
                    if (result == 0) {
                        // getString throws when the data key is absent, which ends as a parse
                        // error. An empty string skips the unwrapping and calls onSuccess(null).
                        if (!TextUtils.isEmpty(resObj.getString("data"))) {
                            if (callback != null) {
                                JSONObject wrapped = null;
                                // The action decides how data is read: the listed array actions
                                // are wrapped under a data key, 2210 wraps the string form, and
                                // everything else must be an object. Example:
                                // {"result":0,"data":[1,2]} for 3012 yields {"data":[1,2]}, while
                                // the same response for 2202 throws at getJSONObject and reports
                                // data_parse_exception.
                                switch (action) {
                                    case 2217://平台币开关开启开关
                                    case 3012://宝盒用戶等级
                                    case 3021://宝盒游戏信息
                                    case 2119://可领取的代金券
                                        wrapped = new JSONObject();
                                        wrapped.put("data", resObj.getJSONArray("data"));
                                        callback.onSuccess(wrapped);
                                        break;
                                    case 2210:
                                        wrapped = new JSONObject();
                                        wrapped.put("data", resObj.getString("data"));
                                        callback.onSuccess(wrapped);
                                        break;
                                    default:
                                        callback.onSuccess(resObj.getJSONObject("data"));
                                        break;
                                }
                            }
                        } else {
                            if (callback != null) {
                                // Null tells the query wrappers that data was empty; they forward
                                // it as an empty string.
                                callback.onSuccess(null);
                            }
                        }
                    } else {
                        if (callback != null) {
                            // Every non-zero result is reported with code 1 and the server
                            // message; the server's own result value is not passed on.
                            callback.onFailed(1, msg);
                        }
                    }
                } catch (JSONException e) {
                    if (callback != null) {
                        // Parse problems report code 1 with the data_parse_exception text. These
                        // include a missing data key or a data value whose type does not match its
                        // case.
                        callback.onFailed(1, ResourceUtil.getString("data_parse_exception"));
                    }
                    e.printStackTrace();
                }
            }
        });
    }
}
