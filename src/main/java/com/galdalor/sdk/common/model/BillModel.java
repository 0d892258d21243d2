/*
 * Holds one bill read from a JSON object: payment amounts, order number, game name, subject,
 * status and dates, filled by createModelFromJsonObject and read through getters. Parsing copies a
 * field only when its key is present, so absent keys leave the current value, which is 0 or null
 * on a fresh instance. Setters let callers change any field afterwards.
 */
package com.galdalor.sdk.common.model;

import com.galdalor.sdk.common.utils.JsonUtils;
import com.galdalor.sdk.common.utils.SafeJsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账单模型，包含支付和订单相关数据
 */
public class BillModel extends BaseModel {
    /**
     * Amount fields are plain ints taken as given; no method here checks that coinPayMoney,
     * couponPayMoney and payMoney add up to originalPayMoney.
     */
    private int coinPayMoney;       // 游戏币支付金额
    /**
     * Stored as a long because it is read with getLong; an int could not hold order numbers above
     * 2147483647.
     */
    private long userOrderSn;       // 用户订单号
    private int payMoney;           // 实际支付金额
    private float dcCount;
    private String gameName;        // 游戏名称
    private String iconStr;         // 图标字符串
    private String subject;         // 订单主题
    private int appId;              // 应用ID
    private int couponPayMoney;     // 代金券支付金额
    private String createDate;      // 创建时间
    private String payStatusDesc;   // 支付状态描述
    private int originalPayMoney;   // 原始支付金额
    private int payStatus;          // 支付状态码

    /**
     * 从JSON对象填充账单模型字段
     * @param json 传入JSON对象
     * @throws JSONException 解析异常
     */
    @Override
    public void createModelFromJsonObject(JSONObject json) throws JSONException {
        // A null argument returns with every field unchanged rather than throwing.
        if (json == null) return;
        // Each wrapper lookup below runs only after json.has confirms the key, so every read
        // targets a key that exists in the object.
        SafeJsonObject safeJson = JsonUtils.wrapJson(json);

        // Example: parsing {"payMoney":600,"payStatus":1} into a fresh model sets payMoney to 600
        // and payStatus to 1, while coinPayMoney stays 0 and gameName stays null; parsing the same
        // instance again with other JSON keeps these values for any key that JSON lacks.
        if (json.has("coinPayMoney")) this.coinPayMoney = safeJson.getInt("coinPayMoney");
        if (json.has("userOrderSn")) this.userOrderSn = safeJson.getLong("userOrderSn");
        if (json.has("payMoney")) this.payMoney = safeJson.getInt("payMoney");
        if (json.has("dcCount")) this.dcCount = safeJson.getFloat("dcCount");
        if (json.has("gameName")) this.gameName = safeJson.getNonEmptyString("gameName");
        if (json.has("iconStr")) this.iconStr = safeJson.getNonEmptyString("iconStr");
        if (json.has("subject")) this.subject = safeJson.getNonEmptyString("subject");
        if (json.has("appId")) this.appId = safeJson.getInt("appId");
        if (json.has("couponPayMoney")) this.couponPayMoney = safeJson.getInt("couponPayMoney");
        if (json.has("originalPayMoney")) this.originalPayMoney = safeJson.getInt("originalPayMoney");
        if (json.has("createDate")) this.createDate = safeJson.getNonEmptyString("createDate");
        if (json.has("payStatusDesc")) this.payStatusDesc = safeJson.getNonEmptyString("payStatusDesc");
        // payStatus and payStatusDesc are read independently, so a response can set one while the
        // other keeps its earlier value.
        if (json.has("payStatus")) this.payStatus = safeJson.getInt("payStatus");
    }

    // Getter和Setter方法

    public int getAppId() {
        return appId;
    }

    public int getCoinPayMoney() {
        return coinPayMoney;
    }

    public int getCouponPayMoney() {
        return couponPayMoney;
    }

    public String getCreateDate() {
        return createDate;
    }

    public float getDcCount() {
        return dcCount;
    }

    public String getGameName() {
        return gameName;
    }

    public String getIconStr() {
        return iconStr;
    }

    public int getOriginalPayMoney() {
        return originalPayMoney;
    }

    public int getPayMoney() {
        return payMoney;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public String getPayStatusDesc() {
        return payStatusDesc;
    }

    public String getSubject() {
        return subject;
    }

    public long getUserOrderSn() {
        return userOrderSn;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setCoinPayMoney(int coinPayMoney) {
        this.coinPayMoney = coinPayMoney;
    }

    public void setCouponPayMoney(int couponPayMoney) {
        this.couponPayMoney = couponPayMoney;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDcCount(float dcCount) {
        this.dcCount = dcCount;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setIconStr(String iconStr) {
        this.iconStr = iconStr;
    }

    public void setOriginalPayMoney(int originalPayMoney) {
        this.originalPayMoney = originalPayMoney;
    }

    public void setPayMoney(int payMoney) {
        this.payMoney = payMoney;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public void setPayStatusDesc(String payStatusDesc) {
        this.payStatusDesc = payStatusDesc;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setUserOrderSn(long userOrderSn) {
        this.userOrderSn = userOrderSn;
    }
}
