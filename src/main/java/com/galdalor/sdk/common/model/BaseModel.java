package com.galdalor.sdk.common.model;

import com.galdalor.sdk.common.utils.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用模型基类，提供JSON转换帮助方法
 */
public abstract class BaseModel {

    /**
     * 从JSON对象创建模型数据的抽象方法
     * @param json 传入的JSON对象
     * @throws JSONException 解析异常
     */
    public abstract void createModelFromJsonObject(JSONObject json) throws JSONException;

    /**
     * 将JSON中的int字段转成int类型
     * @param json 传入的JSON对象
     * @param key 字段名
     * @return int型字段值或0
     */
    public int jsonToInt(JSONObject json, String key) {
        try {
            // A missing key, a non-numeric value or a null json is logged and returns 0, which
            // looks the same as a stored 0.
            return json.getInt(key);
        } catch (Exception e) {
            LogHelper.exceptionInfo(e);
        }
        return 0;
    }

    /**
     * 将JSON中的字符串字段转成String类型
     * @param json 传入的JSON对象
     * @param key 字段名
     * @return String型字段值或空字符串
     */
    public String jsonToString(JSONObject json, String key) {
        try {
            // A missing key or a null json returns "" instead of null, so the result never needs a
            // null check.
            return json.getString(key);
        } catch (Exception e) {
            LogHelper.exceptionInfo(e);
        }
        return "";
    }

}
