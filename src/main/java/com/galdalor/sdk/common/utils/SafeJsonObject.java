/*
 * Wraps an org.json JSONObject so its accessors never throw JSONException: a missing key or a
 * wrong type is logged, and the call returns a default such as 0, false, null, an empty string or
 * a new empty container. The wrapped object is shared, not copied, so changes made through getJson
 * or putValue are seen by every holder. payInfoToJson separately turns a PayInfo into a JSONObject
 * by reflection over its getters.
 */
package com.galdalor.sdk.common.utils;

import android.text.TextUtils;

import com.galdalor.sdk.common.model.PayInfo;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SafeJsonObject {
    public final JSONObject json;
    public SafeJsonObject(final JSONObject json) {
        this.json = json;
    }
    /**
     * Walks the fields declared on the object's runtime class and calls the public no-argument
     * getter named get plus the capitalised field name, so a field named amount is read through
     * getAmount. Only fields typed String, Integer, Short, Double, Boolean or Date are copied, and
     * a null value leaves its key out. A field with no such getter makes getMethod throw
     * NoSuchMethodException.
     */
    public static JSONObject payInfoToJson(PayInfo payInfo) throws NoSuchMethodException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, JSONException {
        JSONObject json = new JSONObject();
        Field[] fields;
        //获得实体类PayInfo的属性存放到fields数组中
        fields= payInfo.getClass().getDeclaredFields();
        for(int i=0;i<fields.length;i++) {
            //获取属性名getName() 其类型为String
            String attributeName = fields[i].getName();
            String capitalizedName = attributeName.substring(0, 1).toUpperCase() + attributeName.substring(1);
            String getName = "get"+ capitalizedName;
            //type存放调用的属性类型，其值如 class java.lang.String 的形式
            String type = fields[i].getGenericType().toString();
            LogUtils.logDebug("属性为："+capitalizedName);
            if(type.equals("class java.lang.String")) {
                String string = (String)(payInfo.getClass().getMethod(getName).invoke(payInfo));
                LogUtils.logDebug( "数据类型为：String");
                if (string!=null){
                    json.put(attributeName, string);
                    LogUtils.logDebug( "属性值为："+string);
                }else {
                    LogUtils.logDebug( "属性值为：空");
                }
            }
            if(type.equals("class java.lang.Integer")) {
                Integer integer = (Integer)(payInfo.getClass().getMethod(getName).invoke(payInfo));
                LogUtils.logDebug( "数据类型为：Integer");
                if (integer!=null){
                    json.put(attributeName, integer);
                    LogUtils.logDebug( "属性值为："+integer);
                }else {
                    LogUtils.logDebug( "属性值为：空");
                }
            }
            if(type.equals("class java.lang.Short")) {
                Short shortObj = (Short)(payInfo.getClass().getMethod(getName).invoke(payInfo));
                LogUtils.logDebug( "数据类型为：Short");
                if (shortObj!=null){
                    json.put(attributeName, shortObj);
                    LogUtils.logDebug( "属性值为："+shortObj);
                }else {
                    LogUtils.logDebug( "属性值为：空");
                }
            }
            if(type.equals("class java.lang.Double")) {
                Double doubleObj = (Double)(payInfo.getClass().getMethod(getName).invoke(payInfo));
                LogUtils.logDebug( "数据类型为：Double");
                if (doubleObj!=null){
                    json.put(attributeName, doubleObj);
                    LogUtils.logDebug( "属性值为："+doubleObj);
                }else {
                    LogUtils.logDebug( "属性值为：空");
                }
            }
            if(type.equals("class java.lang.Boolean")) {
                Boolean booleanObj = (Boolean)(payInfo.getClass().getMethod(getName).invoke(payInfo));
                LogUtils.logDebug( "数据类型为：Boolean");
                if (booleanObj!=null){
                    json.put(attributeName, booleanObj);
                    LogUtils.logDebug( "属性值为："+booleanObj);
                }else {
                    LogUtils.logDebug( "属性值为：空");
                }
            }
            if(type.equals("class java.util.Date")) {
                Date date = (Date) payInfo.getClass().getMethod(getName).invoke(payInfo);
                LogUtils.logDebug( "数据类型为：Date");
                if (date!=null){
                    // The Date object itself is stored, not a formatted string.
                    json.put(attributeName, date);
                    LogUtils.logDebug( "属性值为："+date);
                }else {
                    LogUtils.logDebug( "属性值为：空");
                }
            }
        }
        return json;
    }

    /**
     * org.json throws here for a missing key or for a value that can't become an int; both cases
     * give defaultValue.
     */
    public int getIntOr(String path, int defaultValue) {
        try {
            return json.getInt(path);
        } catch (JSONException e) {
            LogHelper.exceptionInfo(e);
        }
        return defaultValue;
    }

    public Object getObjectOr(String path, Object defaultObj) {
        try {
            return json.get(path);
        } catch (JSONException e) {
            LogHelper.exceptionInfo(e);
        }
        return defaultObj;
    }

    public String getStringOr(String path, String defaultString) {
        try {
            // getString turns any non-null value into its text, so the number 5 becomes "5".
            return json.getString(path);
        } catch (JSONException e) {
            LogHelper.exceptionInfo(e);
        }
        return defaultString;
    }

    public JSONObject getJson(){
        return json;
    }

    /**
     * isNull is true both for an absent key and for a stored JSON null, so either case gives
     * false.
     */
    public boolean hasValue(String key){
        if (TextUtils.isEmpty(key)){
            return false;
        }
        return !json.isNull(key);
    }

    /**
     * Returns this so puts can be chained; a failed put is logged and the chain continues.
     */
    public SafeJsonObject putValue(String key, Object value){
        try {
            json.put(key,value);
        } catch (JSONException e) {
            LogHelper.exceptionInfo(e);
        }
        return this;
    }
    public Object getValue(String key){
        try {
            return json.get(key);
        } catch (JSONException e) {
            LogHelper.exceptionInfo(e);
            return null;
        }
    }

    public boolean getBoolean(String key){
        try {
            return json.getBoolean(key);
        } catch (JSONException e) {
            LogHelper.exceptionInfo(e);
            return false;
        }
    }

    public float getFloat(String key){
        try {
            // The value is read as a double and narrowed, so precision beyond float is lost.
            return (float) json.getDouble(key);
        } catch (JSONException e) {
            LogHelper.exceptionInfo(e);
            return 0;
        }
    }

    /**
     * Same as getIntOr with 0 as the default.
     */
    public int getInt(String key) {
        try {
            return json.getInt(key);
        } catch (JSONException e) {
            LogHelper.exceptionInfo(e);
        }
        return 0;
    }

    public JSONArray getJsonArray(String key){
        try {
            // On failure, a new empty array is returned that is not attached to json, so adding to
            // it changes nothing here. The error goes to printStackTrace rather than LogHelper.
            return json.getJSONArray(key);
        }catch (JSONException e){
            e.printStackTrace();
            return new JSONArray();
        }
    }

    public JSONObject getJsonObject(String key) {
        try {
            return json.getJSONObject(key);
        }catch (JSONException e){
            e.printStackTrace();
            return new JSONObject();
        }
    }

    public SafeJsonObject getSafeJsonObject(String key){
        try {
            // A missing key or a non-object value gives a wrapper around a new, detached empty
            // object.
            return new SafeJsonObject(json.getJSONObject(key));
        }catch (JSONException e){
            e.printStackTrace();
            return new SafeJsonObject(new JSONObject());
        }
    }

    public long getLong(String key) {
        try {
            return json.getLong(key);
        } catch (JSONException e) {
            LogHelper.exceptionInfo(e);
        }
        return 0;
    }

    public String getNonEmptyString(String key) {
        String v = "";
        try {
            // A stored JSON null reads back as the text "null", which is mapped to "" just like an
            // empty value; a real string "null" is mapped to "" as well.
            v = json.getString(key);
            if (TextUtils.isEmpty(v)){
                return "";
            }
            if (v.equals("null")){
                return "";
            }
            return v;
        } catch (JSONException e) {
            LogHelper.exceptionInfo(e);
            // v is still "" here, since getString threw before assigning it.
            return v;
        }
    }


    @Override
    public String toString() {
        return json.toString();
    }
}
