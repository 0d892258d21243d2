/*
 * Holds one coupon read from a JSON object: identifiers, owner and order numbers, amount limits,
 * dates, quantity strings and usage text, plus an isCheck flag for selection.
 * createModelFromJsonObject copies a field only when json.has reports its key, so missing keys
 * keep whatever the field held before, which is 0, null or false on a fresh instance. isCheck and
 * startDate are never read from JSON; only setCheck and setStartDate change them.
 * VoucherSelectCallback is declared to receive lists of these models with a selected index.
 */
package com.galdalor.sdk.common.model;

import com.galdalor.sdk.common.utils.JsonUtils;
import com.galdalor.sdk.common.utils.SafeJsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券模型，包含优惠券详细信息
 */
public class CouponsModel extends BaseModel {
    /**
     * IDs and order numbers are longs because they are parsed with getLong, so values past the int
     * range are kept intact.
     */
    private long boxUserId;          // 盒子用户ID
    /**
     * conditionAmount and maxAmount are ints taken as given; no method here compares an order
     * amount against them.
     */
    private int conditionAmount;     // 使用条件金额
    private long couponId;           // 优惠券ID
    private String couponName;       // 优惠券名称
    private int couponType;          // 优惠券类型
    private int cpsOrgId;            // CPS渠道ID
    private String createDate;       // 创建日期
    private float dcCount;
    private String endDate;          // 结束日期
    private String getDate;          // 获取日期
    private long getOrderSn;         // 获取订单号
    private long id;                 // 优惠券记录ID
    /**
     * leftNum, limitNum, maxNum, totalNum, periodHour and periodType are kept as strings, so
     * callers must parse them before doing arithmetic, and a missing key leaves them null rather
     * than 0.
     */
    private String leftNum;          // 剩余数量
    private String limitNum;         // 限制数量
    private int maxAmount;           // 最大金额
    private String maxNum;           // 最大数量
    private String periodHour;       // 有效期小时
    private String periodType;       // 有效期类型
    private String remark;           // 备注
    /**
     * Filled only by setStartDate; createModelFromJsonObject reads no startDate key, so after
     * parsing it stays null unless set.
     */
    private String startDate;        // 开始日期
    private String totalNum;         // 总数量
    private String updateDate;       // 更新时间
    private String useDate;          // 使用日期
    private String useDescription;   // 使用说明
    /**
     * useOrderSn is a String while userOrderSn and getOrderSn are longs, so comparing them needs a
     * conversion first.
     */
    private String useOrderSn;       // 使用订单号
    private int useType;             // 使用类型
    private long userId;             // 用户ID
    private long userOrderSn;        // 用户订单号

    /**
     * Selection flag starting at false; parsing never touches it, so re-parsing a reused instance
     * keeps the current selection.
     */
    private boolean isCheck = false; // 是否选中

    /**
     * 从JSON对象填充优惠券模型字段
     * @param json 传入JSON对象
     * @throws JSONException 解析异常
     */
    @Override
    public void createModelFromJsonObject(JSONObject json) throws JSONException {
        // Null JSON returns at once and leaves every field unchanged.
        if (json == null) return;
        SafeJsonObject safeJson = JsonUtils.wrapJson(json);

        // Example: {"id":5,"couponName":"A","conditionAmount":100} on a fresh model sets id to 5,
        // couponName to A and conditionAmount to 100; useType stays 0 and endDate stays null
        // because their keys are absent.
        if (json.has("id")) this.id = safeJson.getLong("id");
        if (json.has("boxUserId")) this.boxUserId = safeJson.getLong("boxUserId");
        if (json.has("userId")) this.userId = safeJson.getLong("userId");
        if (json.has("getOrderSn")) this.getOrderSn = safeJson.getLong("getOrderSn");
        // Date fields keep the strings the JSON supplies; nothing here parses them or checks their
        // format.
        if (json.has("getDate")) this.getDate = safeJson.getNonEmptyString("getDate");
        if (json.has("useOrderSn")) this.useOrderSn = safeJson.getNonEmptyString("useOrderSn");
        if (json.has("useDate")) this.useDate = safeJson.getNonEmptyString("useDate");
        if (json.has("maxAmount")) this.maxAmount = safeJson.getInt("maxAmount");
        if (json.has("useType")) this.useType = safeJson.getInt("useType");
        if (json.has("endDate")) this.endDate = safeJson.getNonEmptyString("endDate");
        if (json.has("couponId")) this.couponId = safeJson.getLong("couponId");
        if (json.has("createDate")) this.createDate = safeJson.getNonEmptyString("createDate");
        if (json.has("couponName")) this.couponName = safeJson.getNonEmptyString("couponName");
        // dcCount is read as a float; it is the only fractional field in the model.
        if (json.has("dcCount")) this.dcCount = safeJson.getFloat("dcCount");
        if (json.has("conditionAmount")) this.conditionAmount = safeJson.getInt("conditionAmount");

        if (json.has("periodType")) this.periodType = safeJson.getNonEmptyString("periodType");
        if (json.has("periodHour")) this.periodHour = safeJson.getNonEmptyString("periodHour");
        if (json.has("totalNum")) this.totalNum = safeJson.getNonEmptyString("totalNum");
        if (json.has("leftNum")) this.leftNum = safeJson.getNonEmptyString("leftNum");
        if (json.has("limitNum")) this.limitNum = safeJson.getNonEmptyString("limitNum");
        if (json.has("maxNum")) this.maxNum = safeJson.getNonEmptyString("maxNum");
        // couponType and useType are ints with no range check here.
        if (json.has("couponType")) this.couponType = safeJson.getInt("couponType");
        if (json.has("useDescription")) this.useDescription = safeJson.getNonEmptyString("useDescription");

        if (json.has("remark")) this.remark = safeJson.getNonEmptyString("remark");
        if (json.has("updateDate")) this.updateDate = safeJson.getNonEmptyString("updateDate");
        // cpsOrgId is an int, unlike the long user and order IDs above.
        if (json.has("cpsOrgId")) this.cpsOrgId = safeJson.getInt("cpsOrgId");

        // userOrderSn is read last, but order does not matter, since each key sets only its own
        // field and none depends on another.
        if (json.has("userOrderSn")) this.userOrderSn = safeJson.getLong("userOrderSn");
    }

