/*
 * Holds an account balance record (coins, points, user id, record id and creation date) parsed
 * from a JSON object. createModelFromJsonObject returns without change on null, wraps the object
 * once, and then copies each key only when it is present. Absent keys therefore keep their
 * previous value: 0 for the numbers, or null for the date on a fresh model.
 */
package com.galdalor.sdk.common.model;

import com.galdalor.sdk.common.utils.JsonUtils;
import com.galdalor.sdk.common.utils.SafeJsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 金额
 *
 */
public class Finance extends BaseModel {

    private int boxCoins; //币
    private int boxPoints; //点
    private int id;
    private long boxUserId; //USERID
    /**
     * Kept as the string from the JSON with no date parsing, so any format checks are up to the
     * caller.
     */
    private String createDate;

    @Override
    public void createModelFromJsonObject(JSONObject jsonObject) throws JSONException {
        // A null object is ignored rather than thrown on, so the caller keeps a model with
        // whatever values it already had.
        if (jsonObject == null) {
            return;
        }

        SafeJsonObject json = JsonUtils.wrapJson(jsonObject);

        if (jsonObject.has("id")) {
            setId(json.getInt("id"));
        }

        if (jsonObject.has("boxUserId")) {
            setBoxUserId(json.getLong("boxUserId"));
        }

        if (jsonObject.has("boxPoints")) {
            setBoxPoints(json.getInt("boxPoints"));
        }

        if (jsonObject.has("boxCoins")) {
            setBoxCoins(json.getInt("boxCoins"));
        }

        if (jsonObject.has("createDate")) {
            setCreateDate(json.getNonEmptyString("createDate"));
        }
    }

    public int getBoxCoins() {
        return boxCoins;
    }

    public int getBoxPoints() {
        return boxPoints;
    }

    public long getBoxUserId() {
        return boxUserId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public int getId() {
        return id;
    }

    public void setBoxCoins(int boxCoins) {
        this.boxCoins = boxCoins;
    }

    public void setBoxPoints(int boxPoints) {
        this.boxPoints = boxPoints;
    }

    public void setBoxUserId(long boxUserId) {
        this.boxUserId = boxUserId;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setId(int id) {
        this.id = id;
    }

}
