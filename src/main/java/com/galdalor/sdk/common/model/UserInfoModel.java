/*
 * Holds a user's account profile from a JSON reply: a long ID, a name, a type, an organisation
 * number, a finance value, a certification flag, a nickname and a phone. createModelFromJsonObject
 * reads each key only if it is present, so it can lay a partial reply over values already set. The
 * getters and setters expose the fields with no checks.
 */
package com.galdalor.sdk.common.model;

import com.galdalor.sdk.common.utils.JsonUtils;
import com.galdalor.sdk.common.utils.SafeJsonObject;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoModel extends BaseModel{
    /**
     * The primitive fields default to 0 or false, which is also what their getters return when no
     * reply has carried the key.
     */
    private long boxUserId;
    private String boxUserName;
    private int boxUserType;
    private int cpsOrgId;
    private String finance;
    private boolean bCertify;
    private String nickName;
    private String phone;

    @Override
    public void createModelFromJsonObject(JSONObject jsonObject) throws JSONException {
        // A null object leaves the model exactly as it was.
        if (jsonObject == null) {
            return;
        }
        SafeJsonObject json = JsonUtils.wrapJson(jsonObject);
        if (jsonObject.has("boxUserType")){
            this.boxUserType = json.getInt("boxUserType");
        }
        if (jsonObject.has("boxUserId")){
            // Read with getLong to match the long field, unlike UserModel, which keeps its
            // boxUserId as text.
            this.boxUserId = json.getLong("boxUserId");
        }
        if (jsonObject.has("cpsOrgId")){
            this.cpsOrgId = json.getInt("cpsOrgId");
        }
        if (jsonObject.has("phone")){
            this.phone = json.getNonEmptyString("phone");
        }
        if (jsonObject.has("nickName")){
            this.nickName = json.getNonEmptyString("nickName");
        }
        if (jsonObject.has("boxUserName")){
            this.boxUserName = json.getNonEmptyString("boxUserName");
        }
        // The has() guard means a reply without bCertify keeps the current flag rather than
        // resetting it to false.
        if (jsonObject.has("bCertify")){
            this.bCertify = json.getBoolean("bCertify");
        }
        if (jsonObject.has("finance")){
            this.finance = json.getNonEmptyString("finance");
        }
    }

    public long getBoxUserId() {
        return boxUserId;
    }

    public String getBoxUserName() {
        return boxUserName;
    }

    public int getBoxUserType() {
        return boxUserType;
    }

    public int getCpsOrgId() {
        return cpsOrgId;
    }

    public String getFinance() {
        return finance;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }


    public boolean isbCertify() {
        return bCertify;
    }

    public void setBoxUserId(long boxUserId) {
        this.boxUserId = boxUserId;
    }

    public void setBoxUserName(String boxUserName) {
        this.boxUserName = boxUserName;
    }

    public void setBoxUserType(int boxUserType) {
        this.boxUserType = boxUserType;
    }

    public void setCpsOrgId(int cpsOrgId) {
        this.cpsOrgId = cpsOrgId;
    }

    public void setFinance(String finance) {
        this.finance = finance;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setbCertify(boolean bCertify) {
        this.bCertify = bCertify;
    }
}
