/*
 * Holds a record of account balances, amounts, types and coupons parsed from a server JSON object.
 * createModelFromJsonObject fills only the fields whose keys are present. It checks keys on the
 * raw object but reads scalar values through a SafeJsonObject wrapper, and it builds each coupon
 * with CouponsModel's own parser. The getters and setters then expose the fields directly, handing
 * out and storing the two lists by reference.
 */
package com.galdalor.sdk.common.model;

import com.galdalor.sdk.common.utils.JsonUtils;
import com.galdalor.sdk.common.utils.SafeJsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelfareModel extends BaseModel{
    private long boxUserId;
    private long userId;
    private int boxCoins;
    private int boxPoints;
    private float dcCount;
    private int money;
    private int calcMoney;
    private int boxOrderType;
    /**
     * Starts as an empty list, so getUserCoupons returns null only if setUserCoupons was given
     * null; parsing replaces this list only when the JSON has a userCoupons key.
     */
    private List<CouponsModel> userCoupons = new ArrayList<>();
    /**
     * Starts empty and changes only through setCouponIds; createModelFromJsonObject never touches
     * it.
     */
    private List<String> couponIds = new ArrayList<>();
    private int gameCoins;
    /**
     * zoGameType and zoGameMoney stay 0 when the JSON never supplies them.
     */
    private int zoGameType = 0;
    private int zoGameMoney = 0;

    @Override
    public void createModelFromJsonObject(JSONObject json) throws JSONException {
        // A null object leaves every field unchanged rather than throwing.
        if (json == null) return;
        SafeJsonObject data = JsonUtils.wrapJson(json);
        // Each field is assigned only when its key exists, so absent keys keep their current value
        // and parsing twice merges: a second object holding only money changes money and leaves
        // boxCoins as the first object set it.
        if(json.has("boxUserId")) {
            this.boxUserId = data.getLong("boxUserId");
        }
        if(json.has("userId")) {
            this.userId = data.getLong("userId");
        }
        if(json.has("boxCoins")) {
            this.boxCoins = data.getInt("boxCoins");
        }
        if(json.has("boxPoints")) {
            this.boxPoints = data.getInt("boxPoints");
        }
        if(json.has("dcCount")) {
            this.dcCount = data.getFloat("dcCount");
        }
        if(json.has("money")) {
            this.money = data.getInt("money");
        }
        if(json.has("calcMoney")) {
            this.calcMoney = data.getInt("calcMoney");
        }
        if(json.has("boxOrderType")) {
            this.boxOrderType = data.getInt("boxOrderType");
        }

        if (json.has("userCoupons")) {
            // getJSONArray throws JSONException when the value is not an array, and getJSONObject
            // does the same for a non-object element; the exception leaves this method with the
            // fields above already updated.
            JSONArray userCouponsArray = json.getJSONArray("userCoupons");
            // A fresh list is built here, so an empty array yields an empty list instead of
            // keeping the old coupons.
            userCoupons = new ArrayList<>();
            for (int i = 0; i < userCouponsArray.length(); ++i) {
                CouponsModel item = new CouponsModel();
                item.createModelFromJsonObject(userCouponsArray.getJSONObject(i));
                userCoupons.add(item);
            }
        }



        if(json.has("gameCoins")) {
            this.gameCoins = data.getInt("gameCoins");
        }
        if(json.has("zoGameType")) {
            this.zoGameType = data.getInt("zoGameType");
        }
        if(json.has("zoGameMoney")) {
            this.zoGameMoney = data.getInt("zoGameMoney");
        }
    }

    public int getBoxCoins() {
        return boxCoins;
    }

    public int getBoxOrderType() {
        return boxOrderType;
    }

    public int getBoxPoints() {
        return boxPoints;
    }

    public long getBoxUserId() {
        return boxUserId;
    }

    public int getCalcMoney() {
        return calcMoney;
    }

    public List<String> getCouponIds() {
        return couponIds;
    }

    public float getDcCount() {
        return dcCount;
    }

    public int getGameCoins() {
        return gameCoins;
    }

    public int getMoney() {
        return money;
    }

    /**
     * Returns the internal list itself, so changes made by the caller alter this model.
     */
    public List<CouponsModel> getUserCoupons() {
        return userCoupons;
    }

    public long getUserId() {
        return userId;
    }

    public int getZoGameMoney() {
        return zoGameMoney;
    }

    public int getZoGameType() {
        return zoGameType;
    }

    public void setBoxCoins(int boxCoins) {
        this.boxCoins = boxCoins;
    }

    public void setBoxOrderType(int boxOrderType) {
        this.boxOrderType = boxOrderType;
    }

    public void setBoxPoints(int boxPoints) {
        this.boxPoints = boxPoints;
    }

    public void setBoxUserId(long boxUserId) {
        this.boxUserId = boxUserId;
    }

    public void setCalcMoney(int calcMoney) {
        this.calcMoney = calcMoney;
    }

    public void setCouponIds(List<String> couponIds) {
        this.couponIds = couponIds;
    }

    public void setDcCount(float dcCount) {
        this.dcCount = dcCount;
    }

    public void setGameCoins(int gameCoins) {
        this.gameCoins = gameCoins;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setUserCoupons(List<CouponsModel> userCoupons) {
        this.userCoupons = userCoupons;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setZoGameMoney(int zoGameMoney) {
        this.zoGameMoney = zoGameMoney;
    }

    public void setZoGameType(int zoGameType) {
        this.zoGameType = zoGameType;
    }
}
