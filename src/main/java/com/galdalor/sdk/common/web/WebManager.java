/*
 * Instance facade that forwards SDK calls to other classes. Dialog and page actions go to
 * WebLauncher, activity results to PayHandler, HTTP posts to HttpManager, and login, account and
 * callback events to UserApiManager. It holds no state besides the lazily created shared instance.
 */
package com.galdalor.sdk.common.web;

import android.app.Activity;
import android.content.Intent;

import com.galdalor.sdk.common.model.PayInfo;
import com.galdalor.sdk.common.net.HttpManager;
import com.galdalor.sdk.common.net.callback.StringCallback;
import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.utils.LogUtils;
import com.galdalor.sdk.common.web.web_logic.PayHandler;
import com.galdalor.sdk.msdk.UserApiManager;

import java.util.HashMap;

import org.json.JSONObject;

public class WebManager {

    public static volatile WebManager instance;

    public WebManager() {
    }

    /**
     * Double-checked locking on the volatile field creates one instance on first use; later calls
     * return it without taking the lock.
     */
    public static WebManager getInstance() {
        if (instance == null) {
            synchronized (WebManager.class) {
                if (instance == null) {
                    instance = new WebManager();
                }
            }
        }
        return instance;
    }

    public void dismissAll() {
        WebLauncher.dismissAll();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PayHandler.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Translates an internal event code into the code passed to UserApiManager.notifyCallback, so
     * 2105 becomes 2 and 2112 becomes 10. data, sdkCode and msg go through untouched.
     */
    public void dispatchEvent(int eventType, int sdkCode, JSONObject data,String msg) {
        // unmapped event types are passed through unchanged
        int dispatchType = eventType;
        switch (eventType) {
            case 1301:
                dispatchType = 12;
                break;
            case 2118:
                dispatchType = 11;
                break;
            case 2102:
            case 2109:
            case 1104:
            case 2103:
            case 2105:
            case 2107:
                dispatchType = 2;
                break;
            case 2108:
            case 2112:
                dispatchType = 10;
                break;
            case 3004:
                dispatchType = 6;
                break;
            case 3001:
                dispatchType = 5;
                break;
            case 3002:
                dispatchType = 4;
                break;
            // Codes without a case are logged here, and the notify call below still runs for them.
            default:
                LogUtils.logError("----------> 事件处理：type->" + eventType);
        }
        UserApiManager.getInstance().notifyCallback(dispatchType, data, sdkCode,msg);
    }


    /**
     * Forwards all four arguments to HttpManager.postAsync unchanged.
     */
    public void sendHttpRequest(int action, HashMap<String, String> params, String tag, StringCallback callback) {
        HttpManager.getInstance().postAsync(action, params, tag, callback);
    }

    /**
     * Opens the real-name auth dialog on the activity held by UserSession.
     */
    public void showRealNameAuth(Activity activity) {
        UserApiManager.getInstance().showRealNameAuth(UserSession.getInstance().getActivity());
    }


    public void openPay(PayInfo payInfo) {
        WebLauncher.openPayPage(payInfo);
    }

    public void handleLoginResult(JSONObject data) {
        UserApiManager.getInstance().handleLoginResult(data);
    }

    public void updateUserInfo(JSONObject data) {
        UserApiManager.getInstance().updateUserInfo(data);
    }

    public void showAccountPage() {
        UserApiManager.getInstance().showSmallAccountManager();
    }

    /**
     * Logs out using the activity stored in UserSession, not one passed in by the caller.
     */
    public void sendLogout() {
        UserApiManager.getInstance().logoutAndCloseUi(UserSession.getInstance().getActivity());
    }


    public void openUserCenter() {
        WebLauncher.openUserCenterPage();
    }

}