    // Getter和Setter
    public long getBoxUserId() {
        return boxUserId;
    }

    public int getConditionAmount() {
        return conditionAmount;
    }

    public long getCouponId() {
        return couponId;
    }

    public String getCouponName() {
        return couponName;
    }

    public int getCouponType() {
        return couponType;
    }

    public int getCpsOrgId() {
        return cpsOrgId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public float getDcCount() {
        return dcCount;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getGetDate() {
        return getDate;
    }

    public long getGetOrderSn() {
        return getOrderSn;
    }

    public long getId() {
        return id;
    }

    public String getLeftNum() {
        return leftNum;
    }

    public String getLimitNum() {
        return limitNum;
    }

    public int getMaxAmount() {
        return maxAmount;
    }

    public String getMaxNum() {
        return maxNum;
    }

    public String getPeriodHour() {
        return periodHour;
    }

    public String getPeriodType() {
        return periodType;
    }

    public String getRemark() {
        return remark;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getUseDate() {
        return useDate;
    }

    public String getUseDescription() {
        return useDescription;
    }

    public String getUseOrderSn() {
        return useOrderSn;
    }

    public int getUseType() {
        return useType;
    }

    public long getUserId() {
        return userId;
    }

    public long getUserOrderSn() {
        return userOrderSn;
    }

    /**
     * Follows the boolean getter naming, so the accessor is isCheck rather than getCheck.
     */
    public boolean isCheck() {
        return isCheck;
    }

    /**
     * Setters write fields with no validation, so any value, including null strings, can be
     * stored.
     */
    public void setBoxUserId(long boxUserId) {
        this.boxUserId = boxUserId;
    }

    /**
     * The parameter is named check but writes isCheck; setting it affects no other coupon, so
     * keeping a single selection across a list is up to the caller.
     */
    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setConditionAmount(int conditionAmount) {
        this.conditionAmount = conditionAmount;
    }

    public void setCouponId(long couponId) {
        this.couponId = couponId;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public void setCpsOrgId(int cpsOrgId) {
        this.cpsOrgId = cpsOrgId;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDcCount(float dcCount) {
        this.dcCount = dcCount;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setGetDate(String getDate) {
        this.getDate = getDate;
    }

    public void setGetOrderSn(long getOrderSn) {
        this.getOrderSn = getOrderSn;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLeftNum(String leftNum) {
        this.leftNum = leftNum;
    }

    public void setLimitNum(String limitNum) {
        this.limitNum = limitNum;
    }

    public void setMaxAmount(int maxAmount) {
        this.maxAmount = maxAmount;
    }

    public void setMaxNum(String maxNum) {
        this.maxNum = maxNum;
    }

    public void setPeriodHour(String periodHour) {
        this.periodHour = periodHour;
    }

    public void setPeriodType(String periodType) {
        this.periodType = periodType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * The only way to give startDate a value, since parsing skips it.
     */
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setUseDate(String useDate) {
        this.useDate = useDate;
    }

    public void setUseDescription(String useDescription) {
        this.useDescription = useDescription;
    }

    public void setUseOrderSn(String useOrderSn) {
        this.useOrderSn = useOrderSn;
    }

    public void setUseType(int useType) {
        this.useType = useType;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserOrderSn(long userOrderSn) {
        this.userOrderSn = userOrderSn;
    }
}
