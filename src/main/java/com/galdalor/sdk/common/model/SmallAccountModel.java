/*
 * Holds the account returned by a login: user ID, name, token and a login-check signature, plus a
 * status that parsing does not touch. createModelFromJsonObject copies only the keys present in
 * the object, so absent keys leave earlier values in place. toString renders a JSON-like string of
 * the ID, name and signature.
 */
package com.galdalor.sdk.common.model;

import com.galdalor.sdk.common.utils.JsonUtils;
import com.galdalor.sdk.common.utils.SafeJsonObject;

import org.json.JSONException;
import org.json.JSONObject;

public class SmallAccountModel extends BaseModel {

    /**
     * Starts at 0 and changes only through setLoginStatus.
     */
    private int loginStatus = 0; //登录状态

    //验证登录合法性
    private String verifyGameSign;
    //用户Ｉｄ
    private String userId;
    //用户名
    private String userName;

    private String token;

    @Override
    public void createModelFromJsonObject(JSONObject jsonObject) throws JSONException {
        if(jsonObject == null) {
            return;
        }
        SafeJsonObject json = JsonUtils.wrapJson(jsonObject);
        // The has() check keeps the value from an earlier parse or setter when the reply omits
        // that key.
        if (jsonObject.has("userId")){
            this.userId = json.getNonEmptyString("userId");
        }
        if (jsonObject.has("userName")){
            this.userName = json.getNonEmptyString("userName");
        }
        if (jsonObject.has("token")){
            this.token = json.getNonEmptyString("token");
        }
        if (jsonObject.has("verifyGameSign")){
            this.verifyGameSign = json.getNonEmptyString("verifyGameSign");
        }

    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getVerifyGameSign() {
        return verifyGameSign;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVerifyGameSign(String verifyGameSign) {
        this.verifyGameSign = verifyGameSign;
    }
    @Override
    public String toString() {
        // Replaces nulls with empty strings in the fields themselves, so after one toString call
        // the getters return "" instead of null. The token is normalised too, but it does not
        // appear in the output.
        verifyGameSign = verifyGameSign == null ? "": verifyGameSign;
        userId = userId == null ? "": userId;
        userName = userName == null ? "": userName;
        token = token == null ? "": token;
        return "{"
                +"\"userId\":\"" + userId + "\","
                + "\"userName\":\"" + userName + "\","
                + "\"verifyGameSign\":\"" + verifyGameSign + "\"}";
    }
}
