// Stand-in for the host SDK's pay request com.zenrotor.huounion.sdk.pay.PayInfoWrapper; not the real SDK.
package com.zenrotor.huounion.sdk.pay;

public class PayInfoWrapper {
    public PayInfo payInfo;
    public OrderInfo orderInfo;
}
