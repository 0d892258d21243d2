package com.galdalor.unionsdk.service.plugin_interface;

import android.content.Context;

import org.json.JSONObject;

/**
 * @description:统计事件上報调用
 */
public interface IStatistics {

    /**
     * 初始化
     * @param context 上下文
     */
    void init(Context context);


    /**
     * 开始预下单时上报
     *
     * @param params 上报的json
     */
    void startPay(JSONObject params);

    /**
     * 支付是否成功
     *
     * @param isSuccess 支付结果
     * @param params    上报的json
     */
    void purchase(boolean isSuccess, JSONObject params);

    /**
     * @param uid 用户唯一标识
     */
    void setUserUniqueId(String uid);

    /**
     * 用户登录后的回调
     *
     * @param params 上报的json
     */
    void login(JSONObject params);

    /**
     * 注册回调
     *
     * @param params 上报的json
     */
    void register(JSONObject params);

    /**
     * @param eventType 角色事件类型
     * @param params    角色信息
     */
    void reportRoleInfo(int eventType, JSONObject params);

    /**
     * 屏幕展示时回调
     */
    void onResume();

    /**
     * 获取当前渠道标识
     * @return 渠道标识
     */
    String getChannel();
}
