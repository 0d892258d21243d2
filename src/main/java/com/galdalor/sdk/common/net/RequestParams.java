/*
 * Builds the fields every API call carries and the signature over them. HttpManager.executeRequest
 * calls buildCommonParams, merges the caller's parameters over the result, then passes the merged
 * map to buildSign and stores the digest under sign. Both methods read state from UserSession,
 * SdkConfig and DeviceInfo, so the session's config, activity and context need to be set before a
 * request is built.
 */
package com.galdalor.sdk.common.net;

import android.app.Activity;
import android.text.TextUtils;

import com.galdalor.sdk.common.config.ConfigMap;
import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.utils.DeviceInfo;
import com.galdalor.sdk.common.utils.HashUtils;
import com.galdalor.sdk.common.utils.LogHelper;
import com.galdalor.sdk.common.utils.NetworkUtils;
import com.galdalor.sdk.common.utils.SdkConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RequestParams {

    // 签名：按键名排序，拼接非空参数 key=value（以&连接，跳过sign），追加密钥后计算摘要
    public static String buildSign(Map<String, String> params) {
        // For example, {b:"2", a:"1", c:"", sign:"x"} gives a=1&b=2 followed by the sign key
        // before hashing; empty values are skipped, so the many blank common fields such as imei
        // never affect the digest, although they are still sent.
        StringBuilder sb = new StringBuilder();
        Set<String> keySet = params.keySet();
        List<String> keyList = new ArrayList<String>(keySet);
        // Collections.sort uses String natural order, which is case-sensitive, so uppercase keys
        // sort before lowercase ones: Z comes before a.
        Collections.sort(keyList);
        for (int i = 0; i < keyList.size(); i++) {
            String key = keyList.get(i);
            String value = params.get(key);
            if (value != null && !"sign".equals(key) && !"".equals(value)) {
                // The builder is empty only before the first kept pair, so & always goes between
                // pairs and never leads.
                if (!"".equals(sb.toString())) {
                    sb.append("&");
                }
                sb.append(key).append("=").append(value);
            }
        }
        sb.append(SdkConfig.getInstance().getSignKey());
        String sign = "";
        try {
            // If hashing throws, the error is printed and an empty sign is returned, and
            // executeRequest still sends the request with it.
            sign = HashUtils.hash(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    public static Map<String, String> buildCommonParams() {
        ConfigMap channelConfig = UserSession.getInstance().getConfig();
        Map<String, String> params = new HashMap<String, String>();
        // Without a channel config the map comes back empty, so the request carries only the
        // caller's parameters plus sign.
        if (channelConfig == null) {
            LogHelper.getInstance().e("基础参数channelConfig为空");
            return params;
        }
        // The activity is used only for the user-agent lookup below.
        Activity activity = UserSession.getInstance().getActivity();
        // sdkVer stays 1.0.2 unless the config holds a non-empty Union_SDK_VERSION.
        String sdkVer = "1.0.2";
        String sdkVersion = channelConfig.getString("Union_SDK_VERSION");
        if (!TextUtils.isEmpty(sdkVersion)) {
            sdkVer = sdkVersion;
        }
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        // 应用ID
        params.put("appId", String.valueOf(SdkConfig.getInstance().getAppId()));
        // 渠道ID
        params.put("sdkId", String.valueOf(SdkConfig.getInstance().getSdkId()));
        // 渠道SDK版本名称
        params.put("sdkVer", sdkVer);
        // 客户端版本号
        params.put("clientVersion", "1.0.2");
        // 来源
        params.put("source", DeviceInfo.getInstance().getChannel());
        // 客户端版本数字编号
        params.put("appVerNum", String.valueOf(deviceInfo.getAppVersionCode()));
        // APP版本名称
        params.put("appVersion", deviceInfo.getAppVersionName());
        // 包名
        params.put("bundleId", UserSession.getInstance().getContext().getPackageName());
        // 渠道平台sdk版本
        params.put("sourceVer", "1.0");
        // 设备号UDID
        params.put("udid", deviceInfo.getUdid());
        // IMEI
        params.put("imei", "");
        // IMSI
        params.put("imsi","");
        // oaid
        params.put("oaid", deviceInfo.getOaid());
        // OS平台
        params.put("platform", "1");
        // macAddress的mac
        params.put("mac", "");
        // 请求时间戳（毫秒）
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        // 联网方式
        params.put("netType", NetworkUtils.getNetworkType());
        // 系统版本号
        params.put("sysVer", deviceInfo.getDisplayVersion());
        // 手机型号
        params.put("phoneModel", deviceInfo.getModel());
        // 手机运营商名称
        params.put("carrierName", deviceInfo.getCarrier());
        // 分辨率
        params.put("resolution", deviceInfo.getScreenShortSide() + "*" + deviceInfo.getScreenLongSide());
        // 国家
        params.put("country", "");
        // 省份
        params.put("province", "");
        //城市
        params.put("city", "");
        // 区县
        params.put("district", "");
        // 街道
        params.put("street", "");
        // 地址
        params.put("address", "");
        // 定位描述
        params.put("locationDescribe", "");
        // 经度
        params.put("longitude", "");
        // 纬度
        params.put("latitude", "");
        // 沙盒环境(1 或 0)
        params.put("sandBoxEnv", UserSession.getInstance().isDebugMode()? "1" : "0");
        // 是否模拟器
        params.put("isSimulator", !deviceInfo.isEmulator() ? "0" : "1");
        // 手机品牌
        params.put("phoneBrand",deviceInfo.getBrand());
        // 系统版本号
        params.put("phoneVer",deviceInfo.getOsVersion());
        // UA
        params.put("ua",deviceInfo.getUserAgent(activity));
        // 安卓ID
        params.put("androidId",deviceInfo.getAndroidId());
        // cps站点ID
        params.put("cpsOrgId", SdkConfig.getInstance().getCpsOrgId());
        // cps渠道来源
        params.put("cpsSource", SdkConfig.getInstance().getCpsSource());
        // 固定为"app"
        params.put("payContext", "app");
        // cps用户类型
        params.put("cpsPersonType", SdkConfig.getInstance().getCpsPersonType());
        // A new map is built on each call, so requestTime, and with it the sign, differs between
        // requests even when the caller's parameters are the same.
        return params;
    }
}
