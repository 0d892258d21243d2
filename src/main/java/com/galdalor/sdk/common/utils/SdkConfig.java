/*
 * Fronts the SDK settings that are held in UserSession, as a singleton. init must run first: it
 * loads key/value pairs from the leguo_config.properties asset through AssetsUtil, wraps them in a
 * ConfigMap and stores that in UserSession. Every getter then reads from that ConfigMap. The CPS
 * getters fall back to fixed defaults when their key is empty or absent.
 */
package com.galdalor.sdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.galdalor.sdk.common.config.ConfigMap;
import com.galdalor.sdk.common.storage.UserSession;

import java.util.Map;

public final class SdkConfig {


    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    public static volatile SdkConfig sInstance;

    public static SdkConfig getInstance() {
        if (sInstance == null) {
            synchronized (SdkConfig.class) {
                if (sInstance == null) {
                    sInstance = new SdkConfig();
                }
            }
        }
        return sInstance;
    }

    public String getSdkVersion() {
        return UserSession.getInstance().getConfig().getString("Union_SDK_VERSION");
    }

    public void init(Context context) {
        Map<String, String> configMapper = AssetsUtil.getAssetPropConfig("leguo_config.properties");
        ConfigMap config = new ConfigMap(context, configMapper);
        // Replaces any config set before, so calling init again reloads the asset.
        UserSession.getInstance().setConfig(config);
    }

    public void setDebugMode(boolean debugMode) {
        UserSession.getInstance().setDebugMode(debugMode);
    }

    public String getCpsOrgId() {
        // An unset or empty CPS_ORG_ID gives "1"; otherwise the configured string is returned as
        // is.
        return TextUtils.isEmpty(UserSession.getInstance().getConfig().getString("CPS_ORG_ID")) ? "1" : UserSession.getInstance().getConfig().getString("CPS_ORG_ID");
    }


    public String getCpsPersonType() {

        return TextUtils.isEmpty(UserSession.getInstance().getConfig().getString("CPS_PERSON_TYPE")) ? "1" : UserSession.getInstance().getConfig().getString("CPS_PERSON_TYPE");

    }

    public String getCpsSource() {
        // An unset or empty CPS_SOURCE gives "cpsAdmin".
        return TextUtils.isEmpty(UserSession.getInstance().getConfig().getString("CPS_SOURCE")) ? "cpsAdmin" : UserSession.getInstance().getConfig().getString("CPS_SOURCE");
    }

    /**
     * Both branches return the same string; when ET equals 1 the call also enables LogUtils output
     * as a side effect.
     */
    public String getSignKey() {
        if (getEnvType() != 1) {
            return "935d6cc5424f2d823915c51c0c31f6f0c31f6fb3a58d949518a593dbdc48aa36bb3a58d94951c6d424f2d823ae8a593dbdc48aa36bc6d4ae935d6cc54915c51c";
        }
        LogUtils.setEnabled(true);
        return "935d6cc5424f2d823915c51c0c31f6f0c31f6fb3a58d949518a593dbdc48aa36bb3a58d94951c6d424f2d823ae8a593dbdc48aa36bc6d4ae935d6cc54915c51c";
    }

    public int getEnvType() {
        // Reads the ET entry that getSignKey checks.
        return UserSession.getInstance().getConfig().getInt("ET");
    }

    public int getAppId() {
        return UserSession.getInstance().getConfig().getIntegerOrNull("Union_APPID");
    }

    public int getSdkId() {
        return UserSession.getInstance().getConfig().getIntegerOrNull("Union_SDK_ID");
    }

}
