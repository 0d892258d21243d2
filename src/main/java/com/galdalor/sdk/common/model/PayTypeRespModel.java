/*
 * Describes one pay channel offered to the player: its flag, sort position, access type, display
 * name and icon link. PayListResModel creates one per array element and calls
 * createModelFromJsonObject, which reads all five keys unconditionally.
 */
package com.galdalor.sdk.common.model;

import com.galdalor.sdk.common.utils.JsonUtils;
import com.galdalor.sdk.common.utils.SafeJsonObject;

import org.json.JSONException;
import org.json.JSONObject;

public class PayTypeRespModel extends BaseModel {
    //支付渠道
    private String payFlag;
    //支付排序
    private int sortOrder;
    //接入类型
    private int accessType;
    //支付渠道名称
    private String payName;
    //图标
    private String iconUrl;


    @Override
    public void createModelFromJsonObject(JSONObject jsonObject) throws JSONException {
        if(jsonObject == null) {
            return;
        }
        SafeJsonObject json = JsonUtils.wrapJson(jsonObject);
        this.payFlag = json.getNonEmptyString("payFlag");
        this.sortOrder = json.getInt("sortOrder");
        this.accessType = json.getInt("accessType");
        this.payName = json.getNonEmptyString("payName");
        this.iconUrl = json.getNonEmptyString("iconUrl");

    }

    public int getAccessType() {
        return accessType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPayFlag() {
        return payFlag;
    }

    public String getPayName() {
        return payName;
    }

    /**
     * sortOrder and accessType have no setters, so they change only through parsing.
     */
    public int getSortOrder() {
        return sortOrder;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setPayFlag(String payFlag) {
        this.payFlag = payFlag;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

}
