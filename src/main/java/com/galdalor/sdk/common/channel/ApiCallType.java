package com.galdalor.sdk.common.channel;

/**
 * API 调用类型定义类
 */
public class ApiCallType {
    /**
     * 初始化
     */
    public static final int API_CALL_TYPE_INIT = 1;
    /**
     * 登录
     */
    public static final int API_CALL_TYPE_LOGIN = 2;
    /**
     * 支付
     */
    public static final int API_CALL_TYPE_PAY = 3;
    /**
     * 创建订单
     */
    public static final int API_CALL_TYPE_CREATE_ORDER = 4;
    /**
     * 获取支付列表
     */
    public static final int API_CALL_TYPE_GET_PAY_LIST = 5;
    /**
     * 查询订单状态
     */
    public static final int API_CALL_TYPE_QUERY_ORDER_STATE = 6;
    /**
     * 切换账号
     */
    public static final int API_CALL_TYPE_SWITCH_ACCOUNT = 7;
    /**
     * 登出
     */
    public static final int API_CALL_TYPE_LOGOUT = 8;
    /**
     * 退出游戏
     */
    public static final int API_CALL_TYPE_EXIT = 9;
    /**
     * 绑定手机
     */
    public static final int API_CALL_TYPE_BIND_PHONE = 10;
    /**
     * 实名认证
     */
    public static final int API_CALL_TYPE_AUTH_REAL_NAME = 11;
    /**
     * 提交角色信息
     */
    public static final int API_CALL_TYPE_SUBMIT_ROLE_INFO = 12;
    /**
     * 隐私协议
     */
    public static final int API_CALL_TYPE_PRIVACY_POLICY = 13;
}
