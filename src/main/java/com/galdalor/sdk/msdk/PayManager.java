/*
 * Sends the SDK's payment and order requests to the backend and hands the results back to the
 * game. Each request method builds a string map of fields, taking user ids from UserSession, and
 * passes it to postRequest. postRequest posts it through HttpManager, unwraps the response's
 * "data" object and turns other outcomes into failures. Results then go one of two ways: to an
 * IResultCallback given to that call, with a toast on failure, or through notifyCallback to the
 * single listener stored by setCallback. That listener must be registered before submitPay,
 * fetchPayList or handleActivityResume can deliver anything.
 */
package com.galdalor.sdk.msdk;

import android.app.Activity;

import com.galdalor.sdk.common.callback.QueryPayResultCallback;
import com.galdalor.sdk.common.channel.base_interface.ICallback;
import com.galdalor.sdk.common.model.CallbackModel;
import com.galdalor.sdk.common.model.PayInfo;
import com.galdalor.sdk.common.model.PayListResModel;
import com.galdalor.sdk.common.model.WelfareModel;
import com.galdalor.sdk.common.net.HttpManager;
import com.galdalor.sdk.common.net.callback.IResultCallback;
import com.galdalor.sdk.common.net.callback.JsonResultCallback;
import com.galdalor.sdk.common.net.callback.StringCallback;
import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.ui.ToastUtils;
import com.galdalor.sdk.common.utils.SdkConfig;
import com.galdalor.sdk.common.utils.PayResultQueryHandler;
import com.galdalor.sdk.common.utils.ResourceUtil;
import com.galdalor.sdk.common.web.WebManager;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayManager {

    /**
     * Lazily created singleton; volatile makes a thread that skips the lock in getInstance see a
     * fully constructed object.
     */
    public static volatile PayManager instance;
    /**
     * Shared listener for the action-coded events sent by notifyCallback (4 from submitPay, 5 from
     * fetchPayList, 6 from handleActivityResume); one instance, so a later setCallback replaces
     * the earlier listener.
     */
    public ICallback<CallbackModel<JSONObject>>callback;

    public static PayManager getInstance(){
        // Double-checked locking: the outer test avoids locking once the instance exists, and the
        // inner test stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

   /**
    * Requests one page of records (request code 3017) for the current game, the session's account
    * id and the box user id; the JSON data comes back as a string, or "" when there is none.
    */
   public void queryRecordPage(int pageIndex, int pageSize, IResultCallback callback){
       HashMap<String, String> params = new HashMap<>();
       params.put("pageIndex", String.valueOf(pageIndex));
       params.put("pageSize", String.valueOf(pageSize));
       // Locale.US keeps the digits ASCII on any device locale, so an app id of 1024 is always
       // sent as "1024".
       params.put("gameId", String.format(Locale.US, "%d", SdkConfig.getInstance().getAppId()));
       params.put("userId", UserSession.getInstance().getSmallAccount().getUserId());
       params.put("boxUserId", UserSession.getInstance().getUser().getUserId());
       postRequest(3017,params,null,new JsonResultCallback(){
           @Override
           public void onSuccess(JSONObject jsonObject) {
               if(jsonObject != null) {
                   if(callback != null) callback.onSuccess(jsonObject.toString());
               }
               else {
                   if(callback != null) callback.onSuccess("");
               }
           }

           @Override
           public void onFailed(int resultCode, String errorInfo) {
               // Every failure is shown as a short toast on the session's activity before the
               // caller is told, so callers need not show the message again.
               ToastUtils.showShortToast(UserSession.getInstance().getActivity(), errorInfo);
               if(callback != null) callback.onFail(resultCode,errorInfo);
           }
       });
   }

   /**
    * Creates a box order (request code 3014) for the session's box user and account; money and
    * boxOrderType are integers written with Locale.US, so 600 goes out as "600".
    */
   public void createBoxOrder(int money,String subject,String subjectId,int boxOrderType,IResultCallback callback){
       HashMap<String, String> params = new HashMap<>();
       params.put("boxUserId", UserSession.getInstance().getUser().getUserId());
       params.put("userId", UserSession.getInstance().getSmallAccount().getUserId());
       params.put("money", String.format(Locale.US, "%d",money));
       params.put("subject", subject);
       params.put("subjectId", subjectId);
       params.put("boxOrderType", String.format(Locale.US, "%d",boxOrderType));
       postRequest(3014,params,null, new JsonResultCallback(){
           @Override
           public void onSuccess(JSONObject jsonObject) {
               if(jsonObject != null) {
                   if(callback != null) callback.onSuccess(jsonObject.toString());
               }
               else {
                   if(callback != null) callback.onSuccess("");
               }
           }

           @Override
           public void onFailed(int resultCode, String errorInfo) {
               ToastUtils.showShortToast(UserSession.getInstance().getActivity(), errorInfo);
               if(callback != null) callback.onFail(resultCode,errorInfo);
           }
       });
   }


    /**
     * The request methods here share this wrapper around HttpManager.postAsync. A transport
     * failure keeps its code. A parsed response succeeds only when "result" is 0 and "data" is a
     * JSON object. A response with another result fails with code 1 and the server's "msg", or the
     * localized unknown_error text when msg is null.
     */
    public final void postRequest(int requestCode, HashMap<String, String>params, String tag, final JsonResultCallback callback) {
        HttpManager.getInstance().postAsync(requestCode, params, tag, new StringCallback() {
            @Override
            public void onFailed(int resultCode, String msg) {
                if (callback != null) {
                    callback.onFailed(resultCode, msg);
                }
            }

            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject obj = new JSONObject(json);
                    // A missing or JSON-null "result" counts as 1, so a body with no result is
                    // treated as a failure rather than as success.
                    int resultCode = obj.isNull("result") ? 1 : obj.optInt("result");
                    String msg = obj.isNull("msg") ? ResourceUtil.getString("unknown_error") : obj.optString("msg");

                    if (resultCode == 0) {
                        // getJSONObject throws JSONException when "data" is absent or not an
                        // object, so such a response ends in the catch below as a
                        // data_parse_exception failure.
                        if(obj.getJSONObject("data") != null){
                            if (callback != null) {
                                callback.onSuccess(obj.getJSONObject("data"));
                            }
                        } else {
                            callback.onFailed(1, msg);
                        }
                    } else {
                        if (callback == null) {
                            return;
                        }
                        // The server's own result code is not passed on: a response with result 5
                        // reaches the caller as onFailed(1, msg).
                        callback.onFailed(1, msg);
                    }
                } catch (JSONException e) {
                    if (callback != null) {
                        callback.onFailed(1, ResourceUtil.getString("data_parse_exception"));
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Wraps the action code, payload and error into a CallbackModel for the listener; the field is
     * used without a null check, so setCallback must have run first.
     */
    public void notifyCallback(int action,JSONObject obj, int error, String errMsg){
        CallbackModel<JSONObject> model = new CallbackModel<>(action,obj, error, errMsg);
        callback.onCallback(model);
    }

    public void handleActivityResume(Activity activity){
        // The real-name flag works as a one-shot signal: it is cleared before the notification, so
        // later resumes stay silent until something sets it again.
        if(UserSession.getInstance().isRealNameRequired()){
            UserSession.getInstance().setRealNameRequired(false);
            notifyCallback(6,new JSONObject(),0,"");
        }
    }

    public void setCallback(ICallback<CallbackModel<JSONObject>> callback){
        this.callback = callback;
    }

    /**
     * Submits a payment (request code 3002) built from the game's PayInfo and the session account
     * id; both outcomes go to the listener as action 4, with the data object on success and a null
     * payload with the error on failure.
     */
    public void submitPay(PayInfo payInfo){
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", UserSession.getInstance().getSmallAccount().getUserId());
        params.put("serverId", payInfo.getServerId());
        params.put("serverName", payInfo.getServerName());
        params.put("roleId", payInfo.getRoleId());
        params.put("roleName", payInfo.getRoleName());
        params.put("roleLevel", String.valueOf(payInfo.getRoleLevel()));
        params.put("money", payInfo.getMoney());
        params.put("payFlag",payInfo.getPayFlag());
        params.put("subject", payInfo.getProductName());
        params.put("billNo", payInfo.getBillNo());
        params.put("extraInfo", payInfo.getExtraInfo());
        params.put("productId", payInfo.getProductId());
        postRequest(3002, params,null,new JsonResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                notifyCallback(4, jsonObject, 0, "");
            }

            @Override
            public void onFailed(int resultCode, String errorInfo) {
                notifyCallback(4, null, resultCode, errorInfo);
            }
        });
    }

    /**
     * Posts the same request code (3001) that fetchPayList uses, with account id, money and box
     * order type, but returns the raw data string to this caller instead of the shared listener.
     */
    public void createPayOrder(PayInfo payInfo,int boxOrderType,IResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", UserSession.getInstance().getSmallAccount().getUserId());
        params.put("money", payInfo.getMoney());
        params.put("boxOrderType",String.valueOf(boxOrderType));
        postRequest(3001,params,null,new JsonResultCallback(){
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if(jsonObject != null) {
                    if(callback != null)callback.onSuccess(jsonObject.toString());
                }
                else {
                    if(callback != null) callback.onSuccess("");
                }
            }

            @Override
            public void onFailed(int resultCode, String errorInfo) {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), errorInfo);
                if(callback != null) callback.onFail(resultCode,errorInfo);
            }
        });
    }

    /**
     * Reads the box user id and account id from the session, then delegates all other fields to
     * submitWelfarePayRequest.
     */
    public void submitWelfarePay(PayInfo payInfo, WelfareModel welModel
            , int couponSumMoney, int boxCoins, int gameCoins, IResultCallback callback){
        submitWelfarePayRequest(UserSession.getInstance().getUser().getUserId()
                ,UserSession.getInstance().getSmallAccount().getUserId()
                ,payInfo,welModel,couponSumMoney,boxCoins,gameCoins,callback);
    }

    public void  queryOrder(String orderSn, IResultCallback callback){
        HashMap<String, String> params = new HashMap<>();
        params.put("orderSn", orderSn);
        // Passes an empty string as the tag where the other requests pass null.
        postRequest(3004,params,"",new JsonResultCallback(){
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if(jsonObject != null){
                    if(callback != null)callback.onSuccess(jsonObject.toString());
                }
                else {
                    if(callback != null) callback.onSuccess("");
                }
            }

            @Override
            public void onFailed(int resultCode, String errorInfo) {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), errorInfo);
                if(callback != null) callback.onFail(resultCode,errorInfo);
            }
        });
    }
    /**
     * Submits a welfare payment on the same request code (3002) as submitPay. The amount comes
     * from the WelfareModel, not from PayInfo. It adds the union order number plus coupon, coin,
     * discount and zoGame fields, and the result goes to the given callback, not the shared
     * listener.
     */
    public void submitWelfarePayRequest(String boxUserId, String userId, PayInfo payInfo
            , WelfareModel welModel, int couponSumMoney, int boxCoins, int gameCoins,IResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("boxUserId", boxUserId);
        params.put("userId", userId);
        params.put("serverId", payInfo.getServerId());
        params.put("serverName", payInfo.getServerName());
        params.put("roleId", payInfo.getRoleId());
        params.put("roleName", payInfo.getRoleName());
        params.put("roleLevel", String.valueOf(payInfo.getRoleLevel()));
        // money is the welfare model's amount and calcMoney its calculated amount, both sent as
        // decimal text; payInfo.getMoney() is ignored here.
        params.put("money", String.valueOf(welModel.getMoney()));
        params.put("payFlag", payInfo.getPayFlag());
        params.put("subject", payInfo.getProductName());
        params.put("billNo", payInfo.getBillNo());
        params.put("unionOrderNo", payInfo.getUnionOrderNo());
        params.put("extraInfo", payInfo.getExtraInfo());
        params.put("productId", payInfo.getProductId());
        params.put("calcMoney",String.valueOf(welModel.getCalcMoney()));
        params.put("couponSumMoney", String.valueOf(couponSumMoney));
        params.put("boxCoins", String.valueOf(boxCoins));
        params.put("gameCoins", String.valueOf(gameCoins));
        params.put("boxOrderType",String.valueOf(welModel.getBoxOrderType()));
        params.put("dcCount", String.valueOf(welModel.getDcCount()));
        // An empty coupon list becomes ""; otherwise the bracketed list text loses its brackets,
        // so "[12, 34]" is sent as "12, 34" with the comma and space kept.
        params.put("userCoupons", welModel.getCouponIds().isEmpty() ? "" :
                welModel.getCouponIds().toString().replace("[", "").replace("]", ""));
        params.put("zoGameType", String.valueOf(welModel.getZoGameType()));
        params.put("zoGameMoney",String.valueOf(welModel.getZoGameMoney()));
        postRequest(3002, params,null,new JsonResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if(jsonObject != null) {
                    if(callback != null) callback.onSuccess(jsonObject.toString());
                }
                else {
                    if(callback != null) callback.onSuccess("");
                }
            }

            @Override
            public void onFailed(int resultCode, String errorInfo) {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), errorInfo);
                if(callback != null) callback.onFail(resultCode, errorInfo);
            }
        });
    }

    /**
     * Polls the payment result for the union order number on the session's PayInfo, so that
     * PayInfo must be set before this call; PayResultQueryHandler does the querying.
     */
    public final void  queryPayResult(){
        HashMap<String, String> params = new HashMap<>();
        params.put("orderSn", UserSession.getInstance().getPayInfo().getUnionOrderNo());
        PayResultQueryHandler handler = new PayResultQueryHandler(params, new QueryPayResultCallback() {
            @Override
            public void onComplete(JSONObject jsonObject) {
                // the query result is not forwarded
            }
        });
        handler.startQuery();
    }

    /**
     * Requests a page of box history (request code 3018) keyed only by box user id, with no
     * account or game id.
     */
    public void queryBoxHistory(int pageIndex, int pageSize, IResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("boxUserId", UserSession.getInstance().getUser().getUserId());

        postRequest(3018, params,null ,new JsonResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if(jsonObject != null){
                    if(callback != null) callback.onSuccess(jsonObject.toString());
                }
                else {
                    if(callback != null) callback.onSuccess("");
                }
            }

            @Override
            public void onFailed(int resultCode, String errorInfo) {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), errorInfo);
                if(callback != null) callback.onFail(resultCode, errorInfo);
            }
        });
    }

    /**
     * Loads the pay options for an amount (request code 3001). The model's storePay value becomes
     * the pay flag on the session's PayInfo, and only paySwitch goes to the listener as action 5.
     * A parse error in the model sends action 5 with error 1 and the localized get_pay_list_fail
     * text.
     */
    public void  fetchPayList(PayInfo payInfo){
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", UserSession.getInstance().getSmallAccount().getUserId());
        params.put("money", payInfo.getMoney());
        postRequest(3001,params ,null,new JsonResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    PayListResModel model = new PayListResModel();
                    model.createModelFromJsonObject(jsonObject);
                    int paySwitch = model.getPaySwitch();
                    String storePay = model.getStorePay();
                    UserSession.getInstance().getPayInfo().setPayFlag(storePay);
                    JSONObject data = new JSONObject();
                    data.put("paySwitch",paySwitch);
                    notifyCallback(5, data, 0, "");
                }catch (JSONException e){
                    e.printStackTrace();
                    notifyCallback(5, null, 1, ResourceUtil.getString("get_pay_list_fail"));
                }
            }

            @Override
            public void onFailed(int resultCode, String errorInfo) {

            }
        });
    }

    /**
     * Hands the payment to WebManager's web pay page; nothing here waits for or reports its
     * outcome.
     */
    public void openWebPay(PayInfo payInfo){
        WebManager.getInstance().openPay(payInfo);
    }
}
