package com.galdalor.sdk.common.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galdalor.sdk.common.utils.PrefsUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 配置项存储实现类，支持多类型读取
 */
public class ConfigMap {

    /**
     * 存储键值对的Map
     */
    public Map<String, String> values = new HashMap<>();

    /**
     * 无参数构造
     */
    public ConfigMap() {
        super();
    }

    /**
     * 初始化配置，Client_VERSION 优先使用本地已保存的值
     * @param context 上下文
     * @param baseMap 基础键值集合
     */
    public ConfigMap(Context context, Map<String, String> baseMap) {
        // Runs the no-argument constructor first; a null baseMap leaves the map empty.
        this();
        if (baseMap != null) {
            for (String key : baseMap.keySet()) {
                // Every key in baseMap must be non-null, because key.equals would throw on a null
                // key.
                if (key.equals("Client_VERSION")) {
                    String csdkVer = PrefsUtils.getString(key);
                    Log.e("fix", key + "----csdkVer:" + csdkVer);
                    // A non-empty stored value wins over baseMap. Only when the stored value is
                    // null or empty is the baseMap value used and written back through
                    // PrefsUtils.saveValue.
                    if (TextUtils.isEmpty(csdkVer)) {
                        csdkVer = baseMap.get(key);
                        Log.e("fix", key + "----csdkVer--:" + csdkVer);
                        PrefsUtils.saveValue("Client_VERSION", csdkVer);
                    }
                    put(key, csdkVer);
                } else {
                    put(key, baseMap.get(key));
                }
            }
        }
    }

    /**
     * 添加配置键值对
     * @param key 键
     * @param value 值
     */
    public void put(String key, String value) {
        // A null value is accepted, so contains() can be true while getString() returns null.
        values.put(key, value);
    }

    /**
     * 判断是否包含指定键
     * @param key 键
     * @return 包含返回true，否则false
     */
    public boolean contains(String key) {
        return values.containsKey(key);
    }

    /**
     * 获取Boolean类型配置值
     * @param key 键
     * @return Boolean或null
     */
    public Boolean getBoolean(String key) {
        String str = getString(key);
        // Never throws: any text other than "true", ignoring case, gives false.
        return str == null ? null : Boolean.parseBoolean(str);
    }

    /**
     * 获取Byte类型配置值
     * @param key 键
     * @return Byte或null
     */
    public Byte getByte(String key) {
        String str = getString(key);
        // Malformed or out-of-range text throws NumberFormatException; for example "200" is
        // outside Byte's -128..127.
        return str == null ? null : Byte.parseByte(str);
    }

    /**
     * 获取Double类型配置值
     * @param key 键
     * @return Double或null
     */
    public Double getDouble(String key) {
        String str = getString(key);
        return str == null ? null : Double.parseDouble(str);
    }

    /**
     * 获取Float类型配置值
     * @param key 键
     * @return Float或null
     */
    public Float getFloat(String key) {
        String str = getString(key);
        return str == null ? null : Float.parseFloat(str);
    }

    /**
     * 获取Integer类型配置值
     * @param key 键
     * @return Integer或null
     */
    public Integer getIntegerOrNull(String key) {
        String str = getString(key);
        return str == null ? null : Integer.parseInt(str);
    }

    /**
     * 获取int类型配置值，默认为0
     * @param key 键
     * @return int值，默认0
     */
    public int getInt(String key) {
        String str = getString(key);
        // Only a missing key or a null value gives 0. Non-numeric text still throws
        // NumberFormatException.
        return str == null ? 0 : Integer.parseInt(str);
    }

    /**
     * 获取Long类型配置值
     * @param key 键
     * @return Long或null
     */
    public Long getLong(String key) {
        String str = getString(key);
        return str == null ? null : Long.parseLong(str);
    }

    /**
     * 获取Short类型配置值
     * @param key 键
     * @return Short或null
     */
    public Short getShort(String key) {
        String str = getString(key);
        return str == null ? null : Short.parseShort(str);
    }

    /**
     * 获取String类型配置值
     * @param key 键
     * @return String或null
     */
    public String getString(String key) {
        // Returns null both for an absent key and for a key stored with a null value.
        if (values.containsKey(key)) {
            return values.get(key);
        } else {
            return null;
        }
    }

    /**
     * 将所有键值对转为字符串形式
     * @return 格式化的字符串
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Entry order follows HashMap iteration and is not stable, and a null value prints as
        // "null".
        for (String key : values.keySet()) {
            sb.append(key).append("=").append(values.get(key)).append("\n");
        }
        return sb.toString();
    }
}
