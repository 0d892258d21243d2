// Stand-in for the host SDK's pay result receiver com.zenrotor.huounion.sdk.pay.HuoUnionPayFetcher; not the real SDK.
package com.zenrotor.huounion.sdk.pay;

/** Records the last pay result it receives (1 = paid, with the order id; null = none yet). */
public class HuoUnionPayFetcher {
    private static Integer payCode;
    private static String payMsg;
    private static String paidOrderId;

    public static void onChannelPaySuccess(String orderId) {
        payCode = 1;
        payMsg = null;
        paidOrderId = orderId;
    }

    public static void onChannelPayResult(int code, String msg) {
        payCode = code;
        payMsg = msg;
        paidOrderId = null;
    }

    public static Integer getPayCode() {
        return payCode;
    }

    public static String getPayMsg() {
        return payMsg;
    }

    public static String getPaidOrderId() {
        return paidOrderId;
    }

    public static void reset() {
        payCode = null;
        payMsg = null;
        paidOrderId = null;
    }
}
