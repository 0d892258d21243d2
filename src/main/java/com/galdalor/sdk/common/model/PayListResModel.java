/*
 * Parses the server's pay configuration reply into a contact number, a phone, a pay switch, a list
 * of pay channels and a store pay value. createModelFromJsonObject fills the fields from one
 * JSONObject and builds a PayTypeRespModel for each element of the channel array, in array order.
 * The getters then expose the parsed result.
 */
package com.galdalor.sdk.common.model;

import com.galdalor.sdk.common.utils.JsonUtils;
import com.galdalor.sdk.common.utils.SafeJsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayListResModel extends BaseModel {
    //qq
    private String qq;
    //手机
    private String phone;
    //游戏支付开关 1开
    private int paySwitch;
    //sdkpay支付列表
    private List<PayTypeRespModel> sdkPayList;
    //该游戏商城支付
    private String storePay;

    @Override
    public void createModelFromJsonObject(JSONObject jsonObject) throws JSONException {
        if(jsonObject == null) {
            return;
        }
        SafeJsonObject json = JsonUtils.wrapJson(jsonObject);
        this.qq = json.getNonEmptyString("ani");
        this.phone = json.getNonEmptyString("phone");
        this.paySwitch = json.getInt("process");
        // The channel list is read only when the switch is 1; otherwise sdkPayList keeps its
        // earlier value, which is null on a fresh instance.
        if(this.paySwitch == 1){
            // Read from the raw JSONObject, so a missing or non-array "layers" key throws
            // JSONException out of this method.
            JSONArray jsonArray = jsonObject.getJSONArray("layers");
            sdkPayList = new ArrayList <PayTypeRespModel>();
            for (int i=0; i<jsonArray.length(); i++){
                PayTypeRespModel payTypeRespModel = new PayTypeRespModel();
                payTypeRespModel.createModelFromJsonObject(jsonArray.getJSONObject(i));
                sdkPayList.add(payTypeRespModel);
            }
        }
        this.storePay = json.getNonEmptyString("course");

    }

    public int getPaySwitch() {
        return paySwitch;
    }

    public String getPhone() {
        return phone;
    }

    public String getQq() {
        return qq;
    }

    public List <PayTypeRespModel> getSdkPayList() {
        return sdkPayList;
    }

    public String getStorePay() {
        return storePay;
    }

}
